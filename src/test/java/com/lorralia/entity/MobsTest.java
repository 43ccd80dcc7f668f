/*
 * Exercises the mod's mobs on the one TestGame overworld. Each test joins a player, places mobs a
 * few blocks from it through spawn, advances the world with TestGame.tick or tickUntil, and then
 * asserts on mana, health, riders, drops or the static spawn-rule checks. Some tests change
 * world-wide state: the time of day and the doMobSpawning gamerule are put back in finally blocks,
 * while floor and ward blocks stay. rollAt swaps a mob's random source by reflection, so that
 * chance-driven behaviour becomes repeatable.
 */
package com.lorralia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.client.MawSoundInstance;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.ClayGolemModeC2SPacket;
import com.lorralia.network.DragonFlightPacket;
import com.lorralia.network.PegasusAscendPacket;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** The mod's mobs in the level: what each one does on its own, and where they may spawn. */
class MobsTest {

    /**
     * Every helper and test reaches the one shared overworld through this, so mobs from all tests
     * share a level.
     */
    private static ServerLevel level() {
        return TestGame.overworld();
    }

    private static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer p, double dx, double dz) {
        T mob = type.m_20615_(level());
        // Height is fixed at y 64 rather than taken from the player; only x and z follow the
        // player, offset by dx and dz.
        mob.m_6034_(p.m_20185_() + dx, 64, p.m_20189_() + dz);
        // Only Mob subclasses get the m_6518_ call, with MOB_SUMMONED as the reason and the
        // difficulty at the mob's block; other entities are added as created.
        if (mob instanceof Mob m) m.m_6518_(level(), level().m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        // The entity joins the level last, after its position and spawn set-up are done.
        level().m_7967_(mob);
        return mob;
    }

    /** A wider stone floor than the join gives, so strolling casters stay in range instead of falling off. */
    private static ServerPlayer joinOnWideFloor() {
        ServerPlayer p = TestGame.join();
        // c is the block below the player's feet. The loops cover dx and dz from -30 to 30, a 61
        // by 61 square at that height.
        BlockPos c = p.m_20183_().m_7495_();
        for (int dx = -30; dx <= 30; dx++)
            for (int dz = -30; dz <= 30; dz++) level().m_46597_(c.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
        return p;
    }

    /** Ticks until the condition holds, at most max ticks; returns whether it came true. */
    private static boolean tickUntil(BooleanSupplier done, int max) {
        // The condition is checked before each tick, so a condition that is already true costs no
        // tick, and a max of 0 runs no tick at all.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) TestGame.tick(1);
        // Checked once more so that a condition made true by the last allowed tick still counts.
        return done.getAsBoolean();
    }

    private static <T extends Entity> List<T> near(Class<T> type, Entity e, double r) {
        // The search box is built from e's bounding box and the margin r, not from a distance to
        // e's centre.
        return level().m_45976_(type, e.m_20191_().m_82400_(r));
    }

    private static int dropped(Entity dead, Item item) {
        // Stack counts are summed over every matching item entity within 3, so a drop split into
        // several stacks counts in full; anything thrown farther is not counted.
        return near(ItemEntity.class, dead, 3).stream().filter(i -> i.m_32055_().m_41720_() == item)
                .mapToInt(i -> i.m_32055_().m_41613_()).sum();
    }

    private static void interact(ServerPlayer p, Entity mob, ItemStack held) {
        // The stack goes into the main hand before the interaction, because the mob reacts to what
        // is held there. Callers keep their own reference to it and read its count afterwards, as
        // the blaze-rod and saddle checks do.
        p.m_21008_(InteractionHand.MAIN_HAND, held);
        mob.m_6096_(p, InteractionHand.MAIN_HAND);
    }

    /** Fixes the mob's random rolls at that fraction of their range: at 0 each 1-in-n chance comes up at once. */
    private static void rollAt(Entity mob, double at) throws ReflectiveOperationException {
        // The field is looked up on Entity, so the same lookup works for every mob subclass.
        // setAccessible lets the write through whatever the field's access is.
        Field random = Entity.class.getDeclaredField("f_19796_");
        random.setAccessible(true);
        random.set(mob, new RandomSource() {
            // For example, at 0.5 with bound 10 this gives 5; at 0 it gives 0 for any bound, so a
            // check for 0 out of n passes at its first chance.
            public int m_188503_(int bound) { return (int) (bound * at); }
            public float m_188501_() { return (float) at; }
            public double m_188500_() { return at; }
            // Booleans come up true from 0.5 upward: true at 0.5, false at 0.
            public boolean m_188499_() { return at >= 0.5; }
            // Longs are 0 whatever at is.
            public long m_188505_() { return 0; }
        });
    }

    // --- Mana Leech ---

    @Test
    void manaLeechLatchesOntoAManaPlayerTakesHalfTheManaAndBites() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        TestGame.tick(10); // first-wand bonus: 200 mana
        // The leech starts 3 blocks off along x, close enough to reach the player within the
        // 200-tick limit below.
        ManaLeechEntity leech = spawn(ModEntities.MANA_LEECH.get(), p, 3, 0);
        // Up to 200 ticks for the leech to close in and latch on.
        assertTrue(tickUntil(leech::isAttached, 200));
        int mana = PlayerMana.getMana(p);
        assertTrue(mana == 100 || mana == 101, "half of 200 taken, at most one regen point since: " + mana);
        assertEquals(p.m_20148_(), leech.getAttachedPlayerUUID().orElseThrow());
        float health = p.m_21223_();
        // 21 more ticks; by then at least 2 health has gone and the leech is still within 2.5
        // blocks, so it kept biting while attached.
        TestGame.tick(21);
        assertTrue(p.m_21223_() <= health - 2f);
        assertTrue(leech.m_20270_(p) < 2.5);
    }

    @Test
    void anAttachedLeechShowsOnTheHudAndAPunchHurtsIt() {
        ServerPlayer p = TestGame.join();
        ManaLeechEntity leech = spawn(ModEntities.MANA_LEECH.get(), p, 1, 0);
        // Attaching directly skips the approach, so a single tick is enough before the HUD is
        // rendered.
        leech.attachToPlayer(p);
        TestGame.tick(1);
        // renderFrame returns the texts drawn that frame, and the warning must match exactly.
        assertTrue(TestGame.MC.renderFrame(0, 0).texts.stream().anyMatch(t -> t.text().equals("Punch to remove leech!")));
        // The player's m_6674_ call with the main hand stands for the punch. After one tick the
        // leech must be exactly 2 below its maximum health.
        p.m_6674_(InteractionHand.MAIN_HAND);
        TestGame.tick(1);
        assertEquals(leech.m_21233_() - 2f, leech.m_21223_());
    }

    @Test
    void killingAnAttachedLeechBlocksManaRegenForAMinute() {
        ServerPlayer p = TestGame.join();
        PlayerMana.unlockMagic(p);
        ManaLeechEntity leech = spawn(ModEntities.MANA_LEECH.get(), p, 1, 0);
        leech.attachToPlayer(p);
        // 20 damage from the player kills the attached leech outright, which is what starts the
        // regen block.
        leech.m_6469_(p.m_269291_().m_269075_(p), 20f);
        assertFalse(leech.m_6084_());
        // Mana is set after the kill, so the block is measured from a known 10.
        PlayerMana.setMana(p, 10);
        // Still blocked 200 ticks in, and the 10 has not grown.
        TestGame.tick(200);
        assertTrue(ManaLeechEntity.isManaRegenBlocked(p));
        assertEquals(10, PlayerMana.getMana(p));
        // 200 plus 1020 is 1220 ticks, just past the 1200 of a minute at 20 ticks per second. The
        // block must be gone by then, and 20 more ticks must let regen raise the mana.
        TestGame.tick(1020);
        assertFalse(ManaLeechEntity.isManaRegenBlocked(p));
        TestGame.tick(20);
        assertTrue(PlayerMana.getMana(p) > 10);
    }

    @Test
    void manaLeechesSpawnOnlyAtNightNearPlayersWithMana() {
        ServerPlayer p = TestGame.join();
        EntityType<ManaLeechEntity> type = ModEntities.MANA_LEECH.get();
        BlockPos pos = p.m_20183_().m_7918_(5, 0, 0);
        long time = level().m_46468_();
        try {
            PlayerMana.setMana(p, 100);
            // At time 6000 a NATURAL spawn is refused while a SPAWN_EGG spawn still passes, so
            // only natural spawns depend on the time.
            level().m_8615_(6000);
            assertFalse(ManaLeechEntity.checkManaLeechSpawnRules(type, level(), MobSpawnType.NATURAL, pos, level().f_46441_));
            assertTrue(ManaLeechEntity.checkManaLeechSpawnRules(type, level(), MobSpawnType.SPAWN_EGG, pos, level().f_46441_));
            level().m_8615_(18000);
            // At 18000 with 100 mana the rule passes; at 50 mana it fails. The threshold therefore
            // lies above 50 and at most 100.
            assertTrue(ManaLeechEntity.checkManaLeechSpawnRules(type, level(), MobSpawnType.NATURAL, pos, level().f_46441_));
            PlayerMana.setMana(p, 50);
            assertFalse(ManaLeechEntity.checkManaLeechSpawnRules(type, level(), MobSpawnType.NATURAL, pos, level().f_46441_));
        } finally {
            // The saved time is put back even when an assertion fails, so later tests do not start
            // at night.
            level().m_8615_(time);
        }
    }

    /** Runs the check at night with natural spawning on; the leeches it spawned around the player go after. */
    private static void spawningAtNight(ServerPlayer p, Runnable check) {
        long time = level().m_46468_();
        // The value true or false is appended to this command text.
        String rule = "gamerule doMobSpawning ";
        // Natural spawning is switched on by running the gamerule command on the server.
        TestGame.SERVER.m_129892_().m_230957_(TestGame.SERVER.m_129893_(), rule + true);
        level().m_8615_(18000);
        try {
            check.run();
        } finally {
            // Spawning goes back off, the time is restored and every leech within 200 of the
            // player is removed, even when the check throws, so no leech carries into the next
            // test.
            TestGame.SERVER.m_129892_().m_230957_(TestGame.SERVER.m_129893_(), rule + false);
            level().m_8615_(time);
            near(ManaLeechEntity.class, p, 200).forEach(Entity::m_146870_);
        }
    }

    @Test
    void aManaLeechSpawnsAtNightNearAManaPlayerAndLatchesOn() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setMana(p, 200);
        spawningAtNight(p, () -> {
            // Up to 1200 ticks of natural spawning for a leech to appear within 40 of the player.
            assertTrue(tickUntil(() -> !near(ManaLeechEntity.class, p, 40).isEmpty(), 1200));
            assertTrue(near(ManaLeechEntity.class, p, 40).get(0).m_20270_(p) > 20, "spawned 24 blocks away or more");
            // Another 1200 ticks at most for any of the leeches near the player to latch on.
            assertTrue(tickUntil(() -> near(ManaLeechEntity.class, p, 40).stream().anyMatch(ManaLeechEntity::isAttached), 1200));
        });
    }

    @Test
    void noManaLeechSpawnsInsideAnotherPlayersWard() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setMana(p, 200);
        WardEntity ward = ModEntities.WARD.get().m_20615_(level());
        int x = p.m_20183_().m_123341_();
        // The ward square spans 80 blocks on x, centred on the player's x, and z from -40 to 40.
        ward.setWardData(new int[][] {{x - 40, -40}, {x + 40, -40}, {x + 40, 40}, {x - 40, 40}}, 76, 52);
        // A random owner UUID makes the ward belong to a player other than p.
        ward.setOwner(java.util.UUID.randomUUID());
        ward.m_6034_(x, 64, 0);
        level().m_7967_(ward);
        spawningAtNight(p, () -> {
            // 600 ticks of night spawning, after which no leech may be within 64 of the player.
            TestGame.tick(600);
            assertTrue(near(ManaLeechEntity.class, p, 64).isEmpty());
        });
        // The ward is removed only after the helper has turned spawning off and restored the time.
        ward.m_146870_();
    }

    // --- Dragon and Pegasus ---

    @Test
    void dragonIsTamedWithBlazeRodsThenCyclesBehaviourAndCarriesASaddledRider() {
        ServerPlayer p = TestGame.join();
        DragonEntity dragon = spawn(ModEntities.DRAGON.get(), p, 3, 0);
        // 40 blaze rods. Feeding stops on taming or after 40 feeds, and the stack must have shrunk
        // by exactly one per feed.
        ItemStack rods = new ItemStack(Items.f_42585_, 40);
        int fed = 0;
        while (!dragon.m_21824_() && fed < 40) { interact(p, dragon, rods); fed++; }
        assertTrue(dragon.m_21824_());
        assertEquals(40 - fed, rods.m_41613_());
        assertTrue(dragon.m_21830_(p));

        // With m_20260_ set true, an empty-handed interaction steps the behaviour by one modulo 3,
        // so 2 wraps to 0. It is set back to false before the riding checks.
        p.m_20260_(true);
        byte before = dragon.getBehavior();
        interact(p, dragon, ItemStack.f_41583_);
        assertEquals((before + 1) % 3, dragon.getBehavior());
        p.m_20260_(false);

        interact(p, dragon, ItemStack.f_41583_);
        assertNull(p.m_20202_()); // no saddle, no ride
        // The saddle item saddles the tamed dragon, and only after that does an empty hand mount
        // it.
        interact(p, dragon, new ItemStack(Items.f_42450_));
        assertTrue(dragon.isSaddled());
        interact(p, dragon, ItemStack.f_41583_);
        assertSame(dragon, p.m_20202_());

        double y = dragon.m_20186_();
        TestGame.send(new DragonFlightPacket(1)); // climb
        // 10 ticks of climbing must lift the ridden dragon more than 2 blocks.
        TestGame.tick(10);
        assertTrue(dragon.m_20186_() > y + 2);
    }

    @Test
    void aLandedDragonTakesOffWithItsRiderAndFliesOffAgainWhenTheRiderGetsOffOnTheGround() throws Exception {
        ServerPlayer p = TestGame.join();
        DragonEntity dragon = spawn(ModEntities.DRAGON.get(), p, 3, 0);
        dragon.m_21828_(p);
        dragon.setSaddled(true);
        rollAt(dragon, 0.5); // no landing or swoop roll comes up
        // Forced into the landed state, it gets up to 20 ticks to settle. floor records that
        // resting height.
        dragon.setLanded(true);
        assertTrue(tickUntil(dragon::m_20096_, 20)); // settled on the floor, as after a landing
        double floor = dragon.m_20186_();
        // An empty hand mounts the saddled dragon, which was made the player's through m_21828_.
        interact(p, dragon, ItemStack.f_41583_);
        TestGame.send(new DragonFlightPacket(1)); // Space held: climb
        TestGame.tick(10);
        assertTrue(dragon.m_20186_() > floor + 2, "takes off from the ground");

        // Flight input 0 ends the climb; the dragon must then be on the ground within 100 ticks
        // before the rider gets off.
        TestGame.send(new DragonFlightPacket(0));
        assertTrue(tickUntil(dragon::m_20096_, 100));
        p.m_8127_();
        assertTrue(tickUntil(() -> dragon.m_20186_() > floor + 2, 40), "its patrol lifts it off once its rider is off");
    }

    @Test
    void aRoamingDragonThatStartsToLandComesStraightDown() throws Exception {
        ServerPlayer p = TestGame.join();
        DragonEntity dragon = spawn(ModEntities.DRAGON.get(), p, 3, 0);
        // Lifted to y 84, 20 blocks above its spawn height, in the same column.
        dragon.m_6034_(dragon.m_20185_(), 84, dragon.m_20189_());
        rollAt(dragon, 0); // the landing roll comes up at its first chance (so would a swoop's)
        assertTrue(tickUntil(dragon::m_20096_, 200), "comes down to the ground");
        // dx and dz measure drift from the spawn column at player x plus 3 and player z. A squared
        // distance under 1 means it came down within a block of that column.
        double dx = dragon.m_20185_() - (p.m_20185_() + 3), dz = dragon.m_20189_() - p.m_20189_();
        assertTrue(dx * dx + dz * dz < 1, "no patrol or swoop pulls it aside meanwhile: " + dx + ", " + dz);
    }

    @Test
    void dragonsSpawnNaturallyOnlyHighUnderOpenSkyInTheOverworld() {
        ServerPlayer p = TestGame.join();
        EntityType<DragonEntity> type = ModEntities.DRAGON.get();
        // low is 20 blocks above the player's block, high is 100 blocks above it.
        BlockPos low = p.m_20183_().m_7918_(0, 20, 0);
        BlockPos high = p.m_20183_().m_7918_(0, 100, 0);
        // A SPAWN_EGG spawn passes even at low, so the height limit binds only NATURAL spawns.
        assertTrue(DragonEntity.checkDragonSpawnRules(type, level(), MobSpawnType.SPAWN_EGG, low, level().f_46441_));
        assertFalse(DragonEntity.checkDragonSpawnRules(type, level(), MobSpawnType.NATURAL, low, level().f_46441_));
        assertTrue(DragonEntity.checkDragonSpawnRules(type, level(), MobSpawnType.NATURAL, high, level().f_46441_));
        // A stone block 10 above high covers it, and the same position is then refused for lack of
        // open sky.
        level().m_46597_(high.m_6630_(10), Blocks.f_50069_.m_49966_());
        assertFalse(DragonEntity.checkDragonSpawnRules(type, level(), MobSpawnType.NATURAL, high, level().f_46441_));
    }

    @Test
    void tamedPegasusTakesASaddleAndFliesItsRiderUpAndDown() {
        ServerPlayer p = TestGame.join();
        PegasusEntity pegasus = spawn(ModEntities.PEGASUS.get(), p, 2, 0);
        // m_30651_(true) readies it as the tamed pegasus the test needs, without feeding.
        pegasus.m_30651_(true);
        ItemStack saddle = new ItemStack(Items.f_42450_);
        interact(p, pegasus, saddle);
        assertTrue(pegasus.m_6254_());
        // The saddle stack handed over is the one that empties, because interact holds that very
        // stack.
        assertTrue(saddle.m_41619_());
        interact(p, pegasus, ItemStack.f_41583_);
        assertSame(pegasus, p.m_20202_());

        double y = pegasus.m_20186_();
        // Ascending for 10 ticks must gain more than 3 blocks and set the flying state.
        TestGame.send(new PegasusAscendPacket(PegasusEntity.FLIGHT_ASCEND));
        TestGame.tick(10);
        assertTrue(pegasus.m_20186_() > y + 3);
        assertTrue(pegasus.isFlying());
        double top = pegasus.m_20186_();
        // Descending for 8 ticks must drop more than 2 blocks below the top reached.
        TestGame.send(new PegasusAscendPacket(PegasusEntity.FLIGHT_DESCEND));
        TestGame.tick(8);
        assertTrue(pegasus.m_20186_() < top - 2);
        float health = pegasus.m_21223_();
        // After 40 more ticks the health must be unchanged, showing that the landing took no fall
        // damage.
        TestGame.tick(40); // lands without fall damage
        assertEquals(health, pegasus.m_21223_());
    }

    // --- Clay Golem ---

    @Test
    void clayGolemBelongsToWhoeverClaimsItWithAnArcaneStick() {
        ServerPlayer owner = TestGame.join();
        ClayGolemEntity golem = spawn(ModEntities.CLAY_GOLEM.get(), owner, 3, 0);
        // The first stick claims the golem and sets it following; a second one from the owner
        // turns following off.
        interact(owner, golem, new ItemStack(ModItems.ARCANE_STICK.get()));
        assertTrue(golem.isOwnedBy(owner));
        assertTrue(golem.isFollowing());
        interact(owner, golem, new ItemStack(ModItems.ARCANE_STICK.get()));
        assertFalse(golem.isFollowing());

        // The DEFEND and FISH bits are sent together, and only DEFEND is kept.
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(), ClayGolemEntity.MODE_DEFEND | ClayGolemEntity.MODE_FISH));
        assertEquals(ClayGolemEntity.MODE_DEFEND, golem.getModeFlags()); // one mode at a time

        // A second player is built directly and placed 2 blocks off in z. Its stick must not
        // change the owner's golem, and it must get the refusal in chat.
        ServerPlayer other = new ServerPlayer(TestGame.SERVER, level(), "Stranger");
        other.m_6034_(owner.m_20185_(), 64, owner.m_20189_() + 2);
        interact(other, golem, new ItemStack(ModItems.ARCANE_STICK.get()));
        assertTrue(other.receivedMessages().stream().anyMatch(m -> m.getString().contains("belongs to someone else")));
        assertFalse(golem.isFollowing());
    }

    @Test
    void clayGolemInDefendModeAttacksHostileMobs() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = spawn(ModEntities.CLAY_GOLEM.get(), p, 3, 0);
        // The zombie stands 3 blocks beyond the golem, on the same line from the player.
        Zombie zombie = spawn(EntityType.f_20501_, p, 6, 0);
        float health = zombie.m_21223_();
        // For 60 ticks the golem has no owner or mode, and the zombie's health must not change.
        TestGame.tick(60);
        assertEquals(health, zombie.m_21223_(), "standby golem leaves the zombie alone");
        // Once it has an owner and DEFEND mode, the golem must hurt the zombie within 200 ticks.
        golem.setOwnerUUID(p.m_20148_());
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(), ClayGolemEntity.MODE_DEFEND));
        assertTrue(tickUntil(() -> zombie.m_21223_() < health, 200));
    }

    // --- Rune Guardian, mages, Ara, bosses ---

    @Test
    void runeGuardianAlwaysDropsRuniumDust() {
        ServerPlayer p = TestGame.join();
        RuneGuardianEntity guardian = spawn(ModEntities.RUNE_GUARDIAN.get(), p, 4, 0);
        // 1000 damage kills the guardian, and dust is counted within 3 blocks of where it died.
        guardian.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        assertFalse(guardian.m_6084_());
        int dust = dropped(guardian, ModItems.RUNIUM_DUST.get());
        assertTrue(dust >= 1 && dust <= 3, "dust " + dust);
    }

    @Test
    void runeGuardiansSpawnOnlyNearRuniumOre() {
        ServerPlayer p = TestGame.join();
        EntityType<RuneGuardianEntity> type = ModEntities.RUNE_GUARDIAN.get();
        BlockPos pos = p.m_20183_();
        assertFalse(RuneGuardianEntity.checkRuneGuardianSpawnRules(type, level(), MobSpawnType.NATURAL, pos, level().f_46441_));
        // The ore sits 10 blocks down and 5 across. From pos the check finds it; from 5 blocks
        // higher, with the ore 15 below, it does not.
        level().m_46597_(pos.m_7918_(5, -10, 5), ModBlocks.DEEPSLATE_RUNIUM_ORE.get().m_49966_());
        assertTrue(RuneGuardianEntity.checkRuneGuardianSpawnRules(type, level(), MobSpawnType.NATURAL, pos, level().f_46441_));
        assertFalse(RuneGuardianEntity.checkRuneGuardianSpawnRules(type, level(), MobSpawnType.NATURAL, pos.m_6630_(5), level().f_46441_));
    }

    @Test
    void mageWindsUpThenAlternatesFireballAndLightningAtThePlayer() {
        ServerPlayer p = joinOnWideFloor();
        MageEntity mage = spawn(ModEntities.MAGE.get(), p, 0, 8);
        // The mage already holds its wand straight after spawn, before any tick.
        assertTrue(mage.m_21205_().m_150930_(ModItems.MAGES_WAND.get()));
        assertTrue(tickUntil(mage::isCasting, 200));
        // When casting starts no fireball is within 3; one must be within 20 inside the next 25
        // ticks, the wind-up.
        assertTrue(near(FireballProjectileEntity.class, mage, 3).isEmpty());
        assertTrue(tickUntil(() -> !near(FireballProjectileEntity.class, mage, 20).isEmpty(), 25));
        boolean struck = false;
        for (int i = 0; i < 200 && !struck; i++) {
            p.m_21153_(20f); // keep the target alive for the second spell
            TestGame.tick(1);
            // A lightning bolt within 3 of the player counts as the second spell.
            struck = !near(LightningBolt.class, p, 3).isEmpty();
        }
        assertTrue(struck);
    }

    @Test
    void iceMageFreezesItsTarget() {
        ServerPlayer p = joinOnWideFloor();
        IceMageEntity mage = spawn(ModEntities.ICE_MAGE.get(), p, 0, 8);
        assertTrue(mage.m_21205_().m_150930_(ModItems.ARCTIC_WAND.get()));
        // Up to 300 ticks for the first effect. Its amplifier of 4, the second effect and the
        // positive m_146888_ value together show the freeze.
        assertTrue(tickUntil(() -> p.m_21023_(MobEffects.f_19597_), 300));
        assertEquals(4, p.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(p.m_21023_(MobEffects.f_19599_));
        assertTrue(p.m_146888_() > 0);
    }

    @Test
    void fireMageAndGrandWizardSpawnWithTheirWands() {
        ServerPlayer p = TestGame.join();
        // The two mages spawn 40 blocks away on opposite sides in z, 80 apart, so they do not
        // meet.
        assertTrue(spawn(ModEntities.FIRE_MAGE.get(), p, 0, 40).m_21205_().m_150930_(ModItems.INFERNAL_WAND.get()));
        assertTrue(spawn(ModEntities.GRAND_WIZARD.get(), p, 0, -40).m_21205_().m_150930_(ModItems.GRAND_WIZARDS_WAND.get()));
    }

    @Test
    void araFiresAMissileThatHomesOntoThePlayer() {
        ServerPlayer p = joinOnWideFloor();
        AraEntity ara = spawn(ModEntities.ARA.get(), p, 0, 6);
        float health = p.m_21223_();
        // A missile must appear within 3 of Ara inside 200 ticks, and the player must lose health
        // within 100 more.
        assertTrue(tickUntil(() -> !near(AraMissileEntity.class, ara, 3).isEmpty(), 200));
        assertTrue(tickUntil(() -> p.m_21223_() < health, 100));
    }

    @Test
    void slainBossesDropTheirTrophies() {
        ServerPlayer p = TestGame.join();
        // The bosses spawn at (5, 5) and (-5, -5), about 14 blocks apart, so each 3-block drop
        // count sees only its own trophy.
        HorrorEntity maw = spawn(ModEntities.HORROR.get(), p, 5, 5);
        // 100000 damage kills either boss outright, and exactly one trophy must lie by each.
        maw.m_6469_(p.m_269291_().m_269075_(p), 100_000f);
        assertFalse(maw.m_6084_());
        assertEquals(1, dropped(maw, ModItems.MAWS_HEART.get()));
        ForgottenDwarfEntity dwarf = spawn(ModEntities.FORGOTTEN_DWARF.get(), p, -5, -5);
        dwarf.m_6469_(p.m_269291_().m_269075_(p), 100_000f);
        assertFalse(dwarf.m_6084_());
        assertEquals(1, dropped(dwarf, ModItems.DWARVEN_METAL.get()));
    }

    @Test
    void theMawsAmbientCallStartsItsMusicOnTheClientOfANearbyPlayer() {
        ServerPlayer p = TestGame.join();
        HorrorEntity maw = spawn(ModEntities.HORROR.get(), p, 5, 5);
        // played records the client's sounds. Counting before and after allows for Maw sounds that
        // earlier tests already recorded.
        List<?> played = TestGame.MC.m_91106_().played;
        long before = played.stream().filter(s -> s instanceof MawSoundInstance).count();
        maw.m_8032_(); // the mob's ambient call, on the server
        // Exactly one new instance must appear with no tick in between, so the server-side call
        // reaches the client's sound list at once.
        assertEquals(before + 1, played.stream().filter(s -> s instanceof MawSoundInstance).count());
    }
}
