/*
 * Tests passives of held or selected wands, the damage handling behind the Ancient and Jester's
 * wands, the Mirror Shield against projectiles and blasts, the orbs that raise spell power or cut
 * cooldowns, the Arcane Cross, chalk wear and the Gaslighter. Helpers spawn entities at y 64
 * beside the player along x, hurt the player with damage built from a mob, and use an item from
 * either hand, returning what that hand then holds. Each test joins through TestGame.join and
 * advances the world with TestGame.tick, so held-item logic has run before the checks.
 */
package com.lorralia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.FireballProjectileEntity;
import com.lorralia.entity.MageEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.ChalkDurabilityC2SPacket;
import com.lorralia.niffin.PlayerNiffin;

import java.util.Set;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The wands with passives of their own, the orbs, the Arcane Cross, the Mirror Shield, the chalk, the Gaslighter. */
class WandsAndRelicsTest {

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    private static ItemStack use(ServerPlayer p, InteractionHand hand, ItemStack stack) {
        // Works like the item tests' main-hand helper but for either hand, which the orb tests
        // need so the wand can stay in the main hand.
        p.m_21008_(hand, stack);
        stack.m_41720_().m_7203_(level(), p, hand);
        return p.m_21120_(hand);
    }

    private static boolean saw(ServerPlayer p, String text) {
        return p.receivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    private static <T extends net.minecraft.world.entity.Entity> T spawn(EntityType<T> type, ServerPlayer p, double dx) {
        // Places the entity dx blocks along x from the player at a fixed y of 64 before adding it,
        // so a negative dx puts it on the other side.
        T e = type.m_20615_(level());
        e.m_6034_(p.m_20185_() + dx, 64, p.m_20189_());
        level().m_7967_(e);
        return e;
    }

    private static void hitBy(ServerPlayer p, net.minecraft.world.entity.LivingEntity mob) {
        // Deals 2 damage with a source built from mob, making that mob the attacker the wand
        // passives react to.
        p.m_6469_(p.m_269291_().m_269333_(mob), 2f);
    }

    // --- held-wand passives ---

    @Test
    void godWandSelectedSetsTheLastAttackerOnFire() {
        ServerPlayer p = TestGame.join();
        // The wand goes to hotbar slot 1 while another slot is selected, and the first golem
        // attacks in that state. The second golem attacks only after the selected index becomes 1,
        // and 21 ticks later only it has lost health.
        p.m_150109_().m_6836_(1, new ItemStack(ModItems.GOD_WAND.get()));
        IronGolem first = spawn(EntityType.f_20460_, p, 3);
        hitBy(p, first);
        TestGame.tick(1); // the wand only in the hotbar, not selected: no fire
        p.m_150109_().f_35977_ = 1;
        TestGame.tick(11);
        IronGolem second = spawn(EntityType.f_20460_, p, -3);
        hitBy(p, second);
        TestGame.tick(21);
        assertTrue(second.m_21223_() < second.m_21233_()); // burning
        assertEquals(first.m_21233_(), first.m_21223_());
    }

    @Test
    void wardensWandCalmsAnAngryWarden() {
        ServerPlayer p = TestGame.join();
        Warden warden = spawn(EntityType.f_217015_, p, 7);
        // The warden is angered by a 1-damage hit from the player and targets the player after one
        // tick; six ticks with the wand held clear the target.
        warden.m_6469_(p.m_269291_().m_269075_(p), 1f);
        TestGame.tick(1);
        assertSame(p, warden.m_5448_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.WARDENS_WAND.get()));
        TestGame.tick(6);
        assertNull(warden.m_5448_());
    }

