/*
 * Checks the rules shared by all spells: wand and level, mana, cooldowns, advancements, refunds
 * and the destroy gamerule. Each test sends a Cast packet through TestGame and reads the caster's
 * mana, effects, advancements and chat. Player setup and world helpers such as caster, novice, saw
 * and destroyRule come from Casting's static import.
 */
package com.lorralia.network;

import static com.lorralia.network.Casting.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.mana.PlayerMana;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/**
 * The rules the spells rest on, seen through their Cast packets: who may cast, mana, cooldowns, advancements, refunds,
 * the destroy rule.
 */
class SpellRulesTest {

    @Test
    void castingNeedsAWandAndTheWandsMagicLevel() {
        ServerPlayer p = TestGame.join();
        // Level 50 but no wand in hand, so the cast must fail outright.
        PlayerMana.setLevel(p, 50);
        TestGame.send(new CastAbsorbPacket());
        assertFalse(p.m_21023_(MobEffects.f_19617_), "no wand, no spell");

        // caster gives a novice wand at level 2, one short of the 3 it needs, and the refusal
        // leaves all 200 mana.
        p = caster(ModItems.NOVICE_WAND, 2);
        TestGame.send(new CastAbsorbPacket());
        assertFalse(p.m_21023_(MobEffects.f_19617_));
        assertTrue(saw(p, "You need magic level 3 to cast with this wand! (Current: 2)"));
        assertEquals(200, PlayerMana.getMana(p));
    }

    @Test
    void withoutEnoughManaNothingHappensAndNoCooldownStarts() {
        ServerPlayer p = novice();
        // 99 is one below the 100 that Absorb costs, and the message shows the current mana
        // against that cost.
        PlayerMana.setMana(p, 99);
        TestGame.send(new CastAbsorbPacket());
        assertFalse(p.m_21023_(MobEffects.f_19617_));
        assertTrue(saw(p, "Not enough mana! (99/100)"));
        assertEquals(99, PlayerMana.getMana(p));

        PlayerMana.setMana(p, 200);
        TestGame.send(new CastAbsorbPacket());
        assertTrue(p.m_21023_(MobEffects.f_19617_));
    }

    @Test
    void cooldownRefusesARecastWithoutCostUntilItHasPassed() {
        ServerPlayer p = novice();
        TestGame.send(new CastAbsorbPacket());
        // A recast right after the first is refused at no cost, leaving 100 of the 200.
        TestGame.send(new CastAbsorbPacket());
        assertTrue(saw(p, "Absorb on cooldown (30s)"));
        assertEquals(100, PlayerMana.getMana(p));

        // 600 ticks is 30 seconds at 20 ticks a second. The effect is then cleared and the mana
        // refilled, so the recast's effect and cost are both measured fresh.
        TestGame.tick(600);
        p.m_21195_(MobEffects.f_19617_);
        PlayerMana.setMana(p, 200);
        TestGame.send(new CastAbsorbPacket());
        assertTrue(p.m_21023_(MobEffects.f_19617_));
        assertEquals(100, PlayerMana.getMana(p));
    }

    @Test
    void aCastGrantsItsSpellsAdvancementAndChatAnnouncesIt() {
        ServerPlayer p = novice();
        // The advancement is looked up by the id lorralia:spells/absorb.
        Advancement absorb = TestGame.SERVER.m_129889_().m_136041_(new ResourceLocation("lorralia", "spells/absorb"));
        assertFalse(p.m_8960_().m_135996_(absorb).m_8193_());
        TestGame.send(new CastAbsorbPacket());
        assertTrue(p.m_8960_().m_135996_(absorb).m_8193_());
        assertTrue(saw(p, p.m_5446_().getString() + " has made the advancement [Absorb]"));
    }

    @Test
    void castsWithNothingToActOnGiveTheManaBack() {
        ServerPlayer p = caster(ModItems.GRANDMASTER_WAND, 21);
        // Freeze with nothing to freeze keeps the full 1600.
        TestGame.send(new CastFreezePacket());
        assertEquals(1600, PlayerMana.getMana(p));
        TestGame.send(new CastBanishPacket());
        assertTrue(saw(p, "No target found"));
        TestGame.send(new CastFLHPacket());
        assertTrue(saw(p, "You have no home to return to"));
        // Still 1600 after the killing spell finds no one in front.
        TestGame.send(new CastAvadaKedavraPacket());
        assertEquals(1600, PlayerMana.getMana(p));

        Zombie z = zombie(p, 0, 5, false);
        // The zombie must die to this cast, which the earlier miss would have stopped if it had
        // started a cooldown.
        TestGame.send(new CastAvadaKedavraPacket());
        assertFalse(z.m_6084_(), "a miss starts no cooldown");

        ServerPlayer q = caster(ModItems.GRANDMASTER_WAND, 21);
        // q looks straight up, pitch -90, so the block spells have nothing to act on. Vein Mine is
        // sent twice to show that no cooldown began.
        look(q, 0, -90);
        for (Object cast : new Object[] {new CastGrowthPacket(), new CastSmeltPacket(), new CastChopPacket(),
                new CastVeinMinePacket(), new CastVeinMinePacket(), new CastUltimateVeinMinePacket()})
            TestGame.send(cast);
        assertEquals(1600, PlayerMana.getMana(q), "aimed at the sky");
        assertFalse(saw(q, "Vein Mine on cooldown"));
    }

    @Test
    void withTheDestroyGameruleOffChopAndBindBreakNoBlocks() {
        // destroyRule is put back in finally, so a failure cannot leave block breaking off for
        // later tests.
        destroyRule(false);
        try {
            ServerPlayer p = novice();
            BlockPos[] tree = tree(p);
            TestGame.send(new CastChopPacket());
            for (BlockPos pos : tree) assertNotSame(Blocks.f_50016_, block(p, pos));

            p = novice();
            BlockPos[] line = selectNoviceWandLine(p);
            TestGame.send(new CastBindPacket(1));
            for (BlockPos pos : line) assertNotSame(Blocks.f_50016_, block(p, pos));
            // Bind with the rule off must also leave no novice wand lying as an item within 30.
            assertTrue(near(p, ItemEntity.class, 30).stream().map(ItemEntity::m_32055_).map(ItemStack::m_41720_)
                    .noneMatch(i -> i == ModItems.NOVICE_WAND.get()));
        } finally {
            destroyRule(true);
        }
    }
}
