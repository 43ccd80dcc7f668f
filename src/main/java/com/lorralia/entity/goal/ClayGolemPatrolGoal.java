package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

/**
 * Drifts the golem around inside its patrol region
 * (see ClayGolemEntity#withinPatrol(BlockPos)). Picks a new random target a
 * few seconds after each previous one finishes, and re-asks the vanilla
 * pathfinder for a fresh candidate when one falls outside the patrol region.
 *
 * <p>Suppressed whenever a work mode is enabled, unless the golem is on standby.
 */
public class ClayGolemPatrolGoal extends Goal {

    private final ClayGolemEntity golem;
    private final double speed;
    private double targetX;
    private double targetY;
    private double targetZ;
    private int cooldown;

    public ClayGolemPatrolGoal(ClayGolemEntity golem, double speed) {
        this.golem = golem;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Yields to work modes unless the golem is on standby.
        if (!golem.isStandby() && hasWorkToDo()) return false;
        if (golem.m_21573_().m_26572_()) return false;
        // The checks above return before this decrement, so the countdown advances only on calls
        // that get past them. The first call runs at once.
        if (--cooldown > 0) return false;
        cooldown = 40 + golem.m_217043_().m_188503_(40); // 2–4s between moves
        BlockPos home = golem.getHomePos();
        Vec3 pos;
        // Only a golem with a home that is outside its patrol region takes this branch. Without a
        // home it wanders randomly.
        if (home != null && !golem.withinPatrol(golem.m_20183_())) {
            // Outside the patrol region: head back toward home.
            pos = LandRandomPos.m_148492_(golem, 10, 7, Vec3.m_82512_(home));
            if (pos == null) pos = Vec3.m_82512_(home);
        } else {
            // Random land position, with up to 8 retries if we keep getting a
            // candidate outside the patrol region.
            for (int attempt = 0; attempt < 8; attempt++) {
                Vec3 raw = LandRandomPos.m_148488_(golem, 10, 4);
                // Each candidate must pass withinPatrol; up to 8 tries are made before the
                // fallback.
                if (raw != null && golem.withinPatrol(raw.f_82479_, raw.f_82480_, raw.f_82481_)) {
                    this.targetX = raw.f_82479_;
                    this.targetY = raw.f_82480_;
                    this.targetZ = raw.f_82481_;
                    return true;
                }
            }
            // Fall back to a spawn pull-back — if that still can't find a
            // reachable candidate, just give up this round and let the next
            // cooldown pick a fresh one.
            pos = home != null
                    ? LandRandomPos.m_148492_(golem, 10, 4, Vec3.m_82512_(home))
                    : LandRandomPos.m_148488_(golem, 10, 4);
        }
        // The cooldown was already reset above, so a failed round still waits the full delay.
        if (pos == null) return false;
        this.targetX = pos.f_82479_;
        this.targetY = pos.f_82480_;
        this.targetZ = pos.f_82481_;
        return true;
    }

    /**
     * True when any work mode is on. Idle patrol yields to these
     * rather than stacking on top of them.
     */
    private boolean hasWorkToDo() {
        // Mode 8 is also the one ClayGolemHusbandryGoal requires, so the two goals never compete
        // for movement while it is on.
        return golem.hasMode(1)
                || golem.hasMode(4)
                || golem.hasMode(8)
                || golem.hasMode(16);
    }

    @Override
    public boolean m_8045_() {
        // Runs until navigation reports done; there is no timeout.
        return !golem.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        golem.m_21573_().m_26519_(targetX, targetY, targetZ, speed);
    }

    @Override
    public void m_8041_() {
        golem.m_21573_().m_26573_();
    }
}
