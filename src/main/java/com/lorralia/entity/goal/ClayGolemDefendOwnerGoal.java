/*
 * Sets the golem's target to whoever its owner player last recorded as an attacker, while the
 * golem's mode 2 bit is set.
 */
package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.player.Player;

/** Defend mode: attack whoever last hit the owner. */
public class ClayGolemDefendOwnerGoal extends TargetGoal {

    private final ClayGolemEntity golem;
    private LivingEntity attacker;
    private int timestamp;

    public ClayGolemDefendOwnerGoal(ClayGolemEntity golem) {
        super(golem, false);
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.hasMode(2)) return false; // defend mode bit
        Player owner = golem.getOwnerPlayer();
        if (owner == null) return false;
        LivingEntity last = owner.m_21188_();
        int lastT = owner.m_21213_();
        // A missing attacker, a dead one, or the golem itself is rejected.
        if (last == null || last == golem || !last.m_6084_()) return false;
        // timestamp holds the time of the hit already answered, so one hit triggers the goal once;
        // a later hit with a new time triggers it again.
        if (lastT == timestamp) return false;
        attacker = last;
        timestamp = lastT;
        return true;
    }

    @Override
    public void m_8056_() {
        golem.m_6710_(attacker);
        super.m_8056_();
    }
}
