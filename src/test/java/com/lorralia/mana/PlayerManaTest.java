/*
 * Tests the server-side mana rules through PlayerMana's static methods. They cover regeneration
 * only after magic is unlocked, the checks consumeMana makes before spending, max mana from the
 * held wand, armor and worn curios, and the values ClientManaState receives. Most tests start from
 * withNoviceWand, so the unlock and first-wand bonus have already happened. Time moves only
 * through TestGame.tick, so expected numbers follow from tick counts.
 */
package com.lorralia.mana;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.network.ManaSyncPacket.ClientManaState;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** Mana as the server keeps it: regeneration, spending and its refusals, max mana, and the sync to the client. */
class PlayerManaTest {

    private static ServerPlayer withNoviceWand() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        // Later tests read 200 right after this, so the bonus has filled mana by the end of these
        // ticks.
        TestGame.tick(20); // magic unlocked, first-wand bonus given
        return p;
    }

    private static boolean saw(ServerPlayer p, String text) {
        // Substring match over every message received so far, so an older message satisfies it
        // too.
        return p.receivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    @Test
    void firstWandFillsManaThenItRegeneratesOnePerSecondUpToMax() {
        ServerPlayer p = withNoviceWand();
        assertTrue(PlayerMana.isMagicUnlocked(p));
        assertEquals(200, PlayerMana.getMana(p));
        PlayerMana.setMana(p, 50);
        TestGame.tick(40);
        // Forty ticks at one mana per second (20 ticks) give 50 + 2 = 52.
        assertEquals(52, PlayerMana.getMana(p));
        PlayerMana.setMana(p, 199);
        TestGame.tick(60);
        // Sixty ticks could add 3, but 199 + 3 is capped at the max, 200.
        assertEquals(200, PlayerMana.getMana(p));
    }

    @Test
    void noRegenBeforeMagicIsUnlocked() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setMana(p, 10);
        TestGame.tick(60);
        assertFalse(PlayerMana.isMagicUnlocked(p));
        assertEquals(10, PlayerMana.getMana(p));
    }

    @Test
    void consumeManaSpendsOnlyWhenLevelLockoutAndManaAllow() {
        ServerPlayer p = withNoviceWand();
        // Each refusal below must leave mana as it was and send a message saying why.
        PlayerMana.setMana(p, 100);

        assertFalse(PlayerMana.consumeMana(p, 10)); // novice wand needs level 3
        assertTrue(saw(p, "You need magic level 3"));
        assertEquals(100, PlayerMana.getMana(p));

        PlayerMana.setLevel(p, 3);
        // The lock ends 100 ticks from now, shown to the player as 100 / 20 = 5 seconds.
        PlayerMana.setSpellLock(p, p.m_9236_().m_46467_() + 100);
        assertFalse(PlayerMana.consumeMana(p, 10));
        assertTrue(saw(p, "Can't cast for 5s"));
        // 101 ticks take the game one tick past the lock's end.
        TestGame.tick(101);
        assertFalse(PlayerMana.isSpellLocked(p));

        PlayerMana.setMana(p, 5);
        assertFalse(PlayerMana.consumeMana(p, 10));
        // The message shows current mana over the cost.
        assertTrue(saw(p, "Not enough mana! (5/10)"));
        assertEquals(5, PlayerMana.getMana(p));

        PlayerMana.setMana(p, 100);
        assertTrue(PlayerMana.consumeMana(p, 30));
        // Level, lock and mana all allow it now, so 30 is taken: 100 - 30 = 70.
        assertEquals(70, PlayerMana.getMana(p));
    }

    @Test
    void maxManaFollowsHeldWandArmorAndKeepsLastWandWhenEmptyHanded() {
        ServerPlayer p = withNoviceWand();
        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(ModItems.NOVICE_HELMET.get()));
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(ModItems.NOVICE_BOOTS.get()));
        PlayerMana.setMana(p, 10_000);
        // A huge setMana shows the max through getMana: 200 for the wand plus 20 each for helmet
        // and boots, as the 220 after removing the helmet confirms.
        assertEquals(240, PlayerMana.getMana(p));
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        PlayerMana.setMana(p, 10_000);
        // With the hand emptied, the last wand's share still counts, so the max is unchanged.
        assertEquals(240, PlayerMana.getMana(p));
        // Removing the helmet cuts the max by 20 without any further setMana call.
        p.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        assertEquals(220, PlayerMana.getMana(p)); // stored mana drops to the new max
    }

    @Test
    void aCurioRightClickedInTheAirIsWornAndRaisesMaxManaOnTheHud() {
        ServerPlayer p = withNoviceWand();
        p.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MANA_PENDANT.get()));
        // post returns true when a handler cancels the event, which the wearing of the curio is
        // expected to do.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(p, InteractionHand.OFF_HAND)));
        assertTrue(p.m_21120_(InteractionHand.OFF_HAND).m_41619_(), "the pendant left the hand");
        PlayerMana.setMana(p, 10_000);
        // The pendant raises the max by 25 over the wand's 200.
        assertEquals(225, PlayerMana.getMana(p));
        TestGame.tick(10);
        assertEquals(225, ClientManaState.maxMana);
    }

    @Test
    void syncPacketCarriesManaMaxLevelAndLockoutToTheClient() {
        ServerPlayer p = withNoviceWand();
        PlayerMana.setLevel(p, 7);
        PlayerMana.setMana(p, 123);
        PlayerMana.setSpellLock(p, p.m_9236_().m_46467_() + 400);
        TestGame.tick(10);
        // Compared with getMana rather than 123, since the ticks above also run regeneration.
        assertEquals(PlayerMana.getMana(p), ClientManaState.currentMana);
        assertEquals(200, ClientManaState.maxMana);
        assertEquals(7, ClientManaState.magicLevel);
        assertTrue(ClientManaState.magicUnlocked);
        // A range rather than an exact count, since ticks pass between setting the 400-tick lock
        // and the sync arriving.
        assertTrue(ClientManaState.lockoutTicksRemaining > 380 && ClientManaState.lockoutTicksRemaining <= 400);
    }
}
