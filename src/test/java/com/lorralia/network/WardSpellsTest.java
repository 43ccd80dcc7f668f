/*
 * Drives the ward spells through client packets. Corners are stored on the held wand one packet at
 * a time, a rune cast turns four stored corners into a ward and clears them, and the delete and
 * shutdown packets remove wards the sender owns. Ultimate wards use their own corner packets and
 * count, allow one per server, and have a reset packet. Assertions check ward geometry, the corner
 * count on the wand, chat messages and mana.
 */
package com.lorralia.network;

import static com.lorralia.network.Casting.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.entity.UltimateWardEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The ward spells: corners placed with the wand, the ward cast from them, and the ward controls. */
class WardSpellsTest {

    /** Three more corners after the one at the player's feet: a square of the given side. */
    private static void corners(ServerPlayer p, int side) {
        TestGame.send(new WardPlacePointPacket());
        // The other three corners go round the square in order: (side, 0), (side, side), (0,
        // side).
        TestGame.send(new WardPlacePointPacket(at(p, side, 0, 0)));
        TestGame.send(new WardPlacePointPacket(at(p, side, 0, side)));
        TestGame.send(new WardPlacePointPacket(at(p, 0, 0, side)));
    }

    /**
     * The same square placed through the ultimate corner packets, which keep their own count on
     * the wand.
     */
    private static void ultimateCorners(ServerPlayer p, int side) {
        TestGame.send(new UltimateWardPlacePointPacket());
        TestGame.send(new UltimateWardPlacePointPacket(at(p, side, 0, 0)));
        TestGame.send(new UltimateWardPlacePointPacket(at(p, side, 0, side)));
        TestGame.send(new UltimateWardPlacePointPacket(at(p, 0, 0, side)));
    }

    /**
     * Searches 200 blocks around the player and keeps only the entities that pass Entity::m_6084_,
     * so a removed ward is no longer counted.
     */
    private static <T extends Entity> List<T> wards(ServerPlayer p, Class<T> type) {
        return near(p, type, 200).stream().filter(Entity::m_6084_).collect(Collectors.toList());
    }

    @Test
    void fourCornersThenTheRuneCastErectTheWardBetweenThem() {
        ServerPlayer p = novice();
        corners(p, 4);
        assertTrue(messages(p).contains("Ward corner 4/4 placed"));
        TestGame.send(new CastWardByRunePacket());
        List<WardEntity> wards = wards(p, WardEntity.class);
        assertEquals(1, wards.size());
        WardEntity ward = wards.get(0);
        assertEquals(p.m_20148_(), ward.getOwnerUUID());
        // For side 4 the centre lies 2 blocks from the feet on x, and at z = 2.
        assertEquals(p.m_20183_().m_123341_() + 2, ward.m_20185_(), 1e-6);
        assertEquals(2, ward.m_20189_(), 1e-6);
        // Corner index 2 is the third one placed, (side, side).
        assertEquals(p.m_20183_().m_123341_() + 4, ward.getCornerX(2));
        assertEquals(4, ward.getCornerZ(2));
        // The ward reaches 12 blocks above and below the starting y of 64.
        assertEquals(64 + 12, ward.getTopY());
        assertEquals(64 - 12, ward.getBottomY());
        assertEquals(0, NoviceWandItem.getWardPointCount(p.m_21205_()), "the corners are used up");
        assertEquals(200 - 85, PlayerMana.getMana(p));
    }

