/*
 * While the golem's mode 16 bit is set, the start check finds the nearest water block in the
 * patrol area and the goal walks the golem there. Each tick in reach advances a cast timer, and
 * every 100 such ticks one random fish is pushed into the carry inventory, with any remainder
 * handed to m_19983_. Being in reach keeps the goal running, while a navigation that ends short of
 * the water stops it.
 */
package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fish mode: the golem walks to nearby water and periodically rolls a
 * weighted fish into the carry inventory, dropping it if there is no room.
 * The result is weighted so that cod dominates.
 */
public class ClayGolemFishGoal extends Goal {

    private final ClayGolemEntity golem;
    private BlockPos waterTarget;
    private int castTimer;
    private int searchCooldown;

    public ClayGolemFishGoal(ClayGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.hasMode(16)) return false; // fish mode bit
        // A post-decrement with a reset to 15 lets one water search through per sixteen checks;
        // the first check searches at once.
        if (searchCooldown-- > 0) return false;
        searchCooldown = 15;
        waterTarget = findWaterEdge();
        return waterTarget != null;
    }

    @Override
    public boolean m_8045_() {
        return waterTarget != null && golem.hasMode(16)
                && (!golem.m_21573_().m_26571_()
                    || golem.m_20275_(waterTarget.m_123341_() + 0.5, waterTarget.m_123342_(), waterTarget.m_123343_() + 0.5) < 4.0);
    }

    @Override
    public void m_8056_() {
        // Resets castTimer so each run waits the full 100 ticks in reach before the first catch.
        golem.m_21573_().m_26519_(waterTarget.m_123341_() + 0.5, waterTarget.m_123342_(), waterTarget.m_123343_() + 0.5, 0.8);
        castTimer = 0;
    }

    @Override
    public void m_8041_() {
        waterTarget = null;
        castTimer = 0;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (waterTarget == null) return;
        double d = golem.m_20275_(waterTarget.m_123341_() + 0.5, waterTarget.m_123342_(), waterTarget.m_123343_() + 0.5);
        // castTimer only grows while d is below 4.0; stepping out of reach pauses it without
        // resetting it.
        if (d < 4.0) {
            // Cast once every ~5 seconds (100 ticks).
            castTimer++;
            golem.m_21563_().m_24946_(waterTarget.m_123341_() + 0.5, waterTarget.m_123342_(), waterTarget.m_123343_() + 0.5);
            if (castTimer >= 100) {
                float r = golem.m_217043_().m_188501_();
                ItemStack catchStack;
                // The thresholds 0.5, 0.8 and 0.95 split r into four bands of width 0.5, 0.3, 0.15
                // and 0.05; r of 0.9, for example, falls in the third band.
                if (r < 0.5F) catchStack = new ItemStack(Items.f_42526_);       // raw cod
                else if (r < 0.8F) catchStack = new ItemStack(Items.f_42527_);   // raw salmon
                else if (r < 0.95F) catchStack = new ItemStack(Items.f_42528_);  // tropical fish
                else catchStack = new ItemStack(Items.f_42529_);                 // pufferfish
                ItemStack remainder = ClayGolemGatherGoal.pushIntoContainer(golem.carryInventory, catchStack);
                if (!remainder.m_41619_()) golem.m_19983_(remainder);
                castTimer = 0;
            }
        }
    }

    private BlockPos findWaterEdge() {
        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        // The radius is the patrol radius clamped to 10..32: a radius of 5 scans 10 and a radius
        // of 50 scans 32; at 32 the 65 × 65 × 7 box covers 29575 positions.
        int range = Math.min(32, Math.max(10, golem.getPatrolRadius()));
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -4; dy <= 2; dy++) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    if (!golem.withinPatrol(p)) continue;
                    BlockState s = level.m_8055_(p);
                    if (!s.m_60713_(Blocks.f_49990_)) continue;
                    double d = origin.m_123331_(p);
                    // The nearest position by m_123331_ wins, and ties keep the first one scanned.
                    if (d < bestDist) { bestDist = d; best = p.m_7949_(); }
                }
            }
        }
        return best;
    }
}
