/*
 * Plays out creatures, spells and packets tick by tick in a running game and checks what happens
 * to the player and nearby mobs. Boss tests use opening to respawn a boss until its randomly
 * picked first attack is the wanted one. They then follow its attack state with tickUntil, whose
 * bound turns a stuck attack into a failure rather than an endless loop. Health changes are
 * asserted exactly where an attack has a fixed damage, and positions with small tolerances.
 * Targets are zombies from still, and joinOnWideFloor lays stone first so moving or digging bosses
 * keep ground under them.
 */
package com.lorralia.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.client.ArcaneCrucibleComboScreen;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastBackupPacket;
import com.lorralia.network.ComboSpellsSyncPacket;
import com.lorralia.network.MjolnirFlightPacket;
import com.lorralia.network.ModPackets;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** Mjolnir flight, the combo list sync, the bosses' attacks, the backup clones' fighting and spell zones over time. */
class CreaturesTest {

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /**
     * Lays stone on a 49-by-49 square, -24 to 24 on both axes, at the level under the player.
     */
    private static ServerPlayer joinOnWideFloor() {
        ServerPlayer p = TestGame.join();
        BlockPos c = p.m_20183_().m_7495_();
        for (int dx = -24; dx <= 24; dx++)
            for (int dz = -24; dz <= 24; dz++) level().m_46597_(c.m_7918_(dx, 0, dz), Blocks.f_50069_.m_49966_());
        return p;
    }

