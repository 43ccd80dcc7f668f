// Stand-in for Minecraft's HurtByTargetGoal (not Mojang's code): targets whoever last hurt the mob, optionally
// alerting nearby mobs of the same kind.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        // Minecraft also refuses player attackers under the universal-anger game rule; this stub
        // does not.
        if (attacker == null || f_26135_.m_21213_() == timestamp) return false;
        for (Class<?> ignored : toIgnoreDamage) if (ignored.isInstance(attacker)) return false;
        return m_26150_(attacker) || (attacker.m_6084_() && f_26135_.m_6779_(attacker));
    }

    public HurtByTargetGoal m_26044_(Class<?>... reinforcementTypes) {
        // Minecraft keeps these types to skip when alerting; this stub ignores them.
        this.alertSameType = true;
        return this;
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        if (alertSameType) {
            double range = m_7623_();
            for (Mob other : f_26135_.m_9236_().m_6443_(f_26135_.getClass(),
                    f_26135_.m_20191_().m_82377_(range, 10.0, range), e -> true)) {
                if (other != f_26135_ && other.m_5448_() == null) other.m_6710_(f_26135_.m_21188_());
            }
        }
        super.m_8056_();
    }
}
