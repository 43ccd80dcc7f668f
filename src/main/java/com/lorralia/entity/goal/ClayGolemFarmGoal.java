/*
 * Runs a farming loop for the golem while its mode 1 bit is set. Each start check picks one job in
 * priority order and stores its block target and Phase. The per-tick handler then walks the golem
 * there and does the job once it is in reach. Finishing, abandoning or losing a target sets the
 * phase back to IDLE, which ends the run so the next check can choose again. Targets that cannot
 * be pathed to build up in one shared unreachable set, which all three searches skip until a check
 * finds nothing to do.
 */
package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Farm mode: the golem harvests ripe crops inside its patrol area, replants
 * carried seeds on empty farmland, and deposits what it carries into the
 * nearest container with an empty slot.
 */
public class ClayGolemFarmGoal extends Goal {

    private static final int CONTAINER_SCAN_RADIUS = 100;

    private final ClayGolemEntity golem;

    /** State machine for the farming loop. */
    private enum Phase { IDLE, HARVEST, PLANT, DEPOSIT }
    /**
     * IDLE is never a running state: the continue check answers false for it, so every handler
     * that sets IDLE ends the current run.
     */
    private Phase phase = Phase.IDLE;

    /** Current target block during HARVEST/PLANT phases. */
    private BlockPos cropTarget;
    private BlockPos plantTarget;
    /** Current target container during DEPOSIT phase. */
    private BlockPos depositPos;
    /**
     * Counts down on each start check and starts at 0, so the very first check runs the full
     * search.
     */
    private int cooldown;
    /** Targets the golem could not path to; skipped until nothing else is left to do. */
    private final Set<BlockPos> unreachable = new HashSet<>();

    public ClayGolemFarmGoal(ClayGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.hasMode(1)) return false; // farm mode bit
        // The post-decrement throttles the searches: after the reset to 8, the next eight checks
        // only count down to 0; the ninth passes (cooldown goes to -1) and resets it, so one full
        // search happens per nine checks.
        if (cooldown-- > 0) return false;
        cooldown = 8;

