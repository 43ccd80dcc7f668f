// Stand-in for Minecraft's NearestAttackableTargetGoal (not Mojang's code): targets the nearest entity of a class
// (passing the selector) within follow range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_;
    protected final int f_26049_;
    protected LivingEntity f_26050_;
    private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee, boolean mustReach,
                                       Predicate<LivingEntity> selector) {
        // mustReach is ignored here; in vanilla it limits targets to those a path can reach.
        super(mob, mustSee);
        this.f_26048_ = targetType;
        this.f_26049_ = m_186071_(randomInterval);
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }

    protected AABB m_7255_(double range) {
        return f_26135_.m_20191_().m_82377_(range, 4.0, range);
    }

    /** findTarget: the nearest matching entity. */
    protected void m_26073_() {
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        double range = m_7623_();
        for (T e : f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(range), e -> true)) {
            if (!m_26150_(e) || (selector != null && !selector.test(e))) continue;
            double d = f_26135_.m_20280_(e);
            // Vanilla shrinks the range for sneaking or invisible targets; this stub uses the full
            // range.
            if (d <= range * range && d < best) {
                best = d;
                f_26050_ = e;
            }
        }
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26050_);
        super.m_8056_();
    }
}
