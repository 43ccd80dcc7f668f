/*
 * Casts each spell from Geomancy to Silk by sending its Cast packet for the joined player, then
 * checks the world: blocks, entities, effects, chat and the caster's mana. The assertions start
 * from 200 mana for novice, 350 for caster with the apprentice wand at level 6 and 1600 for the
 * grandmaster wand at level 21, and subtract each spell's cost. Tests that turn the destroy
 * gamerule off or load a config file restore it in finally blocks. Helpers such as look, at, put,
 * spawn, near and messages come from Casting's static import.
 */
package com.lorralia.network;

import static com.lorralia.network.Casting.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.block.PerceviaBlockEntity;
import com.lorralia.entity.BlackHoleEntity;
import com.lorralia.entity.BoulderEntity;
import com.lorralia.entity.LightOrbEntity;
import com.lorralia.entity.MagicMissileEntity;
import com.lorralia.entity.PortalEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.item.PrismItem;
import com.lorralia.mana.MagiBagData;
import com.lorralia.mana.PlayerMana;
import com.mojang.blaze3d.vertex.BufferUploader;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spells Geomancy to Silk, each cast from the client with a wand held, checked by what it does in the world. */
class SpellsGeomancyToSilkTest {

    /** A block that cannot be broken, like bedrock. */
    private static final Block UNBREAKABLE = new Block(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0f, 3600000.0f));

    /** Health lost to a hit of 4 generic damage. */
    private static float damageTaken(ServerPlayer p) {
        float before = p.m_21223_();
        // 4 generic damage from the player's own level; the health lost is 2 when halved and 4
        // when taken in full.
        p.m_6469_(p.m_284548_().m_269111_().m_269425_(), 4.0f);
        return before - p.m_21223_();
    }

    @Test
    void geomancyBoulderBurstsOnTheWallItFliesInto() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // A stone column four high at dy 0 to 3, 5 blocks ahead, blocks the boulder's path.
        for (int dy = 0; dy <= 3; dy++) put(p, Blocks.f_50069_, 0, dy, 5);
        TestGame.send(new CastGeomancyPacket());
        // The boulder is taken right after the cast, before any tick can burst it.
        BoulderEntity boulder = near(p, BoulderEntity.class).get(0);
        TestGame.tick(10);
        assertFalse(boulder.m_6084_(), "it burst on the wall");
        // A z below the wall's shows that it burst before passing through.
        assertTrue(boulder.m_20189_() < p.m_20189_() + 5, "in front of the wall");
    }

    @Test
    void geomancyBoulderFliesAheadAndCrushesTheMobItHits() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The zombie stands 6 blocks straight ahead in z.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 0, 0, 6);
        TestGame.send(new CastGeomancyPacket());
        assertEquals(1, near(p, BoulderEntity.class).size());
        // 75 is Geomancy's cost, taken from the novice's 200.
        assertEquals(200 - 75, PlayerMana.getMana(p));
        TestGame.tick(10);
        assertTrue(near(p, BoulderEntity.class).isEmpty(), "the boulder burst on the zombie");
        assertTrue(zombie.m_21223_() <= 0, "25 damage");
        assertEquals(20.0f, p.m_21223_(), "the caster is spared");
    }

    @Test
    void godlessCreationGivesFlightThatEndsWhenItsTimeIsUp() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        TestGame.send(new CastGodlessPacket());
        assertTrue(p.m_150110_().f_35936_ && p.m_150110_().f_35935_);
        assertEquals(350 - 300, PlayerMana.getMana(p));
        // Still flying at tick 340, before the end at 345.
        TestGame.tick(340); // 300 ticks scaled by the apprentice wand's 115% = 345
        assertTrue(p.m_150110_().f_35936_);
        // 6 more ticks make 346, past 345, so flight and its permission are both off and the end
        // message has been sent.
        TestGame.tick(6);
        assertFalse(p.m_150110_().f_35936_ || p.m_150110_().f_35935_);
        assertTrue(messages(p).contains("Flight has ended"));
    }

    @Test
    void growthAdvancesTheCropsAroundTheLookedAtBlock() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        // centre is 2 ahead at floor level. Farmland is set under it and air at it, to take a
        // seed.
        BlockPos centre = at(p, 0, -1, 2);
        set(p, centre.m_7495_(), Blocks.f_50093_);
        set(p, centre, Blocks.f_50016_);
        // Two seeds in the off hand are used on the farmland and on the stone next to it.
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42404_, 2));
        BlockPos stone = centre.m_7918_(-1, 0, 0);
        for (BlockPos under : List.of(centre.m_7495_(), stone)) // seeds planted on farmland, not on stone
            p.f_8941_.m_7179_(p, level, p.m_21206_(), InteractionHand.OFF_HAND, new BlockHitResult(Vec3.m_82512_(under), Direction.UP, under, false));
        // One seed left and air still above the stone show that only the farmland took one.
        assertEquals(1, p.m_21206_().m_41613_());
        assertTrue(level.m_8055_(stone.m_7494_()).m_60795_());
        // One crop at age 6 sits diagonally next to centre, and one at age 0 sits 2 further on.
        level.m_46597_(centre.m_7918_(1, 0, 1), CROP.m_52289_(6));
        level.m_46597_(centre.m_7918_(0, 0, 2), CROP.m_52289_(0)); // outside the novice's 3x3
        // Pitch 45 aims at centre.
        look(p, 0, 45);
        TestGame.send(new CastGrowthPacket());
        // The fresh crop must reach age 4.
        assertEquals(4, CROP.m_52305_(level.m_8055_(centre)), "half of the 7 stages, at least 3");
        // Grown past its limit, the age-6 crop stops at 7.
        assertEquals(7, CROP.m_52305_(level.m_8055_(centre.m_7918_(1, 0, 1))), "capped at the maximum age");
        assertEquals(0, CROP.m_52305_(level.m_8055_(centre.m_7918_(0, 0, 2))));
        // Growth costs 20.
        assertEquals(200 - 20, PlayerMana.getMana(p));
    }

    @Test
    void gustPushesMobsInFrontOfTheCasterOnly() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // Zombies stand 4 ahead and 4 behind along z; with yaw 0 the push runs along +z.
        LivingEntity ahead = spawn(EntityType.f_20501_, p, 0, 0, 4);
        LivingEntity behind = spawn(EntityType.f_20501_, p, 0, 0, -4);
        TestGame.send(new CastGustPacket());
        assertTrue(ahead.m_20184_().f_82481_ > 2.0, "pushed along the look direction");
        // The zombie behind must have no z speed at all.
        assertEquals(0.0, behind.m_20184_().f_82481_, 1e-9);
        assertEquals(200 - 15, PlayerMana.getMana(p));
    }

    @Test
    void harvestReplantsRipeCropsAndLeavesUnripeOnes() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        // centre is 2 ahead at floor level, ripe at age 7; its neighbour at age 3 is not ripe.
        BlockPos centre = at(p, 0, -1, 2);
        level.m_46597_(centre, CROP.m_52289_(7));
        level.m_46597_(centre.m_7918_(-1, 0, 0), CROP.m_52289_(3));
        look(p, 0, 45);
        TestGame.send(new CastHarvestPacket());
        // The ripe crop is back at age 0, replanted rather than removed.
        assertEquals(0, CROP.m_52305_(level.m_8055_(centre)));
        assertEquals(3, CROP.m_52305_(level.m_8055_(centre.m_7918_(-1, 0, 0))));
        List<Item> drops = near(p, ItemEntity.class, 5).stream().map(e -> e.m_32055_().m_41720_()).toList();
        // Both wheat and seeds must be among the items within 5.
        assertTrue(drops.contains(Items.f_42405_) && drops.contains(Items.f_42404_), "wheat and seeds: " + drops);
        assertEquals(200 - 10, PlayerMana.getMana(p));
    }

    @Test
    void harvestLeavesRipeCropsWhenTheDestroyGameruleIsOff() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        BlockPos centre = at(p, 0, -1, 2);
        level.m_46597_(centre, CROP.m_52289_(7));
        look(p, 0, 45);
        // The rule is off only around the cast and is restored before the assertion, so a failed
        // assert cannot leave it off.
        destroyRule(false);
        try {
            TestGame.send(new CastHarvestPacket());
        } finally {
            destroyRule(true);
        }
        assertEquals(7, CROP.m_52305_(level.m_8055_(centre)));
    }

    @Test
    void hasteGivesHasteIIIAndItsCooldownIsSharedByAllPlayers() {
        ServerPlayer p = novice();
        TestGame.send(new CastHastePacket());
        MobEffectInstance haste = p.m_21124_(MobEffects.f_19598_);
        assertNotNull(haste);
        // Amplifier 2 is level III, lasting 6000 ticks.
        assertEquals(2, haste.m_19564_());
        assertEquals(6000, haste.m_19557_());
        ServerPlayer other = novice();
        // This cast comes after other has joined, and other is refused with no cost, so the
        // cooldown started by p covers other too.
        TestGame.send(new CastHastePacket());
        assertNull(other.m_21124_(MobEffects.f_19598_));
        assertTrue(messages(other).contains("Haste on cooldown"));
        assertEquals(200, PlayerMana.getMana(other));
    }

    @Test
    void hawkingBlackHolePullsAndHurtsMobsButNotTheCaster() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The zombie stands 4 to the side and 8 ahead.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 4, 0, 8);
        TestGame.send(new CastHawkingPacket());
        List<BlackHoleEntity> holes = near(p, BlackHoleEntity.class);
        assertEquals(1, holes.size());
        // The hole sits exactly 8 ahead in z.
        assertEquals(p.m_20189_() + 8, holes.get(0).m_20189_(), 1e-6);
        TestGame.tick(20);
        // After 20 ticks, an x below the starting 4 shows the pull.
        assertTrue(zombie.m_20185_() < p.m_20185_() + 4, "pulled toward the hole");
        assertTrue(zombie.m_21223_() < 20.0f, "hurt every second");
        assertEquals(20.0f, p.m_21223_());
    }

    @Test
    void healGivesRegenerationIIIThatMendsAFall() {
        ServerPlayer p = novice();
        // Moved to y 74, ten above the floor at 64; 30 ticks are enough to fall and land.
        p.m_6021_(p.m_20185_(), 74, p.m_20189_());
        TestGame.tick(30);
        assertTrue(p.m_21223_() < 15, "10 blocks fallen: 7 damage on landing");
        TestGame.send(new CastHealPacket());
        MobEffectInstance regen = p.m_21124_(MobEffects.f_19605_);
        assertNotNull(regen);
        // Amplifier 2 is level III, lasting 100 ticks; Heal costs 75.
        assertEquals(2, regen.m_19564_());
        assertEquals(100, regen.m_19557_());
        assertEquals(200 - 75, PlayerMana.getMana(p));
        // Those 100 ticks of regeneration bring health back to the full 20.
        TestGame.tick(100);
        assertEquals(20.0f, p.m_21223_());
    }

    @Test
    void healCostsTheManaSetInTheConfigFile(@TempDir Path dir) throws IOException {
        // The config sets heal to 10 and fireball to 5000 and is loaded from the temporary
        // directory.
        Files.writeString(dir.resolve("lorralia.toml"), "[mana]\nheal = 10\nfireball = 5000\n");
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir);
        try {
            ServerPlayer p = novice();
            TestGame.send(new CastHealPacket());
            // Heal then costs 10 instead of its usual 75.
            assertEquals(200 - 10, PlayerMana.getMana(p));
            // The file is rewritten with fireball's default of 25 because 5000 is outside its
            // allowed range.
            assertTrue(Files.readString(dir.resolve("lorralia.toml")).contains("fireball = 25"), "out of range: its default");
        } finally {
            // Reloading from a subfolder this test never wrote to brings back the default costs
            // for later tests.
            ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, dir.resolve("defaults"));
        }
    }

    @Test
    void horsebackSeatsTheCasterOnATamedSaddledHorse() {
        ServerPlayer p = novice();
        TestGame.send(new CastHorsebackPacket());
        // The caster must be riding a horse straight after the cast.
        assertInstanceOf(AbstractHorse.class, p.m_20202_());
        AbstractHorse horse = (AbstractHorse) p.m_20202_();
        // The horse is both tamed and saddled; Horseback costs 25.
        assertTrue(horse.m_30614_() && horse.m_6254_());
        assertEquals(200 - 25, PlayerMana.getMana(p));
    }

    @Test
    void horsebackRefusesWhileRidingAndReplacesTheLastHorse() {
        ServerPlayer p = novice();
        TestGame.send(new CastHorsebackPacket());
        Entity first = p.m_20202_();
        // A second cast while mounted is refused and costs nothing.
        TestGame.send(new CastHorsebackPacket());
        assertTrue(messages(p).contains("You are already riding"));
        assertEquals(200 - 25, PlayerMana.getMana(p));
        p.m_8127_();
        // After getting off, a third cast sends away the first horse and seats the caster on a new
        // one, leaving one horse nearby.
        TestGame.send(new CastHorsebackPacket());
        assertTrue(first.m_213877_(), "the first horse is sent away");
        assertNotSame(first, p.m_20202_());
        assertEquals(1, near(p, AbstractHorse.class).size());
    }

    @Test
    void imprismStoresTheMobInAPrism() {
        ServerPlayer p = novice();
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 0, 0, 5);
        // Health is set to 13 so that the stored data can be checked for it.
        zombie.m_21153_(13.0f);
        TestGame.send(new CastImprismPacket(zombie.m_19879_()));
        assertTrue(zombie.m_213877_());
        // The prism is searched for in the inventory's main slot list.
        ItemStack prism = p.m_150109_().f_35974_.stream()
                .filter(s -> s.m_41720_() == ModItems.PRISM.get()).findFirst().orElseThrow();
        assertEquals(EntityType.f_20501_, PrismItem.getStoredEntityType(prism));
        // The stored data keeps the zombie's health of 13; Imprism costs 100.
        assertEquals(13.0f, PrismItem.getStoredEntityData(prism).m_128457_("Health"));
        assertEquals(200 - 100, PlayerMana.getMana(p));
    }

    @Test
    void imprismRefusesPlayersBossesAndFarMobsWithoutCost() {
        ServerPlayer p = novice();
        // Another player stands 3 away, a wither 3 to the side and a zombie 33 ahead; id -1
        // matches no entity.
        ServerPlayer other = otherPlayer(p, "Prisoner", 0, 3);
        LivingEntity wither = spawn(EntityType.f_20496_, p, 3, 0, 0);
        LivingEntity far = spawn(EntityType.f_20501_, p, 0, 0, 33);
        TestGame.send(new CastImprismPacket(other.m_19879_()));
        TestGame.send(new CastImprismPacket(wither.m_19879_()));
        TestGame.send(new CastImprismPacket(far.m_19879_()));
        TestGame.send(new CastImprismPacket(-1));
        String msgs = messages(p);
        assertTrue(msgs.contains("Cannot imprism players"));
        assertTrue(msgs.contains("Cannot imprism this entity!"));
        assertTrue(msgs.contains("Target is too far away"));
        assertTrue(msgs.contains("No target found"));
        // None of the three targets is removed, and four refusals cost nothing.
        assertFalse(other.m_213877_() || wither.m_213877_() || far.m_213877_());
        assertEquals(200, PlayerMana.getMana(p));
    }

    @Test
    void invisibilityHidesTheCasterWithoutParticles() {
        ServerPlayer p = novice();
        TestGame.send(new CastInvisibilityPacket());
        MobEffectInstance invis = p.m_21124_(MobEffects.f_19609_);
        assertNotNull(invis);
        // 600 ticks, with the m_19572_ flag false so that no particles show; Invisibility costs
        // 60.
        assertEquals(600, invis.m_19557_());
        assertFalse(invis.m_19572_());
        assertEquals(200 - 60, PlayerMana.getMana(p));
    }

    @Test
    void levitationLiftsTheCasterThenGivesSlowFalling() {
        ServerPlayer p = novice();
        TestGame.send(new CastLevitationPacket());
        // Amplifier 1 is level II.
        assertEquals(1, p.m_21124_(MobEffects.f_19620_).m_19564_());
        // The second effect lasts 200 ticks, and Levitation costs 40.
        assertEquals(200, p.m_21124_(MobEffects.f_19591_).m_19557_());
        assertEquals(200 - 40, PlayerMana.getMana(p));
        TestGame.tick(20);
        // After 20 ticks the caster is above 64.5, half a block over the floor.
        assertTrue(p.m_20186_() > 64.5, "rising");
    }

    @Test
    void lightPutsAnOrbOnTheLookedAtBlockOrTwoBlocksAheadInTheOpen() {
        ServerPlayer p = novice();
        // Pitch 90 looks straight down, so the orb sits on top of the floor block at 64.5.
        look(p, 0, 90);
        TestGame.send(new CastLightPacket());
        List<LightOrbEntity> orbs = near(p, LightOrbEntity.class);
        assertEquals(1, orbs.size());
        assertEquals(64.5, orbs.get(0).m_20186_(), 1e-6, "on top of the floor block");
        // Pitch -90 looks up into open air, so an orb must sit 2 above eye height.
        look(p, 0, -90);
        TestGame.send(new CastLightPacket());
        assertTrue(near(p, LightOrbEntity.class).stream().anyMatch(o -> Math.abs(o.m_20186_() - (p.m_20188_() + 2)) < 1e-6));
        // The two casts leave 180 of the 200.
        assertEquals(200 - 20, PlayerMana.getMana(p));
    }

    @Test
    void lightningStrikesTheMobInSight() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The zombie stands 10 blocks straight ahead.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 0, 0, 10);
        TestGame.send(new CastLightningPacket());
        List<LightningBolt> bolts = near(p, LightningBolt.class);
        assertEquals(1, bolts.size());
        // The bolt lands at the zombie's z.
        assertEquals(zombie.m_20189_(), bolts.get(0).m_20189_(), 1e-6);
        assertEquals(200 - 40, PlayerMana.getMana(p)); // before a tick can regenerate any
        TestGame.tick(1);
        // One tick later the bolt has hurt the zombie but not the caster.
        assertTrue(zombie.m_21223_() < 20.0f);
        assertEquals(20.0f, p.m_21223_());
    }

    @Test
    void lightningStrikesTheWallBeforeAMobBehindIt() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        spawn(EntityType.f_20501_, p, 0, 0, 10);
        // Stone at 5 ahead and 1 up stands between the caster and the zombie at 10, and the bolt
        // lands at the stone's z.
        put(p, Blocks.f_50069_, 0, 1, 5);
        TestGame.send(new CastLightningPacket());
        assertEquals(p.m_20189_() + 5, near(p, LightningBolt.class).get(0).m_20189_(), 1e-6);
    }

    @Test
    void lightningWithoutAMobStrikesTheTopOfTheLookedAtBlock() {
        ServerPlayer p = novice();
        // Pitch 45 with no mob ahead aims at the floor, so the bolt is at y 64.
        look(p, 0, 45);
        TestGame.send(new CastLightningPacket());
        LightningBolt bolt = near(p, LightningBolt.class).get(0);
        assertEquals(64.0, bolt.m_20186_(), 1e-6);
        assertEquals(p.m_20189_() + 2, bolt.m_20189_(), 1e-6, "the floor block about 1.5 blocks ahead");
    }

    @Test
    void lightningDrawsItsArcOnTheClientsNearby() {
        ServerPlayer p = novice();
        look(p, 0, 45);
        TestGame.send(new CastLightningPacket());
        // DRAWN records uploaded buffers; only entries added during this frame are checked for
        // vertices.
        int before = BufferUploader.DRAWN.size();
        TestGame.MC.renderFrame(0, 0); // the arc is drawn and its batch ended by LightningArcRenderer
        assertTrue(BufferUploader.DRAWN.subList(before, BufferUploader.DRAWN.size()).stream().anyMatch(b -> !b.vertices().isEmpty()));
    }

    @Test
    void lockonTeleportsTheCasterToTheNamedPlayer() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        // The target stands 7 across and 5 back.
        ServerPlayer target = otherPlayer(p, "LockTarget", 7, -5);
        // The name is sent in lower case, while the player is LockTarget.
        TestGame.send(new CastLockonPacket("locktarget"));
        assertEquals(target.m_20185_(), p.m_20185_(), 1e-6);
        assertEquals(target.m_20189_(), p.m_20189_(), 1e-6);
        // All 350 are spent.
        assertEquals(0, PlayerMana.getMana(p));
    }

    @Test
    void lockonOnAnUnknownPlayerRefundsAndDoesNotStartTheCooldown() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        double x = p.m_20185_();
        // An unknown name refunds the whole 350 and leaves the caster where it was.
        TestGame.send(new CastLockonPacket("Nobody"));
        assertTrue(messages(p).contains("Player not found or offline"));
        assertEquals(350, PlayerMana.getMana(p));
        assertEquals(x, p.m_20185_());
        // A player who joins afterwards can be reached at once, showing that the refunded cast
        // started no cooldown.
        ServerPlayer target = otherPlayer(p, "LateTarget", 3, 3);
        TestGame.send(new CastLockonPacket("LateTarget"));
        assertEquals(target.m_20185_(), p.m_20185_(), 1e-6, "no cooldown after the refunded cast");
    }

    @Test
    void magiBagOpensTheCastersOwnKeptBag() {
        ServerPlayer p = novice();
        TestGame.send(new CastMagiBagPacket());
        assertNotSame(p.f_36095_, p.f_36096_, "a chest menu is open");
        // An item put into slot 0 of the open menu must show in the bag data kept in the level for
        // this player's UUID.
        p.f_36096_.m_38853_(0).m_5852_(new ItemStack(Items.f_42383_));
        assertEquals(Items.f_42383_, MagiBagData.get(p.m_284548_()).getOrCreate(p.m_20148_()).get(0).m_41720_());
        // Magi Bag costs 10.
        assertEquals(200 - 10, PlayerMana.getMana(p));
    }

    @Test
    void magicMissileHomesOnTheMobAheadAndHurtsIt() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The zombie stands 2 to the side and 6 ahead.
        LivingEntity zombie = spawn(EntityType.f_20501_, p, 2, 0, 6);
        TestGame.send(new CastMagicMissilePacket());
        MagicMissileEntity missile = near(p, MagicMissileEntity.class).get(0);
        // The missile locks onto that zombie by entity id, and the cast costs 5.
        assertEquals(zombie.m_19879_(), missile.getTargetId());
        assertEquals(200 - 5, PlayerMana.getMana(p));
        // After 40 ticks the zombie is at about 10 health and the missile is gone.
        TestGame.tick(40);
        assertEquals(10.0f, zombie.m_21223_(), 0.2f, "10 damage, less a little for the zombie's armour");
        assertTrue(missile.m_213877_());
    }

    @Test
    void manatakethDrainsThePlayerInSight() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        look(p, 0, 0);
        ServerPlayer victim = otherPlayer(p, "Drained", 0, 6);
        // The victim holds a wand and has 120 mana.
        victim.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.setMana(victim, 120);
        TestGame.send(new CastManatakethPacket());
        assertEquals(0, PlayerMana.getMana(victim));
        // 350 minus the cost of 150 plus the 120 drained gives 320.
        assertEquals(350 - 150 + 120, PlayerMana.getMana(p));
        assertTrue(messages(victim).contains("Your mana has been drained by"));
    }

    @Test
    void manatakethWithNoPlayerInSightRefunds() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        look(p, 0, 0);
        // The only other player stands 6 behind, out of sight.
        otherPlayer(p, "Aside", 0, -6);
        TestGame.send(new CastManatakethPacket());
        assertTrue(messages(p).contains("No player target found"));
        // No target means a full refund of the 350.
        assertEquals(350, PlayerMana.getMana(p));
    }

    @Test
    void manhattanKillsEveryMobWithin50BlocksButNotBeyond() {
        ServerPlayer p = caster(ModItems.GRANDMASTER_WAND, 21);
        // near is at (30, -20), about 36 blocks away and inside 50; far is 60 ahead.
        LivingEntity near = spawn(EntityType.f_20501_, p, 30, 0, -20);
        LivingEntity far = spawn(EntityType.f_20501_, p, 0, 0, 60);
        // The rule is off only around the cast and is restored before the assertions.
        destroyRule(false);
        try {
            TestGame.send(new CastManhattanPacket());
        } finally {
            destroyRule(true);
        }
        assertFalse(near.m_6084_());
        assertTrue(far.m_6084_());
        assertTrue(p.m_6084_());
        // The floor block at (3, -1, 3) is still stone, so no blast broke blocks.
        assertEquals(Blocks.f_50069_, p.m_284548_().m_8055_(at(p, 3, -1, 3)).m_60734_(), "no blasts with the gamerule off");
        // 1600 minus the 1500 cost leaves 100.
        assertEquals(1600 - 1500, PlayerMana.getMana(p));
    }

    @Test
    void mendRepairsDamagedItemsThenWaitsFiveMinutes() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        ItemStack sword = new ItemStack(Items.f_42383_);
        // 100 damage on a sword in slot 5.
        sword.m_41721_(100);
        p.m_150109_().m_6836_(5, sword);
        TestGame.send(new CastMendPacket());
        // 20 times 1.15 is 23, so the damage falls from 100 to 77.
        assertEquals(100 - 23, sword.m_41773_(), "20 durability scaled by the apprentice wand's 115%");
        assertEquals(350 - 300, PlayerMana.getMana(p));
        // The mana is refilled, so the second cast can be refused only by the cooldown.
        PlayerMana.setMana(p, 350);
        TestGame.send(new CastMendPacket());
        assertEquals(77, sword.m_41773_());
        assertTrue(messages(p).contains("Mend on cooldown: 5 minutes remaining"));
    }

    @Test
    void mimicryTakesOnTheLookedAtMobsAbilitiesUntilItWearsOff() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        spawn(EntityType.f_20551_, p, 0, 0, 5); // blaze: flies and is fire-immune
        TestGame.send(new CastMimicryPacket());
        assertTrue(p.m_150110_().f_35936_);
        assertTrue(p.m_21023_(MobEffects.f_19607_));
        // MORPHED_PLAYERS maps the caster's UUID to the mob's id.
        assertEquals("minecraft:blaze", MimicSyncPacket.MORPHED_PLAYERS.get(p.m_20148_()), "clients are told");
        assertEquals(200 - 90, PlayerMana.getMana(p));
        // After 1200 ticks flight is gone, the message has been sent and the map entry is cleared.
        TestGame.tick(1200);
        assertFalse(p.m_150110_().f_35936_);
        assertTrue(messages(p).contains("Mimicry has worn off"));
        assertNull(MimicSyncPacket.MORPHED_PLAYERS.get(p.m_20148_()));
    }

    @Test
    void mimicryWithNothingInSightRefunds() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        // The blaze stands 5 behind, so nothing is in sight.
        spawn(EntityType.f_20551_, p, 0, 0, -5);
        TestGame.send(new CastMimicryPacket());
        assertTrue(messages(p).contains("No target found"));
        assertEquals(200, PlayerMana.getMana(p));
        assertFalse(p.m_150110_().f_35936_);
    }

    @Test
    void moonlessTurnsNightIntoMorning() {
        ServerPlayer p = novice();
        // command returns the time: 18000 for midnight, then 1000 after the cast.
        assertEquals(18000, command(p, "time set midnight"));
        TestGame.send(new CastMoonlessPacket());
        assertEquals(1000, command(p, "time query daytime"));
        assertEquals(200 - 50, PlayerMana.getMana(p));
    }

    @Test
    void perceviaMakesTheBlockPassableForAMinuteThenRestoresIt() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        ServerLevel level = p.m_284548_();
        // The block 2 ahead at floor level is looked at with pitch 45.
        BlockPos pos = at(p, 0, -1, 2);
        level.m_46597_(pos, Blocks.f_50652_.m_49966_());
        look(p, 0, 45);
        TestGame.send(new CastPerceviaPacket());
        // It becomes PERCEVIA_BLOCK, and its block entity keeps the caster's UUID and the original
        // state.
        assertEquals(ModBlocks.PERCEVIA_BLOCK.get(), level.m_8055_(pos).m_60734_());
        PerceviaBlockEntity be = (PerceviaBlockEntity) level.m_7702_(pos);
        assertEquals(p.m_20148_(), be.getCasterUUID());
        assertEquals(Blocks.f_50652_, be.getOriginalState().m_60734_());
        assertEquals(350 - 110, PlayerMana.getMana(p));
        // After 1200 ticks the original block is back.
        TestGame.tick(1200);
        assertEquals(Blocks.f_50652_, level.m_8055_(pos).m_60734_());
    }

    @Test
    void perceviaRefusesAirAndBlocksHoldingData() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        // Looking straight up hits no block, and the cast is refused.
        look(p, 0, -90);
        TestGame.send(new CastPerceviaPacket());
        assertTrue(messages(p).contains("Look at a block to cast Percevia"));
        BlockPos chest = at(p, 0, -1, 2);
        // A block that holds data is placed 2 ahead and must stay untouched.
        p.m_284548_().m_46597_(chest, Blocks.f_50087_.m_49966_());
        look(p, 0, 45);
        TestGame.send(new CastPerceviaPacket());
        assertTrue(messages(p).contains("Cannot cast Percevia on this block"));
        assertEquals(Blocks.f_50087_, p.m_284548_().m_8055_(chest).m_60734_());
        // Neither refusal costs mana.
        assertEquals(350, PlayerMana.getMana(p));
    }

    @Test
    void portalPlacesAnEntryThenALinkedExitForFree() {
        ServerPlayer p = novice();
        look(p, 0, 20);
        // The entry takes all 200.
        TestGame.send(new CastPortalPacket());
        assertEquals(1, near(p, PortalEntity.class).size());
        assertEquals(0, PlayerMana.getMana(p));
        // The exit at yaw 90 costs nothing, leaves 0 and links both portals.
        look(p, 90, 20);
        TestGame.send(new CastPortalPacket());
        List<PortalEntity> portals = near(p, PortalEntity.class);
        assertEquals(2, portals.size());
        assertTrue(portals.stream().allMatch(PortalEntity::isLinked));
        assertEquals(0, PlayerMana.getMana(p));
        assertTrue(messages(p).contains("Portal linked!"));
    }

    @Test
    void portalTakesAPlayerToTheExitAndLeavesHimThereWhileHeStaysInIt() {
        ServerPlayer p = novice();
        look(p, 0, 20);
        TestGame.send(new CastPortalPacket());
        PortalEntity entry = near(p, PortalEntity.class).get(0);
        look(p, 90, 20);
        TestGame.send(new CastPortalPacket());
        PortalEntity exit = near(p, PortalEntity.class).stream().filter(e -> e != entry).findFirst().get();
        // The player is moved onto the entry.
        p.m_6021_(entry.m_20185_(), entry.m_20186_(), entry.m_20189_());
        TestGame.tick(1);
        // One tick is enough to arrive within 1 of the exit.
        assertTrue(p.m_20280_(exit) < 1, "through to the exit");
        // 80 more ticks standing in the exit must not send the player back.
        TestGame.tick(80);
        assertTrue(p.m_20280_(exit) < 1, "not sent back while standing in the exit");
    }

    @Test
    void portalNewEntryWaitsForTheCooldownAndRemovesTheOldPair() {
        ServerPlayer p = novice();
        look(p, 0, 20);
        TestGame.send(new CastPortalPacket());
        look(p, 90, 20);
        TestGame.send(new CastPortalPacket());
        List<PortalEntity> old = near(p, PortalEntity.class);
        // The mana is refilled so that a refusal without cost can be seen.
        PlayerMana.setMana(p, 200);
        look(p, 180, 20);
        // A new entry at yaw 180 during the cooldown is refused.
        TestGame.send(new CastPortalPacket());
        assertTrue(messages(p).contains("Portal on cooldown"));
        assertEquals(200, PlayerMana.getMana(p));
        // After 60 ticks the next entry removes the old pair and stands alone, unlinked.
        TestGame.tick(60);
        TestGame.send(new CastPortalPacket());
        assertTrue(old.stream().allMatch(Entity::m_213877_));
        List<PortalEntity> now = near(p, PortalEntity.class);
        assertEquals(1, now.size());
        assertFalse(now.get(0).isLinked());
    }

    @Test
    void portalExitIsRefusedWhenTheEntryIsGone() {
        ServerPlayer p = novice();
        look(p, 0, 20);
        TestGame.send(new CastPortalPacket());
        // The entry is removed before the exit is cast.
        near(p, PortalEntity.class).get(0).m_146870_();
        look(p, 90, 20);
        TestGame.send(new CastPortalPacket());
        assertTrue(messages(p).contains("Entry portal lost - start over"));
        // The exit is refused and no portal remains.
        assertTrue(near(p, PortalEntity.class).isEmpty());
    }

    @Test
    void protectiveRuneHalvesDamageWithinTenBlocksForFifteenSeconds() {
        ServerPlayer p = novice();
        TestGame.send(new CastProtectiveRunePacket());
        // The rune costs 60, and at the rune 4 damage becomes 2.
        assertEquals(200 - 60, PlayerMana.getMana(p));
        assertEquals(2.0f, damageTaken(p), 1e-6, "halved at the rune");
        // Stone goes down first, so the caster has a floor 11 blocks away.
        put(p, Blocks.f_50069_, 11, -1, 0);
        p.m_6034_(p.m_20185_() + 11, p.m_20186_(), p.m_20189_());
        // After 21 ticks, 11 blocks off, the damage is the full 4.
        TestGame.tick(21);
        assertEquals(4.0f, damageTaken(p), 1e-6, "not 11 blocks away");
        p.m_6034_(p.m_20185_() - 11, p.m_20186_(), p.m_20189_());
        // Back at the rune, 21 plus 280 is 301 ticks, past the 300 of fifteen seconds, so the
        // damage is full again.
        TestGame.tick(280);
        assertEquals(4.0f, damageTaken(p), 1e-6, "the rune has faded");
    }

    @Test
    void protegoGivesResistanceIVAndAShieldTheClientsDrawUntilItFades() {
        ServerPlayer p = novice();
        TestGame.send(new CastProtegoPacket());
        MobEffectInstance res = p.m_21124_(MobEffects.f_19606_);
        // Amplifier 3 is level IV, lasting 600 ticks; Protego costs 95.
        assertEquals(3, res.m_19564_());
        assertEquals(600, res.m_19557_());
        assertTrue(ProtegoSyncPacket.hasProtego(p.m_20148_()), "the client draws the shield");
        assertEquals(200 - 95, PlayerMana.getMana(p));
        // The m_147240_ call must leave the x speed at 0.
        p.m_147240_(1.0, 1.0, 0.0);
        assertEquals(0.0, p.m_20184_().f_82479_, 1e-9, "no knockback while shielded");
        // After 600 ticks both the server's record and the client's are cleared, and a message is
        // sent.
        TestGame.tick(600);
        assertFalse(CastProtegoPacket.hasProtego(p.m_20148_()));
        assertFalse(ProtegoSyncPacket.hasProtego(p.m_20148_()));
        assertTrue(messages(p).contains("Protego shield has faded"));
    }

    @Test
    void revelioRevealsInvisibleMobsAndDispelsPerceviaNearby() {
        ServerPlayer p = caster(ModItems.APPRENTICE_WAND, 6);
        ServerLevel level = p.m_284548_();
        BlockPos pos = at(p, 0, -1, 2);
        look(p, 0, 45);
        // A percevia block is cast first, 2 ahead at floor level.
        TestGame.send(new CastPerceviaPacket());
        assertEquals(ModBlocks.PERCEVIA_BLOCK.get(), level.m_8055_(pos).m_60734_());
        // The hidden zombie at (5, 5) is in range; the one 35 away is not.
        LivingEntity hidden = spawn(EntityType.f_20501_, p, 5, 0, 5);
        hidden.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 1000));
        LivingEntity farHidden = spawn(EntityType.f_20501_, p, 35, 0, 0);
        farHidden.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 1000));
        TestGame.send(new CastRevelioPacket());
        assertFalse(hidden.m_21023_(MobEffects.f_19609_));
        assertTrue(farHidden.m_21023_(MobEffects.f_19609_));
        // The dispelled percevia block is stone again.
        assertEquals(Blocks.f_50069_, level.m_8055_(pos).m_60734_());
        assertTrue(messages(p).contains("Revealed 1 entity(s)! Dispelled 1 percevia block(s)!"));
    }

    @Test
    void selfishTakesTheCasterToTheirPocketPlatformAndBackForOneFee() {
        ServerPlayer p = novice();
        double x = p.m_20185_(), y = p.m_20186_(), z = p.m_20189_();
        TestGame.send(new CastSelfishPacket());
        ServerLevel pocket = p.m_284548_();
        // The caster is now in POCKET_DIM at y 2, standing on the platform block.
        assertEquals(CastSelfishPacket.POCKET_DIM, pocket.m_46472_());
        assertEquals(2.0, p.m_20186_(), 1e-6);
        assertEquals(Blocks.f_50752_, pocket.m_8055_(p.m_20183_().m_7495_()).m_60734_(), "standing on the platform");
        // The way there costs 75.
        assertEquals(200 - 75, PlayerMana.getMana(p));
        // A second cast returns to the exact overworld coordinates saved before, at no cost.
        TestGame.send(new CastSelfishPacket());
        assertSame(TestGame.overworld(), p.m_284548_());
        assertEquals(x, p.m_20185_(), 1e-6);
        assertEquals(y, p.m_20186_(), 1e-6);
        assertEquals(z, p.m_20189_(), 1e-6);
        assertEquals(200 - 75, PlayerMana.getMana(p), "the way back is free");
    }

    @Test
    void shieldRaisesAWallAheadAndKeepsOnlyTheTwoNewest() {
        ServerPlayer p = novice();
        look(p, 0, 0);
        TestGame.send(new CastShieldPacket());
        ShieldEntity first = near(p, ShieldEntity.class).get(0);
        // The shield stands 2 ahead with 25 health and belongs to the caster.
        assertEquals(p.m_20189_() + 2, first.m_20189_(), 1e-6);
        assertEquals(25, first.getShieldHealth());
        assertEquals(p.m_20148_(), first.getOwnerUUID());
        // A second cast straight away is refused; the one shield and its cost of 30 are all that
        // change.
        TestGame.send(new CastShieldPacket());
        assertTrue(messages(p).contains("Shield on cooldown"));
        assertEquals(1, near(p, ShieldEntity.class).size());
        assertEquals(200 - 30, PlayerMana.getMana(p));
        // Two more casts, 40 ticks apart, leave two shields, and the first one is removed.
        TestGame.tick(40);
        TestGame.send(new CastShieldPacket());
        TestGame.tick(40);
        TestGame.send(new CastShieldPacket());
        List<ShieldEntity> shields = near(p, ShieldEntity.class);
        assertEquals(2, shields.size());
        assertTrue(first.m_213877_(), "the oldest one goes");
    }

    @Test
    void silkLiftsTheLookedAtBlockAsAnItem() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        // The block 3 ahead and 1 up is looked at with yaw 0 and pitch 0.
        BlockPos pos = at(p, 0, 1, 3);
        level.m_46597_(pos, Blocks.f_50652_.m_49966_());
        look(p, 0, 0);
        TestGame.send(new CastSilkPacket());
        // The block is gone and exactly one item of it lies nearby; Silk costs 50.
        assertTrue(level.m_8055_(pos).m_60795_());
        List<ItemEntity> drops = near(p, ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals(Blocks.f_50652_.m_5456_(), drops.get(0).m_32055_().m_41720_());
        assertEquals(200 - 50, PlayerMana.getMana(p));
    }

    @Test
    void silkKeepsASpawnersMobInTheDroppedItem() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        BlockPos pos = at(p, 0, 1, 3);
        level.m_46597_(pos, Blocks.f_50085_.m_49966_());
        // The spawner's data is built as SpawnData with an entity id and loaded into its block
        // entity.
        CompoundTag entity = new CompoundTag();
        entity.m_128359_("id", "minecraft:zombie");
        CompoundTag spawnData = new CompoundTag();
        spawnData.m_128365_("entity", entity);
        CompoundTag data = new CompoundTag();
        data.m_128365_("SpawnData", spawnData);
        level.m_7702_(pos).m_142466_(data);
        look(p, 0, 0);
        TestGame.send(new CastSilkPacket());
        ItemStack drop = near(p, ItemEntity.class).get(0).m_32055_();
        assertEquals(Blocks.f_50085_.m_5456_(), drop.m_41720_());
        // The dropped item's BlockEntityTag keeps the same entity id.
        assertEquals("minecraft:zombie", drop.m_41783_().m_128469_("BlockEntityTag")
                .m_128469_("SpawnData").m_128469_("entity").m_128461_("id"));
    }

    @Test
    void silkRefundsForUnbreakableBlocksAndBreaksNothingWithTheGameruleOff() {
        ServerPlayer p = novice();
        ServerLevel level = p.m_284548_();
        BlockPos pos = at(p, 0, 1, 3);
        // UNBREAKABLE has a hardness of -1.
        level.m_46597_(pos, UNBREAKABLE.m_49966_());
        look(p, 0, 0);
        TestGame.send(new CastSilkPacket());
        assertEquals(UNBREAKABLE, level.m_8055_(pos).m_60734_());
        // The unbreakable block stays, and all 200 mana is refunded.
        assertEquals(200, PlayerMana.getMana(p));
        level.m_46597_(pos, Blocks.f_50652_.m_49966_());
        // With the rule off around the cast, a breakable block also stays and nothing drops.
        destroyRule(false);
        try {
            TestGame.send(new CastSilkPacket());
        } finally {
            destroyRule(true);
        }
        assertEquals(Blocks.f_50652_, level.m_8055_(pos).m_60734_());
        assertTrue(near(p, ItemEntity.class).isEmpty());
    }
}
