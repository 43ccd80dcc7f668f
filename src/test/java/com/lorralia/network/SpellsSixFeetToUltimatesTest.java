/*
 * Tests the spells from Six Feet Under to Weeping and the Ultimate spells. Each test builds a
 * caster with the statically imported Casting helpers, sends one cast packet through
 * TestGame.send, and then checks the world, the caster and any targets. Mana is asserted as the
 * caster's starting amount minus the spell's cost, so a novice's cost reads as "200 - cost", and a
 * refund shows as the starting amount left untouched. Where an effect unfolds or expires over
 * time, TestGame.tick advances the server first. Some tests cast twice in a row to show whether
 * the first cast started a cooldown.
 */
package com.lorralia.network;

import static com.lorralia.network.Casting.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.entity.FireballProjectileEntity;
import com.lorralia.entity.LightOrbEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.entity.WebWaveEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.menu.UltimateMagiBagMenu;

import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Spells Six Feet Under to Weeping and the Ultimate spells, each cast from the client with a wand held. */
class SpellsSixFeetToUltimatesTest {

    /** Smelts to an iron ingot through Minecraft's own recipe. */
    private static Block ironOre() {
        // The block is fetched from the registry under its resource location on every call, so
        // placing and checking ore always use the same registry entry.
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation("iron_ore"));
    }

    /**
     * Adds up the count of each item entity that near(p, ItemEntity.class) finds whose item is the
     * given one by identity (==). Several drops of one item therefore sum, and with no matching
     * entity the result is 0.
     */
    private static int dropped(ServerPlayer p, Item item) {
        return near(p, ItemEntity.class).stream().filter(e -> e.m_32055_().m_41720_() == item)
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    /**
     * Answers from the "NoAI" entry of a tag built from the mob, so the Weeping test sees the
     * freeze through that entry rather than through a getter.
     */
    private static boolean noAi(Mob mob) {
        return mob.m_20240_(new CompoundTag()).m_128471_("NoAI");
    }

    // ── Six Feet Under ───────────────────────────────────────────────────────

    @Test
    void sixFeetUnderReturnsTheCasterToWhereTheyDied() {
        // The z of 5.5 set below is the value the final z assertion expects, so it marks the death
        // spot.
        ServerPlayer p = novice();
        p.m_6021_(p.m_20185_() + 3, 64, 5.5);
        // The 1000f here must be enough to kill, because the next assertion requires a recorded
        // death position.
        p.m_6469_(p.m_269291_().m_269264_(), 1000f);
        assertTrue(PlayerMana.hasDeathPosition(p), "the death was recorded");
        p.m_21153_(20f); // respawned elsewhere with a wand again
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        // Read after the death but before the caster is moved away, so deathX holds the x the
        // spell must bring the caster back to.
        double deathX = p.m_20185_();
        p.m_6021_(deathX - 7, 64, -6.5);
        TestGame.send(new CastSixFeetPacket());
        // The caster was moved 7 blocks off in x and to z -6.5, yet must land on deathX and 5.5.
        // That shows the spell goes to the stored spot, not to a point relative to where the
        // caster stands.
        assertEquals(deathX, p.m_20185_(), 1e-6);
        assertEquals(5.5, p.m_20189_(), 1e-6);
        // 200 is the novice's starting mana and 150 the Six Feet Under cost.
        assertEquals(200 - 150, PlayerMana.getMana(p));
    }

    @Test
    void sixFeetUnderBeforeAnyDeathRefundsAndStartsNoCooldown() {
        // With no death recorded yet, the cast must fail with a message and leave all 200 mana.
        ServerPlayer p = novice();
        TestGame.send(new CastSixFeetPacket());
        assertTrue(messages(p).contains("You haven't died yet"));
        assertEquals(200, PlayerMana.getMana(p));
        // Records a death position by hand. The second cast must then succeed at once, which holds
        // only if the failed first cast started no cooldown.
        PlayerMana.saveDeathPosition(p);
        double x = p.m_20185_();
        p.m_6021_(x + 4, 64, 4.5);
        TestGame.send(new CastSixFeetPacket());
        assertEquals(x, p.m_20185_(), 1e-6, "cast again at once");
    }

    // ── Skybound ─────────────────────────────────────────────────────────────

    @Test
    void skyboundLaunchesTheCasterIntoElytraFlight() {
        ServerPlayer p = novice();
        TestGame.send(new CastSkyboundPacket());
        // Elytra flight must be active straight after the cast, and the message must report 300
        // seconds.
        assertTrue(p.m_21255_());
        // The launch is checked on the velocity component read here, which must be at least 2.0
        // immediately after the cast.
        assertTrue(p.m_20184_().f_82480_ >= 2.0, "pushed up");
        assertTrue(messages(p).contains("Elytra flight for 300s"));
        assertEquals(200 - 100, PlayerMana.getMana(p));
        // Five ticks let the push take effect before the height is checked.
        TestGame.tick(5);
        assertTrue(p.m_20186_() > 65, "rising");
    }

    // ── Smelt ────────────────────────────────────────────────────────────────

    @Test
    void smeltTurnsAtMostTenConnectedBlocksIntoTheirSmeltedItem() {
        ServerPlayer p = novice();
        // Twelve ore blocks at x offsets -5 to 6, two more than the ten the spell may smelt.
        for (int dx = -5; dx <= 6; dx++) put(p, ironOre(), dx, 1, 2);
        look(p, 0, 0);
        TestGame.send(new CastSmeltPacket());
        assertFalse(is(p, ironOre(), 0, 1, 2), "the looked-at block is smelted");
        // Counts the ore still standing. 12 placed minus 10 smelted leaves 2, wherever in the row
        // they are.
        long left = IntStream.rangeClosed(-5, 6).filter(dx -> is(p, ironOre(), dx, 1, 2)).count();
        assertEquals(2, left);
        // One smelted item per block gives 10. The raw ore must drop nothing, so no block is
        // merely broken.
        assertEquals(10, dropped(p, Items.f_42416_));
        assertEquals(0, dropped(p, ironOre().m_5456_()));
        assertEquals(200 - 35, PlayerMana.getMana(p));
    }

    @Test
    void blockBreakingSpellsLeaveTheWorldAloneWhenTheDestroyGameruleIsOff() {
        // A caster with more mana than a novice, presumably so that no cast in this test fails for
        // lack of mana and passes for the wrong reason.
        ServerPlayer p = caster(ModItems.ADEPT_WAND, 9);
        put(p, Blocks.f_49992_, 0, 1, 2);
        put(p, Blocks.f_49999_, 3, 0, 3);
        look(p, 0, 0);
        // The gamerule is switched off only around the casts and restored in the finally block, so
        // a throwing cast cannot leave it off for later tests that share the game.
        destroyRule(false);
        try {
            TestGame.send(new CastSmeltPacket());
            TestGame.send(new CastVeinMinePacket());
            TestGame.send(new CastUltimateSmeltPacket());
            TestGame.send(new CastUltimateVeinMinePacket());
            TestGame.send(new CastUltimateChopPacket());
        } finally {
            destroyRule(true);
        }
        // Both blocks still standing and no item entities at all cover all five casts together:
        // any one of them breaking or dropping something fails here.
        assertTrue(is(p, Blocks.f_49992_, 0, 1, 2));
        assertTrue(is(p, Blocks.f_49999_, 3, 0, 3));
        assertTrue(near(p, ItemEntity.class).isEmpty());
    }

    // ── Storm Call ───────────────────────────────────────────────────────────

    @Test
    void stormcallBringsThunderAndStrikesMobsAroundButNotTheCaster() {
        ServerPlayer p = novice();
        // The zombie stands 6 blocks off on both x and z, inside the area the storm is expected to
        // strike.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 6, 0, 6);
        TestGame.send(new CastStormcallPacket());
        assertTrue(p.m_284548_().isThundering());
        assertEquals(200 - 100, PlayerMana.getMana(p));
        // Ten ticks give the storm time to strike. The zombie must end at or below 15 health while
        // the caster keeps 20, so the caster is spared.
        TestGame.tick(10);
        assertTrue(zombie.m_21223_() <= 15.0f, "struck at least once");
        assertEquals(20.0f, p.m_21223_());
    }

    // ── Stun ─────────────────────────────────────────────────────────────────

    @Test
    void stunParalysesTheMobsInFrontOfTheCasterOnly() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // Two zombies at z +4 and z -4 with the caster facing along the first. Only the one ahead
        // must be affected.
        LivingEntity ahead = spawn(EntityType.f_20501_, p, 0, 0, 4);
        LivingEntity behind = spawn(EntityType.f_20501_, p, 0, 0, -4);
        TestGame.send(new CastStunPacket());
        MobEffectInstance slow = ahead.m_21124_(MobEffects.f_19597_);
        assertNotNull(slow);
        // The stun is read back as 254 and 80 from this effect, and as 4 from the second effect
        // below; the mob behind has neither.
        assertEquals(254, slow.m_19564_());
        assertEquals(80, slow.m_19557_());
        assertEquals(4, ahead.m_21124_(MobEffects.f_19599_).m_19564_());
        assertNull(behind.m_21124_(MobEffects.f_19597_));
        // Stun costs 5 of the novice's 200.
        assertEquals(200 - 5, PlayerMana.getMana(p));
    }

    // ── Stupify ──────────────────────────────────────────────────────────────

    @Test
    void stupifyScramblesThePlayerInSightKeepingAllTheirItems() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        ServerPlayer victim = otherPlayer(p, "Stupified", 0, 4);
        // Slot i receives i + 1 of items[i], so each item has a distinct total from 1 to 5 that
        // the scramble must keep.
        Item[] items = {Items.f_42416_, Items.f_42417_, Items.f_42415_, Items.f_42405_, Items.f_42401_};
        for (int i = 0; i < items.length; i++) victim.m_150109_().m_6836_(i, new ItemStack(items[i], i + 1));
        TestGame.send(new CastStupifyPacket());
        // Counts each item across every slot rather than checking fixed slots, because the
        // scramble may move stacks anywhere. Only the per-item totals must survive.
        for (int i = 0; i < items.length; i++) {
            Item item = items[i];
            int count = 0;
            for (int s = 0; s < victim.m_150109_().m_6643_(); s++)
                if (victim.m_150109_().m_8020_(s).m_41720_() == item) count += victim.m_150109_().m_8020_(s).m_41613_();
            assertEquals(i + 1, count);
        }
        assertTrue(messages(p).contains("Stupified's inventory scrambled!"));
        assertTrue(messages(victim).contains("Your inventory has been stupified!"));
        // Stupify costs 70, charged only because a target was found.
        assertEquals(200 - 70, PlayerMana.getMana(p));
    }

    @Test
    void stupifyWithNobodyInSightRefunds() {
        ServerPlayer p = novice();
        // The caster is turned away from where any player stands, so no target is found, the
        // message appears and all 200 mana is kept.
        look(p, 0, -90);
        TestGame.send(new CastStupifyPacket());
        assertTrue(messages(p).contains("No target found"));
        assertEquals(200, PlayerMana.getMana(p));
    }

    // ── Summon ───────────────────────────────────────────────────────────────

    @Test
    void summonBringsTheNamedPlayerToTheCaster() {
        // This caster starts with 350 mana, as the refund test below shows.
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        // The target starts 60 and -40 blocks off, far enough that matching x and z afterwards can
        // only come from the summon.
        ServerPlayer target = otherPlayer(p, "Summoned", 60, -40);
        TestGame.send(new CastSummonPacket("Summoned"));
        assertEquals(p.m_20185_(), target.m_20185_(), 1e-6);
        assertEquals(p.m_20189_(), target.m_20189_(), 1e-6);
        assertTrue(messages(target).contains(" summoned you!"));
        // Mana falls from 350 to 0, so Summon used it all.
        assertEquals(0, PlayerMana.getMana(p));
    }

    @Test
    void summonOfAnAbsentPlayerRefundsAndStartsNoCooldown() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        TestGame.send(new CastSummonPacket("NobodyHere"));
        // Naming an absent player must fail with a message and keep all 350 mana.
        assertTrue(messages(p).contains("Player not found or offline"));
        assertEquals(350, PlayerMana.getMana(p));
        // The player joins only after the failed cast, and the next cast must bring them over at
        // once, which shows the failure started no cooldown.
        ServerPlayer late = otherPlayer(p, "LateSummoned", 20, 20);
        TestGame.send(new CastSummonPacket("LateSummoned"));
        assertEquals(p.m_20185_(), late.m_20185_(), 1e-6);
    }

    // ── Sunless ──────────────────────────────────────────────────────────────

    @Test
    void sunlessTurnsTheDayToNight() {
        ServerPlayer p = novice();
        // The time is set to 1000 first so the cast has a known starting point. It must read 13000
        // afterwards.
        p.m_284548_().m_8615_(1000L);
        TestGame.send(new CastSunlessPacket());
        assertEquals(13000L, p.m_284548_().m_46468_());
        assertEquals(200 - 45, PlayerMana.getMana(p));
    }

    // ── Super ────────────────────────────────────────────────────────────────

    @Test
    void superGivesStrengthIIIAndItsCooldownIsSharedByAllPlayers() {
        ServerPlayer p = novice();
        TestGame.send(new CastSuperPacket());
        MobEffectInstance strength = p.m_21124_(MobEffects.f_19600_);
        assertNotNull(strength);
        // Strength III appears as amplifier 2, because the amplifier counts from 0 for level I.
        // The 2400 is the duration the test expects.
        assertEquals(2, strength.m_19564_());
        assertEquals(2400, strength.m_19557_());
        assertEquals(200 - 100, PlayerMana.getMana(p));
        // A second novice who has never cast Super.
        ServerPlayer other = novice();
        TestGame.send(new CastSuperPacket());
        assertNull(other.m_21124_(MobEffects.f_19600_));
        // The refusal message reaches other although only p cast before, which shows the cooldown
        // is shared by all players and not kept per caster.
        assertTrue(messages(other).contains("Super on cooldown"));
    }

    // ── Teleport ─────────────────────────────────────────────────────────────

    @Test
    void teleportStopsHalfABlockShortOfAWallAndWaitsOutItsCooldown() {
        ServerPlayer p = novice();
        // The wall sits at z offset 5 straight ahead.
        put(p, Blocks.f_50069_, 0, 1, 5);
        look(p, 0, 0);
        double x = p.m_20185_();
        TestGame.send(new CastTeleportPacket());
        assertEquals(x, p.m_20185_(), 1e-6);
        // The caster stops at z 4.5, half a block short of the wall at 5, with x unchanged.
        assertEquals(4.5, p.m_20189_(), 1e-6);
        assertEquals(200 - 50, PlayerMana.getMana(p));
        // Turned around and cast at once, the teleport is refused: z stays 4.5 and the cooldown
        // message appears.
        look(p, 180, 0);
        TestGame.send(new CastTeleportPacket());
        assertEquals(4.5, p.m_20189_(), 1e-6);
        assertTrue(messages(p).contains("Teleport on cooldown"));
        // After 20 ticks the cast goes through and covers 20 blocks, from 4.5 to -15.5, so the
        // cooldown lasts no more than 20 ticks.
        TestGame.tick(20);
        TestGame.send(new CastTeleportPacket());
        assertEquals(4.5 - 20, p.m_20189_(), 1e-6, "20 blocks back through the open");
    }

    // ── Vein Mine ────────────────────────────────────────────────────────────

    @Test
    void veinMineBreaksTheConnectedBlocksOfTheSameKindWithinTwoLevels() {
        ServerPlayer p = novice();
        // A column of five blocks at y offsets 0 to 4, plus a block of another kind touching it at
        // offset 1.
        for (int dy = 0; dy <= 4; dy++) put(p, Blocks.f_50062_, 0, dy, 2);
        put(p, Blocks.f_50069_, 1, 1, 2);
        look(p, 0, 0);
        TestGame.send(new CastVeinMinePacket());
        // The hit block is the one at offset 1, so offsets 0 to 3 span one level below it to two
        // above. All of these must be cleared.
        for (int dy = 0; dy <= 3; dy++) assertTrue(p.m_284548_().m_8055_(at(p, 0, dy, 2)).m_60795_(), "mined at +" + dy);
        assertTrue(is(p, Blocks.f_50062_, 0, 4, 2), "three above the hit block is out of reach");
        assertTrue(is(p, Blocks.f_50069_, 1, 1, 2), "another kind is left");
        assertTrue(is(p, Blocks.f_50069_, 0, -1, 2), "the stone floor is left");
        // Four mined blocks give four drops, one each.
        assertEquals(4, dropped(p, Blocks.f_50062_.m_5456_()));
        assertEquals(200 - 50, PlayerMana.getMana(p));
    }

    @Test
    void veinMineLeavesBedrock() {
        ServerPlayer p = novice();
        // The block the test name calls bedrock, placed where the spell would hit it; it must
        // survive the cast.
        put(p, Blocks.f_50752_, 0, 1, 2);
        look(p, 0, 0);
        TestGame.send(new CastVeinMinePacket());
        assertTrue(is(p, Blocks.f_50752_, 0, 1, 2));
    }

    // ── Web ──────────────────────────────────────────────────────────────────

    @Test
    void webSendsAWaveOfCobwebsAheadThatClearsItself() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        TestGame.send(new CastWebPacket());
        // A single wave entity carries the webs forward; the cost of 25 is charged at once.
        assertEquals(1, near(p, WebWaveEntity.class).size());
        assertEquals(200 - 25, PlayerMana.getMana(p));
        TestGame.tick(5);
        // After 5 ticks the webs must stand three high (offsets 0 to 2) and, at the bottom, three
        // wide (x -1 to 1), two blocks ahead.
        for (int dy = 0; dy < 3; dy++) assertTrue(is(p, Blocks.f_50033_, 0, dy, 2), "web at +" + dy);
        assertTrue(is(p, Blocks.f_50033_, 1, 0, 2) && is(p, Blocks.f_50033_, -1, 0, 2), "three wide");
        // After 60 more ticks the wave entity must be gone and the web it placed cleared away.
        TestGame.tick(60);
        assertTrue(near(p, WebWaveEntity.class).isEmpty());
        assertTrue(p.m_284548_().m_8055_(at(p, 0, 0, 2)).m_60795_(), "cleared again");
    }

    // ── Weeping ──────────────────────────────────────────────────────────────

    @Test
    void weepingFreezesTheMobsWithinTwentyBlocksForTenSeconds() {
        ServerPlayer p = novice();
        // The near zombie is about 7.1 blocks away (square root of 5² + 5²), inside the 20-block
        // range. The far one at 25 blocks is outside it.
        Mob nearMob = spawn(EntityType.f_20501_, p, 5, 0, 5);
        Mob farMob = spawn(EntityType.f_20501_, p, 0, 0, 25);
        TestGame.send(new CastWeepingPacket());
        assertTrue(noAi(nearMob));
        // Besides the NoAI flag, the frozen mob must carry this effect, read back as 127.
        assertEquals(127, nearMob.m_21124_(MobEffects.f_19597_).m_19564_());
        assertFalse(noAi(farMob));
        // The count in the message covers only the near zombie, so the mob beyond 20 blocks was
        // never touched.
        assertTrue(messages(p).contains("1 mobs frozen by Weeping"));
        assertEquals(200 - 150, PlayerMana.getMana(p));
        // 201 ticks is one past the 200-tick freeze, which is ten seconds at 20 ticks a second, so
        // the mob must be thawed by now.
        TestGame.tick(201);
        assertFalse(noAi(nearMob), "thawed after 200 ticks");
    }

    // ── Ultimate Backup ──────────────────────────────────────────────────────

    @Test
    void ultimateBackupSummonsArmedClonesThatVanishWhenTheirTimeIsUp() {
        ServerPlayer p = novice();
        TestGame.send(new CastUltimateBackupPacket());
        List<BackupCloneEntity> clones = near(p, BackupCloneEntity.class);
        // Six clones: a base of 3 plus 3 for the novice wand's level.
        assertEquals(6, clones.size(), "3 plus the novice wand's level 3");
        for (BackupCloneEntity c : clones) {
            assertEquals(p.m_20148_(), c.getCasterUUID());
            assertEquals(Items.f_42383_, c.m_21205_().m_41720_());
            // Each clone stands exactly 2.0 blocks from the caster horizontally, so they are
            // placed on a circle of radius 2 around the caster.
            assertEquals(2.0, Math.hypot(c.m_20185_() - p.m_20185_(), c.m_20189_() - p.m_20189_()), 1e-6);
        }
        // The Ultimate Backup spends all 200 of the novice's mana.
        assertEquals(0, PlayerMana.getMana(p));
        TestGame.tick(200);
        assertTrue(clones.stream().noneMatch(Entity::m_6084_), "gone after the 200-tick lifetime");
    }

    // ── Ultimate Chop ────────────────────────────────────────────────────────

    @Test
    void ultimateChopFellsEveryTreeAroundWithItsLeaves() {
        ServerPlayer p = novice();
        // One tree of four logs and one of three, both within range, with two leaf blocks on the
        // first.
        for (int dy = 0; dy < 4; dy++) put(p, Blocks.f_49999_, 3, dy, 3);
        for (int dy = 0; dy < 3; dy++) put(p, Blocks.f_49999_, -4, dy, -4);
        put(p, Blocks.f_50050_, 3, 4, 3);
        put(p, Blocks.f_50050_, 4, 3, 3);
        // A lone log 40 blocks away, beyond the 30-block search, must be left standing.
        put(p, Blocks.f_49999_, 40, 0, 0); // beyond the 30-block search
        TestGame.send(new CastUltimateChopPacket());
        for (int dy = 0; dy < 4; dy++) assertFalse(is(p, Blocks.f_49999_, 3, dy, 3));
        for (int dy = 0; dy < 3; dy++) assertFalse(is(p, Blocks.f_49999_, -4, dy, -4));
        assertFalse(is(p, Blocks.f_50050_, 3, 4, 3) || is(p, Blocks.f_50050_, 4, 3, 3));
        assertTrue(is(p, Blocks.f_49999_, 40, 0, 0));
        // The 4 plus 3 felled logs drop 7 logs in total; the leaves add no logs.
        assertEquals(7, dropped(p, Blocks.f_49999_.m_5456_()));
        assertEquals(200 - 30, PlayerMana.getMana(p));
    }

    // ── Ultimate Cutoff ──────────────────────────────────────────────────────

    @Test
    void ultimateCutoffLocksNearbyPlayersOutOfMagicAndDispelsShields() {
        ServerPlayer p = novice();
        // The near player is about 7.1 blocks away (square root of 5² + 5²). The far one at 30
        // blocks lies outside the cutoff's reach.
        ServerPlayer near = otherPlayer(p, "CutNear", 5, 5);
        ServerPlayer far = otherPlayer(p, "CutFar", 30, 0);
        // A shield spawned 4 blocks ahead, which the cutoff must remove.
        ShieldEntity shield = spawn(ModEntities.SHIELD.get(), p, 0, 0, 4);
        TestGame.send(new CastUltimateCutoffPacket());
        // Players in range are locked out for 2400 ticks, the far player not at all.
        assertEquals(2400, PlayerMana.getLockoutTicksRemaining(near));
        assertFalse(PlayerMana.isSpellLocked(far));
        assertTrue(shield.m_213877_());
        // The caster's own 40-tick lockout ends after exactly 40 ticks, as the final check shows.
        assertEquals(40, PlayerMana.getLockoutTicksRemaining(p), "the caster is briefly locked too");
        assertEquals(200 - 100, PlayerMana.getMana(p));
        TestGame.tick(40);
        assertFalse(PlayerMana.isSpellLocked(p));
    }

    // ── Ultimate Fireball ────────────────────────────────────────────────────

    @Test
    void ultimateFireballShootsTwoFireballsEightDegreesApart() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        TestGame.send(new CastUltimateFireballPacket());
        List<FireballProjectileEntity> balls = near(p, FireballProjectileEntity.class);
        // Exactly two fireballs, compared pairwise below.
        assertEquals(2, balls.size());
        Vec3 a = new Vec3(balls.get(0).getDirX(), balls.get(0).getDirY(), balls.get(0).getDirZ());
        Vec3 b = new Vec3(balls.get(1).getDirX(), balls.get(1).getDirY(), balls.get(1).getDirZ());
        // The angle between the two direction vectors comes from acos of the value computed from
        // them and must be 8 degrees to within 0.01.
        assertEquals(8.0, Math.toDegrees(Math.acos(a.m_82541_().m_82526_(b.m_82541_()))), 0.01);
        for (FireballProjectileEntity f : balls) {
            assertEquals(p.m_20148_(), f.getOwnerUUID());
            // Both fireballs must belong to the caster and carry the "ultimate" flag in their
            // persistent data.
            assertTrue(f.getPersistentData().m_128471_("ultimate"));
        }
        assertEquals(200 - 50, PlayerMana.getMana(p));
    }

    // ── Ultimate Growth ──────────────────────────────────────────────────────

    @Test
    void ultimateGrowthRipensEveryCropWithinTwentyBlocks() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        // The looked-at crop sits one level down and two blocks ahead, the block the spell hits.
        BlockPos hit = at(p, 0, -1, 2);
        level.m_46597_(hit, CROP.m_52289_(0));
        // This crop at offset (15, 0, -12) is about 19.2 blocks from the hit (square root of 225 +
        // 144), just inside 20. The one at offset 21 is just outside.
        level.m_46597_(hit.m_7918_(15, 0, -12), CROP.m_52289_(2));
        level.m_46597_(hit.m_7918_(21, 0, 0), CROP.m_52289_(0));
        look(p, 0, 45);
        TestGame.send(new CastUltimateGrowthPacket());
        // Both crops in range must read 7, while the one at 21 blocks keeps 0.
        assertEquals(7, CROP.m_52305_(level.m_8055_(hit)));
        assertEquals(7, CROP.m_52305_(level.m_8055_(hit.m_7918_(15, 0, -12))));
        assertEquals(0, CROP.m_52305_(level.m_8055_(hit.m_7918_(21, 0, 0))));
        assertEquals(200 - 40, PlayerMana.getMana(p));
        // Aimed at the sky, the spell hits no block and must spend nothing, leaving mana at 160.
        look(p, 0, -90);
        TestGame.send(new CastUltimateGrowthPacket());
        assertEquals(200 - 40, PlayerMana.getMana(p), "aimed at the sky: nothing spent");
    }

    // ── Ultimate Heal ────────────────────────────────────────────────────────

    @Test
    void ultimateHealRestoresFullHealthAndGivesAbsorptionIV() {
        ServerPlayer p = novice();
        // The caster drops to 4 health first, so a full heal is visible.
        p.m_21153_(4f);
        TestGame.send(new CastUltimateHealPacket());
        assertEquals(p.m_21233_(), p.m_21223_());
        MobEffectInstance absorption = p.m_21124_(MobEffects.f_19617_);
        // Absorption IV appears as amplifier 3, because the amplifier counts from 0. The 600 is
        // the duration the test expects.
        assertEquals(3, absorption.m_19564_());
        assertEquals(600, absorption.m_19557_());
        assertEquals(200 - 150, PlayerMana.getMana(p));
    }

    // ── Ultimate Light ───────────────────────────────────────────────────────

    @Test
    void ultimateLightPutsAnOrbOnTheLookedAtBlock() {
        ServerPlayer p = novice();
        // A block placed 25 blocks ahead, at the same level as the other blocks placed at y offset
        // 1.
        put(p, Blocks.f_50069_, 0, 1, 25);
        look(p, 0, 0);
        TestGame.send(new CastUltimateLightPacket());
        List<LightOrbEntity> orbs = near(p, LightOrbEntity.class);
        assertEquals(1, orbs.size());
        // The orb must sit at y 66.5 and z 25.5, on top of that block and centred on it.
        assertEquals(new Vec3(p.m_20185_(), 66.5, 25.5), orbs.get(0).m_20182_(), "on top of the block 25 blocks off");
        assertEquals(200 - 20, PlayerMana.getMana(p));
    }

    @Test
    void ultimateLightsOrbStaysPastThePlainOrbsFiveMinutes() {
        ServerPlayer p = novice();
        // Aimed straight down, so the orb lands by the caster's feet.
        look(p, 0, 90);
        TestGame.send(new CastUltimateLightPacket());
        LightOrbEntity orb = near(p, LightOrbEntity.class).get(0);
        // 6001 ticks is one tick past five minutes at 20 ticks a second, the time the plain orb
        // lasts.
        TestGame.tick(6001);
        assertTrue(orb.m_6084_());
        // The light block at the orb's position must still be there as well as the orb itself.
        assertTrue(p.m_9236_().m_8055_(orb.m_20183_()).m_60713_(Blocks.f_152480_), "its light is still there");
    }

    // ── Ultimate Lightning ───────────────────────────────────────────────────

    @Test
    void ultimateLightningStrikesThreeBoltsAroundTheMobInSight() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The zombie stands 12 blocks straight ahead, in the caster's line of sight.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 0, 0, 12);
        TestGame.send(new CastUltimateLightningPacket());
        List<LightningBolt> bolts = near(p, LightningBolt.class);
        // Three bolts, each within 2 blocks of the zombie on both x and z.
        assertEquals(3, bolts.size());
        for (LightningBolt b : bolts) {
            assertTrue(Math.abs(b.m_20185_() - zombie.m_20185_()) <= 2 && Math.abs(b.m_20189_() - zombie.m_20189_()) <= 2);
        }
        assertEquals(200 - 80, PlayerMana.getMana(p)); // before a tick can regenerate any
        TestGame.tick(1);
        // One tick lets the bolts deal damage. The zombie is hurt but the caster keeps full
        // health.
        assertTrue(zombie.m_21223_() < 20.0f);
        assertEquals(20.0f, p.m_21223_());
    }

    // ── Ultimate MagiBag ─────────────────────────────────────────────────────

    @Test
    void ultimateMagiBagOpensTheUltimateBag() {
        ServerPlayer p = novice();
        TestGame.send(new CastUltimateMagiBagPacket());
        // The cast must leave the ultimate bag menu open on the caster.
        assertInstanceOf(UltimateMagiBagMenu.class, p.f_36096_);
        assertEquals(200 - 20, PlayerMana.getMana(p));
    }

    // ── Ultimate Mend ────────────────────────────────────────────────────────

    @Test
    void ultimateMendRepairsEveryItemInTheInventory() {
        // This caster starts with 900 mana, all of which Ultimate Mend spends.
        ServerPlayer p = caster(ModItems.EXPERT_WAND, 15);
        ItemStack sword = new ItemStack(Items.f_42383_);
        // The sword is given 120 damage and placed in slot 20, away from the held wand.
        sword.m_41721_(120);
        p.m_150109_().m_6836_(20, sword);
        TestGame.send(new CastUltimateMendPacket());
        // The slot must read 0 damage afterwards, so the item was fully repaired where it lay.
        assertEquals(0, p.m_150109_().m_8020_(20).m_41773_());
        assertTrue(messages(p).contains("All items fully restored!"));
        assertEquals(900 - 900, PlayerMana.getMana(p));
    }

    // ── Ultimate Shield ──────────────────────────────────────────────────────

    @Test
    void ultimateShieldRaisesAnUnbreakableWallAndKeepsOnlyTwo() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        TestGame.send(new CastUltimateShieldPacket());
        ShieldEntity first = near(p, ShieldEntity.class).get(0);
        // The first shield stands 2 blocks ahead of the caster.
        assertEquals(p.m_20189_() + 2, first.m_20189_(), 1e-6);
        // Its health must be Integer.MAX_VALUE, which is what makes the wall unbreakable.
        assertEquals(Integer.MAX_VALUE, first.getShieldHealth());
        assertEquals(p.m_20148_(), first.getOwnerUUID());
        assertEquals(200 - 60, PlayerMana.getMana(p));
        // Three casts spaced 40 ticks apart. With two shields kept at most, the third cast must
        // remove the first and oldest.
        TestGame.tick(40);
        TestGame.send(new CastUltimateShieldPacket());
        TestGame.tick(40);
        TestGame.send(new CastUltimateShieldPacket());
        assertEquals(2, near(p, ShieldEntity.class).size());
        assertTrue(first.m_213877_(), "the oldest gives way");
    }

    // ── Ultimate Skybound ────────────────────────────────────────────────────

    @Test
    void ultimateSkyboundGivesALongFlightKeptByTheSkyboundTicker() {
        ServerPlayer p = novice();
        TestGame.send(new CastUltimateSkyboundPacket());
        assertTrue(p.m_21255_());
        // 900 seconds of flight, three times the plain Skybound's 300. The cast spends all 200 of
        // the novice's mana.
        assertTrue(messages(p).contains("Elytra flight for 900s"));
        assertEquals(0, PlayerMana.getMana(p));
        // After this call, one tick must find the caster gliding again.
        p.m_36321_();
        TestGame.tick(1);
        assertTrue(p.m_21255_(), "gliding is forced again while in the air");
    }

    // ── Ultimate Smelt ───────────────────────────────────────────────────────

    @Test
    void ultimateSmeltGivesFourTimesTheOutput() {
        ServerPlayer p = novice();
        // Three ore blocks in a row, all in reach.
        for (int dx = 0; dx < 3; dx++) put(p, ironOre(), dx, 1, 2);
        look(p, 0, 0);
        TestGame.send(new CastUltimateSmeltPacket());
        for (int dx = 0; dx < 3; dx++) assertFalse(is(p, ironOre(), dx, 1, 2));
        // Three smelted blocks at four times the output give 12 items.
        assertEquals(12, dropped(p, Items.f_42416_));
        // Three blocks cost 105 here.
        assertEquals(200 - 105, PlayerMana.getMana(p));
        // Mana is reset to 200 before a second cast with all the ore gone, so the full 200
        // afterwards shows that nothing was spent.
        PlayerMana.setMana(p, 200);
        TestGame.send(new CastUltimateSmeltPacket());
        assertEquals(200, PlayerMana.getMana(p), "nothing in reach: nothing spent");
    }

    // ── Ultimate Teleport ────────────────────────────────────────────────────

    @Test
    void ultimateTeleportCarriesTheCasterTwoHundredBlocks() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        double x = p.m_20185_();
        TestGame.send(new CastUltimateTeleportPacket());
        assertEquals(x, p.m_20185_(), 1e-6);
        // The caster lands at z 200.5, 200 blocks ahead, with x unchanged.
        assertEquals(200.5, p.m_20189_(), 1e-6);
        assertEquals(200 - 100, PlayerMana.getMana(p));
    }

    // ── Ultimate Vein Mine ───────────────────────────────────────────────────

    @Test
    void ultimateVeinMineDigsANineByNineShaftThroughTheLookedAtFace() {
        ServerPlayer p = novice();
        // A block 5 levels down, below the shaft's top layer.
        put(p, Blocks.f_50062_, 0, -5, 0);
        look(p, 0, 90);
        TestGame.send(new CastUltimateVeinMinePacket());
        // Every position from -4 to 4 on x and z at y offset -1 must be air, which makes the 9 by
        // 9 opening.
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) assertTrue(p.m_284548_().m_8055_(at(p, dx, -1, dz)).m_60795_());
        assertTrue(p.m_284548_().m_8055_(at(p, 0, -5, 0)).m_60795_(), "deeper down too");
        // Offset 5 on either axis lies outside the 9 by 9 and must keep its stone.
        assertTrue(is(p, Blocks.f_50069_, 5, -1, 0) && is(p, Blocks.f_50069_, 0, -1, -5), "outside the 9x9 stays");
        assertEquals(200 - 100, PlayerMana.getMana(p));
    }
}
