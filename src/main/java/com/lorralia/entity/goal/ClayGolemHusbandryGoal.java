package com.lorralia.entity.goal;

import com.lorralia.entity.ClayGolemEntity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Feeds breedable farm animals using food stored in nearby containers. When an
 * animal is ready (adult, not in love, not on cooldown) and the golem has the
 * food in its carry inventory, the golem navigates to it and feeds it, putting
 * it into love mode so it breeds naturally.
 *
 * If no animal has food ready but a container holding breeding items is nearby,
 * the golem walks to the container, grabs the food item, returns to the animal,
 * and feeds it in the same session.
 *
 * The golem prioritises animals whose food it already carries. Only when
 * no carried-food match exists does it go and fetch food for the nearest animal.
 *
 * Only active when the husbandry mode is on (hasMode(8)).
 */
public class ClayGolemHusbandryGoal extends Goal {

    /** Wide radius so the golem can fetch food from far-away containers. */
    private static final int CHEST_SCAN_RADIUS = 100;

    /**
     * IDLE falls into the default branch of m_8045_, so setting it ends the goal on the next
     * check.
     */
    private enum Phase { IDLE, FETCH_FOOD, FEED_ANIMAL }

    private final ClayGolemEntity golem;
    private Phase phase = Phase.IDLE;
    private Animal targetAnimal;
    private BlockPos targetChest; // container position to navigate to when fetching
    private int cooldown;
    private int repathCooldown;

    public ClayGolemHusbandryGoal(ClayGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!golem.hasMode(8)) return false;
        // Post-decrement means a scan runs only when cooldown is already 0, after which it is
        // reset to 15. That is one scan every 16th call, with the first call scanning at once.
        if (cooldown-- > 0) return false;
        cooldown = 15;

        // Prefer animals that already have matching food in the carry inventory.
        Animal withFood = findNearestFeedableAnimal(true);
        if (withFood != null) {
            targetAnimal = withFood;
            phase = Phase.FEED_ANIMAL;
            return true;
        }

        // No carried-food match — look for any free animal and fetch food from a container.
        Animal needsFood = findNearestFeedableAnimal(false);
        if (needsFood == null) return false;

        // Null here also covers a full carry inventory, so the goal stays inactive even though a
        // hungry animal was found.
        BlockPos chest = findNearestChestWithFoodFor(needsFood);
        if (chest == null) return false;