    /**
     * A corner beyond 256 blocks is ignored, a cast with fewer than four corners refunds, and any
     * corner after the fourth is dropped.
     */
    @Test
    void cornersStopAtFourAndWithinReachAndTheCastNeedsAllFour() {
        ServerPlayer p = novice();
        TestGame.send(new WardPlacePointPacket());
        TestGame.send(new WardPlacePointPacket(at(p, 300, 0, 0)));
        assertEquals(1, NoviceWandItem.getWardPointCount(p.m_21205_()), "a corner beyond 256 blocks is ignored");
        TestGame.send(new CastWardByRunePacket());
        assertTrue(messages(p).contains("Place 4 ward corners first"));
        assertEquals(200, PlayerMana.getMana(p));
        assertTrue(wards(p, WardEntity.class).isEmpty());
        // Sends four more corners, but only three fit after the first, so the last is ignored.
        for (int i = 0; i < 4; i++) TestGame.send(new WardPlacePointPacket(at(p, i, 0, 3)));
        assertEquals(4, NoviceWandItem.getWardPointCount(p.m_21205_()), "a fifth corner is ignored");
        assertFalse(messages(p).contains("Ward corner 5/4"));
    }

    @Test
    void cornersFartherApartThanTheWandReachAreClearedWithoutAWard() {
        ServerPlayer p = novice();
        corners(p, 80); // the diagonal is 113, past the novice's 100
        TestGame.send(new CastWardByRunePacket());
        assertTrue(messages(p).contains("Ward corners too far apart"));
        assertTrue(wards(p, WardEntity.class).isEmpty());
        assertEquals(0, NoviceWandItem.getWardPointCount(p.m_21205_()));
    }

    /**
     * The wait of 40 ticks before each recast keeps the cooldown from blocking it. After three
     * casts two wards remain and the first one is gone.
     */
    @Test
    void aThirdWardTakesThePlaceOfTheOldest() {
        ServerPlayer p = caster(ModItems.ADEPT_WAND, 9);
        corners(p, 3);
        TestGame.send(new CastWardByRunePacket());
        WardEntity first = wards(p, WardEntity.class).get(0);
        for (int i = 0; i < 2; i++) {
            TestGame.tick(40);
            corners(p, 3);
            TestGame.send(new CastWardByRunePacket());
        }
        assertEquals(2, wards(p, WardEntity.class).size());
        assertTrue(first.m_213877_());
    }

    @Test
    void theOwnerCanDismissOneWardOrShutThemAllDown() {
        ServerPlayer p = novice();
        corners(p, 3);
        TestGame.send(new CastWardByRunePacket());
        WardEntity ward = wards(p, WardEntity.class).get(0);
        // A mob with an entity id is made and added to the world, so the delete packet has a real
        // non-ward id to reject.
        Entity zombie = EntityType.f_20501_.m_20615_(p.m_284548_());
        zombie.m_6034_(p.m_20185_(), 64, 3);
        p.m_284548_().m_7967_(zombie);
        TestGame.send(new WardDeleteTargetPacket(zombie.m_19879_()));
        assertTrue(messages(p).contains("No valid ward targeted"));
        assertFalse(zombie.m_213877_());
        TestGame.send(new WardDeleteTargetPacket(ward.m_19879_()));
        assertTrue(ward.m_213877_());
        assertTrue(messages(p).contains("Ward dismissed"));

        // After the wait a new ward is cast, and it is the only one left, since the first was
        // dismissed; the shutdown reports (1).
        TestGame.tick(40);
        corners(p, 3);
        TestGame.send(new CastWardByRunePacket());
        TestGame.send(new WardShutdownPacket());
        assertTrue(messages(p).contains("All wards shut down (1)"));
        assertTrue(wards(p, WardEntity.class).isEmpty());
        // A second shutdown finds nothing and reports that.
        TestGame.send(new WardShutdownPacket());
        assertTrue(messages(p).contains("No active wards"));
    }

    @Test
    void aPlayerCannotDismissAnotherPlayersWard() {
        ServerPlayer owner = novice();
        corners(owner, 3);
        TestGame.send(new CastWardByRunePacket());
        WardEntity ward = wards(owner, WardEntity.class).get(0);
        // Packets sent after this player is created are handled for them, as the messages on other
        // show, so the owner's ward must survive both.
        ServerPlayer other = novice();
        TestGame.send(new WardDeleteTargetPacket(ward.m_19879_()));
        TestGame.send(new WardShutdownPacket());
        assertFalse(ward.m_213877_());
        assertTrue(messages(other).contains("No valid ward targeted"));
        assertTrue(messages(other).contains("No active wards"));
    }

