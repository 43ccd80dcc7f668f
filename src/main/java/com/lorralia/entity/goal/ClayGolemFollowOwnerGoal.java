package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Follows the golem's owner with a large start distance.
 *
 * <ul>
 *   <li>Starts when dist² is at least {@value #START_DIST_SQR} (10 blocks).</li>
 *   <li>Stops when dist² is at most {@value #STOP_DIST_SQR} (3 blocks).</li>
 *   <li>Teleports to the owner when dist² &gt; {@value #TELEPORT_DIST_SQR} (40 blocks).</li>
 *   <li>Re-paths every 10 ticks at speed {@value #SPEED}.</li>
 * </ul>
 */
public class ClayGolemFollowOwnerGoal extends Goal {

    /**
     * Squared distances are compared against squared distances, so no square root is needed. For
     * example, 10 blocks becomes 100 and 3 blocks becomes 9.
     */
    private static final double START_DIST_SQR = 10.0 * 10.0;
    private static final double STOP_DIST_SQR = 3.0 * 3.0;
    private static final double TELEPORT_DIST_SQR = 40.0 * 40.0;
    private static final double SPEED = 1.15;

    private final ClayGolemEntity golem;
    private Player owner;
    private int repathCooldown;

    public ClayGolemFollowOwnerGoal(ClayGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.isFollowing()) return false;
        Player player = golem.getOwnerPlayer();
        if (player == null || !player.m_6084_()) return false;
        double distSqr = golem.m_20280_(player);
        if (distSqr < START_DIST_SQR) return false;
        this.owner = player;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!golem.isFollowing()) return false;
        if (owner == null || !owner.m_6084_()) return false;
        double distSqr = golem.m_20280_(owner);
        // This uses a different threshold from the start check. Once started, the golem keeps
        // following down to 3 blocks, even though it would not start again until 10.
        return distSqr > STOP_DIST_SQR;
    }

    @Override
    public void m_8056_() {
        repathCooldown = 0;
    }

    @Override
    public void m_8041_() {
        owner = null;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (owner == null) return;
        golem.m_21563_().m_24960_(owner, 10.0F, golem.m_8132_());

        double dSqr = golem.m_20280_(owner);
        if (dSqr > TELEPORT_DIST_SQR) {
            golem.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            // The old path would lead back toward the pre-teleport target, so it is cleared.
            golem.m_21573_().m_26573_();
            return;
        }

        // Pre-decrement with <= 0 means the first tick after start, with a cooldown of 0, paths at
        // once. After that it repaths every 10 ticks.
        if (--repathCooldown <= 0) {
            repathCooldown = 10;
            golem.m_21573_().m_5624_(owner, SPEED);
        }
    }
}
