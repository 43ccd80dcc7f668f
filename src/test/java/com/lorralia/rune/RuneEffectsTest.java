/*
 * Tests each rune family end to end on the test server. A caster inscribes through the same packet
 * the client sends, and the rune is then set off the way play does it: another player breaking or
 * clicking the block, an entity standing on or near it, or plain server ticks. Results are read
 * from RuneWorldData lookups, player messages, entity effects and positions, block entity data and
 * the glyphs the client draws in one frame. The helpers place actors relative to the block under
 * the caster: other adds a second player who is not the caster, spawnOn drops an entity onto a
 * block, and breakCursed runs the shared scenario of a cursed block being broken and hands back
 * the breaker. The tests fall into general rules, curses, traps, charms and the portal charm.
 */
package com.lorralia.rune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.mana.PlayerMana;
import com.lorralia.menu.UltimateMagiBagMenu;
import com.lorralia.network.ApplyRuneC2SPacket;
import com.lorralia.network.ChalkDurabilityC2SPacket;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import org.junit.jupiter.api.Test;

/**
 * Runes inscribed as the client does it (learned rune, chalk in hand, ApplyRuneC2SPacket), then set off the way the
 * game does: another player breaking or clicking the block, a mob or player stepping on it, the server ticking.
 */
class RuneEffectsTest {

    private static BlockPos below(ServerPlayer p) {
        // The block under the player's feet; most tests offset from it so the rune stays within
        // the caster's reach.
        return p.m_20183_().m_7495_();
    }

