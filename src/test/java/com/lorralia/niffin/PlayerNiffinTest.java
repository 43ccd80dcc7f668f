/*
 * Drives the niffin rules end to end on a server run by TestGame. Each test joins a fresh player
 * and feeds it items, lightning, lethal damage and server ticks. It then reads PlayerNiffin,
 * PlayerMana, the player's received messages and the client-side flag
 * NiffinSyncPacket.ClientNiffinState.isNiffin. The niffin helper is the shared setup for tests
 * that start from a niffin, and it fails at once if 20 shots and a strike did not convert. After a
 * death, later checks use the player object that respawn returns, and every check on the client
 * flag comes after a TestGame.tick.
 */
package com.lorralia.niffin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastHealPacket;
import com.lorralia.network.NiffinSyncPacket;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The niffin: drinking 20 mana shots and a lightning strike make one; what it gains, its death, respawn and cure. */
class PlayerNiffinTest {

    /**
     * Every helper and test spawns into and queries this one overworld from TestGame.
     */
    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /** Uses the held item as a right click does. */
    private static void use(ServerPlayer p, Item item, int times) {
        for (int i = 0; i < times; i++) {
            // A fresh one-item stack goes into the main hand each round, so each use starts from
            // the same stack whatever the previous use did to the held one.
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
            item.m_7203_(level(), p, InteractionHand.MAIN_HAND);
        }
    }

    private static void strike(ServerPlayer p) {
        // The bolt is created, placed on the player's exact position and added to the level; the
        // single tick afterwards lets it act before the caller checks the result.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(level());
        bolt.m_6027_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        level().m_7967_(bolt);
        TestGame.tick(1);
    }

