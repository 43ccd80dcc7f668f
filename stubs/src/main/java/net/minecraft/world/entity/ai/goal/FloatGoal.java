// Stand-in for Minecraft's FloatGoal (not Mojang's code): keeps a mob swimming up while it is in a fluid.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return mob.m_20069_();
    }

    @Override
    public boolean m_6685_() {
        return true;
    }

    @Override
    public void m_8037_() {
        // Lifts directly; Minecraft's uses jump control.
        if (mob.m_217043_().m_188501_() < 0.8F) mob.m_20256_(mob.m_20184_().m_82520_(0.0, 0.04, 0.0));
    }
}
