// Stand-in for Minecraft's LookControl (not Mojang's code): turns a mob's head (and pitch) toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24946_(double x, double y, double z) {
        // Fixed at 10 and 40 here; vanilla reads the mob's head turn speed and maximum head pitch
        // instead.
        m_24950_(x, y, z, 10.0F, 40.0F);
    }

    public void m_24960_(Entity entity, float yMax, float xMax) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMax;
        this.f_24939_ = xMax;
        this.f_186068_ = 2;
    }

    /**
     * Pitch is never reset and head yaw is never clamped to the body here, unlike vanilla.
     */
    public void m_8128_() {
        if (f_186068_ > 0) {
            --f_186068_;
            double dx = f_24941_ - f_24937_.m_20185_();
            double dy = f_24942_ - f_24937_.m_20188_();
            double dz = f_24943_ - f_24937_.m_20189_();
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                float pitch = (float) (-(Math.atan2(dy, horizontal) * (180.0 / Math.PI)));
                f_24937_.m_5616_(rotateTowards(f_24937_.m_6080_(), yaw, f_24938_));
                f_24937_.m_146926_(rotateTowards(f_24937_.m_146909_(), pitch, f_24939_));
            }
        } else {
            f_24937_.m_5616_(rotateTowards(f_24937_.m_6080_(), f_24937_.f_20883_, 10.0F));
        }
    }

    private static float rotateTowards(float from, float to, float max) {
        float diff = ((to - from) % 360.0F + 540.0F) % 360.0F - 180.0F;
        return from + Math.max(-max, Math.min(max, diff));
    }
}