        targetAnimal = needsFood;
        targetChest = chest;
        phase = Phase.FETCH_FOOD;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (!golem.hasMode(8)) return false;
        return switch (phase) {
            // Fetching does not require carried food, so it keeps running on the way to the chest.
            // Losing the target animal aborts the trip.
            case FETCH_FOOD -> targetChest != null
                    && targetAnimal != null && targetAnimal.m_6084_();
            // These are the same conditions the search filter applies, so the goal ends once the
            // animal no longer qualifies or the last matching item is gone.
            case FEED_ANIMAL -> targetAnimal != null && targetAnimal.m_6084_()
                    && !targetAnimal.m_27593_()
                    && hasFoodFor(targetAnimal);
            default -> false;
        };
    }

    @Override
    public void m_8056_() {
        repathCooldown = 0;
        if (phase == Phase.FEED_ANIMAL && targetAnimal != null) {
            golem.m_21573_().m_5624_(targetAnimal, 1.0);
        } else if (phase == Phase.FETCH_FOOD && targetChest != null) {
            // The +0.5 on x and z aims at the block centre. Y stays at the block's base.
            golem.m_21573_().m_26519_(
                    targetChest.m_123341_() + 0.5, targetChest.m_123342_(), targetChest.m_123343_() + 0.5, 1.0);
        }
    }

    @Override
    public void m_8041_() {
        targetAnimal = null;
        targetChest = null;
        phase = Phase.IDLE;
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        switch (phase) {
            case FEED_ANIMAL -> tickFeed();
            case FETCH_FOOD -> tickFetchFood();
            default -> { /* idle */ }
        }
    }

    private void tickFeed() {
        if (targetAnimal == null) return;

        golem.m_21563_().m_24960_(targetAnimal, 30.0f, 30.0f);

        // Repath only when navigation has finished short of the 4.0 threshold. Using the same
        // threshold as the feed check below avoids repathing when already in reach.
        if (golem.m_21573_().m_26571_() && golem.m_20280_(targetAnimal) >= 4.0) {
            golem.m_21573_().m_5624_(targetAnimal, 1.0);
        }

        if (golem.m_20280_(targetAnimal) < 4.0) {
            int slot = findFoodSlot(targetAnimal);
            // The food can vanish between the continue check and this tick. Dropping to IDLE ends
            // the goal without feeding.
            if (slot < 0) {
                targetAnimal = null;
                phase = Phase.IDLE;
                return;
            }
            ItemStack stack = golem.carryInventory.m_8020_(slot);
            stack.m_41774_(1);
            if (stack.m_41619_()) {
                // The emptied slot is replaced by the empty constant, so hasCarrySpace and
                // findFoodSlot see it as free.
                golem.carryInventory.m_6836_(slot, ItemStack.f_41583_);
            }
            // Puts the animal into love mode, as if a player had fed it.
            targetAnimal.m_27595_(null);
            // One feed per session; IDLE ends the goal and the next scan picks a new animal.
            targetAnimal = null;
            phase = Phase.IDLE;
        }
    }

    private void tickFetchFood() {
        if (targetChest == null || targetAnimal == null) {
            // Nothing left to fetch for — fall back to idle.
            phase = Phase.IDLE;
            return;
        }

        golem.m_21563_().m_24946_(
                targetChest.m_123341_() + 0.5, targetChest.m_123342_() + 0.5, targetChest.m_123343_() + 0.5);

        // Same idea as tickFeed, with a threshold of 6.0 on m_123331_ measured from the golem's
        // block position.
        if (golem.m_21573_().m_26571_() && golem.m_20183_().m_123331_(targetChest) >= 6.0) {
            golem.m_21573_().m_26519_(
                    targetChest.m_123341_() + 0.5, targetChest.m_123342_(), targetChest.m_123343_() + 0.5, 1.0);
        }

        if (golem.m_20183_().m_123331_(targetChest) < 6.0) {
            Container c = HopperBlockEntity.m_59390_(golem.m_9236_(), targetChest);
            if (c != null) pullFoodFor(c, targetAnimal);
            // The chest is cleared even if no container was found or nothing was pulled, so each
            // fetch visits one container only.
            targetChest = null;

            if (hasFoodFor(targetAnimal)) {
                // Switch straight to feeding.
                phase = Phase.FEED_ANIMAL;
                golem.m_21573_().m_5624_(targetAnimal, 1.0);
                repathCooldown = 10;
            } else {
                // The container may have been emptied since the scan; without matching food the
                // goal gives up instead of walking to the animal.
                targetAnimal = null;
                phase = Phase.IDLE;
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Animal search                                                      //
    // ------------------------------------------------------------------ //

    /**
     * Finds the nearest adult, non-love, feedable animal that the golem can act on.
     * When {@code requireFood} is true, only returns animals whose required food is
     * already in the carry inventory (no fetch needed).
     */
    private Animal findNearestFeedableAnimal(boolean requireFood) {
        // The search box is at least 16 even for a small patrol radius. Animals are still filtered
        // by withinPatrol.
        double range = Math.max(16.0, golem.getPatrolRadius());
        List<Animal> nearby = golem.m_9236_().m_6443_(
                Animal.class,
                golem.m_20191_().m_82400_(range),
                animal -> animal.m_6084_()
                        && !animal.m_6162_()
                        && animal.m_146764_() == 0
                        && !animal.m_27593_()
                        && golem.withinPatrol(animal.m_20183_())
                        && (!requireFood || hasFoodFor(animal)));

        Animal best = null;
        double bestDist = Double.MAX_VALUE;
        for (Animal a : nearby) {
            double dist = golem.m_20280_(a);
            // Strict < keeps the first of equally near animals in list order.
            if (dist < bestDist) {
                bestDist = dist;
                best = a;
            }
        }
        return best;
    }

    // ------------------------------------------------------------------ //
    //  Carry-inventory helpers                                            //
    // ------------------------------------------------------------------ //

    private boolean hasFoodFor(Animal animal) {
        return findFoodSlot(animal) >= 0;
    }

    private int findFoodSlot(Animal animal) {
        SimpleContainer inv = golem.carryInventory;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && animal.m_6898_(stack)) {
                return i;
            }
        }
        return -1;
    }

    private boolean hasCarrySpace() {
        SimpleContainer inv = golem.carryInventory;
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41619_()) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ //
    //  Chest scanning                                                     //
    // ------------------------------------------------------------------ //

    /**
     * Scans all loaded chunks within {@link #CHEST_SCAN_RADIUS} for a container
     * block entity holding an item the given animal accepts, restricted to the
     * patrol area. Returns null when the golem has no free carry slot.
     */
    private BlockPos findNearestChestWithFoodFor(Animal animal) {
        if (!hasCarrySpace()) return null;

        Level level = golem.m_9236_();
        BlockPos origin = golem.m_20183_();
        int rangeXZ = CHEST_SCAN_RADIUS;
        // The vertical window is only ±8 while the horizontal one is ±100.
        int rangeY = 8;
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        // >> 4 floors toward negative infinity, so negative coordinates map correctly. For x = 5,
        // (5 - 100) >> 4 = -6 and (5 + 100) >> 4 = 6.
        int minCX = (origin.m_123341_() - rangeXZ) >> 4;
        int maxCX = (origin.m_123341_() + rangeXZ) >> 4;
        int minCZ = (origin.m_123343_() - rangeXZ) >> 4;
        int maxCZ = (origin.m_123343_() + rangeXZ) >> 4;

        for (int cx = minCX; cx <= maxCX; cx++) {
            for (int cz = minCZ; cz <= maxCZ; cz++) {
                // Per the class doc, only loaded chunks are scanned; others are skipped rather
                // than fetched.
                if (!level.m_7232_(cx, cz)) continue;
                LevelChunk chunk = level.m_6325_(cx, cz);

                for (BlockPos p : chunk.m_5928_()) {
                    // Whole chunks overhang the exact square, so positions beyond rangeXZ are
                    // trimmed here.
                    if (Math.abs(p.m_123341_() - origin.m_123341_()) > rangeXZ) continue;
                    if (Math.abs(p.m_123343_() - origin.m_123343_()) > rangeXZ) continue;
                    if (Math.abs(p.m_123342_() - origin.m_123342_()) > rangeY) continue;
                    if (!golem.withinPatrol(p)) continue;

                    BlockEntity be = level.m_7702_(p);
                    if (!(be instanceof Container c)) continue;
                    if (!containerHasFoodFor(c, animal)) continue;

                    double dist = origin.m_123331_(p);
                    if (dist < bestDist) {
                        bestDist = dist;
                        best = p.m_7949_();
                    }
                }
            }
        }
        return best;
    }

    private static boolean containerHasFoodFor(Container c, Animal animal) {
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack stack = c.m_8020_(i);
            if (!stack.m_41619_() && animal.m_6898_(stack)) return true;
        }
        return false;
    }

    /**
     * Takes from the first source slot that yields anything, then stops. If both stack limits are
     * 64, 20 items with a carried stack of 60 put 4 there and 16 into an empty slot.
     */
    private void pullFoodFor(Container c, Animal animal) {
        SimpleContainer carry = golem.carryInventory;
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack stack = c.m_8020_(i);
            if (stack.m_41619_() || !animal.m_6898_(stack)) continue;
            ItemStack taken = stack.m_41777_();
            for (int j = 0; j < carry.m_6643_() && !taken.m_41619_(); j++) {
                ItemStack slot = carry.m_8020_(j);
                if (slot.m_41619_()) {
                    int move = Math.min(taken.m_41613_(), taken.m_41741_());
                    ItemStack put = taken.m_41777_();
                    put.m_41764_(move);
                    carry.m_6836_(j, put);
                    taken.m_41774_(move);
                } else if (ItemStack.m_150942_(slot, taken)) {
                    int room = Math.min(slot.m_41741_(), carry.m_6893_()) - slot.m_41613_();
                    int move = Math.min(room, taken.m_41613_());
                    if (move > 0) {
                        slot.m_41769_(move);
                        taken.m_41774_(move);
                    }
                }
            }
            // The source is shrunk only by what actually fit. When nothing fit, the next matching
            // slot is tried and the container is left unchanged.
            int pulled = stack.m_41613_() - taken.m_41613_();
            if (pulled > 0) {
                stack.m_41774_(pulled);
                c.m_6596_();
                return;
            }
        }
    }
}
