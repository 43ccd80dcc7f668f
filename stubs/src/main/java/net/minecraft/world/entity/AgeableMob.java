// Stand-in for Minecraft's AgeableMob (not Mojang's code): a mob with an age (negative while a baby).
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public abstract AgeableMob m_142606_(ServerLevel level, AgeableMob otherParent);

    public int m_146764_() {
        return age;
    }

    /**
     * Only stores the value; Minecraft's setter also syncs the baby flag and reacts when age
     * crosses zero.
     */
    public void m_146762_(int age) {
        this.age = age;
    }

    public boolean m_6162_() {
        return age < 0;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_6084_() && !m_9236_().f_46443_) {
            if (age < 0) m_146762_(age + 1);
            else if (age > 0) m_146762_(age - 1);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Age", age);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_146762_(tag.m_128451_("Age"));
    }
}