    /**
     * Places the entity at the player's x and z plus the offsets, at a fixed y 64. A mob first
     * gets the summoned spawn setup with the local difficulty; other entities skip it. Then the
     * entity is added to the level.
     */
    private static <T extends Entity> T spawn(EntityType<T> type, ServerPlayer p, double dx, double dz) {
        T mob = type.m_20615_(level());
        mob.m_6034_(p.m_20185_() + dx, 64, p.m_20189_() + dz);
        if (mob instanceof Mob m) m.m_6518_(level(), level().m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
        level().m_7967_(mob);
        return mob;
    }

    /**
     * A zombie with the flag set here, used as a stationary target for area effects.
     */
    private static Zombie still(ServerPlayer p, double dx, double dz) {
        Zombie z = spawn(EntityType.f_20501_, p, dx, dz);
        z.m_21557_(true);
        return z;
    }

    /**
     * Checks before each tick and once more at the end. A condition already true runs no ticks;
     * one that turns true after 3 ticks runs 3; one that stays false runs max ticks and returns
     * false.
     */
    private static boolean tickUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) TestGame.tick(1);
        return done.getAsBoolean();
    }

    /** A boss 6 blocks south of the player whose first attack is the wanted one (its pick is random). */
    private static <T extends Mob> T opening(EntityType<T> type, ServerPlayer p, ToIntFunction<T> state, int wanted) {
        // Up to 80 attempts. Each refills the player's health, spawns a fresh boss 6 along +z and
        // waits up to 40 ticks for its state to leave 0. The boss is kept if that first state is
        // the wanted one and discarded otherwise.
        for (int i = 0; i < 80; i++) {
            p.m_21153_(p.m_21233_());
            T boss = spawn(type, p, 0, 6);
            tickUntil(() -> state.applyAsInt(boss) != 0, 40);
            if (state.applyAsInt(boss) == wanted) return boss;
            boss.m_146870_();
        }
        throw new AssertionError("never opened with attack " + wanted);
    }

    // ── Mjolnir flight ───────────────────────────────────────────────────────

    @Test
    void mjolnirFlightLaunchesTheHolderAlongHisLookAndLandingEndsIt() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        // Yaw 0 and pitch 0 look along +z, so the launch must put 1.5 into the z velocity. The
        // true packet sets both checked ability flags and the false one clears both.
        p.m_146922_(0f);
        p.m_146926_(0f);
        TestGame.send(new MjolnirFlightPacket(true));
        assertTrue(p.m_150110_().f_35935_ && p.m_150110_().f_35936_);
        assertEquals(1.5, p.m_20184_().f_82481_, 1e-6);
        TestGame.send(new MjolnirFlightPacket(false));
        assertFalse(p.m_150110_().f_35935_ || p.m_150110_().f_35936_);
    }

    @Test
    void mjolnirFlightNeedsTheHammerAndLandingSparesOtherFlight() {
        ServerPlayer p = TestGame.join();
        // Without the hammer, the true packet must not grant flight.
        TestGame.send(new MjolnirFlightPacket(true));
        assertFalse(p.m_150110_().f_35936_, "no hammer in hand");
        p.m_150110_().f_35936_ = true; // flight from elsewhere
        // Landing must leave flight it did not grant untouched.
        TestGame.send(new MjolnirFlightPacket(false));
        assertTrue(p.m_150110_().f_35936_, "never flew with the hammer");
        // The off hand counts as holding the hammer, and with the third flag set, landing must
        // still keep flight.
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        p.m_150110_().f_35937_ = true; // creative
        TestGame.send(new MjolnirFlightPacket(true));
        TestGame.send(new MjolnirFlightPacket(false));
        assertTrue(p.m_150110_().f_35936_, "creative players keep their flight");
    }

    // ── Combo spells sync ────────────────────────────────────────────────────

    @Test
    void comboSpellsSyncFillsAndOpensTheClientsComboList() {
        ServerPlayer p = TestGame.join();
        ComboSpellData.addCombo(p, "inferno", "fireball", "freeze", "");
        ComboSpellData.addCombo(p, "storm", "light", "gust", "heal");
        // Sent from the server. A tick later the client must show the combo screen, list the names
        // in the order they were added, and hold each combo's three spells.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                new ComboSpellsSyncPacket(ComboSpellData.getComboSpells(p)));
        TestGame.tick(1);
        assertInstanceOf(ArcaneCrucibleComboScreen.class, TestGame.MC.f_91080_);
        assertEquals(List.of("inferno", "storm"), List.copyOf(ArcaneCrucibleComboScreen.clientCombos.keySet()));
        assertArrayEquals(new String[]{"light", "gust", "heal"}, ArcaneCrucibleComboScreen.clientCombos.get("storm"));
    }

    // ── The Rotting Maw (Horror) ─────────────────────────────────────────────

    @Test
    void horrorGrabsThePlayerAloftHurtingHimUntilSevenHitsBreakTheGrip() {
        ServerPlayer p = joinOnWideFloor();
        HorrorEntity maw = opening(ModEntities.HORROR.get(), p, HorrorEntity::getAttackState, HorrorEntity.STATE_GRAB_WINDUP);
        assertTrue(tickUntil(() -> maw.getAttackState() == HorrorEntity.STATE_GRABBING, 20));
        // 21 ticks into the grab the player must hang 3.5 above the maw's y, already hurt and
        // under the effect checked next.
        TestGame.tick(21);
        assertEquals(maw.m_20186_() + 3.5, p.m_20186_(), 0.01, "held up in front of it");
        assertTrue(p.m_21223_() < p.m_21233_());
        assertTrue(p.m_21023_(MobEffects.f_19615_));
        // Health is refilled before each of the seven hits, so the grab cannot kill the player.
        // The grab must still hold before every hit and end in idle after the seventh.
        for (int hit = 1; hit <= 7; hit++) {
            assertEquals(HorrorEntity.STATE_GRABBING, maw.getAttackState(), "still held before hit " + hit);
            p.m_21153_(p.m_21233_());
            // Each hit is 1 damage from the player, 11 ticks apart.
            maw.m_6469_(p.m_269291_().m_269075_(p), 1f);
            TestGame.tick(11);
        }
        assertEquals(HorrorEntity.STATE_IDLE, maw.getAttackState());
    }

    @Test
    void horrorBlinksAroundThenSlamsNearbyPlayersForTenAndThrowsThemBack() {
        ServerPlayer p = joinOnWideFloor();
        HorrorEntity maw = opening(ModEntities.HORROR.get(), p, HorrorEntity::getAttackState, HorrorEntity.STATE_TELEPORT_DANCE);
        // The blinking must end within 80 ticks with the maw 3.5 blocks from the player
        // horizontally, give or take 0.75. The raise itself deals nothing.
        assertTrue(tickUntil(() -> maw.getAttackState() == HorrorEntity.STATE_ARM_RAISING, 80));
        assertEquals(3.5, Math.hypot(maw.m_20185_() - p.m_20185_(), maw.m_20189_() - p.m_20189_()), 0.75);
        assertEquals(p.m_21233_(), p.m_21223_(), "the raise is only a warning");
        // The slam must then take exactly 10 and leave the player moving upward.
        assertTrue(tickUntil(() -> p.m_21223_() < p.m_21233_(), 60));
        assertEquals(p.m_21233_() - 10f, p.m_21223_(), 1e-4);
        assertTrue(p.m_20184_().f_82480_ > 0);
    }

    @Test
    void horrorBeamSweepsThroughThePlayerButNotBehindTheMaw() {
        ServerPlayer p = joinOnWideFloor();
        HorrorEntity maw = opening(ModEntities.HORROR.get(), p, HorrorEntity::getAttackState, HorrorEntity.STATE_BEAM_WINDUP);
        // This zombie, 12 along +z, stands past the maw, which opened at 6, so it is on the far
        // side from the player. The beam must kill the player within 110 ticks while the zombie
        // keeps full health.
        Zombie behind = still(p, 0, 12);
        assertTrue(tickUntil(() -> !p.m_6084_(), 110), "300 damage");
        assertEquals(behind.m_21233_(), behind.m_21223_());
    }

    @Test
    void horrorChargesAlongItsLaneGoringWhatItTouches() {
        ServerPlayer p = joinOnWideFloor();
        HorrorEntity maw = opening(ModEntities.HORROR.get(), p, HorrorEntity::getAttackState, HorrorEntity.STATE_CHARGE_WINDUP);
        double startZ = maw.m_20189_();
        // During 25 wind-up ticks the maw may move at most 0.25 in z. The charge must then hit for
        // exactly 6 and carry it more than 4 blocks toward the player at smaller z.
        TestGame.tick(25);
        assertEquals(startZ, maw.m_20189_(), 0.25, "no rush while it winds up (a walk may coast out)");
        assertTrue(tickUntil(() -> p.m_21223_() < p.m_21233_(), 40));
        assertEquals(p.m_21233_() - 6f, p.m_21223_(), 1e-4);
        assertTrue(maw.m_20189_() < startZ - 4, "rushed toward the player");
    }

    // ── The Forgotten Dwarf ──────────────────────────────────────────────────

    @Test
    void bossBarIsShownToThePlayerNearTheBossFollowsItsHealthAndGoesWithIt() {
        ServerPlayer p = TestGame.join();
        // Even at 100 blocks the bar must show after one tick, as the translation key and a
        // percentage. It must read 50% once health is halved and disappear once the dwarf is
        // removed.
        Mob dwarf = spawn(ModEntities.FORGOTTEN_DWARF.get(), p, 0, 100);
        TestGame.tick(1);
        assertEquals(List.of("entity.lorralia.forgotten_dwarf 100%"), List.copyOf(TestGame.MC.bossBars.values()));
        dwarf.m_21153_(dwarf.m_21233_() / 2);
        TestGame.tick(1);
        assertEquals(List.of("entity.lorralia.forgotten_dwarf 50%"), List.copyOf(TestGame.MC.bossBars.values()));
        dwarf.m_146870_();
        TestGame.tick(1);
        assertTrue(TestGame.MC.bossBars.isEmpty());
    }

    @Test
    void dwarfDivesUnderTheGroundAndBurstsUpBelowThePlayer() {
        ServerPlayer p = joinOnWideFloor();
        ForgottenDwarfEntity dwarf = opening(ModEntities.FORGOTTEN_DWARF.get(), p,
                ForgottenDwarfEntity::getAttackState, ForgottenDwarfEntity.STATE_DIVE_WINDUP);
        // Within 25 ticks of its wind-up the dwarf must be underground and hidden, and a 5-damage
        // player hit must fail.
        assertTrue(tickUntil(dwarf::isUnderground, 25));
        assertTrue(dwarf.m_20145_(), "hidden underground");
        assertFalse(dwarf.m_6469_(p.m_269291_().m_269075_(p), 5f), "and untouchable");
        // A copy loaded from the tag saved mid-dive must not be immune to the player's damage.
        ForgottenDwarfEntity reloaded = ModEntities.FORGOTTEN_DWARF.get().m_20615_(p.m_284548_());
        reloaded.m_20258_(dwarf.m_20240_(new CompoundTag()));
        assertFalse(reloaded.m_6673_(p.m_269291_().m_269075_(p)), "saved mid-dive, it loads hittable");
        // Moving the player 5 along x checks that the burst follows: within 45 ticks the dwarf
        // must surface at the centre x of the player's new block and deal exactly 10.
        p.m_6021_(p.m_20185_() + 5, 64, p.m_20189_());
        assertTrue(tickUntil(() -> !dwarf.isUnderground(), 45));
        assertEquals(p.m_20183_().m_123341_() + 0.5, dwarf.m_20185_(), 1e-6);
        assertEquals(p.m_21233_() - 10f, p.m_21223_(), 1e-4);
    }

    @Test
    void dwarfSlamLaunchesPlayersOnTheGroundWithinEightBlocks() {
        ServerPlayer p = joinOnWideFloor();
        ForgottenDwarfEntity dwarf = opening(ModEntities.FORGOTTEN_DWARF.get(), p,
                ForgottenDwarfEntity::getAttackState, ForgottenDwarfEntity.STATE_SLAM_WINDUP);
        // Within 30 ticks the slam must take exactly 2 and throw the player upward faster than 1.
        assertTrue(tickUntil(() -> p.m_21223_() < p.m_21233_(), 30));
        assertEquals(p.m_21233_() - 2f, p.m_21223_(), 1e-4);
        assertTrue(p.m_20184_().f_82480_ > 1.0, "thrown up");
    }

    @Test
    void dwarfChasesAndSwingsAtThePlayerThenBacksOff() {
        ServerPlayer p = joinOnWideFloor();
        ForgottenDwarfEntity dwarf = opening(ModEntities.FORGOTTEN_DWARF.get(), p,
                ForgottenDwarfEntity::getAttackState, ForgottenDwarfEntity.STATE_CHASE);
        // A swing must take exactly 2 with the dwarf within 2.8 blocks. It must then return to
        // idle within 160 more ticks.
        assertTrue(tickUntil(() -> p.m_21223_() < p.m_21233_(), 60));
        assertEquals(p.m_21233_() - 2f, p.m_21223_(), 1e-4, "a swing takes 2");
        assertTrue(dwarf.m_20270_(p) <= 2.8);
        assertTrue(tickUntil(() -> dwarf.getAttackState() == ForgottenDwarfEntity.STATE_IDLE, 160), "2 to 5 swings, then it backs off");
    }

    // ── Grand Wizard ─────────────────────────────────────────────────────────

    @Test
    void grandWizardCastsFireballFreezeHawkingAndGeomancyInTurn() {
        ServerPlayer p = joinOnWideFloor();
        // The wizard stands 10 along +z. Each spell shows through its own sign: a fireball or
        // boulder entity within 20 of the wizard, or one of two effects at amplifier 4.
        GrandWizardEntity wizard = spawn(ModEntities.GRAND_WIZARD.get(), p, 0, 10);
        String[] seen = {"fireball", "freeze", "hawking", "boulder"};
        BooleanSupplier[] cast = {
            () -> !level().m_45976_(FireballProjectileEntity.class, wizard.m_20191_().m_82400_(20)).isEmpty(),
            () -> p.m_21023_(MobEffects.f_19597_) && p.m_21124_(MobEffects.f_19597_).m_19564_() == 4,
            () -> p.m_21023_(MobEffects.f_19620_) && p.m_21124_(MobEffects.f_19620_).m_19564_() == 4,
            () -> !level().m_45976_(BoulderEntity.class, wizard.m_20191_().m_82400_(20)).isEmpty()};
        // For each spell in order, up to 200 ticks. The player's health is refilled and the call
        // after it runs every tick. Each later spell's sign must still be absent, which enforces
        // the casting order.
        for (int i = 0; i < 4; i++) {
            boolean done = false;
            for (int t = 0; t < 200 && !done; t++) {
                p.m_21153_(p.m_21233_());
                p.m_20095_();
                TestGame.tick(1);
                done = cast[i].getAsBoolean();
                for (int later = i + 1; later < 4; later++) assertFalse(cast[later].getAsBoolean(), seen[later] + " too early");
            }
            assertTrue(done, seen[i]);
        }
    }

    // ── Backup clones ────────────────────────────────────────────────────────

    @Test
    void backupClonesFightNearbyMonstersButLeaveTheirCasterAlone() {
        ServerPlayer p = TestGame.join();
        // Level 3 with the novice wand in hand. The cast must bring clones that hurt the zombie 5
        // blocks away within 100 ticks, while the caster keeps full health.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.setLevel(p, 3);
        Zombie z = still(p, 5, 0);
        TestGame.send(new CastBackupPacket());
        assertTrue(tickUntil(() -> z.m_21223_() < z.m_21233_(), 100));
        assertEquals(p.m_21233_(), p.m_21223_());
    }

    // ── Spell zones acting on their own ──────────────────────────────────────

    @Test
    void darknessHurtsAndBlindsAllButItsOwnerWithinSixBlocksEverySecondForTenSeconds() {
        ServerPlayer p = TestGame.join();
        // A darkness zone on the player and owned by the player. The zombie at 4 blocks is within
        // six; the one at 7.5 is not.
        DarknessEntity dark = new DarknessEntity(ModEntities.DARKNESS.get(), level());
        dark.m_6034_(p.m_20185_(), 64, p.m_20189_());
        dark.setOwner(p.m_20148_());
        level().m_7967_(dark);
        Zombie in = still(p, 4, 0), out = still(p, 0, 7.5);
        // After 20 ticks the inside zombie must have lost about 5 health, within 1.5, and carry
        // all three effects. The outside zombie and the owner must be untouched.
        TestGame.tick(20);
        assertEquals(in.m_21233_() - 5f, in.m_21223_(), 1.5f, "5 less armour");
        assertTrue(in.m_21023_(MobEffects.f_19597_) && in.m_21023_(MobEffects.f_19615_) && in.m_21023_(MobEffects.f_19610_));
        assertEquals(out.m_21233_(), out.m_21223_());
        assertEquals(p.m_21233_(), p.m_21223_());
        assertFalse(p.m_21023_(MobEffects.f_19610_));
        // 20 plus 181 makes 201 ticks, just past the 200 of ten seconds, so the zone must be gone.
        TestGame.tick(181);
        assertFalse(dark.m_6084_());
    }

    @Test
    void arcaneOrbBurstsOnTheWallItFliesInto() {
        ServerPlayer p = TestGame.join();
        // A stone column four high, four blocks along -z from the player's block.
        for (int dy = 0; dy <= 3; dy++) level().m_46597_(p.m_20183_().m_7918_(0, dy, -4), Blocks.f_50069_.m_49966_());
        ArcaneOrbEntity orb = new ArcaneOrbEntity(ModEntities.ARCANE_ORB.get(), level());
        orb.m_6034_(p.m_20185_(), 65, p.m_20189_() - 1);
        orb.setCasterUUID(p.m_20148_());
        // Starting one block out and moving 0.5 along -z per tick, the orb must reach the column
        // and burst within the 6 ticks.
        orb.m_20334_(0, 0, -0.5);
        level().m_7967_(orb);
        TestGame.tick(6);
        assertFalse(orb.m_6084_(), "it burst on the wall");
    }

    @Test
    void arcaneOrbBurstsOnTheFirstMobItReachesHurtingAllButItsCasterWithinTen() {
        ServerPlayer p = TestGame.join();
        Zombie under = still(p, 0, 4), other = still(p, 7, 4);
        ArcaneOrbEntity orb = new ArcaneOrbEntity(ModEntities.ARCANE_ORB.get(), level());
        // Starts 2.5 above the zombie spawn height with no velocity set. It must survive 10 ticks
        // without hurting anyone and burst by tick 12.
        orb.m_6034_(p.m_20185_(), 66.5, p.m_20189_() + 4);
        orb.setCasterUUID(p.m_20148_());
        level().m_7967_(orb);
        TestGame.tick(10);
        assertTrue(orb.m_6084_(), "no burst in its first half second");
        assertEquals(under.m_21233_(), under.m_21223_());
        TestGame.tick(2);
        assertFalse(orb.m_6084_());
        // The second zombie, 7 blocks from the first, lies inside the ten-block burst and must
        // also be hurt; the caster must not be.
        assertTrue(under.m_21223_() < under.m_21233_() && other.m_21223_() < other.m_21233_());
        assertEquals(p.m_21233_(), p.m_21223_());
    }
}
