/*
 * Drives a running game through the shared TestGame helpers to check the server-side event
 * handlers. It covers what outlives death and respawn, how rune curses and wards react to breaking
 * and clicking, item uses on particular blocks, and the ownership, limit and ward rules for
 * spawned Clay Golems. Some tests act through the client, pressing the mouse or starting an attack
 * or use after looking at a block, so the client's target has to update first. Others call the
 * server's game mode directly through useOn, which needs no aiming. Each test starts from a
 * freshly joined player and places what it needs relative to that player.
 */
package com.lorralia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.combo.ComboSpellData;
import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastWardByRunePacket;
import com.lorralia.rune.RuneWorldData;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Server-side Forge event handlers (ServerEvents) as the game fires them: death and respawn, breaking, clicking, spawning. */
class ServerEventsTest {

    /**
     * The block one step down from the player's block position, where most tests put the rune, ore
     * or bush under test.
     */
    private static BlockPos below(ServerPlayer p) {
        return p.m_20183_().m_7495_();
    }

    /**
     * Writes the stack into the inventory slot at the selected index, replacing what was there.
     * Later uses and held-stack checks then see this stack.
     */
    private static void hold(ServerPlayer p, ItemStack stack) {
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, stack);
    }

    /** The player looks straight down at the floor block under it; the client's crosshair follows. */
    private static void lookDown(ServerPlayer p) {
        // Must run before a simulated click; otherwise the click aims at whatever the client
        // targeted before.
        p.m_146926_(90f);
        TestGame.tick(1);
    }

    private static void useOn(ServerPlayer p, BlockPos pos) {
        // A hit at the block's centre on its top face, handed straight to the server's main-hand
        // item use, bypassing the client and its click handling.
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        p.f_8941_.m_7179_(p, p.m_284548_(), p.m_21205_(), InteractionHand.MAIN_HAND, hit);
    }

    private static int count(ServerPlayer p, Item item) {
        // Adds up the counts of all slots holding the item. One slot of 3 gives 3; slots of 3 and
        // 1 give 4.
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            if (p.m_150109_().m_8020_(i).m_150930_(item)) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    private static <T extends Entity> List<T> near(ServerPlayer p, Class<T> type) {
        // The player's one-block box grown by 10 on each side, a 21-block cube. It is centred on
        // p's current position, so after a death it searches where p fell.
        return p.m_284548_().m_45976_(type, new AABB(p.m_20183_()).m_82400_(10));
    }

    @Test
    void soulboundItemsManaLevelAndSpellsSurviveDeathAndRespawn() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, 7);
        PlayerMana.learnSpell(p, "fireball");
        ItemStack bound = new ItemStack(Items.f_42383_);
        bound.m_41663_(ModEnchantments.SOULBOUND.get(), 1);
        p.m_150109_().m_36054_(bound);
        p.m_150109_().m_36054_(new ItemStack(Items.f_42415_, 3));

        // 1000 damage kills outright. The false flag is the plain death respawn, which returns a
        // new player object whose mana, spells and inventory are checked.
        p.m_6469_(p.m_269291_().m_269264_(), 1000f);
        assertTrue(p.m_21224_());
        ServerPlayer back = TestGame.SERVER.m_6846_().m_11236_(p, false);

        assertEquals(7, PlayerMana.getLevel(back));
        assertTrue(PlayerMana.hasLearnedSpell(back, "fireball"));
        assertEquals(1, count(back, Items.f_42383_), "the soulbound sword comes back");
        assertEquals(0, count(back, Items.f_42415_), "other items are dropped");
        // Drops are searched around the dead p, which still stands where it died. The common item
        // must lie there and the soulbound one must not.
        assertTrue(near(p, ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(Items.f_42415_)));
        assertTrue(near(p, ItemEntity.class).stream().noneMatch(e -> e.m_32055_().m_150930_(Items.f_42383_)));
    }

    @Test
    void combosSurviveDeathAndTheReturnFromTheEnd() {
        ServerPlayer p = TestGame.join();
        // The empty third spell slot must come back as an empty string.
        ComboSpellData.addCombo(p, "duo", "heal", "invisibility", "");
        p.m_6469_(p.m_269291_().m_269264_(), 1000f);
        ServerPlayer back = TestGame.SERVER.m_6846_().m_11236_(p, false);
        assertArrayEquals(new String[]{"heal", "invisibility", ""}, ComboSpellData.getCombo(back, "duo"));
        // The second respawn passes true, the path the test name ties to returning from the End,
        // and the combo must survive it as well.
        assertTrue(ComboSpellData.hasCombo(TestGame.SERVER.m_6846_().m_11236_(back, true), "duo"));
    }

    @Test
    void theCasterBreaksItsOwnCursedBlockUnharmed() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos own = below(p).m_7918_(-2, 0, 0);
        RuneWorldData data = RuneWorldData.get(level);
        // The rune records the player's own UUID as owner, so breaking it through the server game
        // mode must succeed, leave the player at y 64 and remove the rune.
        data.addRune(level.m_46472_(), own, "skyboundcurse", p.m_20148_(), 0);

        assertTrue(p.f_8941_.m_9280_(own));
        assertEquals(64, p.m_20186_(), 1e-6, "the caster breaks its own rune unharmed");
        assertNull(data.getRune(level.m_46472_(), own));
    }

    @Test
    void holdingTheLeftButtonWithAPickaxeOnACursedStoneSetsOffTheCurseInTimeAndTheStoneHolds() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos cursed = below(p);
        // A random owner UUID makes the player a stranger to this curse.
        RuneWorldData.get(level).addRune(level.m_46472_(), cursed, "skyboundcurse", UUID.randomUUID(), 0);
        hold(p, new ItemStack(Items.f_42385_));
        lookDown(p);

        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // Six ticks fall short of the eight an iron pickaxe needs on stone, so the block must
        // still stand. Two more reach eight, and the curse must then stop the break, throw the
        // player to y 300 and use up the rune.
        TestGame.tick(6);
        assertEquals(Blocks.f_50069_, level.m_8055_(cursed).m_60734_(), "stone takes 8 ticks with an iron pickaxe");
        TestGame.tick(2);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        assertEquals(Blocks.f_50069_, level.m_8055_(cursed).m_60734_(), "the curse stops the break");
        assertEquals(300, p.m_20186_(), 1e-6, "thrown skyward");
        assertNull(RuneWorldData.get(level).getRune(level.m_46472_(), cursed));
    }

    @Test
    void anIronPickaxeHeldOnRuniumOreBreaksItInUnderASecondAndItDropsItself() {
        ServerPlayer p = TestGame.join();
        BlockPos ore = below(p);
        p.m_284548_().m_46597_(ore, ModBlocks.RUNIUM_ORE.get().m_49966_());
        hold(p, new ItemStack(Items.f_42385_));
        lookDown(p);

        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // Sixteen ticks leave one spare over the fifteen needed.
        TestGame.tick(16);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        // The ore must be gone, and an item entity of the ore's own item must lie nearby.
        assertTrue(p.m_284548_().m_8055_(ore).m_60795_(), "hardness 3 at the iron pickaxe's speed: 15 ticks");
        assertTrue(near(p, ItemEntity.class).stream().anyMatch(e -> e.m_32055_().m_150930_(ModBlocks.RUNIUM_ORE_ITEM.get())));
    }

    @Test
    void leftClickOnWardedBlockDamagesTheWardUnlessHoldingChalk() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos pos = below(p);
        RuneWorldData data = RuneWorldData.get(level);
        data.addRune(level.m_46472_(), pos, "wards", UUID.randomUUID(), 0);
        data.setWardHealth(level.m_46472_(), pos, 100);
        // With chalk in hand, a single client attack must leave the ward at its full 100.
        hold(p, new ItemStack(ModItems.ARCANE_CHALK.get()));
        lookDown(p);

        TestGame.MC.startAttack();
        assertEquals(100, data.getWardHealth(level.m_46472_(), pos), "chalk cancels the click on the client");

        hold(p, new ItemStack(Items.f_42385_));
        // The tick after swapping to the pickaxe lets the client see the new item before the
        // press.
        TestGame.tick(1);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // Sixty ticks is far past the eight needed to mine stone. Health staying above 50 shows
        // the ward loses health per started attempt rather than per tick, and the stone must
        // remain.
        TestGame.tick(60);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        assertTrue(data.getWardHealth(level.m_46472_(), pos) < 100, "each hit wears the ward");
        assertTrue(data.getWardHealth(level.m_46472_(), pos) > 50, "a hit as mining starts, not one a tick");
        assertEquals(Blocks.f_50069_, level.m_8055_(pos).m_60734_(), "the ward stops the pickaxe, which mines stone in 8 ticks");
    }

    @Test
    void aSwingAtTheAirWearsAnotherPlayersShieldInFront() {
        ServerPlayer p = TestGame.join();
        ShieldEntity shield = new ShieldEntity(p.m_284548_());
        shield.setOwner(UUID.randomUUID());
        // Placed at the player's x, y 64 and z 2.5, owned by a random UUID, so it is another
        // player's shield.
        shield.m_6034_(p.m_20185_(), 64, 2.5);
        p.m_284548_().m_7967_(shield);
        TestGame.tick(1);
        // The client targets nothing here, so the attack counts as a swing at empty air, and the
        // shield must end at 24.
        assertEquals(HitResult.Type.MISS, TestGame.MC.f_91077_.m_6662_(), "the crosshair passes through the shield");

        TestGame.MC.startAttack();
        assertEquals(24, shield.getShieldHealth());
    }

    @Test
    void rightClickWithRuniumDustTurnsDeadBushIntoArcaneSapling() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = below(p);
        // A dead bush replaces the block under the player. Using a stack of 2 dust must convert it
        // and consume exactly one.
        p.m_284548_().m_46597_(pos, Blocks.f_50746_.m_49966_());
        hold(p, new ItemStack(ModItems.RUNIUM_DUST.get(), 2));
        lookDown(p);

        TestGame.MC.startUseItem();
        assertEquals(ModBlocks.ARCANE_SAPLING.get(), p.m_284548_().m_8055_(pos).m_60734_());
        assertEquals(1, p.m_21205_().m_41613_());
    }

    @Test
    void arcanaOnClaySetByItsIdCompactsIntoLivingClay() {
        ServerPlayer p = TestGame.join();
        // Sets the clay by its id through a server command run as the player; the command must
        // report 1.
        assertEquals(1, TestGame.SERVER.m_129892_().m_230957_(p.m_20203_(), "setblock ~ ~-1 ~ minecraft:clay"));
        hold(p, new ItemStack(ModItems.ARCANA.get()));
        useOn(p, below(p));
        assertEquals(ModBlocks.LIVING_CLAY_BLOCK.get(), p.m_284548_().m_8055_(below(p)).m_60734_());
    }

    @Test
    void wardedBlockRefusesRightClickOfOthers() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        // A neighbour of the block under the player, warded by someone else. The egg is used on it
        // directly through useOn.
        BlockPos pos = below(p).m_122029_();
        RuneWorldData.get(level).addRune(level.m_46472_(), pos, "wards", UUID.randomUUID(), 0);
        hold(p, new ItemStack(ModItems.CLAY_GOLEM_SPAWN_EGG.get(), 2));

        useOn(p, pos);
        // Refusal means no golem, both eggs kept, and a chat message mentioning warded.
        assertTrue(near(p, ClayGolemEntity.class).isEmpty());
        assertEquals(2, p.m_21205_().m_41613_());
        assertTrue(p.receivedMessages().stream().anyMatch(m -> m.getString().contains("warded")));
    }

    @Test
    void spawnedClayGolemsAreOwnedByNearestPlayerUpToTheLimit() {
        ServerPlayer p = TestGame.join();
        hold(p, new ItemStack(ModItems.CLAY_GOLEM_SPAWN_EGG.get(), 64));
        // Offsets cycle 1, 2, 3 along x, so the fifth use (i = 4) targets offset 2 and the golems
        // share three blocks.
        for (int i = 0; i < ServerEvents.CLAY_GOLEM_LIMIT; i++) useOn(p, below(p).m_7918_(1 + i % 3, 0, 0));
        List<ClayGolemEntity> golems = near(p, ClayGolemEntity.class);
        assertEquals(ServerEvents.CLAY_GOLEM_LIMIT, golems.size());
        for (ClayGolemEntity g : golems) {
            assertEquals(p.m_20148_(), g.getOwnerUUID());
            // Each golem must be owned by the player, with its home equal to its current block
            // position.
            assertEquals(g.m_20183_(), g.getHomePos());
        }

        // One more use past the limit must add no golem; the expected message text names a limit
        // of 10.
        useOn(p, below(p).m_7918_(1, 0, 0));
        assertEquals(ServerEvents.CLAY_GOLEM_LIMIT, near(p, ClayGolemEntity.class).size());
        assertTrue(p.receivedMessages().stream().anyMatch(m -> m.getString().contains("only have 10 Clay Golems")));
    }

    @Test
    void wardKeepsSpawnEggMobsOutButNotOutside() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, 10);
        PlayerMana.setMana(p, 1000);
        ItemStack wand = new ItemStack(ModItems.NOVICE_WAND.get());
        int x = p.m_20183_().m_123341_();
        // Corners at the player's x ± 3 with z of -3 and 3, all at y 64, give a square ward
        // outline.
        for (int[] c : new int[][] {{-3, -3}, {3, -3}, {3, 3}, {-3, 3}})
            NoviceWandItem.addWardPoint(wand, new BlockPos(x + c[0], 64, c[1]));
        hold(p, wand);
        // The level and mana set above let the cast go through; one ward entity must exist a tick
        // later.
        TestGame.send(new CastWardByRunePacket());
        TestGame.tick(1);
        assertEquals(1, near(p, WardEntity.class).size());

        hold(p, new ItemStack(ModItems.CLAY_GOLEM_SPAWN_EGG.get(), 2));
        // One block along x is inside the square, so the spawn must be cancelled and both eggs
        // kept.
        useOn(p, below(p).m_7918_(1, 0, 0));
        assertTrue(near(p, ClayGolemEntity.class).isEmpty());
        assertEquals(2, p.m_21205_().m_41613_(), "a cancelled spawn keeps the egg");

        // Six along x lies past the corners at +3, so here the golem spawns.
        useOn(p, below(p).m_7918_(6, 0, 0));
        assertEquals(1, near(p, ClayGolemEntity.class).size(), "outside the ward it spawns");
    }
}
