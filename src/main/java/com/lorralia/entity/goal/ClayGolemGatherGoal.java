/*
 * Runs a gather loop that moves loose items into the golem's carryInventory and then into a nearby
 * container. m_8036_ picks the phase, choosing delivery first whenever anything is already
 * carried. m_8056_ builds the first path and falls back to IDLE on failure. m_8037_ hands each
 * call to tickFetch or tickReturn, which move between phases themselves; switchToDelivery is the
 * bridge from fetching to returning. Unreachable items and containers are kept in two expiring
 * blacklists so the searches skip them for a while. A shared stuck counter ends a target that
 * stops getting closer.
 */
package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Vacuum-style item gathering for the ClayGolem.
 *
 * <p>States:
 * <ul>
 *   <li>{@link Phase#IDLE} — no active target.</li>
 *   <li>{@link Phase#FETCH_ITEM} — paths to the nearest reachable ItemEntity and
 *       pulls it into {@link ClayGolemEntity#carryInventory} on contact.</li>
 *   <li>{@link Phase#RETURN_TO_CHEST} — walks to the nearest container with room
 *       and deposits everything.</li>
 * </ul>
 *
 * <p>The golem may mix multiple item types in {@code carryInventory}, so "full" means
 * <em>every slot is occupied and at max stack</em>, while "has room" means the
 * container has at least one empty slot.
 *
 * <p>Only loaded chunks are scanned. Any block whose {@link BlockEntity} implements
 * {@link Container} counts as a target.
 */
public class ClayGolemGatherGoal extends Goal {

    /**
     * Half-width of the box searched for items; containers use the separate CONTAINER_SCAN_RADIUS,
     * plus a fixed vertical range of 8.
     */
    private static final double SEARCH_RADIUS = 100.0;
    private static final int CONTAINER_SCAN_RADIUS = 100;
    /**
     * Added to the value of m_46467_() when a target is blacklisted; for example, an item
     * blacklisted at 1000 is stored with 1100.
     */
    private static final int BLACKLIST_TICKS = 100;
    /**
     * checkStuck reports stuck once stuckTicks exceeds this, so it takes 61 calls in a row without
     * progress.
     */
    private static final int STUCK_LIMIT = 60;

    private enum Phase { IDLE, FETCH_ITEM, RETURN_TO_CHEST }

    private final ClayGolemEntity golem;
    private Phase phase = Phase.IDLE;
    private ItemEntity targetItem;
    private BlockPos depositPos;
    private int repathCooldown;
    private int rescanCooldown;
    /**
     * Both maps hold the m_46467_() value at which an entry expires. They are pruned only in
     * m_8036_, so an entry that has expired but not yet been pruned still blocks its target in the
     * searches.
     */
    private final Map<UUID, Long> unreachableItems = new HashMap<>();
    private final Map<BlockPos, Long> unreachableContainers = new HashMap<>();

    // Stuck detection: how close to target we were when progress last improved.
    private int stuckTicks;
    /**
     * Smallest distance value seen since the last reset; MAX_VALUE makes the first checkStuck call
     * always count as progress.
     */
    private double lastProgressDist = Double.MAX_VALUE;

    public ClayGolemGatherGoal(ClayGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.hasMode(4)) return false;
        // Post-decrement: a positive cooldown counts down by one per call and refuses to start.
        // Once it reaches zero, the next line pins it at 0 so repeated calls cannot drive it
        // negative.
        if (rescanCooldown-- > 0) return false;
        rescanCooldown = 0;
        // Pruning here, before either search, lets expired targets become eligible again.
        pruneBlacklists();

        // Prefer returning already-carried items first; otherwise hunt for loot.
        if (!isCarryEmpty()) {
            // When items are carried but no container has an empty slot, the goal refuses to start
            // rather than fetching more.
            BlockPos chest = findNearestContainerWithRoom();
            if (chest != null) {
                depositPos = chest;
                phase = Phase.RETURN_TO_CHEST;
                return true;
            }
            // No room anywhere but we're carrying something — nothing to do. Idle.
            return false;
        }

        ItemEntity item = findNearestItem();
        if (item != null) {
            targetItem = item;
            phase = Phase.FETCH_ITEM;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (!golem.hasMode(4)) return false;
        return switch (phase) {
            // The goal keeps running while anything is carried, even after the target is gone, so
            // tickFetch gets the chance to call switchToDelivery.
            case FETCH_ITEM -> (targetItem != null && targetItem.m_6084_()) || !isCarryEmpty();
            // Ends as soon as the carry inventory is empty. tickReturn also clears depositPos
            // after a deposit, which ends the goal even when some items did not fit.
            case RETURN_TO_CHEST -> depositPos != null && !isCarryEmpty();
            case IDLE -> false;
        };
    }

    @Override
    public void m_8056_() {
        repathCooldown = 0;
        stuckTicks = 0;
        lastProgressDist = Double.MAX_VALUE;
        // On a failed first path the phase becomes IDLE, which makes m_8045_ return false, so the
        // goal ends without ever calling tickFetch or tickReturn.
        if (phase == Phase.FETCH_ITEM && targetItem != null) {
            if (!pathToItem(targetItem)) {
                blacklistItem(targetItem);
                targetItem = null;
                phase = Phase.IDLE;
            }
        } else if (phase == Phase.RETURN_TO_CHEST && depositPos != null) {
            if (!pathToBlock(depositPos)) {
                blacklistContainer(depositPos);
                depositPos = null;
                phase = Phase.IDLE;
            }
        }
    }

    @Override
    public void m_8041_() {
        targetItem = null;
        depositPos = null;
        phase = Phase.IDLE;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        switch (phase) {
            case FETCH_ITEM -> tickFetch();
            case RETURN_TO_CHEST -> tickReturn();
            case IDLE -> { /* should not tick */ }
        }
    }

    // === Fetch ===

    private void tickFetch() {
        // Always sweep for anything in vacuum range first. This catches items that
        // spawned right next to the golem before pathing to the current target.
        vacuumNearby();

        // With no live target, the golem takes the next nearest item unless it is full. With no
        // item to take, it goes to deliver, and switchToDelivery drops to IDLE if nothing is
        // carried.
        if (targetItem == null || !targetItem.m_6084_()) {
            // Don't pick up new targets if we're already full — go deposit instead.
            if (!isCarryFull()) {
                ItemEntity next = findNearestItem();
                if (next != null) {
                    targetItem = next;
                    if (!pathToItem(targetItem)) {
                        blacklistItem(targetItem);
                        targetItem = null;
                    } else {
                        resetProgress();
                    }
                    // Returns even when the path failed: the blacklisted item is skipped on the
                    // next call, and the search runs again.
                    return;
                }
            }
            switchToDelivery();
            return;
        }

        golem.m_21563_().m_24960_(targetItem, 30.0F, 30.0F);
        double dSqr = golem.m_20280_(targetItem);

        // Stuck detection: if we haven't gotten meaningfully closer in 3 seconds, give up on this target.
        if (checkStuck(dSqr)) {
            blacklistItem(targetItem);
            targetItem = null;
            golem.m_21573_().m_26573_();
            return;
        }

        // A new path is requested when m_26571_() reports true or the target is beyond 20 blocks
        // (400 squared). No path is requested once within pickup range, so the golem does not
        // re-path on top of the item.
        if (golem.m_21573_().m_26571_() || dSqr > 20.0 * 20.0) {
            if (dSqr >= 2.5) {
                if (!pathToItem(targetItem)) {
                    blacklistItem(targetItem);
                    targetItem = null;
                    return;
                }
            }
        }

        if (dSqr < 2.5) {
            // Try to insert into carryInventory; keep whatever doesn't fit.
            ItemStack remainder = pushIntoContainer(golem.carryInventory, targetItem.m_32055_().m_41777_());
            // The remainder from pushIntoContainer decides the outcome: empty means everything fit
            // and the entity is removed with m_146870_; otherwise the entity keeps only the
            // leftover. Either way the target is cleared so the next call looks for a new one.
            if (remainder.m_41619_()) {
                targetItem.m_146870_();
            } else {
                targetItem.m_32045_(remainder);
            }
            targetItem = null;
            // Fetching more is useless once full, so delivery starts immediately.
            if (isCarryFull()) {
                switchToDelivery();
            }
        }
    }

    /** Simple AI-less vacuum: any ItemEntity within 2 blocks gets sucked into the carry inventory. */
    private void vacuumNearby() {
        // Checked before the query and again per entity, so once full the remaining nearby
        // entities are left untouched.
        if (isCarryFull()) return;
        List<ItemEntity> close = golem.m_9236_().m_6443_(ItemEntity.class,
                golem.m_20191_().m_82400_(2.0),
                e -> e.m_6084_() && !e.m_32055_().m_41619_());
        for (ItemEntity e : close) {
            if (isCarryFull()) break;
            ItemStack remainder = pushIntoContainer(golem.carryInventory, e.m_32055_().m_41777_());
            if (remainder.m_41619_()) {
                e.m_146870_();
            } else {
                e.m_32045_(remainder);
            }
        }
    }

    private void switchToDelivery() {
        // With nothing carried there is nothing to deliver, so the goal drops to IDLE and m_8045_
        // ends it.
        if (isCarryEmpty()) {
            phase = Phase.IDLE;
            return;
        }
        BlockPos chest = findNearestContainerWithRoom();
        if (chest != null) {
            depositPos = chest;
            phase = Phase.RETURN_TO_CHEST;
            // The same path check as m_8056_; a container that cannot be reached is blacklisted
            // for BLACKLIST_TICKS before the phase drops to IDLE.
            if (!pathToBlock(chest)) {
                blacklistContainer(chest);
                depositPos = null;
                phase = Phase.IDLE;
                return;
            }
            resetProgress();
            repathCooldown = 15;
        } else {
            // Carry the items until somewhere has room; idle for now.
            phase = Phase.IDLE;
        }
    }

    // === Return ===

    private void tickReturn() {
        if (depositPos == null) {
            phase = Phase.IDLE;
            return;
        }
        golem.m_21563_().m_24946_(
                depositPos.m_123341_() + 0.5,
                depositPos.m_123342_() + 0.5,
                depositPos.m_123343_() + 0.5);

        // This is the distance between block positions, not to the entity, so the 6.0 threshold is
        // measured from the golem's block to the container block.
        double dSqr = golem.m_20183_().m_123331_(depositPos);

        if (checkStuck(dSqr)) {
            blacklistContainer(depositPos);
            depositPos = null;
            golem.m_21573_().m_26573_();
            phase = Phase.IDLE;
            return;
        }

        // A new path is requested only when m_26571_() is true and the golem is still outside
        // deposit range; a path failure abandons the container the same way as being stuck.
        if (golem.m_21573_().m_26571_() && dSqr >= 6.0) {
            if (!pathToBlock(depositPos)) {
                blacklistContainer(depositPos);
                depositPos = null;
                phase = Phase.IDLE;
                return;
            }
        }

        // Each non-empty carried slot is pushed in turn, and whatever is left over is written back
        // into the same slot. Items that do not fit stay carried, and a later m_8036_ looks for
        // another container.
        if (dSqr < 6.0) {
            Container container = HopperBlockEntity.m_59390_(golem.m_9236_(), depositPos);
            if (container != null) {
                for (int i = 0; i < golem.carryInventory.m_6643_(); i++) {
                    ItemStack stack = golem.carryInventory.m_8020_(i);
                    if (stack.m_41619_()) continue;
                    ItemStack remainder = pushIntoContainer(container, stack);
                    golem.carryInventory.m_6836_(i, remainder);
                }
            }
            // The phase becomes IDLE after one deposit attempt, even when m_59390_ found no
            // container or only part of the load fit.
            depositPos = null;
            phase = Phase.IDLE;
        }
    }

    // === Carry state helpers ===

    private boolean isCarryEmpty() {
        for (int i = 0; i < golem.carryInventory.m_6643_(); i++) {
            if (!golem.carryInventory.m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    /** Full = no empty slot AND every existing stack is at its max size. */
    private boolean isCarryFull() {
        for (int i = 0; i < golem.carryInventory.m_6643_(); i++) {
            ItemStack stack = golem.carryInventory.m_8020_(i);
            if (stack.m_41619_()) return false;
            if (stack.m_41613_() < stack.m_41741_()) return false;
        }
        return true;
    }

    // === Item / container search ===

    private ItemEntity findNearestItem() {
        List<ItemEntity> nearby = golem.m_9236_().m_6443_(ItemEntity.class,
                golem.m_20191_().m_82400_(SEARCH_RADIUS),
                e -> e.m_6084_()
                        && !e.m_32055_().m_41619_()
                        && !unreachableItems.containsKey(e.m_20148_())
                        && golem.withinPatrol(e.m_20185_(), e.m_20186_(), e.m_20189_()));

        // A linear scan for the smallest m_20280_ value; ties keep the first entity found, and an
        // empty list returns null.
        ItemEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (ItemEntity e : nearby) {
            double d = golem.m_20280_(e);
            if (d < bestDist) {
                bestDist = d;
                best = e;
            }
        }
        return best;
    }

    private BlockPos findNearestContainerWithRoom() {
        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        int rangeXZ = CONTAINER_SCAN_RADIUS;
        int rangeY = 8;

        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        // An arithmetic shift floors toward negative infinity, giving chunk coordinates that are
        // correct for negative positions too. For example, origin x = -5 gives (-105) >> 4 = -7
        // and 95 >> 4 = 5, so 13 chunk columns are covered on that axis.
        int minCX = (origin.m_123341_() - rangeXZ) >> 4;
        int maxCX = (origin.m_123341_() + rangeXZ) >> 4;
        int minCZ = (origin.m_123343_() - rangeXZ) >> 4;
        int maxCZ = (origin.m_123343_() + rangeXZ) >> 4;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk chunk = level.m_6325_(cx, cz);

                // Only positions listed by m_5928_() of each chunk are visited, instead of every
                // block in the range.
                for (BlockPos pos : chunk.m_5928_()) {
                    // Chunks at the edge extend past the range, so each position is filtered again
                    // against a square box of 100 horizontally and 8 vertically.
                    if (Math.abs(pos.m_123341_() - origin.m_123341_()) > rangeXZ) continue;
                    if (Math.abs(pos.m_123343_() - origin.m_123343_()) > rangeXZ) continue;
                    if (Math.abs(pos.m_123342_() - origin.m_123342_()) > rangeY) continue;
                    if (!golem.withinPatrol(pos)) continue;
                    if (unreachableContainers.containsKey(pos)) continue;

                    BlockEntity be = level.m_7702_(pos);
                    if (!(be instanceof Container container)) continue;
                    // Containers whose slots are all occupied are skipped, even if some of their
                    // stacks could still be merged into.
                    if (!hasRoom(container)) continue;

                    double distSqr = origin.m_123331_(pos);
                    if (distSqr < bestDist) {
                        bestDist = distSqr;
                        // The stored position is the value of pos.m_7949_(), which is also the
                        // form that blacklistContainer puts into unreachableContainers.
                        best = pos.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    /** A container has room if it has any empty slot. */
    private static boolean hasRoom(Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) return true;
        }
        return false;
    }

    // === Movement helpers ===

    private boolean pathToItem(ItemEntity item) {
        // Success requires both a true result from m_5624_ and a path that is null or for which
        // m_77403_() is true; otherwise the caller blacklists the target.
        boolean ok = golem.m_21573_().m_5624_(item, 1.0);
        if (!ok) return false;
        Path path = golem.m_21573_().m_26570_();
        return path == null || path.m_77403_();
    }

    private boolean pathToBlock(BlockPos pos) {
        boolean ok = golem.m_21573_().m_26519_(
                pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 1.0);
        if (!ok) return false;
        Path path = golem.m_21573_().m_26570_();
        return path == null || path.m_77403_();
    }

    // === Stuck detection ===

    private void resetProgress() {
        stuckTicks = 0;
        lastProgressDist = Double.MAX_VALUE;
    }

    /** Returns true if the golem has failed to close the target distance for ~3 seconds. */
    private boolean checkStuck(double currentDistSqr) {
        // Progress has to beat the best value so far by more than 0.25. With lastProgressDist at
        // 10.0, a reading of 9.8 counts as no progress because 10.05 is not below 10.0, while a
        // reading of 9.7 counts because 9.95 is.
        if (currentDistSqr + 0.25 < lastProgressDist) {
            lastProgressDist = currentDistSqr;
            stuckTicks = 0;
            return false;
        }
        stuckTicks++;
        // A stalled count returns true on the 61st call in a row; calls that do not return true
        // leave lastProgressDist unchanged.
        return stuckTicks > STUCK_LIMIT;
    }

    // === Blacklists ===

    private void blacklistItem(ItemEntity item) {
        if (item == null) return;
        // Keyed by the value of m_20148_() rather than by the entity, so the entry outlives this
        // reference; putting the same key again only moves its expiry.
        unreachableItems.put(item.m_20148_(), golem.m_9236_().m_46467_() + BLACKLIST_TICKS);
    }

    private void blacklistContainer(BlockPos pos) {
        if (pos == null) return;
        unreachableContainers.put(pos.m_7949_(), golem.m_9236_().m_46467_() + BLACKLIST_TICKS);
    }

    private void pruneBlacklists() {
        long now = golem.m_9236_().m_46467_();
        Iterator<Map.Entry<UUID, Long>> it1 = unreachableItems.entrySet().iterator();
        while (it1.hasNext()) {
            // An entry expires when its stored value is at or below the current value, so one
            // stored as 1100 is removed at the first prune at 1100 or later.
            if (it1.next().getValue() <= now) it1.remove();
        }
        Iterator<Map.Entry<BlockPos, Long>> it2 = unreachableContainers.entrySet().iterator();
        while (it2.hasNext()) {
            if (it2.next().getValue() <= now) it2.remove();
        }
    }

    /** Inserts as much of {@code stack} as possible into the container, slot by slot, filling empty slots and merging with matching stacks. */
    static ItemStack pushIntoContainer(Container container, ItemStack stack) {
        // The loop stops early once m_41619_() reports the stack empty, and the same stack object,
        // reduced by every move, is what gets returned.
        for (int i = 0; i < container.m_6643_() && !stack.m_41619_(); i++) {
            // Slots that m_7013_ rejects are skipped entirely, both for placing into an empty slot
            // and for merging.
            if (!container.m_7013_(i, stack)) continue;
            ItemStack slot = container.m_8020_(i);
            // An empty slot takes the smallest of the stack's m_41613_(), its m_41741_() and the
            // container's m_6893_(). The new stack put into the slot is then set to that amount
            // with m_41764_.
            if (slot.m_41619_()) {
                int move = Math.min(stack.m_41613_(),
                        Math.min(stack.m_41741_(), container.m_6893_()));
                ItemStack put = stack.m_41777_();
                put.m_41764_(move);
                container.m_6836_(i, put);
                stack.m_41774_(move);
                container.m_6596_();
            } else if (ItemStack.m_150942_(slot, stack)) {
                // Room left in a matching slot. If the smaller of slot.m_41741_() and m_6893_() is
                // 64 and slot.m_41613_() is 50, max is 14; with stack.m_41613_() at 40, move is 14
                // and the stack is reduced by 14.
                int max = Math.min(slot.m_41741_(), container.m_6893_()) - slot.m_41613_();
                int move = Math.min(max, stack.m_41613_());
                if (move > 0) {
                    slot.m_41769_(move);
                    stack.m_41774_(move);
                    container.m_6596_();
                }
            }
        }
        return stack;
    }
}
