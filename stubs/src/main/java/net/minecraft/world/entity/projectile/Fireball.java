// Stand-in for Minecraft's Fireball (not Mojang's code): a projectile accelerated each tick by its power.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;

public abstract class Fireball extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95));
    }
}