    @Test
    void knightsWandAddsFourAttackDamageInTheMainHandOnly() {
        ServerPlayer p = TestGame.join();
        // The attack attribute is read before and after each hand change, with one tick in between
        // so the wand's modifier can be applied or removed: plus 4 in the main hand, and back to
        // base once the wand is moved to the off hand.
        double base = p.m_21133_(Attributes.f_22281_);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.KNIGHTS_WAND.get()));
        TestGame.tick(1);
        assertEquals(base + 4, p.m_21133_(Attributes.f_22281_), 1e-9);
        p.m_21008_(InteractionHand.OFF_HAND, p.m_21205_());
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        TestGame.tick(1);
        assertEquals(base, p.m_21133_(Attributes.f_22281_), 1e-9);
    }

    @Test
    void mysteryWandGivesOneEffectEveryThirtySeconds() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MYSTERY_WAND.get()));
        // These are the six effects the wand may roll. The loop stops one tick short of a multiple
        // of 600, which is thirty seconds at 20 ticks per second. None of the six is present then,
        // and exactly one is after the next tick.
        Set<MobEffect> rolls = Set.of(MobEffects.f_19605_, MobEffects.f_19607_, MobEffects.f_19596_,
                MobEffects.f_19603_, MobEffects.f_19611_, MobEffects.f_19615_);
        while (p.f_19797_ % 600 != 599) TestGame.tick(1);
        assertTrue(rolls.stream().noneMatch(p::m_21023_));
        TestGame.tick(1);
        assertEquals(1, rolls.stream().filter(p::m_21023_).count());
    }

    // --- ServerEvents: Ancient Wand totem, Jester's Wand dodge ---

    @Test
    void ancientWandSavesFromDeathOnceUntilItsCooldownPasses() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ANCIENT_WAND.get())); // never used
        // A 100-damage hit while holding an unstamped wand leaves the player alive at 1 health
        // with both asserted effects.
        p.m_6469_(p.m_269291_().m_269264_(), 100f);
        assertTrue(p.m_6084_());
        assertEquals(1f, p.m_21223_());
        assertTrue(p.m_21023_(MobEffects.f_19605_) && p.m_21023_(MobEffects.f_19607_));

        ItemStack stamped = new ItemStack(ModItems.ANCIENT_WAND.get()); // stamped in a later world time
        // The stamp is written 100000 ticks past the current game time, and the player still
        // survives a second lethal hit with this wand. The third hit, eleven ticks after the
        // second, kills.
        stamped.m_41784_().m_128356_("ancient_wand_last_totem", level().m_46467_() + 100_000);
        p.m_21008_(InteractionHand.MAIN_HAND, stamped);
        TestGame.tick(11);
        p.m_6469_(p.m_269291_().m_269264_(), 100f);
        assertTrue(p.m_6084_());

        TestGame.tick(11); // the same wand again, well within 36000 ticks
        p.m_6469_(p.m_269291_().m_269264_(), 100f);
        assertFalse(p.m_6084_());
    }

    @Test
    void jestersWandDodgesSomeExplosionsButNoPlainDamage() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.JESTERS_WAND.get()));
        // Before each hit, health goes back to 20 and f_19802_ is zeroed, so every iteration
        // starts from the same state. Of 60 explosion hits some but not all land. Twenty plain
        // hits of 2 each leave exactly 18 every time, so plain damage is never dodged.
        int landed = 0;
        for (int i = 0; i < 60; i++) {
            p.m_21153_(20f);
            p.f_19802_ = 0;
            p.m_6469_(p.m_269291_().m_269093_(null, null), 2f);
            if (p.m_21223_() < 20f) landed++;
        }
        assertTrue(landed > 0 && landed < 60, "landed " + landed); // 30% dodged: never all nor none of 60
        for (int i = 0; i < 20; i++) {
            p.m_21153_(20f);
            p.f_19802_ = 0;
            p.m_6469_(p.m_269291_().m_269264_(), 2f);
            assertEquals(18f, p.m_21223_());
        }
    }

    // --- Mirror Shield ---

    @Test
    void raisedMirrorShieldStopsAMagesFireballButNotABlast() {
        ServerPlayer p = TestGame.join();
        // The mage is created but never added to the level; it only acts as the fireball's
        // shooter, eight blocks along x, and the shot flies along negative x toward the player.
        MageEntity mage = ModEntities.MAGE.get().m_20615_(level());
        mage.m_6034_(p.m_20185_() + 8, 64, p.m_20189_());
        use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.MIRROR_SHIELD.get()));
        // The loop runs once raised and once lowered. Health stays at 20 while raised and falls to
        // 5 once lowered, so one fireball takes 15.
        for (boolean raised : new boolean[] {true, false}) {
            if (!raised) p.m_5810_(); // lowered: the fireball lands
            p.f_19802_ = 0;
            FireballProjectileEntity fireball = new FireballProjectileEntity(ModEntities.FIREBALL.get(), level());
            fireball.shootFromEntity(mage, new Vec3(-1, 0, 0));
            level().m_7967_(fireball);
            TestGame.tick(6);
            assertEquals(raised ? 20f : 5f, p.m_21223_());
            p.m_20095_();
        }
        use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.MIRROR_SHIELD.get()));
        p.f_19802_ = 0;
        p.m_21153_(20f);
        // With the shield raised again and health reset to 20, a size-2 explosion two blocks along
        // x must still hurt the player while the shield is up.
        level().m_254849_(null, p.m_20185_() + 2, 64, p.m_20189_(), 2f, Level.ExplosionInteraction.NONE);
        assertTrue(p.m_21254_() && p.m_21223_() < 20f); // a blast is no magic: it hurts through the shield
    }

    @Test
    void raisedMirrorShieldTurnsASmallFireballWhereThePlayerLooks() {
        ServerPlayer p = TestGame.join();
        p.m_146922_(0f); // facing +z, looking a little up
        p.m_146926_(-20f);
        use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.MIRROR_SHIELD.get()));
        // The command summons a small fireball 8 blocks along z and 1.5 up, moving back toward the
        // player. The loop ticks at most 40 times, stopping once m_19749_ returns the player.
        TestGame.SERVER.m_129892_().m_230957_(p.m_20203_(), "summon minecraft:small_fireball ~ ~1.5 ~8 {power:[0.0,0.0,-0.1]}");
        SmallFireball fireball = level().m_45976_(SmallFireball.class, p.m_20191_().m_82400_(9)).get(0);
        for (int i = 0; i < 40 && fireball.m_19749_() != p; i++) TestGame.tick(1);
        // Full health, zero fire ticks and a normalized velocity whose dot product with the look
        // vector is 1 show the fireball was sent back exactly along the look.
        assertEquals(p.m_21233_(), p.m_21223_());
        assertEquals(0, p.m_20094_(), "blocked from the front: not set alight");
        assertEquals(1.0, fireball.m_20184_().m_82541_().m_82526_(p.m_20154_()), 1e-6);
    }

    // --- orbs ---

    @Test
    void arcaneOrbAddsFivePercentSpellPowerUpToTenOrbs() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.setMana(p, 100);
        PlayerMana.consumeMana(p, 1); // the caster whose power is read
        // Spell power is read after a 1-mana spend both times, so the two reads are comparable.
        // One orb from the off hand adds 0.05; nine more reach ten, and the eleventh is refused
        // and left in hand.
        float before = WandSpellConfig.getSpellPower(p.m_21205_());
        assertTrue(use(p, InteractionHand.OFF_HAND, new ItemStack(ModItems.ARCANE_ORB.get())).m_41619_());
        PlayerMana.consumeMana(p, 1);
        assertEquals(before + 0.05f, WandSpellConfig.getSpellPower(p.m_21205_()), 1e-5);
        for (int i = 0; i < 9; i++) use(p, InteractionHand.OFF_HAND, new ItemStack(ModItems.ARCANE_ORB.get()));
        assertEquals(1, use(p, InteractionHand.OFF_HAND, new ItemStack(ModItems.ARCANE_ORB.get())).m_41613_());
        assertTrue(saw(p, "maximum Arcane Orb power! (10/10)"));
    }

    @Test
    void radiantOrbCutsCooldownsByFivePercentUpToTenOrbs() {
        ServerPlayer p = TestGame.join();
        ItemStack wand = new ItemStack(ModItems.NOVICE_WAND.get());
        // With a base cooldown of 1000, one orb takes off 50, which is 5 percent; the tenth orb is
        // the last one accepted.
        long before = WandSpellConfig.getEffectiveCooldown(p, wand, 1000);
        assertTrue(use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.RADIANT_ORB.get())).m_41619_());
        assertEquals(before - 50, WandSpellConfig.getEffectiveCooldown(p, wand, 1000));
        for (int i = 0; i < 9; i++) use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.RADIANT_ORB.get()));
        assertEquals(1, use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.RADIANT_ORB.get())).m_41613_());
        assertTrue(saw(p, "maximum Radiant Orb power! (10/10)"));
    }

    // --- Arcane Cross ---

    @Test
    void arcaneCrossKillsANiffinWhoRespawnsHuman() {
        ServerPlayer p = TestGame.join();
        // A player who is not a Niffin keeps the cross and lives. Once marked a Niffin, the same
        // stack is used up, the player dies, and lightning strikes within 2 blocks.
        ItemStack cross = use(p, InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARCANE_CROSS.get()));
        assertEquals(1, cross.m_41613_());
        assertTrue(p.m_6084_());
        assertTrue(saw(p, "You are not a Niffin"));

        PlayerNiffin.setNiffin(p, true);
        assertTrue(use(p, InteractionHand.MAIN_HAND, cross).m_41619_());
        assertFalse(p.m_6084_());
        assertFalse(level().m_45976_(LightningBolt.class, p.m_20191_().m_82400_(2)).isEmpty());
        // Respawning through the server's player list yields a new player object, so the Niffin
        // flag and the message are checked on it rather than on the dead one.
        ServerPlayer reborn = TestGame.SERVER.m_6846_().m_11236_(p, false);
        assertFalse(PlayerNiffin.isNiffin(reborn));
        assertTrue(saw(reborn, "purged the Niffin within"));
    }

    // --- Arcane Chalk, Gaslighter ---

    @Test
    void eachConfirmedRuneWearsTheArcaneChalkByTenUntilItBreaks() {
        ServerPlayer p = TestGame.join();
        ItemStack chalk = new ItemStack(ModItems.ARCANE_CHALK.get());
        p.m_21008_(InteractionHand.MAIN_HAND, chalk);
        // One confirmation packet adds DURABILITY_PER_RUNE damage to a fresh chalk. With damage
        // set to 10 below the maximum, the next packet breaks it and empties the hand. Plain chalk
        // keeps its count of 1.
        TestGame.send(new ChalkDurabilityC2SPacket());
        assertEquals(ArcaneChalkItem.DURABILITY_PER_RUNE, chalk.m_41773_());
        chalk.m_41721_(chalk.m_41776_() - 10);
        TestGame.send(new ChalkDurabilityC2SPacket());
        assertTrue(p.m_21205_().m_41619_());

        ItemStack plain = new ItemStack(ModItems.CHALK.get());
        p.m_21008_(InteractionHand.MAIN_HAND, plain);
        TestGame.send(new ChalkDurabilityC2SPacket());
        assertEquals(1, plain.m_41613_());
    }

    @Test
    void gaslighterCarriedInAnInventoryDoesNotNullifyNearbyMagic() {
        ServerPlayer p = TestGame.join();
        // The carrier is a second server player two blocks along x, holding the Gaslighter only in
        // its inventory. Spending 10 of 100 mana still succeeds, and no nullified message arrives.
        ServerPlayer carrier = new ServerPlayer(TestGame.SERVER, level(), "Carrier");
        carrier.m_6034_(p.m_20185_() + 2, 64, p.m_20189_());
        carrier.m_150109_().m_36054_(new ItemStack(ModItems.THE_GASLIGHTER.get()));
        level().m_7967_(carrier);
        PlayerMana.setMana(p, 100);
        assertTrue(PlayerMana.consumeMana(p, 10));
        assertFalse(saw(p, "nullified"));
        carrier.m_146870_();
    }
}
