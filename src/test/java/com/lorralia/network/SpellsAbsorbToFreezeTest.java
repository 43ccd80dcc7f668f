/*
 * Checks each spell from Absorb to Freeze end to end. A test places blocks, zombies or other
 * players around the caster with the Casting helpers, sends the spell's Cast packet through
 * TestGame, and may advance server ticks. It then asserts on blocks, entities, effects, open menus
 * and the caster's mana. Expected positions follow from the caster standing at z 0.5 facing +Z.
 * Mana checks subtract the spell's cost from the novice wand's 200. Timed spells are checked one
 * tick past their duration.
 */
package com.lorralia.network;

import static com.lorralia.network.Casting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.entity.ArcaneBarrageEntity;
import com.lorralia.entity.BackupCloneEntity;
import com.lorralia.entity.CageEntity;
import com.lorralia.entity.DarknessEntity;
import com.lorralia.entity.DivideWallEntity;
import com.lorralia.entity.FireTornadoEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.item.ArcaneBladeItem;
import com.lorralia.mana.PlayerMana;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.client.main.Main;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * The spells Absorb to Freeze, each cast from the client with its Cast packet. The caster stands at (x+0.5, 64, 0.5)
 * on stone, looking along +Z with the eye at y 65.53, so a block at (x, 65, z) is the one looked at.
 */
class SpellsAbsorbToFreezeTest {

    @Test
    void absorbGivesAbsorptionIIIForThirtySeconds() {
        ServerPlayer p = novice();
        TestGame.send(new CastAbsorbPacket());
        MobEffectInstance absorption = p.m_21124_(MobEffects.f_19617_);
        assertNotNull(absorption);
        // Amplifier 2 is level III, since amplifiers count from zero. 600 ticks is thirty seconds,
        // and mana 100 is 200 less the cost.
        assertEquals(2, absorption.m_19564_());
        assertEquals(600, absorption.m_19557_());
        assertEquals(100, PlayerMana.getMana(p));
    }

    @Test
    void activateOpensTheLookedAtGateAndClosesItAgainAfterFiveSeconds() {
        ServerPlayer p = novice();
        BlockPos gate = new BlockPos(x(p), 65, 3);
        set(p, gate, ModBlocks.ARCANE_FENCE_GATE.get());
        // The gate sits at (x, 65, 3), right in the caster's line of sight. Mana 190 means
        // Activate costs 10.
        TestGame.send(new CastActivatePacket());
        assertTrue(p.m_284548_().m_8055_(gate).m_61143_(FenceGateBlock.f_53341_));
        assertEquals(190, PlayerMana.getMana(p));
        // 101 ticks is one past the five seconds, so the closing reset has already run.
        TestGame.tick(101);
        assertFalse(p.m_284548_().m_8055_(gate).m_61143_(FenceGateBlock.f_53341_));
    }