    private static boolean told(ServerPlayer p, String text) {
        // Matches by substring on each received message's plain text, so the expected text may be
        // only a fragment of a longer message.
        return p.receivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    private static ServerPlayer niffin() {
        ServerPlayer p = TestGame.join();
        use(p, ModItems.MANA_SHOT.get(), 20);
        strike(p);
        assertTrue(PlayerNiffin.isNiffin(p));
        return p;
    }

    private static Zombie zombie(ServerPlayer p, double dx) {
        // The zombie is placed dx blocks along x from the player, at height 64 and the player's z;
        // the blast test passes 5 and 40 to put one inside the blast and one outside.
        Zombie z = EntityType.f_20501_.m_20615_(level());
        z.m_21557_(true);
        z.m_6034_(p.m_20185_() + dx, 64, p.m_20189_());
        level().m_7967_(z);
        return z;
    }

    private static ServerPlayer respawn(ServerPlayer dead) {
        // Later checks read the player returned here, not the dead one passed in.
        return TestGame.SERVER.m_6846_().m_11236_(dead, false);
    }

    @Test
    void twentyManaShotsThenLightningMakeANiffinWithDoubleManaAndMoreHealthThatTheClientKnows() {
        ServerPlayer p = TestGame.join();
        use(p, ModItems.MANA_SHOT.get(), 20);
        // The mana after 20 shots is the human value; one more shot after the conversion must give
        // exactly twice it.
        int human = PlayerMana.getMana(p);
        assertFalse(NiffinSyncPacket.ClientNiffinState.isNiffin);
        strike(p);
        assertTrue(PlayerNiffin.isNiffin(p));
        assertTrue(told(p, "You have become a Niffin"));
        assertEquals(40.0f, p.m_21233_());
        use(p, ModItems.MANA_SHOT.get(), 1);
        assertEquals(2 * human, PlayerMana.getMana(p));
        TestGame.tick(1);
        assertTrue(NiffinSyncPacket.ClientNiffinState.isNiffin);
    }

    @Test
    void aNiffinCastsWithHalfAgainTheSpellPower() {
        ServerPlayer p = niffin();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        // With level and mana fixed by hand, niffin status is the only difference from a human
        // cast: the human 100 ticks times 1.5 gives the 150 checked below.
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        TestGame.send(new CastHealPacket());
        MobEffectInstance regen = p.m_21124_(MobEffects.f_19605_);
        assertEquals(150, regen.m_19557_(), "100 ticks for a human");
        assertEquals(3, regen.m_19564_(), "Regeneration III for a human");
    }

    @Test
    void nineteenShotsLeaveTheStrikeHarmlessAndTheCountLastsOneDayEvenThroughDeath() {
        ServerPlayer p = TestGame.join();
        // One shot short of the 20 that the niffin helper uses, so the strike must change nothing
        // and maximum health stays at 20.
        use(p, ModItems.MANA_SHOT.get(), 19);
        strike(p);
        assertFalse(PlayerNiffin.isNiffin(p));
        assertEquals(20.0f, p.m_21233_());
        // 1000 damage kills the player, so the respawn below shows whether the shot count survives
        // death.
        p.m_6469_(p.m_269291_().m_269425_(), 1000f);
        ServerPlayer back = respawn(p);
        assertEquals(19, PlayerNiffin.getPotionsDrunk(back), "kept through death");
        // Ticking a full POTION_WINDOW_TICKS after the shots must clear the count back to 0.
        TestGame.tick(PlayerNiffin.POTION_WINDOW_TICKS);
        assertEquals(0, PlayerNiffin.getPotionsDrunk(back), "the day is over: the count starts again");
        TestGame.tick(10);
        assertFalse(NiffinSyncPacket.ClientNiffinState.isNiffin);
    }

    @Test
    void aDyingNiffinBlastsEverythingAroundLosesItsManaAndCallsLightning() {
        ServerPlayer p = niffin();
        // At 5 blocks the near zombie must lose at least 15 health; at 40 blocks the far one must
        // lose none.
        Zombie near = zombie(p, 5), far = zombie(p, 40);
        p.m_6469_(p.m_269291_().m_269425_(), 1000f);
        assertTrue(near.m_21223_() <= near.m_21233_() - 15, "20 damage less armour");
        assertEquals(far.m_21233_(), far.m_21223_());
        assertEquals(0, PlayerMana.getMana(p));
        TestGame.tick(10);
        // Ten ticks leave time for the strikes that follow the death; a bolt counts when it lies
        // within 1 block of the dead player.
        long bolts = level().allEntities().stream()
                .filter(e -> e instanceof LightningBolt && e.m_20270_(p) < 1).count();
        assertTrue(bolts >= 1, "the strikes come two ticks apart");
    }

    @Test
    void aRespawnedNiffinStaysOneButIsSlowWeakAndWithoutRegenForTwoMinutes() {
        ServerPlayer dead = niffin();
        dead.m_6469_(dead.m_269291_().m_269425_(), 1000f);
        ServerPlayer p = respawn(dead);
        // Magic is unlocked and mana set to 10, so any regeneration during the penalty would show
        // as a rise above 10.
        PlayerMana.unlockMagic(p);
        PlayerMana.setMana(p, 10);
        TestGame.tick(40);
        assertTrue(PlayerNiffin.isNiffin(p));
        assertTrue(PlayerNiffin.isInRespawnPenalty(p));
        assertEquals(40.0f, p.m_21233_(), "the health boost comes back");
        assertTrue(p.m_21023_(MobEffects.f_19597_) && p.m_21023_(MobEffects.f_19613_));
        assertFalse(p.m_21023_(MobEffects.f_19612_), "weakness, not hunger");
        assertEquals(10, PlayerMana.getMana(p), "no regeneration");
        // Together with the 40 ticks already run, this passes the end of the penalty; the 20
        // further ticks give regeneration time to lift mana above 10.
        TestGame.tick(PlayerNiffin.RESPAWN_PENALTY_TICKS);
        assertFalse(PlayerNiffin.isInRespawnPenalty(p));
        TestGame.tick(20);
        assertTrue(PlayerMana.getMana(p) > 10);
    }

    @Test
    void theArcaneCrossKillsANiffinWhoComesBackHuman() {
        ServerPlayer p = niffin();
        use(p, ModItems.ARCANE_CROSS.get(), 1);
        assertTrue(p.m_21224_());
        // Searches the player's box grown by 4 blocks for a dropped cross; none may be found.
        assertTrue(level().m_45976_(ItemEntity.class, p.m_20191_().m_82400_(4)).stream()
                .noneMatch(e -> e.m_32055_().m_150930_(ModItems.ARCANE_CROSS.get())), "the cross is spent, not dropped");
        ServerPlayer back = respawn(p);
        assertFalse(PlayerNiffin.isNiffin(back));
        assertEquals(20.0f, back.m_21233_());
        assertTrue(told(back, "You are human again"));
        TestGame.tick(10);
        assertFalse(NiffinSyncPacket.ClientNiffinState.isNiffin);
    }

    @Test
    void theArcaneCrossDoesNothingToAHuman() {
        ServerPlayer p = TestGame.join();
        // The stack is kept in a variable so its count can be checked after use: a count still at
        // 1 shows the cross was not spent on a human.
        ItemStack cross = new ItemStack(ModItems.ARCANE_CROSS.get());
        p.m_21008_(InteractionHand.MAIN_HAND, cross);
        cross.m_41720_().m_7203_(level(), p, InteractionHand.MAIN_HAND);
        assertEquals(1, cross.m_41613_());
        assertEquals(20.0f, p.m_21223_());
        assertTrue(told(p, "You are not a Niffin"));
    }
}