    /** The local player learns the rune, holds the chalk and imbues the block through the client's packet. */
    private static void inscribe(ServerPlayer p, String rune, BlockPos pos) {
        // The rune is learned and the chalk goes into the selected slot before the packet is sent,
        // so both are in place when the packet arrives.
        PlayerMana.learnSpell(p, rune);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(ModItems.ARCANE_CHALK.get()));
        TestGame.send(new ApplyRuneC2SPacket(rune, pos));
    }

    private static RuneWorldData.RuneEntry rune(ServerLevel level, BlockPos pos) {
        // Returns the stored entry for the block in this level's dimension, or null when none is
        // recorded; the tests use null to mean the rune is absent or used up.
        return RuneWorldData.get(level).getRune(level.m_46472_(), pos);
    }

    private static boolean told(ServerPlayer p, String text) {
        return p.receivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    /** A second player, not the caster, standing on the given block. */
    private static ServerPlayer other(ServerPlayer p, BlockPos on) {
        // The name is built from the caster's name, so each test's second player gets its own
        // name.
        ServerPlayer o = new ServerPlayer(TestGame.SERVER, p.m_284548_(), "Other" + p.m_7755_().getString());
        // Centred on top of the block, the same placement spawnOn uses.
        o.m_6034_(on.m_123341_() + 0.5, on.m_123342_() + 1, on.m_123343_() + 0.5);
        TestGame.SERVER.m_6846_().placeNewPlayer(o);
        return o;
    }

    private static <T extends Entity> T spawnOn(EntityType<T> type, ServerLevel level, BlockPos on) {
        T e = type.m_20615_(level);
        e.m_6034_(on.m_123341_() + 0.5, on.m_123342_() + 1, on.m_123343_() + 0.5);
        level.m_7967_(e);
        return e;
    }

    private static <T extends Entity> List<T> near(ServerLevel level, BlockPos pos, Class<T> type) {
        // Collects entities of the class in a box around pos; the summoner and haunting tests
        // count mobs with it, and the guardian test checks for exactly one Warden.
        return level.m_45976_(type, new AABB(pos).m_82400_(5));
    }

    private static double horizontal(Vec3 a, Vec3 b) {
        // Only two coordinates are used, so the height a teleport lands at does not affect the
        // 500-block checks or the 3-block stop in walkNorth.
        return Math.hypot(a.f_82479_ - b.f_82479_, a.f_82481_ - b.f_82481_);
    }

    // ── the rules every rune rests on ─────────────────────────────────────

    @Test
    void aRuneNeedsToBeLearnedAndTheBlockWithinReach() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(2, 0, 0);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(ModItems.ARCANE_CHALK.get()));
        // The chalk is in hand but the rune was never learned, so the packet is refused with a
        // message and nothing is stored.
        TestGame.send(new ApplyRuneC2SPacket("deadlytrap", pos));
        assertTrue(told(p, "You have not learned this rune."));
        assertNull(rune(level, pos));

        // Eleven blocks along x is beyond the 10-block reach measured from the eyes, so this
        // inscription stores nothing.
        BlockPos far = below(p).m_7918_(11, 0, 0);
        inscribe(p, "deadlytrap", far);
        assertNull(rune(level, far), "more than 10 blocks from the eyes");

        inscribe(p, "deadlytrap", pos);
        assertEquals(p.m_20148_(), rune(level, pos).casterUUID());
        assertTrue(told(p, "has been inscribed."));
    }

    @Test
    void aRecastWaitsOutTheCooldownAndTheLimitDropsTheOldestRune() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos a = below(p).m_7918_(2, 0, 0), b = below(p).m_7918_(-2, 0, 0), c = below(p).m_7918_(0, 0, 2);
        inscribe(p, "blindtrap", a);
        inscribe(p, "blindtrap", b);
        // A second Blind Trap straight away hits the cooldown; the 1m 0s shown equals the 1200
        // ticks the test waits next.
        assertTrue(told(p, "Cooldown: 1m 0s remaining."));
        assertNull(rune(level, b));

        TestGame.tick(1200);
        inscribe(p, "blindtrap", b);
        // Waiting out the cooldown again allows the third cast, which exceeds the two-rune limit
        // and evicts a, the oldest.
        TestGame.tick(1200);
        inscribe(p, "blindtrap", c);
        assertNull(rune(level, a), "two Blind Traps at most: the oldest goes");
        assertNotNull(rune(level, b));
        assertNotNull(rune(level, c));
    }

    @Test
    void chalkWornOutByARuneBreaksButOtherItemsAreUntouched() {
        ServerPlayer p = TestGame.join();
        ItemStack sword = new ItemStack(Items.f_42383_);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, sword);
        // With a sword held, the packet must leave the sword's damage at 0.
        TestGame.send(new ChalkDurabilityC2SPacket());
        assertEquals(0, sword.m_41773_());

        ItemStack chalk = new ItemStack(ModItems.ARCANE_CHALK.get());
        // The chalk is set 5 points short of its maximum damage, so the packet's wear breaks it
        // instead of only marking it.
        chalk.m_41721_(chalk.m_41776_() - 5);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, chalk);
        TestGame.send(new ChalkDurabilityC2SPacket());
        assertTrue(p.m_21205_().m_41619_(), "the spent chalk breaks");
    }

    /** Ward glyphs the client draws in a frame (the ward renderer's two purples). */
    private static long wardGlyphs() {
        TestGame.tick(1); // the camera follows the player
        // Clearing first means only the glyphs drawn in the next frame are counted.
        TestGame.MC.f_91062_.drawn.clear();
        TestGame.MC.renderFrame(0, 0);
        // Only entries in the ward renderer's two colours are counted, so other drawing in the
        // frame does not change the totals.
        return TestGame.MC.f_91062_.drawn.stream().filter(d -> d.color() == 0xCC9944DD || d.color() == 0xEEBB66FF).count();
    }

    @Test
    void wardOnADoubleChestGuardsBothHalvesAndNearbyClientsDrawItUntilItBreaks() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        // right is the block next to left; the two are set as the two halves of one chest facing
        // the same way.
        BlockPos left = below(p).m_7918_(2, 1, 0), right = left.m_122029_();
        BlockState chest = Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH);
        level.m_46597_(left, chest.m_61124_(ChestBlock.f_51479_, ChestType.LEFT));
        level.m_46597_(right, chest.m_61124_(ChestBlock.f_51479_, ChestType.RIGHT));
        // The ward is cast on left only; the health checks show it reaches right as well.
        inscribe(p, "wards", left);
        RuneWorldData data = RuneWorldData.get(level);
        assertEquals(RuneEffectManager.WARD_MAX_HEALTH, data.getWardHealth(level.m_46472_(), left));
        assertEquals(RuneEffectManager.WARD_MAX_HEALTH, data.getWardHealth(level.m_46472_(), right));
        // Each half gets a ring of 8 glyphs and a ring of 6: 2 × (8 + 6) = 28.
        assertEquals(2 * (8 + 6), wardGlyphs(), "two rings of glyphs around each half");

        // Breaking only the right half is enough to clear the rune stored at left and stop the
        // client drawing any glyphs.
        assertTrue(p.f_8941_.m_9280_(right), "the caster breaks its own ward");
        assertNull(rune(level, left));
        assertEquals(0, wardGlyphs());
    }

    @Test
    void wardGlyphsAreSentAgainWhenThePlayerChangesDimension() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(2, 1, 0);
        p.m_284548_().m_46597_(pos, Blocks.f_50087_.m_49966_());
        inscribe(p, "wards", pos);
        // Wipes the client's ward list directly, so any glyphs seen later must have been sent
        // again by the server.
        com.lorralia.client.WardRuneRenderer.handleSync(com.lorralia.network.WardRuneSyncS2CPacket.Action.CLEAR_ALL, null, null);
        assertEquals(0, wardGlyphs(), "the client lost them");
        // The teleport runs as a server command with the player's current coordinates, so only the
        // dimension changes.
        TestGame.SERVER.m_129892_().m_230957_(TestGame.SERVER.m_129893_(), "execute as " + p.m_7755_().getString()
                + " in minecraft:the_nether run tp @s " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_());
        assertEquals("minecraft:the_nether", p.m_9236_().m_46472_().m_135782_().toString());
        // The single chest's two rings, 8 + 6, are drawn again after the move.
        assertEquals(8 + 6, wardGlyphs());
    }

    // ── curses ───────────────────────────────────────────────────────────

    @Test
    void devilsTrapHoldsAMobThatStepsOnItWhereverItGoesUntilTheBlockBreaks() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p);
        // The trap is the block under the caster, so the caster stands on it throughout.
        inscribe(p, "devilscurse", pos);
        Zombie zombie = spawnOn(EntityType.f_20501_, level, pos);
        TestGame.tick(1);
        // A zombie spawned on the trap gets this effect at amplifier 127 within one tick, along
        // with a second effect.
        assertEquals(127, zombie.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(zombie.m_21023_(MobEffects.f_19603_));
        assertFalse(p.m_21023_(MobEffects.f_19597_), "the caster stands on its own trap freely");

        // Moving the zombie 3 blocks along x takes it off the trap; ten ticks later the hold must
        // still be there.
        zombie.m_6034_(zombie.m_20185_() + 3, zombie.m_20186_(), zombie.m_20189_());
        TestGame.tick(10);
        assertTrue(zombie.m_21023_(MobEffects.f_19597_), "still held off the trap");

        // The caster breaking the trap block ends the hold and removes the rune.
        assertTrue(p.f_8941_.m_9280_(pos));
        assertFalse(zombie.m_21023_(MobEffects.f_19597_));
        assertNull(rune(level, pos));
    }

    /** The caster curses a block beside it; another player breaks it. */
    private static ServerPlayer breakCursed(String curse, ItemStack carried) {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(2, 0, 0);
        inscribe(p, curse, pos);
        // The curse sits 2 blocks from the caster and the breaker stands one block beyond it, so
        // the breaker is never the caster.
        ServerPlayer o = other(p, pos.m_7918_(1, 0, 0));
        // The carried item goes into the breaker's inventory before the break, so curses that act
        // on items have something to take.
        o.m_150109_().m_36054_(carried);
        // The block state is saved before the attempt, to prove afterwards that the block is still
        // in place.
        BlockState block = p.m_284548_().m_8055_(pos);
        assertFalse(o.f_8941_.m_9280_(pos), "the curse stops the break");
        assertEquals(block, p.m_284548_().m_8055_(pos));
        assertNull(rune(p.m_284548_(), pos), "the curse is spent");
        return o;
    }

    @Test
    void hauntingCurseFiresForTheGuestAtTheWindowBreakingTheCastersBlock() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(2, 0, 0);
        inscribe(p, "hauntingcurse", pos);
        ServerPlayer bob = Main.addGuest(TestGame.MC, TestGame.SERVER, "Bob");
        // Bob stands on the block beside the cursed one, where other would place a second player.
        bob.m_6034_(pos.m_123341_() + 1.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        // After /playas Bob, the client's current player is used both to break the block and to
        // read the curse message.
        Main.runCommand("/playas Bob", TestGame.SERVER, p, Main.clientCommands(TestGame.MC, TestGame.SERVER));

        assertFalse(TestGame.MC.serverPlayer().f_8941_.m_9280_(pos), "the curse stops the break");
        int zombies = near(bob.m_284548_(), bob.m_20183_(), Zombie.class).size();
        // Zombies are counted around Bob, and the number must be from 5 to 10.
        assertTrue(zombies >= 5 && zombies <= 10, zombies + " zombies");
        assertTrue(TestGame.MC.f_91074_.receivedMessages().stream().anyMatch(m -> m.getString().contains("Haunting Curse!")));
    }

    @Test
    void banishmentCurseCastsTheBreaker500BlocksAway() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(2, 0, 0);
        inscribe(p, "banishmentcurse", pos);
        ServerPlayer o = other(p, pos.m_7918_(1, 0, 0));
        Vec3 before = o.m_20182_();
        o.f_8941_.m_9280_(pos);
        // The breaker ends exactly 500 blocks away across the two coordinates, within 1e-6.
        assertEquals(500, horizontal(before, o.m_20182_()), 1e-6);
        assertTrue(told(o, "Banishment Curse!"));
    }

    @Test
    void guardianCurseAwakensAWarden() {
        ServerPlayer o = breakCursed("guardiancurse", ItemStack.f_41583_);
        assertEquals(1, near(o.m_284548_(), o.m_20183_(), Warden.class).size());
    }

    @Test
    void leakageCurseConsumesAnItemOfTheBreaker() {
        ServerPlayer o = breakCursed("leakagecurse", new ItemStack(Items.f_42415_, 5));
        // The whole stack of 5 is gone, leaving the breaker's inventory empty.
        assertTrue(o.m_150109_().m_7983_());
        assertTrue(told(o, "has been consumed!"));
    }

    // ── traps ────────────────────────────────────────────────────────────

    @Test
    void travelersTrapDisplacesWhatStepsOnIt500Blocks() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(3, 0, 0);
        inscribe(p, "travelerstrap", pos);
        Zombie zombie = spawnOn(EntityType.f_20501_, p.m_284548_(), pos);
        Vec3 before = zombie.m_20182_();
        TestGame.tick(1);
        // The zombie may take its own step during the tick, hence the 1-block tolerance instead of
        // the banishment test's exact 500.
        assertEquals(500, horizontal(before, zombie.m_20182_()), 1.0, "give or take its own step");
        assertNotNull(rune(p.m_284548_(), pos), "the trap stays");
    }

    @Test
    void blindTrapBlindsAndSickensWhatComesWithinThreeBlocks() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(3, 0, 0);
        inscribe(p, "blindtrap", pos);
        // Spawned at offset (2, 0, 2), the zombie is √(2² + 2²) ≈ 2.83 blocks from the trap across
        // the two coordinates: inside three blocks but not on the trap.
        Zombie zombie = spawnOn(EntityType.f_20501_, p.m_284548_(), pos.m_7918_(2, 0, 2));
        TestGame.tick(1);
        assertTrue(zombie.m_21023_(MobEffects.f_19610_));
        assertTrue(zombie.m_21023_(MobEffects.f_19604_));
        assertFalse(p.m_21023_(MobEffects.f_19610_), "not the caster");
    }

    @Test
    void summonersTrapFiresOnceForAPlayerNotForMobs() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(3, 0, 0);
        inscribe(p, "summonerstrap", pos);
        spawnOn(EntityType.f_20501_, level, pos);
        TestGame.tick(1);
        // Only the spawned zombie is counted, so nothing was summoned for it.
        assertEquals(1, near(level, pos, Mob.class).size(), "a zombie does not set it off");

        ServerPlayer o = other(p, pos);
        TestGame.tick(1);
        // The 1 subtracted is that zombie; the other mobs counted are the summons.
        int mobs = near(level, pos, Mob.class).size() - 1;
        assertTrue(mobs >= 4 && mobs <= 12, mobs + " summoned");
        assertTrue(told(o, "Summoners Trap!"));
        // The trap fires once: the entry is gone after the player sets it off.
        assertNull(rune(level, pos));
    }

    @Test
    void deadlyTrapPoisonsWhatStepsOnIt() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p).m_7918_(3, 0, 0);
        inscribe(p, "deadlytrap", pos);
        Zombie zombie = spawnOn(EntityType.f_20501_, p.m_284548_(), pos);
        TestGame.tick(1);
        MobEffectInstance poison = zombie.m_21124_(MobEffects.f_19614_);
        assertEquals(1, poison.m_19564_(), "Poison II");
        // A duration above 280 ticks must remain after a single tick.
        assertTrue(poison.m_19557_() > 280);
    }

    @Test
    void endersTrapDropsAMonsterIntoTheVoidButSparesAnimals() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(3, 0, 0);
        inscribe(p, "enderstrap", pos);
        Entity horse = spawnOn(EntityType.f_20457_, level, pos);
        TestGame.tick(1);
        // The horse stays at height 64, where spawnOn put it, and the trap is not used up.
        assertEquals(64, horse.m_20186_(), 1e-6);
        assertNotNull(rune(level, pos));

        // The horse is removed so only the zombie stands on the trap when it fires.
        horse.m_146870_();
        Zombie zombie = spawnOn(EntityType.f_20501_, level, pos);
        TestGame.tick(1);
        // The zombie drops to about -64, within one block.
        assertEquals(-64, zombie.m_20186_(), 1.0);
        assertNull(rune(level, pos), "used up");
        TestGame.tick(100);
        assertTrue(zombie.m_21224_(), "the void, 64 blocks below the bottom, kills it");
    }

    // ── charms ───────────────────────────────────────────────────────────

    @Test
    void bottomlessCharmOpensTheCastersBottomlessStorageFromTheChest() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(2, 1, 0);
        level.m_46597_(pos, Blocks.f_50087_.m_49966_());
        inscribe(p, "bottomlesscharm", pos);
        // The chest sits one block above below(p), and the second player stands beside it on the
        // lower level before clicking its top face.
        ServerPlayer o = other(p, pos.m_7918_(1, -1, 0));
        o.f_8941_.m_7179_(o, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
        assertInstanceOf(UltimateMagiBagMenu.class, o.f_36096_);
    }

    /** A furnace burning for the given ticks, with nothing to cook. */
    private static BlockPos furnace(ServerPlayer p, int burnTime) {
        BlockPos pos = below(p).m_7918_(2, 1, 0);
        p.m_284548_().m_46597_(pos, Blocks.f_50094_.m_49966_());
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("BurnTime", burnTime);
        // The burn time is written into the block entity's saved data, so the furnace burns with
        // nothing to cook.
        p.m_284548_().m_7702_(pos).m_142466_(tag);
        return pos;
    }

    private static int burnTime(ServerPlayer p, BlockPos pos) {
        // Reads the burn time back from the block entity's saved data.
        return p.m_284548_().m_7702_(pos).m_187480_().m_128451_("BurnTime");
    }

    @Test
    void accelerationCharmTicksTheBlockEntityThreeTimesAsFast() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = furnace(p, 100);
        inscribe(p, "accelerationcharm", pos);
        TestGame.tick(10);
        // Three times as fast: 10 ticks × 3 = 30 burned, and 100 − 30 = 70.
        assertEquals(70, burnTime(p, pos));
    }

    @Test
    void efficiencyCharmMakesAFurnaceFuelLastLonger() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = furnace(p, 100);
        inscribe(p, "efficiencycharm", pos);
        TestGame.tick(10);
        // An unaided furnace would fall from 100 to 90 in 10 ticks; the asserted 110 means the
        // charm added more burn time than those ticks used.
        assertEquals(110, burnTime(p, pos));
    }

    @Test
    void magnetismCharmPullsDroppedItemsToItself() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(0, 0, -5);
        inscribe(p, "magnetismcharm", pos);
        // The item starts 5.5 blocks along x from the charm block's corner at height 64; after 5
        // ticks it must have moved at least 0.1 back toward the charm.
        ItemEntity item = new ItemEntity(level, pos.m_123341_() + 5.5, 64, pos.m_123343_() + 0.5, new ItemStack(Items.f_42415_));
        level.m_7967_(item);
        TestGame.tick(5);
        assertTrue(item.m_20185_() < pos.m_123341_() + 5.4, "pulled from x+5.5 to " + (item.m_20185_() - pos.m_123341_()));
    }

    @Test
    void hydrationCharmWatersFarmlandAround() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos farmland = below(p).m_7918_(6, 0, 6);
        level.m_46597_(farmland, Blocks.f_50093_.m_49966_());
        // The charm sits at (−2, 0, 0), 8 blocks along x and 6 along z from the farmland, and 7 is
        // farmland's highest moisture.
        inscribe(p, "hydrationcharm", below(p).m_7918_(-2, 0, 0));
        TestGame.tick(5);
        assertEquals(7, level.m_8055_(farmland).m_61143_(FarmBlock.f_53243_));
    }

    @Test
    void chunkCharmKeepsTheChunksAroundLoadedUntilItsBlockBreaks() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p).m_7918_(2, 0, 0);
        ChunkPos c = new ChunkPos(pos);
        inscribe(p, "chunkcharm", pos);
        TestGame.tick(1);
        // forceChunk returns false when it changes nothing: adding a ticket for the chunk 5 along
        // x and −5 along z fails because the charm already forced it.
        assertFalse(ForgeChunkManager.forceChunk(level, "lorralia", pos, c.f_45578_ + 5, c.f_45579_ - 5, true, true),
                "already forced: radius 5");
        // Removing at 6 chunks out also returns false because nothing was forced there; removal is
        // used here so the probe leaves no ticket behind.
        assertFalse(ForgeChunkManager.forceChunk(level, "lorralia", pos, c.f_45578_ + 6, c.f_45579_, false, true),
                "not forced beyond the radius");

        p.f_8941_.m_9280_(pos);
        // After the block breaks, removal at the radius-5 corner changes nothing, showing the
        // charm released it.
        assertFalse(ForgeChunkManager.forceChunk(level, "lorralia", pos, c.f_45578_ + 5, c.f_45579_ - 5, false, true),
                "released");
    }

    // ── portal charm ─────────────────────────────────────────────────────

    private static BlockPos door(ServerLevel level, BlockPos lower) {
        // Both halves are placed directly: the lower in the default state and the upper with the
        // half property set to UPPER.
        BlockState state = ModBlocks.ARCANE_DOOR.get().m_49966_();
        level.m_46597_(lower, state);
        level.m_46597_(lower.m_7494_(), state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
        return lower;
    }

    /** The player walks north (W held) for a second, or until something takes it away from the door. */
    private static void walkNorth(ServerPlayer p, BlockPos door) {
        // Stops after 20 ticks, or as soon as the player is 3 or more blocks from the door's
        // centre, which happens when the portal moves it.
        for (int i = 0; i < 20 && horizontal(p.m_20182_(), Vec3.m_82512_(door)) < 3; i++) {
            p.f_20902_ = 1;
            TestGame.tick(1);
        }
    }

    @Test
    void portalCharmLinksTwoDoorsAndAPlayerWalkingThroughAnOpenOneComesOutOfTheOther() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos a = door(level, below(p).m_7918_(3, 1, 0)), b = door(level, below(p).m_7918_(-3, 1, 3));
        // The block under the caster is not a door, so the cast is refused and nothing is stored.
        inscribe(p, "portalcharm", below(p));
        assertTrue(told(p, "Portal Charm must be cast on a door!"));
        assertNull(rune(level, below(p)));

        // Cast on the upper half of door a, but the entry is stored at the lower half.
        inscribe(p, "portalcharm", a.m_7494_());
        assertTrue(told(p, "first door marked"));
        assertNotNull(rune(level, a), "kept at the lower half");
        inscribe(p, "portalcharm", b);
        assertTrue(told(p, "linked!"));

        p.m_7678_(a.m_123341_() + 0.5, a.m_123342_(), a.m_123343_() + 2.5, 180, 0); // south of door a, facing it
        walkNorth(p, a);
        // The stop at a's z + 1.3 is a face at a's z + 1 plus the player's half-width of 0.3.
        assertEquals(a.m_123343_() + 1.3, p.m_20189_(), 1e-6, "the closed door's panel stops the player");
        // Using door a from its south face opens it before the second walk.
        p.f_8941_.m_7179_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(a), Direction.SOUTH, a, false));
        walkNorth(p, a);
        // The player comes out at the centre of the block north of b, 0.1 above b's base.
        assertEquals(new Vec3(b.m_123341_() + 0.5, b.m_123342_() + 0.1, b.m_123343_() - 0.5), p.m_20182_(),
                "one step out of the north-facing door");

        // Breaking door a's lower block removes the link, and b's entry with it.
        p.f_8941_.m_9280_(a);
        assertNull(rune(level, b), "breaking one door undoes the pair");
    }
}