    @Test
    void clearingPointsForgetsTheCornersOfEveryWandCarried() {
        ServerPlayer p = novice();
        TestGame.send(new WardPlacePointPacket());
        // One normal corner and one ultimate corner are stored on the same wand.
        TestGame.send(new UltimateWardPlacePointPacket());
        ItemStack wand = p.m_21205_();
        // Empties the slot named by f_35977_ and moves the wand to slot 30, so clearing must find
        // it even when it is not in the hand.
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, ItemStack.f_41583_);
        p.m_150109_().m_6836_(30, wand);
        TestGame.send(new WardClearPointsPacket());
        assertEquals(0, NoviceWandItem.getWardPointCount(wand));
        assertEquals(0, NoviceWandItem.getUltimateWardPointCount(wand));
    }

    @Test
    void ultimateWardIsOnePerServerAndItsResetAllowsANewOneAtOnce() {
        ServerPlayer p = caster(ModItems.EXPERT_WAND, 15);
        // The finally block resets ultimate wards even if an assert fails, because only one is
        // allowed per server and a leftover would block later tests.
        try {
            ultimateCorners(p, 6);
            assertTrue(messages(p).contains("Ultimate Ward corner 4/4 placed"));
            TestGame.send(new CastUltimateWardPacket());
            List<UltimateWardEntity> wards = wards(p, UltimateWardEntity.class);
            assertEquals(1, wards.size());
            UltimateWardEntity ward = wards.get(0);
            assertEquals(p.m_20148_(), ward.getOwnerUUID());
            // For side 6 the centre lies 3 blocks from the feet on x.
            assertEquals(p.m_20183_().m_123341_() + 3, ward.m_20185_(), 1e-6);
            // The ultimate ward reaches 40 above and 20 below y 64.
            assertEquals(64 + 40, ward.getTopY());
            assertEquals(64 - 20, ward.getBottomY());
            assertEquals(0, NoviceWandItem.getUltimateWardPointCount(p.m_21205_()));
            assertEquals(900 - 450, PlayerMana.getMana(p));

            // The second set of corners stays on the wand, because the refused cast below neither
            // uses them nor charges mana.
            ultimateCorners(p, 6);
            TestGame.send(new CastUltimateWardPacket());
            assertTrue(messages(p).contains("You already have an Ultimate Ward"));
            assertEquals(900 - 450, PlayerMana.getMana(p));

            // The reset removes the ward, and the corners still stored let the next cast succeed
            // at once, using the remaining 450 mana.
            TestGame.send(new UltimateWardShutdownPacket());
            assertTrue(ward.m_213877_());
            assertTrue(messages(p).contains("Ultimate Wards reset (1)"));
            TestGame.send(new CastUltimateWardPacket());
            assertEquals(1, wards(p, UltimateWardEntity.class).size(), "no cooldown after a reset");
            assertEquals(0, PlayerMana.getMana(p));
        } finally {
            TestGame.send(new UltimateWardShutdownPacket());
        }
        assertTrue(wards(p, UltimateWardEntity.class).isEmpty());
    }

    /**
     * An adept caster starts with 500 mana; corners that are too far apart are cleared and the
     * full amount is kept.
     */
    @Test
    void ultimateWardCornersTooFarApartAreClearedAtNoCost() {
        ServerPlayer p = caster(ModItems.ADEPT_WAND, 9);
        ultimateCorners(p, 120); // the diagonal is 170, past 150
        TestGame.send(new CastUltimateWardPacket());
        assertTrue(messages(p).contains("Corners too far apart (max 150) - cleared"));
        assertEquals(0, NoviceWandItem.getUltimateWardPointCount(p.m_21205_()));
        assertTrue(wards(p, UltimateWardEntity.class).isEmpty());
        assertEquals(500, PlayerMana.getMana(p));
    }
}