        // Prefer depositing first when full.
        if (isCarryFull()) {
            // A full carry skips harvesting and planting entirely; if no container is found, the
            // goal stays idle rather than collect drops it could not hold.
            BlockPos chest = findNearestContainerWithRoom();
            if (chest != null) { depositPos = chest; phase = Phase.DEPOSIT; return true; }
            // Clearing here gives previously unreachable targets another try on a later check.
            unreachable.clear();
            return false; // nothing to do
        }
        // Try harvest.
        this.cropTarget = findRipeCrop();
        if (cropTarget != null) { phase = Phase.HARVEST; return true; }
        // Try plant if we have a seed.
        if (findPlantableSeedSlot() >= 0) {
            BlockPos spot = findEmptyFarmland();
            if (spot != null) { plantTarget = spot; phase = Phase.PLANT; return true; }
        }
        // Otherwise deposit whatever we carry, if anything and a chest exists.
        if (!isCarryEmpty()) {
            BlockPos chest = findNearestContainerWithRoom();
            if (chest != null) { depositPos = chest; phase = Phase.DEPOSIT; return true; }
        }
        unreachable.clear();
        return false;
    }

    /** Re-paths to the target; records it as unreachable and returns false if no full path exists. */
    private boolean repathOrGiveUp(BlockPos t) {
        // Succeeds only when the move call returns true, a path object exists and that path
        // reports m_77403_; otherwise the target joins the unreachable set and navigation stops,
        // so later searches skip it.
        boolean ok = golem.m_21573_().m_26519_(t.m_123341_() + 0.5, t.m_123342_(), t.m_123343_() + 0.5, 1.0);
        Path path = golem.m_21573_().m_26570_();
        if (ok && path != null && path.m_77403_()) return true;
        unreachable.add(t);
        golem.m_21573_().m_26573_();
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (!golem.hasMode(1)) return false;
        // Harvest runs while a crop target is held; planting also stops once no seed slot remains;
        // deposit stops when the carry is emptied; IDLE ends the run.
        return switch (phase) {
            case HARVEST -> cropTarget != null;
            case PLANT   -> plantTarget != null && findPlantableSeedSlot() >= 0;
            case DEPOSIT -> depositPos != null && !isCarryEmpty();
            default      -> false;
        };
    }

    @Override
    public void m_8056_() {
        // Issues the first move toward whichever target the start check stored; later repaths
        // happen in the tick handlers.
        if (phase == Phase.HARVEST && cropTarget != null) {
            golem.m_21573_().m_26519_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5, 1.0);
        } else if (phase == Phase.PLANT && plantTarget != null) {
            golem.m_21573_().m_26519_(plantTarget.m_123341_() + 0.5, plantTarget.m_123342_(), plantTarget.m_123343_() + 0.5, 1.0);
        } else if (phase == Phase.DEPOSIT && depositPos != null) {
            golem.m_21573_().m_26519_(depositPos.m_123341_() + 0.5, depositPos.m_123342_(), depositPos.m_123343_() + 0.5, 1.0);
        }
    }

    @Override
    public void m_8041_() {
        // Clearing all targets and the phase leaves the next start check free to pick any job; the
        // unreachable set is kept across runs.
        cropTarget = null;
        plantTarget = null;
        depositPos = null;
        phase = Phase.IDLE;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        switch (phase) {
            case HARVEST -> tickHarvest();
            case PLANT   -> tickPlant();
            case DEPOSIT -> tickDeposit();
            default -> {}
        }
    }

    private void tickHarvest() {
        if (cropTarget == null) return;
        golem.m_21563_().m_24946_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_() + 0.5, cropTarget.m_123343_() + 0.5);
        double dSqr = golem.m_20275_(cropTarget.m_123341_() + 0.5, cropTarget.m_123342_(), cropTarget.m_123343_() + 0.5);
        // If navigation has finished while dSqr is still 4.0 or more, the golem stopped short, so
        // it repaths; a failed repath drops the target and returns to IDLE.
        if (golem.m_21573_().m_26571_() && dSqr >= 4.0) {
            if (!repathOrGiveUp(cropTarget)) { cropTarget = null; phase = Phase.IDLE; return; }
        }
        if (dSqr < 4.0) {
            // harvest checks the block again itself, so a crop that changed in the meantime is
            // skipped, but the target is cleared either way.
            harvest(cropTarget);
            cropTarget = null;
            phase = Phase.IDLE;
        }
    }

    private void tickPlant() {
        if (plantTarget == null) return;
        golem.m_21563_().m_24946_(plantTarget.m_123341_() + 0.5, plantTarget.m_123342_() + 0.5, plantTarget.m_123343_() + 0.5);
        double dSqr = golem.m_20275_(plantTarget.m_123341_() + 0.5, plantTarget.m_123342_(), plantTarget.m_123343_() + 0.5);
        if (golem.m_21573_().m_26571_() && dSqr >= 4.0) {
            if (!repathOrGiveUp(plantTarget)) { plantTarget = null; phase = Phase.IDLE; return; }
        }
        // Uses the same reach rule as harvesting; plant checks the farmland and seed again on
        // arrival.
        if (dSqr < 4.0) {
            plant(plantTarget);
            plantTarget = null;
            phase = Phase.IDLE;
        }
    }

    private void tickDeposit() {
        if (depositPos == null) { phase = Phase.IDLE; return; }
        golem.m_21563_().m_24946_(depositPos.m_123341_() + 0.5, depositPos.m_123342_() + 0.5, depositPos.m_123343_() + 0.5);
        // Deposit compares the block-position distance from m_123331_ against 6.0, rather than the
        // dSqr test used for crops.
        if (golem.m_21573_().m_26571_() && golem.m_20183_().m_123331_(depositPos) >= 6.0) {
            if (!repathOrGiveUp(depositPos)) { depositPos = null; phase = Phase.IDLE; return; }
        }
        if (golem.m_20183_().m_123331_(depositPos) < 6.0) {
            // If no container is found at the position, nothing is moved, but the target is still
            // dropped and the phase returns to IDLE.
            Container c = HopperBlockEntity.m_59390_(golem.m_9236_(), depositPos);
            if (c != null) {
                for (int i = 0; i < golem.carryInventory.m_6643_(); i++) {
                    ItemStack s = golem.carryInventory.m_8020_(i);
                    if (!s.m_41619_()) {
                        ItemStack remainder = ClayGolemGatherGoal.pushIntoContainer(c, s);
                        // Each slot is overwritten with the stack that pushIntoContainer returns
                        // for it.
                        golem.carryInventory.m_6836_(i, remainder);
                    }
                }
            }
            depositPos = null;
            phase = Phase.IDLE;
        }
    }

    // ---- planting ----

    /** Find an empty farmland block inside the patrol area. */
    private BlockPos findEmptyFarmland() {
        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        // Scans a box 8 blocks out horizontally and 2 blocks up and down around the golem, 17 × 17
        // × 5 = 1445 positions, keeping only those inside the patrol area and not marked
        // unreachable.
        int range = 8;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    if (!golem.withinPatrol(p)) continue;
                    if (unreachable.contains(p)) continue;
                    if (!(level.m_8055_(p).m_60734_() instanceof FarmBlock)) continue;
                    if (!level.m_8055_(p.m_7494_()).m_60795_()) continue; // already planted / crop present
                    double d = origin.m_123331_(p);
                    // Strict less-than keeps the first scanned position among equal distances.
                    if (d < bestDist) { bestDist = d; best = p.m_7949_(); }
                }
            }
        }
        return best;
    }

    /** Find an inventory slot containing a plantable CropBlock seed. */
    private int findPlantableSeedSlot() {
        SimpleContainer inv = golem.carryInventory;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            // Only a BlockItem whose block is a CropBlock counts, and the lowest such slot index
            // wins.
            if (s.m_41720_() instanceof BlockItem bi && bi.m_40614_() instanceof CropBlock) return i;
        }
        return -1;
    }

    private void plant(BlockPos farmlandPos) {
        if (!(golem.m_9236_() instanceof ServerLevel server)) return;
        // Every condition is checked again on arrival because the world may have changed during
        // the walk; any failure leaves the seed unused.
        if (!(server.m_8055_(farmlandPos).m_60734_() instanceof FarmBlock)) return;
        BlockPos cropPos = farmlandPos.m_7494_();
        if (!server.m_8055_(cropPos).m_60795_()) return;
        int slot = findPlantableSeedSlot();
        if (slot < 0) return;
        ItemStack seed = golem.carryInventory.m_8020_(slot);
        if (!(seed.m_41720_() instanceof BlockItem bi)) return;
        if (!(bi.m_40614_() instanceof CropBlock crop)) return;
        // Plant at age 0.
        server.m_7731_(cropPos, crop.m_49966_(), 3);
        server.m_46796_(2001, cropPos, Block.m_49956_(crop.m_49966_()));
        seed.m_41774_(1);
        // An emptied seed stack is replaced by the empty-stack constant in its slot.
        if (seed.m_41619_()) golem.carryInventory.m_6836_(slot, ItemStack.f_41583_);
    }

    // ---- harvesting ----

    private BlockPos findRipeCrop() {
        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        int range = 8;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -2; dy <= 2; dy++) {
                    BlockPos p = origin.m_7918_(dx, dy, dz);
                    if (!golem.withinPatrol(p)) continue;
                    if (unreachable.contains(p)) continue;
                    BlockState s = level.m_8055_(p);
                    if (!(s.m_60734_() instanceof CropBlock crop)) continue;
                    if (!crop.m_52307_(s)) continue;
                    double d = origin.m_123331_(p);
                    if (d < bestDist) { bestDist = d; best = p.m_7949_(); }
                }
            }
        }
        return best;
    }

    private void harvest(BlockPos pos) {
        if (!(golem.m_9236_() instanceof ServerLevel server)) return;
        BlockState state = server.m_8055_(pos);
        if (!(state.m_60734_() instanceof CropBlock crop)) return;
        if (!crop.m_52307_(state)) return;
        // Roll drops and push into carry inventory.
        List<ItemStack> drops = Block.m_49869_(state, server, pos, (BlockEntity) null);
        // Drops go into the carry inventory first; whatever comes back non-empty is spawned at the
        // crop position instead of being lost.
        for (ItemStack drop : drops) {
            ItemStack remainder = ClayGolemGatherGoal.pushIntoContainer(golem.carryInventory, drop);
            if (!remainder.m_41619_()) Block.m_49840_(server, pos, remainder);
        }
        // Reset the crop to age 0.
        server.m_7731_(pos, crop.m_52289_(0), 3);
        server.m_46796_(2001, pos, Block.m_49956_(state));
    }

    // ---- container scanning / depositing ----

    private boolean isCarryEmpty() {
        SimpleContainer inv = golem.carryInventory;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (!inv.m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    /**
     * Full means every slot holds a stack at its max size; one empty slot or one partial stack
     * makes it false, and a container with zero slots counts as full.
     */
    private boolean isCarryFull() {
        SimpleContainer inv = golem.carryInventory;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) return false;
            if (s.m_41613_() < s.m_41741_()) return false;
        }
        return true;
    }

    /** Scans tile entities in patrol area for a Container with at least one empty slot. */
    private BlockPos findNearestContainerWithRoom() {
        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        int rangeXZ = CONTAINER_SCAN_RADIUS;
        int rangeY = 8;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Converts the scan square to chunk coordinates with an arithmetic shift, which floors
        // negatives: origin x 37 with radius 100 gives chunks -4 (from -63) through 8 (from 137).
        int minCX = (origin.m_123341_() - rangeXZ) >> 4;
        int maxCX = (origin.m_123341_() + rangeXZ) >> 4;
        int minCZ = (origin.m_123343_() - rangeXZ) >> 4;
        int maxCZ = (origin.m_123343_() + rangeXZ) >> 4;
        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // Chunks failing m_7232_ are skipped without being fetched; only positions from
                // each chunk's m_5928_ are then tested against the 100 by 8 box, the patrol area
                // and the unreachable set.
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk chunk = level.m_6325_(cx, cz);
                for (BlockPos p : chunk.m_5928_()) {
                    if (Math.abs(p.m_123341_() - origin.m_123341_()) > rangeXZ) continue;
                    if (Math.abs(p.m_123343_() - origin.m_123343_()) > rangeXZ) continue;
                    if (Math.abs(p.m_123342_() - origin.m_123342_()) > rangeY) continue;
                    if (!golem.withinPatrol(p)) continue;
                    if (unreachable.contains(p)) continue;
                    BlockEntity be = level.m_7702_(p);
                    if (!(be instanceof Container c)) continue;
                    // hasRoom needs a fully empty slot, so a container whose slots all hold
                    // partial stacks is passed over.
                    if (!hasRoom(c)) continue;
                    double d = origin.m_123331_(p);
                    if (d < bestDist) { bestDist = d; best = p.m_7949_(); }
                }
            }
        }
        return best;
    }

    private static boolean hasRoom(Container c) {
        for (int i = 0; i < c.m_6643_(); i++) {
            if (c.m_8020_(i).m_41619_()) return true;
        }
        return false;
    }
}
