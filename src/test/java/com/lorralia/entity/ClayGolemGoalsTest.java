/*
 * Drives ClayGolemEntity's work modes through real server ticks and checks their effects on
 * blocks, containers, dropped items and animals around the golem's home. Each test spawns a golem
 * beside a joined player, which makes the player its owner. It sets the mode by sending a
 * ClayGolemModeC2SPacket, builds the scene at offsets from the golem's home, then ticks until a
 * condition holds or a tick budget runs out. The first group shows each goal doing its work. The
 * second checks the limits: the mode, the patrol radius, a full carried load, full chests, animals
 * on cooldown or in love, and the follow distance.
 */
package com.lorralia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.network.ClayGolemModeC2SPacket;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

/** The clay golem's work goals as the golem runs them: farm, fish, gather, husbandry, patrol, follow. */
class ClayGolemGoalsTest {

    /** A crop like wheat, its seeds and farmland (the stand-in registers none); the goal only asks for their kinds. */
    private static final CropBlock CROP = new CropBlock(BlockBehaviour.Properties.m_284310_().m_60910_());
    /**
     * A BlockItem for CROP, so its item is tied to the crop; the farm test expects one spare in
     * the chest.
     */
    private static final Item SEEDS = new BlockItem(CROP, new Item.Properties());
    private static final FarmBlock FARMLAND = new FarmBlock(BlockBehaviour.Properties.m_284310_());
    /**
     * Any of these four counts as a catch in the fish tests.
     */
    private static final List<Item> FISH = List.of(Items.f_42526_, Items.f_42527_, Items.f_42528_, Items.f_42529_);

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /** A golem spawned beside p, so it becomes p's with its home where it stands; p then sets its mode. */
    private static ClayGolemEntity golem(ServerPlayer p, int mode) {
        ClayGolemEntity golem = ModEntities.CLAY_GOLEM.get().m_20615_(level());
        // Two blocks along x from the player at height 64.
        golem.m_6034_(p.m_20185_() + 2, 64, p.m_20189_());
        level().m_7967_(golem);
        // Asserted before any tick, so ownership is already set once the golem has been added to
        // the level.
        assertTrue(golem.isOwnedBy(p));
        // The packet carries the golem's id with the mode number; mode 0 is used by the patrol and
        // follow tests.
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(), mode));
        return golem;
    }

    private static BlockPos at(ClayGolemEntity golem, int dx, int dy, int dz) {
        // Offsets start at the home position, not at the golem's current position. In the gather
        // test the golem is moved 4 along x first, so its distance comments are measured from the
        // moved golem while these offsets still start at home.
        return golem.getHomePos().m_7918_(dx, dy, dz);
    }

    private static Container chest(BlockPos pos) {
        // Whatever was at pos is replaced by a chest, and its block entity is returned as a
        // Container.
        level().m_46597_(pos, Blocks.f_50087_.m_49966_());
        return (Container) level().m_7702_(pos);
    }

    private static ItemEntity drop(BlockPos pos, ItemStack stack) {
        // Centred on the block horizontally, at the block's own height.
        ItemEntity item = new ItemEntity(level(), pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, stack);
        level().m_7967_(item);
        return item;
    }

    private static Horse horse(BlockPos pos) {
        Horse horse = EntityType.f_20457_.m_20615_(level());
        horse.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        horse.m_6518_(level(), level().m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        level().m_7967_(horse);
        return horse;
    }

    private static int count(Container c, Item item) {
        int n = 0;
        // Adds the stack sizes of every slot holding item, so split stacks are counted together.
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_41720_() == item) n += c.m_8020_(i).m_41613_();
        return n;
    }

    private static boolean tickUntil(BooleanSupplier done, int max) {
        // Checks before each tick, so a condition that already holds costs no ticks. The last
        // check is returned, letting the caller's assert see whether it held when the budget ran
        // out.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) TestGame.tick(1);
        return done.getAsBoolean();
    }

    private static void floor(BlockPos centre, int r) {
        // A square of side 2r + 1 at centre's height; r 25 gives 51 by 51 blocks.
        for (int dx = -r; dx <= r; dx++)
            for (int dz = -r; dz <= r; dz++) level().m_46597_(centre.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
    }

    // --- one test per goal ---

    @Test
    void farmGolemHarvestsRipeCropsReplantsBareFarmlandAndStoresTheRest() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_FARM);
        // Two ripe crops 3 blocks along x and one bare farmland 3 blocks the other way, so the
        // golem must walk both sides of its home.
        BlockPos ripeA = at(golem, 3, 0, 0), ripeB = at(golem, 3, 0, 1), bare = at(golem, -3, 0, 0);
        for (BlockPos crop : List.of(ripeA, ripeB)) {
            level().m_46597_(crop.m_7495_(), FARMLAND.m_49966_());
            // Age 7 is the ripe state that the harvest checks count back to 0.
            level().m_46597_(crop, CROP.m_52289_(7));
        }
        level().m_46597_(bare.m_7495_(), FARMLAND.m_49966_());
        Container chest = chest(at(golem, 0, 0, 4));

        // Waits up to 400 ticks for exactly one seed in the chest. The checks below then confirm
        // the harvest, the replanting and an empty load.
        assertTrue(tickUntil(() -> count(chest, SEEDS) == 1, 400), "the spare seed is stored");
        assertEquals(0, CROP.m_52305_(level().m_8055_(ripeA)), "harvested crops are set back to age 0");
        assertEquals(0, CROP.m_52305_(level().m_8055_(ripeB)));
        assertSame(CROP, level().m_8055_(bare).m_60734_(), "a harvested seed is planted on the bare farmland");
        assertTrue(golem.carryInventory.m_7983_());
    }

    @Test
    void fishGolemCatchesFishAtTheWater() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_FISH);
        // One below home level, with a block set under it so the water has something to rest on.
        BlockPos water = at(golem, 4, -1, 0);
        level().m_46597_(water.m_7495_(), Blocks.f_50069_.m_49966_());
        level().m_46597_(water, Blocks.f_49990_.m_49966_());
        assertTrue(tickUntil(() -> !golem.carryInventory.m_7983_(), 400)); // a cast every 100 goal ticks (every other game tick)
        Item fish = golem.carryInventory.m_8020_(0).m_41720_();
        // The empty string turns the item into a message when the assertion fails.
        assertTrue(FISH.contains(fish), "" + fish);
    }

    @Test
    void gatherGolemPicksUpItemsAndEmptiesThemIntoAChest() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_GATHER);
        // Five in one stack, so the chest count of 5 shows the whole stack was carried over in the
        // end.
        ItemEntity iron = drop(at(golem, 5, 0, 3), new ItemStack(Items.f_42416_, 5));
        Container chest = chest(at(golem, -4, 0, 0));
        assertTrue(tickUntil(() -> count(chest, Items.f_42416_) == 5, 400));
        // The ground item is gone, and the chest count shows that it was picked up rather than
        // lost.
        assertTrue(iron.m_213877_());
        assertTrue(golem.carryInventory.m_7983_());
    }

    @Test
    void husbandryGolemFetchesFoodFromAChestAndFeedsAnimalsIntoLove() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_HUSBANDRY);
        // Horses on both sides at x 5, with the food chest 4 blocks the other way, so the golem
        // must fetch before it feeds.
        Horse a = horse(at(golem, 5, 0, 2)), b = horse(at(golem, 5, 0, -2));
        Container chest = chest(at(golem, -4, 0, 0));
        chest.m_6836_(0, new ItemStack(Items.f_42405_, 3));
        // Three wheat for two horses: one each is eaten, one stays in the golem's load, and the
        // chest ends empty, showing all three were taken out.
        assertTrue(tickUntil(() -> a.m_27593_() && b.m_27593_(), 400), "both fed");
        assertEquals(0, count(chest, Items.f_42405_), "the golem took the food out of the chest");
        assertEquals(1, count(golem.carryInventory, Items.f_42405_), "one wheat eaten by each");
    }

    @Test
    void standbyGolemPatrolsAroundItsHomeAndComesBackWhenOutside() {
        ServerPlayer p = TestGame.join();
        floor(p.m_20183_().m_7495_(), 25);
        // Mode 0 is none of the work modes used in this file; the test's name calls it standby.
        ClayGolemEntity golem = golem(p, 0);
        // The smallest radius keeps the zone tight, so a single wrong step is caught by the
        // per-tick check below.
        golem.setPatrolRadius(ClayGolemEntity.MIN_PATROL_RADIUS);
        BlockPos home = golem.getHomePos();
        double maxMoved = 0;
        for (int i = 0; i < 400; i++) {
            TestGame.tick(1);
            // Checked on every one of the 400 ticks, not just at the end.
            assertTrue(golem.withinPatrol(golem.m_20183_()), "left its zone at " + golem.m_20183_());
            maxMoved = Math.max(maxMoved, golem.m_20183_().m_123331_(home));
        }
        assertTrue(maxMoved >= 1, "it walks about");
        // Moved 15 blocks along x from home, outside the smallest zone, to see whether it walks
        // back.
        golem.m_6021_(home.m_123341_() + 15.5, 64, home.m_123343_() + 0.5);
        assertTrue(tickUntil(() -> golem.withinPatrol(golem.m_20183_()), 400), "walks back home");
    }

    @Test
    void followingGolemWalksToItsOwnerAndTeleportsWhenFarBehind() {
        ServerPlayer p = TestGame.join();
        floor(p.m_20183_().m_7495_(), 25);
        ClayGolemEntity golem = golem(p, 0);
        golem.setPatrolRadius(ClayGolemEntity.MAX_PATROL_RADIUS);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARCANE_STICK.get()));
        // Interacting while holding ARCANE_STICK turns following on; the same interaction turns it
        // off again in a later test.
        golem.m_6096_(p, InteractionHand.MAIN_HAND);
        assertTrue(golem.isFollowing());
        // The owner moves 18 blocks along x, so the golem must walk to catch up.
        p.m_6021_(p.m_20185_() + 18, 64, p.m_20189_());
        assertTrue(tickUntil(() -> golem.m_20280_(p) <= 9, 300), "walks up to its owner");

        // 60 blocks along z on a single supporting block; after only 5 ticks the golem must
        // already be within 4, which walking could not achieve.
        BlockPos far = p.m_20183_().m_7918_(0, 0, 60);
        level().m_46597_(far.m_7495_(), Blocks.f_50069_.m_49966_());
        p.m_6021_(far.m_123341_() + 0.5, 64, far.m_123343_() + 0.5);
        TestGame.tick(5);
        assertTrue(golem.m_20280_(p) < 4, "teleported to its owner");
    }

    // --- the rules the goals rest on ---

    @Test
    void aWorkGoalRunsOnlyInItsOwnModeAndOnlyInsideThePatrolZone() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_DEFEND);
        golem.setPatrolRadius(ClayGolemEntity.MIN_PATROL_RADIUS);
        // farRipe lies 7 from home, outside the smallest zone; the others lie 3 away.
        BlockPos ripe = at(golem, 0, 0, 3), farRipe = at(golem, 7, 0, 0), water = at(golem, -3, -1, 0);
        for (BlockPos crop : List.of(ripe, farRipe)) {
            level().m_46597_(crop.m_7495_(), FARMLAND.m_49966_());
            level().m_46597_(crop, CROP.m_52289_(7));
        }
        level().m_46597_(water.m_7495_(), Blocks.f_50069_.m_49966_());
        level().m_46597_(water, Blocks.f_49990_.m_49966_());
        ItemEntity item = drop(at(golem, 0, 0, -3), new ItemStack(Items.f_42416_));
        // 300 ticks in defend mode, and none of the crop, water or item may be touched.
        TestGame.tick(300);
        assertTrue(golem.carryInventory.m_7983_(), "no fishing in defend mode");
        assertEquals(7, CROP.m_52305_(level().m_8055_(ripe)), "no farming in defend mode");
        assertFalse(item.m_213877_(), "no gathering in defend mode");

        // Switching to farm at runtime makes the near crop get harvested within 200 ticks.
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(), ClayGolemEntity.MODE_FARM));
        assertTrue(tickUntil(() -> CROP.m_52305_(level().m_8055_(ripe)) == 0, 200));
        // 100 more ticks give the golem time to reach farRipe if the zone did not stop it.
        TestGame.tick(100);
        assertEquals(7, CROP.m_52305_(level().m_8055_(farRipe)), "the crop outside the zone stays");
    }

    @Test
    void aFullFarmGolemEmptiesItsLoadIntoAChestBeforeHarvesting() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_FARM);
        // Nine stacks of 64 fill the golem's load; with no chest, the ripe crop must stay as it
        // is.
        for (int i = 0; i < 9; i++) golem.carryInventory.m_6836_(i, new ItemStack(Items.f_42534_, 64));
        BlockPos ripe = at(golem, 3, 0, 0);
        level().m_46597_(ripe.m_7495_(), FARMLAND.m_49966_());
        level().m_46597_(ripe, CROP.m_52289_(7));
        TestGame.tick(100);
        assertEquals(7, CROP.m_52305_(level().m_8055_(ripe)), "no room for the harvest, nowhere to put the load");

        // Once a chest exists, the load is emptied first and then the crop is harvested; the chest
        // ends with all 576 items.
        Container chest = chest(at(golem, -3, 0, 0));
        assertTrue(tickUntil(() -> CROP.m_52305_(level().m_8055_(ripe)) == 0, 300));
        assertEquals(9 * 64, count(chest, Items.f_42534_));
    }

    @Test
    void aFishGolemWithAFullLoadDropsItsCatchBesideIt() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_FISH);
        // The same full load as in the farm test, but a catch is dropped as an item within 3 of
        // the golem's box instead.
        for (int i = 0; i < 9; i++) golem.carryInventory.m_6836_(i, new ItemStack(Items.f_42534_, 64));
        BlockPos water = at(golem, 2, -1, 0);
        level().m_46597_(water.m_7495_(), Blocks.f_50069_.m_49966_());
        level().m_46597_(water, Blocks.f_49990_.m_49966_());
        assertTrue(tickUntil(() -> level().m_45976_(ItemEntity.class, golem.m_20191_().m_82400_(3)).stream()
                .anyMatch(e -> FISH.contains(e.m_32055_().m_41720_())), 400));
        // The load is untouched: the catch never displaced it.
        assertEquals(9 * 64, count(golem.carryInventory, Items.f_42534_));
    }

    @Test
    void aGatherGolemKeepsItsLoadWhenNoChestHasRoomAndTakesNothingOutsideItsZone() {
        ServerPlayer p = TestGame.join();
        floor(p.m_20183_().m_7495_(), 12);
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_GATHER);
        p.m_6021_(p.m_20185_(), 64, p.m_20189_() - 6); // not where the loot lies
        golem.setPatrolRadius(ClayGolemEntity.MIN_PATROL_RADIUS);
        golem.m_6021_(golem.m_20185_() + 4, 64, golem.m_20189_());
        ItemEntity outside = drop(at(golem, 7, 0, 0), new ItemStack(Items.f_42416_)); // 3 from the golem
        ItemEntity inside = drop(at(golem, -2, 0, 0), new ItemStack(Items.f_42417_, 2)); // 6 from the golem
        // Every chest slot holds one item, so the chest has no free slot for the picked-up stack.
        Container chest = chest(at(golem, 0, 0, 3));
        for (int i = 0; i < chest.m_6643_(); i++) chest.m_6836_(i, new ItemStack(Items.f_42534_));
        // Waits until the inside drop is picked up, then gives 100 ticks for a deposit that cannot
        // happen.
        assertTrue(tickUntil(inside::m_213877_, 200));
        TestGame.tick(100);
        assertEquals(2, count(golem.carryInventory, Items.f_42417_), "carried: the full chest takes nothing");
        assertEquals(0, count(chest, Items.f_42417_));
        assertFalse(outside.m_213877_());
    }

    @Test
    void husbandryLeavesParentsOnCooldownAndAnimalsInLoveAlone() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_HUSBANDRY);
        // Five wheat are already in the load. One horse gets a value of 6000 and the other is put
        // in love; after 150 ticks all 5 wheat remain.
        golem.carryInventory.m_6836_(0, new ItemStack(Items.f_42405_, 5));
        Horse resting = horse(at(golem, 3, 0, 2)), inLove = horse(at(golem, 3, 0, -2));
        resting.m_146762_(6000);
        inLove.m_27595_(null);
        TestGame.tick(150);
        assertFalse(resting.m_27593_());
        assertEquals(5, count(golem.carryInventory, Items.f_42405_), "nobody fed");
    }

    @Test
    void aGolemAtWorkDoesNotPatrolButOneDefendingDoes() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity worker = golem(p, ClayGolemEntity.MODE_GATHER);
        ClayGolemEntity guard = golem(p, ClayGolemEntity.MODE_DEFEND);
        // The guard is moved 4 along -z, and its position is tracked on each of 300 ticks.
        guard.m_6021_(guard.m_20185_(), 64, guard.m_20189_() - 4);
        BlockPos workerStart = worker.m_20183_(), guardStart = guard.m_20183_();
        boolean guardMoved = false;
        for (int i = 0; i < 300; i++) {
            TestGame.tick(1);
            guardMoved |= !guard.m_20183_().equals(guardStart);
        }
        // With nothing to gather, the worker stays exactly on its start block while the defender
        // moves.
        assertEquals(workerStart, worker.m_20183_(), "nothing to gather: it waits where it is");
        assertTrue(guardMoved);
    }

    @Test
    void aGolemFollowsOnlyWhenToldAndOnlyOnceItsOwnerIsTenBlocksAway() {
        ServerPlayer p = TestGame.join();
        floor(p.m_20183_().m_7495_(), 25);
        ClayGolemEntity golem = golem(p, ClayGolemEntity.MODE_FARM); // idle work: no patrol
        golem.setPatrolRadius(ClayGolemEntity.MAX_PATROL_RADIUS);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARCANE_STICK.get()));
        golem.m_6096_(p, InteractionHand.MAIN_HAND);
        BlockPos start = golem.m_20183_();
        p.m_6021_(p.m_20185_() + 9, 64, p.m_20189_()); // 7 blocks from the golem
        TestGame.tick(60);
        assertEquals(start, golem.m_20183_(), "close enough: it stays");

        golem.m_6096_(p, InteractionHand.MAIN_HAND); // told to stop following
        assertFalse(golem.isFollowing());
        // Now 19 blocks from the golem, well past ten, yet it stays because following was turned
        // off.
        p.m_6021_(p.m_20185_() + 12, 64, p.m_20189_());
        TestGame.tick(60);
        assertEquals(start, golem.m_20183_(), "not following: it stays");
    }
}
