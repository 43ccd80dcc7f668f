// Stand-in for Minecraft's TargetGoal (not Mojang's code): a goal that keeps the mob's attack target while it stays
// alive, attackable and within follow range (and in sight, if it must see it).
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_;
    protected final boolean f_26136_;
    protected LivingEntity f_26137_;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.f_26135_ = mob;
        this.f_26136_ = mustSee;
    }

    protected double m_7623_() {
        // Vanilla reads follow range with no 16 fallback.
        return f_26135_.m_21204_().m_22171_(Attributes.f_22277_) ? f_26135_.m_21133_(Attributes.f_22277_) : 16.0;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = f_26135_.m_5448_();
        if (target == null) target = f_26137_;
        // Vanilla also drops teammates and invulnerable players, and halves the 60 through its
        // tick reduction; this stub does none of these.
        if (target == null || !f_26135_.m_6779_(target)) return false;
        double range = m_7623_();
        if (f_26135_.m_20280_(target) > range * range) return false;
        if (f_26136_) {
            if (f_26135_.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > 60) return false;
        }
        f_26135_.m_6710_(target);
        return true;
    }

    @Override
    public void m_8056_() {
        unseenTicks = 0;
    }

    @Override
    public void m_8041_() {
        f_26135_.m_6710_(null);
        f_26137_ = null;
    }

    protected boolean m_26150_(LivingEntity target) {
        if (target == null || target == f_26135_ || !f_26135_.m_6779_(target)) return false;
        if (f_26136_ && !f_26135_.m_142582_(target)) return false;
        return f_26135_.m_21444_(target.m_20183_());
    }
}