    @Test
    void activateAtADoorsUpperHalfOpensBothHalvesAndTheResetClosesBoth() {
        ServerPlayer p = novice();
        BlockPos upper = new BlockPos(x(p), 65, 3);
        set(p, upper.m_7495_(), ModBlocks.ARCANE_DOOR.get());
        // The upper half is set after the lower one, with the half property changed by hand. The
        // spell is aimed at this upper half.
        p.m_284548_().m_46597_(upper, ModBlocks.ARCANE_DOOR.get().m_49966_().m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
        TestGame.send(new CastActivatePacket());
        assertTrue(p.m_284548_().m_8055_(upper).m_61143_(DoorBlock.f_52727_));
        assertTrue(p.m_284548_().m_8055_(upper.m_7495_()).m_61143_(DoorBlock.f_52727_));
        TestGame.tick(101);
        assertFalse(p.m_284548_().m_8055_(upper).m_61143_(DoorBlock.f_52727_));
        // Only the upper half was targeted, so closing the lower half shows that the spell handles
        // the door as a pair.
        assertFalse(p.m_284548_().m_8055_(upper.m_7495_()).m_61143_(DoorBlock.f_52727_), "the lower half follows the upper one");
    }

    @Test
    void activatePullsALeverAndPressesAButtonThatReleasesAfterItsTicks() {
        ServerPlayer p = novice();
        BlockPos at = new BlockPos(x(p), 65, 3);
        set(p, at, Blocks.f_50164_);
        TestGame.send(new CastActivatePacket());
        assertTrue(p.m_284548_().m_8055_(at).m_61143_(LeverBlock.f_54622_));
        set(p, at, Blocks.f_50124_);
        TestGame.send(new CastActivatePacket());
        assertTrue(p.m_284548_().m_8055_(at).m_61143_(ButtonBlock.f_51045_));
        // After 20 ticks the button has popped back out on its own.
        TestGame.tick(20);
        assertFalse(p.m_284548_().m_8055_(at).m_61143_(ButtonBlock.f_51045_));
    }

    @Test
    void arcaneBarrageFiresFiveBolts() {
        ServerPlayer p = novice();
        TestGame.send(new CastArcaneBarragePacket());
        // Five bolts are counted within 30 blocks right after the cast, before they can fly out of
        // range.
        assertEquals(5, near(p, ArcaneBarrageEntity.class, 30).size());
    }

    @Test
    void arcaneBladeReplacesTheWandForAMinuteThenGivesItBack() {
        ServerPlayer p = novice();
        // A damage of 7 marks this very wand stack, so the check at the end can tell it came back
        // rather than a new wand.
        p.m_21205_().m_41721_(7);
        TestGame.send(new CastArcaneBladePacket());
        assertInstanceOf(ArcaneBladeItem.class, p.m_21205_().m_41720_());
        // The key press goes through the client. The blade must stay in hand, and no item entity
        // may appear within 5 blocks.
        Main.keyPress(TestGame.MC, GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_PRESS, 0); // not tossable
        assertInstanceOf(ArcaneBladeItem.class, p.m_21205_().m_41720_());
        assertTrue(near(p, ItemEntity.class, 5).isEmpty());
        // 1201 ticks is one past the minute of 1200 ticks.
        TestGame.tick(1201);
        assertSame(ModItems.NOVICE_WAND.get(), p.m_21205_().m_41720_());
        assertEquals(7, p.m_21205_().m_41773_(), "the very wand, damage and all");
    }

    @Test
    void arcaneExplosionHurtsMobsAroundButBreaksNoBlocks() {
        ServerPlayer p = novice();
        // The zombie stands 3 blocks east, off the look line, so the explosion reaches all around
        // the caster.
        Zombie z = zombie(p, 3, 0, false);
        TestGame.send(new CastArcaneExplosionPacket());
        assertTrue(z.m_21223_() < z.m_21233_());
        // The stone under the caster's feet is still there.
        assertSame(Blocks.f_50069_, block(p, p.m_20183_().m_7495_()));
    }

    @Test
    void arcticBlastHurtsAndSlowsTheMobInItsCone() {
        ServerPlayer p = novice();
        // Zombies 4 blocks ahead and 4 behind. The one behind keeps full health, so only the cone
        // in front is hit.
        Zombie ahead = zombie(p, 0, 4, false);
        Zombie behind = zombie(p, 0, -4, false);
        TestGame.send(new CastArcticBlastPacket());
        TestGame.tick(20);
        assertTrue(ahead.m_21223_() < ahead.m_21233_());
        assertTrue(ahead.m_21023_(MobEffects.f_19597_));
        assertEquals(behind.m_21233_(), behind.m_21223_());
    }

    @Test
    void avadaKedavraKillsTheMobInSightAndLocksTheCasterOut() {
        // The master wand at level 18. Afterwards mana is 0, and the caster is spell-locked and
        // carries an effect.
        ServerPlayer p = caster(ModItems.MASTER_WAND, 18);
        Zombie z = zombie(p, 0, 6, false);
        TestGame.send(new CastAvadaKedavraPacket());
        assertFalse(z.m_6084_());
        assertTrue(PlayerMana.isSpellLocked(p));
        assertTrue(p.m_21023_(MobEffects.f_19613_));
        assertEquals(0, PlayerMana.getMana(p));
    }

    @Test
    void backupSummonsOneCloneAPerWandLevelForTenSeconds() {
        ServerPlayer p = novice();
        // The novice wand gives 3 clones. Each must carry the caster's UUID, and all are gone
        // after 201 ticks, one past ten seconds.
        TestGame.send(new CastBackupPacket());
        List<BackupCloneEntity> clones = near(p, BackupCloneEntity.class, 30);
        assertEquals(3, clones.size());
        assertTrue(clones.stream().allMatch(c -> p.m_20148_().equals(c.getCasterUUID())));
        TestGame.tick(201);
        assertTrue(clones.stream().noneMatch(Entity::m_6084_));
    }

    @Test
    void banishSendsTheMobInSight500BlocksAway() {
        ServerPlayer p = novice();
        Zombie z = zombie(p, 0, 5, false);
        TestGame.send(new CastBanishPacket());
        // The zombie starts at z 0.5 + 5 = 5.5 and is moved 500 along +Z to 505.5. Mana 85 means
        // Banish costs 115.
        assertEquals(505.5, z.m_20189_(), 1e-6);
        assertTrue(saw(p, "Banished"));
        assertEquals(85, PlayerMana.getMana(p));
    }

    @Test
    void bindFusesTheSelectedRecipeLineIntoANoviceWand() {
        ServerPlayer p = novice();
        // Each of the seven Bind packets walks the caster one block along, but mana only drops by
        // 10, from 200 to 190.
        BlockPos[] line = selectNoviceWandLine(p);
        assertEquals(190, PlayerMana.getMana(p), "paid once, on the first block");
        // Bind mode 1 turns all seven selected blocks into the empty block and drops a novice wand
        // as an item.
        TestGame.send(new CastBindPacket(1));
        for (BlockPos pos : line) assertSame(Blocks.f_50016_, block(p, pos));
        assertTrue(near(p, ItemEntity.class, 30).stream()
                .anyMatch(i -> i.m_32055_().m_41720_() == ModItems.NOVICE_WAND.get()));
    }

    @Test
    void blessRemovesHarmfulEffectsOnly() {
        ServerPlayer p = novice();
        // Each effect command returns 1 on success. The clear commands then return 0 for poison,
        // already removed, and 1 for speed, still present.
        assertEquals(1, command(p, "effect give @s minecraft:poison 10"));
        assertEquals(1, command(p, "effect give @s minecraft:speed 10 1"));
        TestGame.send(new CastBlessPacket());
        assertEquals(0, command(p, "effect clear @s minecraft:poison"));
        assertEquals(1, command(p, "effect clear @s minecraft:speed"));
    }

    @Test
    void cageLocksTheMobInSightInACage() {
        ServerPlayer p = novice();
        Zombie z = zombie(p, 0, 5, false);
        TestGame.send(new CastCagePacket());
        List<CageEntity> cages = near(p, CageEntity.class, 30);
        assertEquals(1, cages.size());
        // The cage records the zombie's entity id. Mana 120 means Cage costs 80.
        assertEquals(z.m_19879_(), cages.get(0).getCagedEntityId());
        assertEquals(120, PlayerMana.getMana(p));
    }

    @Test
    void chopFellsTheLookedAtTreeWithItsLeaves() {
        ServerPlayer p = novice();
        BlockPos[] tree = tree(p);
        TestGame.send(new CastChopPacket());
        for (BlockPos pos : tree) assertSame(Blocks.f_50016_, block(p, pos), pos.toString());
        // The stone floor under the trunk at y 63 stays, so only the tree is felled.
        assertSame(Blocks.f_50069_, block(p, new BlockPos(x(p), 63, 3)));
    }

    @Test
    void comboCastsItsSpellsForTheirManaTogether() {
        ServerPlayer p = novice();
        // The combo holds two spells plus an empty third slot. Its cost is their sum, 75 + 60,
        // taken from 200.
        assertTrue(ComboSpellData.addCombo(p, "duo", "heal", "invisibility", ""));
        TestGame.send(new CastComboPacket("duo"));
        assertTrue(p.m_21023_(MobEffects.f_19605_));
        assertTrue(p.m_21023_(MobEffects.f_19609_));
        assertEquals(200 - 75 - 60, PlayerMana.getMana(p));
    }

    @Test
    void copyTakesTheLookedAtBlockAndPastesItOnTheFaceLookedAt() {
        ServerPlayer p = caster(ModItems.GRANDMASTER_WAND, 21);
        BlockPos target = new BlockPos(x(p), 65, 3);
        set(p, target, Blocks.f_50080_);
        // Mode 0 copies the block and costs 1300, from the grandmaster's 1600 down to 300.
        TestGame.send(new CastCopyPacket(0));
        assertEquals(300, PlayerMana.getMana(p));
        set(p, target, Blocks.f_50069_);
        TestGame.send(new CastCopyPacket(1));
        // The paste lands in the block beside the face looked at.
        assertSame(Blocks.f_50080_, block(p, target.m_122012_()));
        // A second paste with no new copy leaves the next block over empty.
        TestGame.send(new CastCopyPacket(1));
        assertSame(Blocks.f_50016_, block(p, target.m_122012_().m_122012_()), "one paste per copy");
    }

    @Test
    void craftioOpensACraftingGridAwayFromAnyTable() {
        ServerPlayer p = novice();
        TestGame.send(new CastCraftioPacket());
        // No crafting table is placed, yet the open menu is a crafting menu and still counts as
        // valid for the player.
        CraftingMenu menu = assertInstanceOf(CraftingMenu.class, p.f_36096_);
        assertTrue(menu.m_6875_(p));
    }

    @Test
    void cutoffLocksOutNearbyPlayersAndTheCasterAndRemovesShields() {
        ServerPlayer p = novice();
        // A bystander 4 blocks east, and a shield 4 blocks west owned by no one.
        ServerPlayer other = bystander(p, 4);
        ShieldEntity shield = new ShieldEntity(p.m_284548_());
        shield.m_6034_(p.m_20185_() - 4, 64, 0.5);
        p.m_284548_().m_7967_(shield);
        TestGame.send(new CastCutoffPacket());
        assertTrue(PlayerMana.isSpellLocked(other));
        assertTrue(PlayerMana.isSpellLocked(p));
        assertFalse(shield.m_6084_());
    }

    @Test
    void darknessRisesWhereTheCasterLooks() {
        ServerPlayer p = novice();
        set(p, new BlockPos(x(p), 65, 6), Blocks.f_50069_);
        TestGame.send(new CastDarknessPacket());
        List<DarknessEntity> dark = near(p, DarknessEntity.class, 30);
        assertEquals(1, dark.size());
        assertEquals(6.0, dark.get(0).m_20189_(), 1e-6);
        assertEquals(p.m_20148_(), dark.get(0).getOwnerUUID());
    }

    @Test
    void deadlyPoisonsEveryMobAroundForAMinute() {
        ServerPlayer p = novice();
        // One zombie 5 blocks east and one about 11.3 blocks away diagonally, so the spell reaches
        // around the caster, not just ahead. The caster stays unpoisoned.
        Zombie a = zombie(p, 5, 0, false);
        Zombie b = zombie(p, -8, -8, false);
        TestGame.send(new CastDeadlyPacket());
        // 1200 ticks is the minute.
        assertEquals(1200, a.m_21124_(MobEffects.f_19614_).m_19557_());
        assertTrue(b.m_21023_(MobEffects.f_19614_));
        assertFalse(p.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void divideRaisesAWallFiveBlocksAhead() {
        ServerPlayer p = novice();
        TestGame.send(new CastDividePacket());
        List<DivideWallEntity> walls = near(p, DivideWallEntity.class, 30);
        assertEquals(1, walls.size());
        // The caster's z of 0.5 plus 5 gives 5.5.
        assertEquals(5.5, walls.get(0).m_20189_(), 1e-6);
    }

    @Test
    void divinityStrikesTwentyBlocksAhead() {
        ServerPlayer p = novice();
        // The zombie 20 blocks ahead dies, while the one 3 ahead keeps full health, so the strike
        // lands at the far point and not along the path.
        Zombie far = zombie(p, 0, 20, false);
        Zombie near = zombie(p, 0, 3, false);
        TestGame.send(new CastDivinityPacket());
        assertFalse(far.m_6084_());
        assertEquals(near.m_21233_(), near.m_21223_());
    }

    @Test
    void echoMakesMobsGlowButNotPlayers() {
        ServerPlayer p = novice();
        // The zombie is 20 blocks east, off the look line. It glows for 100 ticks, while the
        // bystander and the caster do not.
        Zombie z = zombie(p, 20, 0, false);
        ServerPlayer other = bystander(p, 3);
        TestGame.send(new CastEchoPacket());
        assertEquals(100, z.m_21124_(MobEffects.f_19619_).m_19557_());
        assertFalse(other.m_21023_(MobEffects.f_19619_));
        assertFalse(p.m_21023_(MobEffects.f_19619_));
    }

    @Test
    void enderbagOpensTheCastersEnderChest() {
        ServerPlayer p = novice();
        // An item placed in slot 0 of the ender chest must show in slot 0 of the opened chest
        // menu.
        p.m_36327_().m_6836_(0, new ItemStack(Items.f_42415_));
        TestGame.send(new CastEnderbagPacket());
        ChestMenu menu = assertInstanceOf(ChestMenu.class, p.f_36096_);
        assertSame(Items.f_42415_, menu.m_38853_(0).m_7993_().m_41720_());
    }

    /** The caster uses a bed 5 blocks east at z 6, which sets its respawn point there. */
    private static void useBed(ServerPlayer p) {
        // The bed is used through the player's server-side interaction handler, as a click on its
        // top face with the wand in hand.
        BlockPos bed = new BlockPos(x(p) + 5, 64, 6);
        set(p, bed, Blocks.f_50028_);
        p.f_8941_.m_7179_(p, p.m_284548_(), p.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(bed), Direction.UP, bed, false));
    }

    @Test
    void flhTakesTheCasterToTheRespawnPoint() {
        ServerPlayer p = novice();
        useBed(p);
        assertTrue(saw(p, "Respawn point set"));
        TestGame.send(new CastFLHPacket());
        // z 6.5 is the centre of the bed block at z 6. Mana 75 means the spell costs 125.
        assertEquals(x(p) + 0.5, p.m_20185_(), 1e-6);
        assertEquals(6.5, p.m_20189_(), 1e-6);
        assertEquals(75, PlayerMana.getMana(p));
    }

    @Test
    void flhStillTakesTheCasterToTheBedAfterARespawn() {
        ServerPlayer p = novice();
        useBed(p);
        // 1000 damage kills the caster. Respawning returns a new player object, so the wand and
        // mana are given again on it.
        p.m_6469_(p.m_269291_().m_269264_(), 1000f);
        ServerPlayer back = TestGame.SERVER.m_6846_().m_11236_(p, false);
        back.m_6021_(x(p) + 0.5, 64, 0.5);
        back.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.setMana(back, Integer.MAX_VALUE);
        TestGame.send(new CastFLHPacket());
        // The respawned player still arrives at the bed's z of 6.5, so the respawn point survives
        // the death.
        assertEquals(6.5, back.m_20189_(), 1e-6);
    }

    @Test
    void feedFillsFiveDrumsticks() {
        ServerPlayer p = novice();
        // Food starts at 4. Five drumsticks are 10 points, which gives 14, read back from the
        // entity data printed in chat.
        p.m_36324_().m_38705_(4);
        TestGame.send(new CastFeedPacket());
        command(p, "data get entity @s");
        assertTrue(saw(p, "foodLevel: 14,"));
    }

    @Test
    void fireBreathBurnsTheMobInFront() {
        ServerPlayer p = novice();
        Zombie z = zombie(p, 0, 4, false);
        TestGame.send(new CastFireBreathPacket());
        // Twenty ticks give the breath time to burn the zombie 4 blocks ahead to death.
        TestGame.tick(20);
        assertFalse(z.m_6084_());
    }

    @Test
    void fireballFliesAheadAndHurtsTheMobItHits() {
        ServerPlayer p = novice();
        Zombie z = zombie(p, 0, 8, false);
        TestGame.send(new CastFireballPacket());
        TestGame.tick(10);
        // After 10 ticks the zombie 8 blocks ahead has lost about 15 health, within one point.
        assertEquals(z.m_21233_() - 15, z.m_21223_(), 1.0);
    }

    @Test
    void flamingWindsTornadoFlingsMobsIntoTheSky() {
        ServerPlayer p = novice();
        // This zombie keeps its AI so that it can be moved. After 10 ticks it must be more than
        // two blocks above the floor at y 64.
        Zombie z = zombie(p, 0, 6, true);
        TestGame.send(new CastFlamingWindsPacket());
        assertEquals(1, near(p, FireTornadoEntity.class, 30).size());
        TestGame.tick(10);
        assertTrue(z.m_20186_() > 66, "y=" + z.m_20186_());
    }

    @Test
    void freezeSlowsTheMobInSightAndIcesTheWaterAroundIt() {
        ServerPlayer p = novice();
        // The water and the zombie share the block at (x, 64, 5). The data command returns 1 when
        // it finds one zombie within 10 blocks, and it prints that zombie's effects to chat.
        BlockPos water = new BlockPos(x(p), 64, 5);
        set(p, water, Blocks.f_49990_);
        Zombie z = zombie(p, 0, 5, false);
        TestGame.send(new CastFreezePacket());
        assertEquals(1, command(p, "data get entity @e[type=minecraft:zombie,sort=nearest,limit=1,distance=..10]"));
        assertTrue(saw(p, "Amplifier: -2b")); // slowness 254, a byte
        assertSame(Blocks.f_50126_, block(p, water));
    }
}
