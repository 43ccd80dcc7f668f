/*
 * Tests the mod's client side end to end through the shared TestGame harness. Each test joins a
 * server player, sets state on the server, and runs ticks so the syncs reach the client. It then
 * checks rendered frames, the open screen or static client state. The helpers at the top place an
 * item, join a player holding an item, add a second online player, press a key mapping across
 * ticks and search chat. Client state such as ClientManaState, RemoteStrokeManager,
 * SpellGestureTracker and BufferUploader.DRAWN is static and outlives a test, so tests clear it,
 * consume it or measure from a baseline before acting.
 */
package com.lorralia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.SpellBookItem;
import com.lorralia.TestGame;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.PegasusEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastGrowthPacket;
import com.lorralia.network.DrawSyncC2SPacket;
import com.lorralia.network.LearnedSpellsSyncPacket.ClientLearnedSpells;
import com.lorralia.network.LightningArcPacket;
import com.lorralia.network.ManaSyncPacket.ClientManaState;
import com.lorralia.network.ModPackets;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.brigadier.CommandDispatcher;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The client's jobs: HUD overlays, key mappings, the screens that send packets and the server-to-client syncs. */
class ClientJobsTest {

    /**
     * Puts a new stack into the inventory slot indexed by f_35977_ and ticks once so the change is
     * seen before the caller checks anything; it returns that same stack so tests can read its
     * wand config.
     */
    private static ItemStack hold(ServerPlayer p, Item item) {
        ItemStack stack = new ItemStack(item);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, stack);
        TestGame.tick(1);
        return stack;
    }

    /** A new player at the given magic level holding the item, its mana state synced to the client. */
    private static ServerPlayer joinHolding(Item item, int level) {
        // The level is set before the item is placed, and ten ticks run so the mana sync lands on
        // the client; unlike hold, this returns the player rather than the stack.
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, level);
        p.m_150109_().m_6836_(p.m_150109_().f_35977_, new ItemStack(item));
        TestGame.tick(10);
        return p;
    }

    /**
     * Builds a second player at the given x, y 64, z 0.5 and places it through the server's player
     * list so it counts as online; callers offset x from the main player to set the distance (10
     * near, 60 far, 200 for summon).
     */
    private static ServerPlayer otherPlayer(String name, double x) {
        ServerPlayer other = new ServerPlayer(TestGame.SERVER, TestGame.overworld(), name);
        other.m_6034_(x, 64, 0.5);
        TestGame.SERVER.m_6846_().placeNewPlayer(other);
        return other;
    }

    /**
     * Renders one frame with the mouse at 0,0 and keeps only the drawn strings, dropping their
     * positions, so tests can use contains checks.
     */
    private static List<String> frame() {
        return TestGame.MC.renderFrame(0, 0).texts.stream().map(GuiGraphics.Text::text).toList();
    }

    /**
     * Down for one tick, then up for another, so the handler sees a whole press and release; two
     * calls in a row give two separate presses, which the rotate-left step relies on.
     */
    private static void press(KeyMapping key) {
        KeyMapping.m_90835_(key.getKey(), true);
        TestGame.tick(1);
        KeyMapping.m_90835_(key.getKey(), false);
        TestGame.tick(1);
    }

    /**
     * A message may land on the client player or on the server player depending on where it was
     * sent, so both lists are searched; the match is a substring test, not equality.
     */
    private static boolean got(ServerPlayer p, String text) {
        return TestGame.MC.f_91074_.receivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text))
                || p.receivedMessages().stream().map(Component::getString).anyMatch(m -> m.contains(text));
    }

    // ── HUD ──────────────────────────────────────────────────────────────────

    @Test
    void manaHudShowsTheSyncedManaOfTheWandHolder() {
        ServerPlayer p = TestGame.join();
        ItemStack wand = hold(p, ModItems.STARTER_WAND.get());
        PlayerMana.setMana(p, 40);
        PlayerMana.syncToClient(p);
        int max = WandSpellConfig.getMaxMana(wand);
        // Overwritten every frame; only the last, settled frame is asserted.
        GuiGraphics g = null;
        for (int i = 0; i < 40; i++) g = TestGame.MC.renderFrame(0, 0); // the bar eases toward the new value

        // The readout is current over max, here "40/" followed by the wand's max mana.
        assertTrue(g.texts.stream().anyMatch(t -> t.text().equals("40/" + max)), g.texts.toString());
        // The fill width is 77 times mana over max, cut to an int; at full mana it is 77, and with
        // a max of 100 it would be 77 * 40 / 100 = 30.8, which becomes 30, so this must truncate
        // as the HUD does.
        int fill = (int) (77 * 40f / max);
        // Matched on the HUD's mana fill colour and the exact width, so a bar that has not
        // finished easing fails.
        assertTrue(g.fills.stream().anyMatch(f -> f.colorFrom() == 0xFF4488EE && f.x2() - f.x1() == fill));
    }

    @Test
    void manaHudHiddenWithoutWandUntilMagicIsUnlocked() {
        // No wand and no level set, and twenty ticks let any sync arrive before checking.
        ServerPlayer p = TestGame.join();
        TestGame.tick(20);
        assertFalse(ClientManaState.magicUnlocked);
        // The pattern matches any mana readout such as "40/100", so finding none means the bar is
        // hidden.
        assertTrue(frame().stream().noneMatch(t -> t.matches("\\d+/\\d+")));
    }

    @Test
    void clientFollowsTheServersManaLevelAndLockout() {
        ServerPlayer p = TestGame.join();
        ItemStack wand = hold(p, ModItems.STARTER_WAND.get());
        PlayerMana.setLevel(p, 7);
        PlayerMana.setMana(p, 30);
        // The lock runs out 400 ticks after the current game time; after the 20 ticks below the
        // client should see about 380 left, and the bound of 300 leaves room for sync delay.
        PlayerMana.setSpellLock(p, TestGame.overworld().m_46467_() + 400);
        TestGame.tick(20);

        assertEquals(PlayerMana.getMana(p), ClientManaState.currentMana);
        assertEquals(WandSpellConfig.getMaxMana(wand), ClientManaState.maxMana);
        assertEquals(7, ClientManaState.magicLevel);
        assertTrue(ClientManaState.magicUnlocked, "a wand in the inventory unlocks magic");
        assertTrue(ClientManaState.lockoutTicksRemaining > 300);
    }

    @Test
    void learnedSpellsReachTheClient() {
        ServerPlayer p = TestGame.join();
        // No tick runs between learning and the assertions, so the learned-spell sync has to reach
        // the client without one.
        PlayerMana.learnSpell(p, "fireball");
        PlayerMana.learnSpell(p, "magicmissile");

        assertTrue(ClientLearnedSpells.knows("fireball"));
        assertTrue(ClientLearnedSpells.knows("magicmissle"), "the spell's legacy name counts");
        // A spell never learned gives the negative case.
        assertFalse(ClientLearnedSpells.knows("heal"));
    }

    @Test
    void spellBookHudFollowsTheRotateKeys() {
        ServerPlayer p = TestGame.join();
        ItemStack book = new ItemStack(ModItems.SPELL_BOOK.get());
        // The list is cut to the book's slot count, so this works for any count up to eight; above
        // eight subList throws.
        int slots = SpellBookItem.getSlotCount(book);
        List<String> spells = List.of("heal", "fireball", "light", "mend", "feed", "gust", "web", "cage").subList(0, slots);
        SpellBookItem.setSpells(book, spells);
        p.m_150109_().m_6836_(5, book);
        TestGame.tick(1);
        int selected = -1;
        // The starting selection is not assumed: each label is looked for in a fresh frame, and
        // the last match wins.
        for (int i = 0; i < slots; i++) if (frame().contains(label(spells.get(i)))) selected = i;
        assertTrue(selected >= 0, "the selected spell is named");

        press(ModKeybinds.SPELL_ROTATE_RIGHT);
        // Right moves forward by one and wraps; with 4 slots and slot 3 selected it lands on slot
        // 0.
        assertTrue(frame().contains(label(spells.get((selected + 1) % slots))));
        // Two lefts from selected + 1 land on selected - 1.
        press(ModKeybinds.SPELL_ROTATE_LEFT);
        press(ModKeybinds.SPELL_ROTATE_LEFT);
        // Adding slots before the modulo keeps the index non-negative: with selected 0 and 4
        // slots, (0 + 4 - 1) % 4 = 3.
        assertTrue(frame().contains(label(spells.get((selected + slots - 1) % slots))));
    }

    /**
     * Upper-cases only the first character, so "heal" becomes "Heal"; an empty name would throw at
     * charAt(0).
     */
    private static String label(String spell) {
        return Character.toUpperCase(spell.charAt(0)) + spell.substring(1);
    }

    @Test
    void hudEditKeyTogglesEditModeWithAPreview() {
        ServerPlayer p = TestGame.join();
        TestGame.tick(1);
        assertTrue(frame().stream().noneMatch(t -> t.startsWith("Arrows")), "no book, no HUD");

        // Unlike press, this is one call followed by one tick, and the assertions below show each
        // such pair flips edit mode.
        KeyMapping.m_90837_(ModKeybinds.HUD_EDIT_KEY.getKey());
        TestGame.tick(1);
        assertTrue(SpellBookHud.isEditMode());
        List<String> texts = frame();
        // Even with no book the preview draws the help line and the slot numbers 1 to 4.
        assertTrue(texts.containsAll(List.of("Arrows: move, Esc: done", "1", "2", "3", "4")), texts.toString());

        KeyMapping.m_90837_(ModKeybinds.HUD_EDIT_KEY.getKey());
        TestGame.tick(1);
        assertFalse(SpellBookHud.isEditMode());
        // Leaving edit mode reports the saved position in chat.
        assertTrue(got(p, "Spell Book HUD position set"));
        assertFalse(frame().contains("Arrows: move, Esc: done"));
    }

    @Test
    void wardHudShowsTheHealthOfOwnWardsOnly() {
        ServerPlayer p = TestGame.join();
        // One ward owned by the player sits 3 blocks to one side, and one owned by a random UUID
        // sits 3 blocks to the other, so both are near.
        WardEntity own = ModEntities.WARD.get().m_20615_(TestGame.overworld());
        own.setOwner(p.m_20148_());
        own.m_6034_(p.m_20185_() + 3, 64, 3);
        TestGame.overworld().m_7967_(own);
        WardEntity foreign = ModEntities.WARD.get().m_20615_(TestGame.overworld());
        foreign.setOwner(java.util.UUID.randomUUID());
        foreign.m_6034_(p.m_20185_() - 3, 64, 3);
        TestGame.overworld().m_7967_(foreign);
        // Taking three quarters of max health leaves a quarter, which the bar width below checks.
        own.damage(own.getMaxHealth() * 3 / 4);
        TestGame.tick(1);

        GuiGraphics g = TestGame.MC.renderFrame(0, 0);
        String expected = "Ward 1: " + own.getHealth() + "/" + own.getMaxHealth();
        // Exactly one Ward line, numbered 1, proves the foreign ward is left out of the list.
        assertEquals(List.of(expected), g.texts.stream().map(GuiGraphics.Text::text).filter(t -> t.startsWith("Ward")).toList());
        // A width of 25 for a quarter means the bar scales health against a full width of 100.
        assertTrue(g.fills.stream().anyMatch(f -> f.colorFrom() == 0xFFDD2222 && f.x2() - f.x1() == 25), "a quarter bar, red");
        // Both wards are removed because the overworld is shared with later tests.
        own.m_146870_();
        foreign.m_146870_();
    }

    // ── The client start's input ─────────────────────────────────────────────

    @Test
    void theClientStartsInputGivesTurnsUsesInTheAirAndAttacks() {
        ServerPlayer p = TestGame.join();
        // Runs the give command through a fresh dispatcher; the scroll must end up in the main
        // hand before the mouse is used.
        Main.runCommand("/give " + p.getGameProfileName() + " lorralia:spell_scroll_fireball", TestGame.SERVER, p, new CommandDispatcher<>());
        assertEquals(ModItems.SPELL_SCROLL_FIREBALL.get(), p.m_21205_().m_41720_());

        // The first cursor event sets the reference position at 100,100, and the next move is
        // measured from it.
        Main.cursorMoved(TestGame.MC, 0, 0, 100, 100);
        float yaw = p.m_146908_();
        Main.cursorMoved(TestGame.MC, 0, 0, 200, -600); // 100 pixels right, 700 up
        // 100 pixels right turns yaw by 15 degrees, so 0.15 degrees per pixel; 700 up would be 105
        // degrees, and pitch stops at -90.
        assertEquals(yaw + 15, p.m_146908_(), 1e-3);
        assertEquals(-90, p.m_146909_(), 1e-3);
        TestGame.tick(1);
        // With pitch at -90 the cursor hits no block, yet using the scroll still teaches its
        // spell.
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS); // into the sky
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        assertTrue(PlayerMana.hasLearnedSpell(p, "fireball"));

        // Moving from y -600 to 0 is 600 pixels down, 90 degrees, which brings pitch from -90 back
        // to 0.
        Main.cursorMoved(TestGame.MC, 0, 0, 200, 0); // level again
        PegasusEntity pegasus = ModEntities.PEGASUS.get().m_20615_(TestGame.overworld());
        // The pegasus is placed 2 blocks along the view vector from the player's position, right
        // in front of the level gaze.
        Vec3 ahead = p.m_20182_().m_82549_(p.m_20154_().m_82490_(2));
        pegasus.m_6034_(ahead.f_82479_, ahead.f_82480_, ahead.f_82481_);
        TestGame.overworld().m_7967_(pegasus);
        TestGame.tick(1);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // The press alone, with no release, is enough to land the attack.
        assertTrue(pegasus.m_21223_() < pegasus.m_21233_());
        assertTrue(p.f_20911_, "the arm swings");
    }

    @Test
    void inventoryKeyOpensTheInventoryWhereTheWandUnderTheMouseShowsItsStats() {
        ServerPlayer p = TestGame.join();
        ItemStack wand = hold(p, ModItems.STARTER_WAND.get());
        // Goes through the raw key callback, so the inventory key mapping must resolve from
        // GLFW_KEY_E.
        Main.keyPress(TestGame.MC, GLFW.GLFW_KEY_E, 0, GLFW.GLFW_PRESS, 0);
        assertInstanceOf(InventoryScreen.class, TestGame.MC.f_91080_);
        List<String> tooltip = TestGame.MC.renderFrame(136, 182).tooltip; // over hotbar slot 1
        // The second tooltip line is the mana figure and the last line is the required magic
        // level.
        assertEquals(WandSpellConfig.getMaxMana(wand) + " Mana", tooltip.get(1));
        assertEquals("Requires Magic Level " + WandSpellConfig.getWandRequiredLevel(wand), tooltip.get(tooltip.size() - 1));
    }

    // ── Key mappings ─────────────────────────────────────────────────────────

    @Test
    void everyKeyMappingIsRegisteredOnItsOwnFreeKey() throws IllegalAccessException {
        // Keys the mod reads straight from GLFW; a mapping bound to one of them would fire
        // alongside the mod's own polling.
        Set<Integer> polledRaw = Set.of(GLFW.GLFW_KEY_SPACE, GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL,
                GLFW.GLFW_KEY_X, GLFW.GLFW_KEY_ESCAPE, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN);
        Set<Object> keys = new HashSet<>();
        int mappings = 0;
        // Reflection over the public static fields, so f.get(null) needs no instance; any other
        // field type is skipped.
        for (Field f : ModKeybinds.class.getFields()) {
            if (f.getType() != KeyMapping.class) continue;
            KeyMapping key = (KeyMapping) f.get(null);
            mappings++;
            assertTrue(ClientRegistry.KEY_MAPPINGS.contains(key), f.getName() + " not registered");
            // Set.add returns false on a second equal key, which flags two mappings sharing a key.
            assertTrue(keys.add(key.getKey()), f.getName() + " shares its key");
            assertFalse(polledRaw.contains(key.getKey().m_84873_()), f.getName() + " is on a key the mod polls itself");
        }
        // Pins the number of mappings, so adding or removing one means updating this count.
        assertEquals(8, mappings);
    }

    // ── Screens that send packets ────────────────────────────────────────────

    @Test
    void wandSpellsKeyOpensImbuedSpellsAndPickingOneCastsIt() {
        ServerPlayer p = joinHolding(ModItems.STARTER_WAND.get(), 0);
        NoviceWandItem.addImbuedSpell(p.m_21205_(), "heal");
        TestGame.tick(1);
        int mana = PlayerMana.getMana(p);

        press(ModKeybinds.WAND_SPELLS_KEY);
        // assertInstanceOf returns the screen already cast, so its key handler can be called
        // directly.
        ImbuedSpellScreen screen = assertInstanceOf(ImbuedSpellScreen.class, TestGame.MC.f_91080_);
        assertTrue(frame().contains("Heal"));
        // Key 1 picks the first imbued spell; the screen then closes and the cast reaches the
        // server.
        screen.m_7933_(GLFW.GLFW_KEY_1, 0, 0);

        assertNull(TestGame.MC.f_91080_);
        assertTrue(p.m_21023_(MobEffects.f_19605_), "healed: regeneration");
        assertTrue(PlayerMana.getMana(p) < mana, "mana spent");
    }

    @Test
    void aWandsLeftClickThatFiresGrowthAtWheatLeavesItStandingAsAHeldWandLeavesStone() {
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, 3);
        hold(p, ModItems.NOVICE_WAND.get());
        // The wheat sits 3 blocks ahead in +z, with a support block placed under it first so the
        // crop has ground.
        BlockPos wheat = p.m_20183_().m_7918_(0, 0, 3);
        p.m_284548_().m_46597_(wheat.m_7495_(), Blocks.f_50093_.m_49966_());
        p.m_284548_().m_46597_(wheat, Blocks.f_50092_.m_49966_());
        p.m_146926_(25); // at the wheat, 3 blocks ahead
        TestGame.tick(1);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        TestGame.send(new CastGrowthPacket()); // what the click fires with Growth primed
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        // Reading 4 from the crop block shows Growth was applied, and reading it at all proves the
        // click left the wheat in place.
        assertEquals(4, ((CropBlock) Blocks.f_50092_).m_52305_(p.m_284548_().m_8055_(wheat)), "grown, and still there");

        BlockPos stone = p.m_20183_().m_7495_();
        // Pitch 90 aims at the stone under the player's feet.
        p.m_146926_(90);
        TestGame.tick(1);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS);
        // The button stays down across 100 ticks, and the block must still be stone afterwards.
        TestGame.tick(100);
        Main.mouseButton(TestGame.MC, GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_RELEASE);
        assertEquals(Blocks.f_50069_, p.m_284548_().m_8055_(stone).m_60734_(), "a wand may not break blocks");
    }

    @Test
    void imbuedSpellScreenRules() {
        ServerPlayer p = joinHolding(ModItems.STARTER_WAND.get(), 0);
        press(ModKeybinds.WAND_SPELLS_KEY);
        // With nothing imbued, the key opens no screen.
        assertNull(TestGame.MC.f_91080_, "nothing imbued, no screen");

        NoviceWandItem.addImbuedSpell(p.m_21205_(), "heal");
        NoviceWandItem.addImbuedSpell(p.m_21205_(), "combo_storm");
        TestGame.tick(1);
        press(ModKeybinds.WAND_SPELLS_KEY);
        // Key 2 picks the second imbued spell, combo_storm, which only primes "storm" rather than
        // casting.
        TestGame.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_2, 0, 0);
        assertEquals("storm", SpellGestureTracker.primedComboName, "a combo is primed, not cast");
        // The primed combo lives in static state, so it is consumed here so later steps and tests
        // start unprimed.
        SpellGestureTracker.consumePrimed();

        // The lock lasts 200 ticks, and ten ticks let it sync before the cast is tried.
        PlayerMana.setSpellLock(p, TestGame.overworld().m_46467_() + 200);
        TestGame.tick(10);
        int mana = PlayerMana.getMana(p);
        press(ModKeybinds.WAND_SPELLS_KEY);
        TestGame.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_1, 0, 0);
        // A refused cast shows the lockout message, applies no effect and spends no mana.
        assertTrue(got(p, "Can't cast for"));
        assertFalse(p.m_21023_(MobEffects.f_19605_));
        assertEquals(mana, PlayerMana.getMana(p));
    }

    @Test
    void summonScreenBringsTheNamedPlayer() {
        ServerPlayer p = joinHolding(ModItems.APPRENTICE_WAND.get(), 6);
        // 200 blocks away, so the summon has to move the friend across that gap.
        ServerPlayer friend = otherPlayer("Friend", p.m_20185_() + 200);
        TestGame.MC.m_91152_(new PlayerNameInputScreen(PlayerNameInputScreen.SpellType.SUMMON));
        // The name is typed one character event at a time, as a keyboard would.
        for (char c : "Friend".toCharArray()) TestGame.MC.f_91080_.m_5534_(c, 0);
        TestGame.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);

        assertNull(TestGame.MC.f_91080_);
        // A value under 1 from the caster's coordinates means the friend now stands beside the
        // caster.
        assertTrue(friend.m_20275_(p.m_20185_(), p.m_20186_(), p.m_20189_()) < 1, "summoned next to the caster");
    }

    @Test
    void summonScreenRules() {
        ServerPlayer p = joinHolding(ModItems.APPRENTICE_WAND.get(), 6);
        int mana = PlayerMana.getMana(p);
        TestGame.MC.m_91152_(new PlayerNameInputScreen(PlayerNameInputScreen.SpellType.SUMMON));
        // Enter with an empty field keeps the screen open and sends nothing.
        TestGame.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertInstanceOf(PlayerNameInputScreen.class, TestGame.MC.f_91080_, "no name, stays open");

        for (char c : "Nobody".toCharArray()) TestGame.MC.f_91080_.m_5534_(c, 0);
        TestGame.MC.f_91080_.m_7933_(GLFW.GLFW_KEY_ENTER, 0, 0);
        assertTrue(got(p, "Player not found or offline"), p.receivedMessages().toString());
        // Mana was read before both attempts, so any cost spent on the unknown name must have been
        // returned.
        assertEquals(mana, PlayerMana.getMana(p), "mana given back");
    }

    @Test
    void spellScrollScreenSelectsTheWandSpell() {
        ServerPlayer p = TestGame.join();
        hold(p, ModItems.STARTER_WAND.get());
        SpellScrollScreen screen = new SpellScrollScreen();
        TestGame.MC.m_91152_(screen);
        GuiGraphics g = TestGame.MC.renderFrame(0, 0);
        // The Fireball label's position is found from a rendered frame, and a frame is rendered
        // with the mouse there before clicking so hover state matches the click.
        GuiGraphics.Text fireball = g.texts.stream().filter(t -> t.text().equals("Fireball")).findFirst().orElseThrow();
        TestGame.MC.renderFrame(fireball.x(), fireball.y());
        screen.m_6375_(fireball.x(), fireball.y(), 0);
        // Clicking Fireball stores 1 under the wand's lorralia:wand_spell tag.
        assertEquals(1, p.m_21205_().m_41783_().m_128451_("lorralia:wand_spell"));

        TestGame.tick(1);
        SpellScrollScreen reopened = new SpellScrollScreen();
        TestGame.MC.m_91152_(reopened);
        assertTrue(frame().contains("[Active]"), "the wand's spell is shown active");
        TestGame.MC.renderFrame(fireball.x(), fireball.y());
        reopened.m_6375_(fireball.x(), fireball.y(), 0);
        // Passes when the wand has no tag at all or the tag lacks the spell key.
        assertFalse(p.m_21205_().m_41782_() && p.m_21205_().m_41783_().m_128441_("lorralia:wand_spell"), "clicking the active one clears it");
        // Closes the screen so later tests start with none open.
        TestGame.MC.m_91152_(null);
    }

    // ── Server-to-client effects ─────────────────────────────────────────────

    @Test
    void strokesOfANearbyPlayerShowOnThisClient() {
        ServerPlayer p = TestGame.join();
        ServerPlayer drawer = otherPlayer("Drawer", p.m_20185_() + 10);
        // The stroke and flash lists are static and keep entries from earlier tests, so they are
        // cleared first.
        RemoteStrokeManager.remoteStrokes.clear();
        RemoteStrokeManager.remoteFlashes.clear();
        List<Vec3> stroke = List.of(new Vec3(p.m_20185_(), 65, 2), new Vec3(p.m_20185_() + 1, 66, 2), new Vec3(p.m_20185_() + 2, 65, 2));

        // Calls the handler directly with a context for the drawer, as if the packet came from
        // that player; mode 0 adds strokes.
        DrawSyncC2SPacket.handle(new DrawSyncC2SPacket(0, List.of(stroke)), () -> new NetworkEvent.Context(drawer));
        assertEquals(1, RemoteStrokeManager.remoteStrokes.size());
        assertEquals(stroke, RemoteStrokeManager.remoteStrokes.get(0).points);

        // Mode 1 turns the same strokes into a flash.
        DrawSyncC2SPacket.handle(new DrawSyncC2SPacket(1, List.of(stroke)), () -> new NetworkEvent.Context(drawer));
        assertEquals(1, RemoteStrokeManager.remoteFlashes.size());
        assertTrue(RemoteStrokeManager.remoteStrokes.isEmpty(), "the flash replaces the strokes it was cast from");
    }

    @Test
    void strokesDrawnNearTheGuestReachItsClientWhenTheWindowPlaysIt() {
        ServerPlayer p = TestGame.join();
        // The guest Bob stands 2 blocks from the player, close enough to receive nearby strokes.
        ServerPlayer bob = Main.addGuest(TestGame.MC, TestGame.SERVER, "Bob");
        bob.m_6034_(p.m_20185_() + 2, 64, 0.5);
        RemoteStrokeManager.remoteStrokes.clear();
        List<Vec3> stroke = List.of(new Vec3(p.m_20185_(), 65, 2), new Vec3(p.m_20185_() + 1, 66, 2));
        // Sent as the window's own player, so its own stroke is not shown back to it.
        TestGame.send(new DrawSyncC2SPacket(0, List.of(stroke)));
        assertTrue(RemoteStrokeManager.remoteStrokes.isEmpty(), "the window plays the drawer");

        // After switching the window to Bob, the stroke drawn near Bob shows on this client.
        Main.runCommand("/playas Bob", TestGame.SERVER, p, Main.clientCommands(TestGame.MC, TestGame.SERVER));
        assertEquals(bob.m_20148_(), TestGame.MC.f_91074_.m_20148_());
        assertEquals(stroke, RemoteStrokeManager.remoteStrokes.get(0).points);
    }

    @Test
    void strokesAreNotEchoedToTheirDrawerNorSentFarAway() {
        ServerPlayer p = TestGame.join();
        // 60 blocks away, beyond the range strokes are forwarded.
        ServerPlayer far = otherPlayer("FarDrawer", p.m_20185_() + 60);
        RemoteStrokeManager.remoteStrokes.clear();
        List<Vec3> stroke = List.of(new Vec3(p.m_20185_(), 65, 2), new Vec3(p.m_20185_() + 1, 66, 2));

        // The first send checks there is no echo to the drawer; the second checks a far drawer's
        // stroke is not delivered.
        TestGame.send(new DrawSyncC2SPacket(0, List.of(stroke)));
        DrawSyncC2SPacket.handle(new DrawSyncC2SPacket(0, List.of(stroke)), () -> new NetworkEvent.Context(far));
        assertTrue(RemoteStrokeManager.remoteStrokes.isEmpty());
    }

    @Test
    void lightningArcPacketDrawsAnArcForFourTicks() {
        ServerPlayer p = TestGame.join();
        TestGame.tick(1);
        Vec3 start = new Vec3(p.m_20185_(), 66, 4), end = new Vec3(p.m_20185_() + 3, 66, 4);
        // DRAWN keeps every buffer ever drawn, so only the entries after this index count.
        int before = BufferUploader.DRAWN.size();
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new LightningArcPacket(start, end));

        // Vertices are camera-relative, so both endpoints are shifted by the camera position
        // before matching.
        Vec3 cam = TestGame.MC.f_91063_.m_109153_().m_90583_();
        Vec3 s = start.m_82546_(cam), e = end.m_82546_(cam);
        // Six frames inside the first tick, then one after 3 more ticks, give the 7 arcs expected;
        // the frame after the fourth tick draws none.
        for (int frame = 0; frame < 6; frame++) TestGame.MC.renderFrame(0, 0);
        TestGame.tick(3);
        TestGame.MC.renderFrame(0, 0);
        TestGame.tick(1);
        TestGame.MC.renderFrame(0, 0);

        // A buffer counts as an arc only if it has a vertex near both endpoints.
        List<BufferBuilder.RenderedBuffer> arcs = BufferUploader.DRAWN.subList(before, BufferUploader.DRAWN.size()).stream()
                .filter(b -> b.vertices().stream().anyMatch(v -> near(v, s)) && b.vertices().stream().anyMatch(v -> near(v, e)))
                .toList();
        assertEquals(7, arcs.size(), "drawn every frame until its lifetime of 4 ticks runs out");
        // 3 layers times 8 segments times 8 vertices, two four-vertex quads per segment, gives
        // 192.
        assertEquals(3 * 8 * 8, arcs.get(0).vertices().size(), "3 layers of 8 segments, two-sided quads");
    }

    /**
     * Compares squared distance with 0.01, so within 0.1 blocks, which avoids a square root.
     */
    private static boolean near(BufferBuilder.Vertex v, Vec3 p) {
        double dx = v.x() - p.f_82479_, dy = v.y() - p.f_82480_, dz = v.z() - p.f_82481_;
        return dx * dx + dy * dy + dz * dz < 0.01;
    }
}
