// Stand-in for Minecraft's AvoidEntityGoal (not Mojang's code): runs away from the nearest entity of a class that
// comes within a distance, faster when it is close.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    protected final PathfinderMob f_25015_;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    protected T f_25016_;
    protected final float f_25017_;
    protected final Class<T> f_25020_;

    public AvoidEntityGoal(PathfinderMob mob, Class<T> avoidClass, float maxDist, double walkSpeedModifier,
                           double sprintSpeedModifier) {
        this.f_25015_ = mob;
        this.f_25020_ = avoidClass;
        this.f_25017_ = maxDist;
        this.walkSpeedModifier = walkSpeedModifier;
        this.sprintSpeedModifier = sprintSpeedModifier;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        f_25016_ = null;
        double best = f_25017_ * f_25017_;
        for (T e : f_25015_.m_9236_().m_6443_(f_25020_, f_25015_.m_20191_().m_82377_(f_25017_, 3.0, f_25017_),
                e -> e != f_25015_ && e.m_6084_() && f_25015_.m_142582_(e))) {
            double d = f_25015_.m_20280_(e);
            if (d < best) {
                best = d;
                f_25016_ = e;
            }
        }
        if (f_25016_ == null) return false;
        Vec3 away = f_25015_.m_20182_().m_82546_(f_25016_.m_20182_());
        // Vanilla picks a random spot up to 16 blocks away and fails if none exists; here it is
        // always 8 blocks straight away, and moving starts in this check rather than in start.
        away = new Vec3(away.f_82479_, 0.0, away.f_82481_).m_82541_().m_82490_(8.0);
        Vec3 to = f_25015_.m_20182_().m_82549_(away);
        return f_25015_.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, walkSpeedModifier);
    }

    @Override
    public boolean m_8045_() {
        return !f_25015_.m_21573_().m_26571_();
    }

    @Override
    public void m_8041_() {
        f_25016_ = null;
    }

    @Override
    public void m_8037_() {
        f_25015_.m_21573_().m_26517_(f_25015_.m_20280_(f_25016_) < 49.0 ? sprintSpeedModifier : walkSpeedModifier);
    }
}
