/*
 * Drives the magic blocks' menus, screens and network packets the way a player would, then checks
 * the server's state. Helpers place a block and use it, click or shift-click menu slots by index,
 * and press screen widgets by their place in the screen's list. hotbar turns an inventory slot
 * into a menu index, on the rule that the player's inventory comes last in each menu. Packets go
 * through TestGame.send, and assertions that a packet changed something follow a TestGame.tick.
 * The tests cover the Arcane Forge, the Arcane Crucible and combos, the scroll rack, the Clay
 * Golem, the Ultimate MagiBag pages and spell book assignment.
 */
package com.lorralia.menu;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.SpellBookItem;
import com.lorralia.TestGame;
import com.lorralia.block.ArcaneCrucibleBlockEntity;
import com.lorralia.block.ArcaneForgeBlockEntity;
import com.lorralia.block.OakScrollRackBlock;
import com.lorralia.client.ArcaneCrucibleComboScreen;
import com.lorralia.client.ArcaneCrucibleScreen;
import com.lorralia.client.ClayGolemScreen;
import com.lorralia.client.UltimateMagiBagScreen;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.entity.ClayGolemEntity;
import com.lorralia.mana.MagiBagData;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastComboPacket;
import com.lorralia.network.CastUltimateMagiBagPacket;
import com.lorralia.network.ClayGolemModeC2SPacket;
import com.lorralia.network.ClayGolemRadiusC2SPacket;
import com.lorralia.network.ConfirmComboPacket;
import com.lorralia.network.MagiBagPagePacket;
import com.lorralia.network.SpellBookAssignPacket;
import com.lorralia.recipe.ArcaneForgeRecipeSerializer;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The menus the magic blocks open, clicked as a player clicks them, and the packets their screens send. */
class MenusTest {

    /** Sets a block at 2 blocks in front of the player and right-clicks it holding the stack. */
    private static BlockPos placeAndUse(ServerPlayer p, BlockState state, ItemStack held) {
        // A fixed offset, so a test that calls this once always finds its block in the same place
        // relative to the player.
        BlockPos pos = p.m_20183_().m_7918_(0, 0, 2);
        TestGame.overworld().m_46597_(pos, state);
        use(p, pos, held);
        return pos;
    }

    private static void use(ServerPlayer p, BlockPos pos, ItemStack held) {
        p.m_21008_(InteractionHand.MAIN_HAND, held);
        BlockState state = p.m_9236_().m_8055_(pos);
        // The block's use handler is called directly with a hit result on pos's UP face, so no ray
        // trace or reach check takes part.
        state.m_60734_().m_6227_(state, p.m_9236_(), pos, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    private static void click(Player p, int slot, int button) {
        // PICKUP with button 0 moves the whole carried or clicked stack, and with button 1 a
        // single item when carrying; layWandPattern relies on button 1 to spread sticks.
        p.f_36096_.m_150399_(slot, button, ClickType.PICKUP, p);
    }

    private static void shiftClick(Player p, int slot) {
        p.f_36096_.m_150399_(slot, 0, ClickType.QUICK_MOVE, p);
    }

    /** Menu slot index of hotbar slot k: the player's inventory comes last in every menu here. */
    private static int hotbar(AbstractContainerMenu menu, int k) {
        // With n menu slots, hotbar slot k is n - 9 + k; the rule holds only if the last nine
        // slots of the menu are the hotbar.
        return menu.f_38839_.size() - 9 + k;
    }

    private static int count(Player p, Item item) {
        int n = 0;
        // Sums stack sizes over every inventory slot, so stacks split across slots add up.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            if (p.m_150109_().m_8020_(i).m_41720_() == item) n += p.m_150109_().m_8020_(i).m_41613_();
        return n;
    }

    /** Clicks the screen's index-th widget, as the mouse does. */
    private static void press(Screen screen, int index) {
        AbstractWidget w = screen.m_6702_().get(index);
        // Clicks one pixel inside the widget's top-left corner with button 0; the indices the
        // tests pass depend on the order in which the screen adds its widgets.
        screen.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }

    private static String lastMessage(Player p) {
        List<net.minecraft.network.chat.Component> msgs = p.receivedMessages();
        // Empty string when nothing has arrived, so a contains check fails instead of throwing.
        return msgs.isEmpty() ? "" : msgs.get(msgs.size() - 1).getString();
    }

    // ── Arcane Forge ────────────────────────────────────────────────────────

    /** Puts the grandmaster wand's pattern (one column: cap, core, 3 sticks) into column col of the forge grid. */
    private static void layWandPattern(ServerPlayer p, AbstractContainerMenu menu, int col) {
        // Hotbar slots 0 to 2 are overwritten each call, while grid slots already holding the same
        // items stack up; this is how a second call doubles the ingredients.
        p.m_150109_().m_6836_(0, new ItemStack(ModItems.INFUSED_NETHERITE_CAP.get()));
        p.m_150109_().m_6836_(1, new ItemStack(ModItems.DISTINGUISHED_WAND_CORE.get()));
        p.m_150109_().m_6836_(2, new ItemStack(ModItems.ARCANE_STICK.get(), 3));
        // The grid is 5 wide: row 0 of column col is slot col, row 1 is 5 + col, and rows 2 to 4
        // are row * 5 + col. With col 2 the sticks land in slots 12, 17 and 22.
        click(p, hotbar(menu, 0), 0);
        click(p, col, 0);
        click(p, hotbar(menu, 1), 0);
        click(p, 5 + col, 0);
        click(p, hotbar(menu, 2), 0);
        for (int row = 2; row < 5; row++) click(p, row * 5 + col, 1); // one stick per slot
    }

    @Test
    void arcaneForgeCraftsFromItsRecipeAndUsesUpTheGrid() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = placeAndUse(p, ModBlocks.ARCANE_FORGE.get().m_49966_(), ItemStack.f_41583_);
        AbstractContainerMenu menu = p.f_36096_;
        assertInstanceOf(ArcaneForgeMenu.class, menu);
        layWandPattern(p, menu, 2);
        // Slot 25, right after grid slots 0 to 24, is the result, and it shows the wand as soon as
        // the pattern matches, before anything is taken.
        assertSame(ModItems.GRANDMASTER_WAND.get(), menu.m_38853_(25).m_7993_().m_41720_());

        click(p, 25, 0); // take the result
        assertSame(ModItems.GRANDMASTER_WAND.get(), menu.m_142621_().m_41720_());
        ArcaneForgeBlockEntity forge = (ArcaneForgeBlockEntity) TestGame.overworld().m_7702_(pos);
        // The pattern uses one of each item, so a single take leaves the forge's container empty.
        assertTrue(forge.getContainer().m_7983_());
        assertTrue(menu.m_38853_(25).m_7993_().m_41619_());
    }

    @Test
    void arcaneForgeMatchesOnlyTheExactPatternAnywhereAndShiftTakesEveryCraft() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = placeAndUse(p, ModBlocks.ARCANE_FORGE.get().m_49966_(), ItemStack.f_41583_);
        AbstractContainerMenu menu = p.f_36096_;
        layWandPattern(p, menu, 4); // the last column works as well
        assertSame(ModItems.GRANDMASTER_WAND.get(), menu.m_38853_(25).m_7993_().m_41720_());
        // a stray item elsewhere spoils the recipe
        p.m_150109_().m_6836_(3, new ItemStack(Items.f_42416_));
        click(p, hotbar(menu, 3), 0);
        // Slot 0 is the grid's top-left corner, outside the pattern in column 4.
        click(p, 0, 0);
        // One extra item anywhere in the grid is enough to clear the result.
        assertTrue(menu.m_38853_(25).m_7993_().m_41619_());
        click(p, 0, 0); // take it back out: the wand shows again
        // nothing can be put into the result slot
        click(p, 25, 0);
        // The stray item is still carried after clicking the result, and the result slot still
        // shows the wand.
        assertSame(Items.f_42416_, menu.m_142621_().m_41720_());
        assertSame(ModItems.GRANDMASTER_WAND.get(), menu.m_38853_(25).m_7993_().m_41720_());
        // Empties the carried value checked above, so the stray item plays no part in the next
        // clicks.
        menu.m_142503_(ItemStack.f_41583_);

        // doubled ingredients: a shift-click takes both wands and empties the grid
        layWandPattern(p, menu, 4);
        // Each grid slot now holds two, so the shift-click crafts twice: two wands reach the
        // inventory and the grid ends empty.
        shiftClick(p, 25);
        assertEquals(2, count(p, ModItems.GRANDMASTER_WAND.get()));
        assertTrue(((ArcaneForgeBlockEntity) TestGame.overworld().m_7702_(pos)).getContainer().m_7983_());
    }

    @Test
    void arcaneForgeResultFollowsTheGridForEveryPlayerWithItOpen() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = placeAndUse(p, ModBlocks.ARCANE_FORGE.get().m_49966_(), ItemStack.f_41583_);
        // A second player, joined next to the first, opens the same forge without touching its
        // grid.
        ServerPlayer helper = new ServerPlayer(TestGame.SERVER, p.m_284548_(), "ForgeHelper");
        helper.m_6034_(p.m_20185_() + 1, 64, p.m_20189_());
        TestGame.SERVER.m_6846_().placeNewPlayer(helper);
        use(helper, pos, ItemStack.f_41583_);
        layWandPattern(p, p.f_36096_, 2);
        TestGame.tick(1);
        // One tick after the first player laid the pattern, the helper's own menu shows the same
        // result.
        assertSame(ModItems.GRANDMASTER_WAND.get(), helper.f_36096_.m_38853_(25).m_7993_().m_41720_());
    }

    @Test
    void forgeRecipeJsonErrorsAreRefused() {
        ArcaneForgeRecipeSerializer serializer = new ArcaneForgeRecipeSerializer();
        ResourceLocation id = new ResourceLocation("lorralia", "bad");
        String result = "\"result\":{\"item\":\"lorralia:grandmaster_wand\"}";
        String key = "\"key\":{\"A\":{\"item\":\"lorralia:arcane_stick\"}}";
        // Six columns in one row are more than the 5-wide grid allows.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, JsonParser.parseString(
                "{\"pattern\":[\"AAAAAA\"]," + key + "," + result + "}").getAsJsonObject()));
        // Six rows are more than the grid's five.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, JsonParser.parseString(
                "{\"pattern\":[\"A\",\"A\",\"A\",\"A\",\"A\",\"A\"]," + key + "," + result + "}").getAsJsonObject()));
        // B appears in the pattern but has no entry in the key.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, JsonParser.parseString(
                "{\"pattern\":[\"AB\"]," + key + "," + result + "}").getAsJsonObject()));
        // A key of two characters is refused.
        assertThrows(JsonSyntaxException.class, () -> serializer.m_6729_(id, JsonParser.parseString(
                "{\"pattern\":[\"A\"],\"key\":{\"AB\":{\"item\":\"lorralia:arcane_stick\"}}," + result + "}").getAsJsonObject()));
    }

    // ── Arcane Crucible and combos ─────────────────────────────────────────

    @Test
    void crucibleCombinesTwoSpellsIntoACastableCombo() {
        ServerPlayer p = TestGame.join();
        PlayerMana.learnSpell(p, "heal");
        PlayerMana.learnSpell(p, "levitation");
        BlockPos pos = placeAndUse(p, ModBlocks.ARCANE_CRUCIBLE.get().m_49966_(),
                new ItemStack(ModItems.SPELL_SCROLL_HEAL.get()));
        // Two uses put two spells in the crucible, and the quill that follows opens the naming
        // menu.
        use(p, pos, new ItemStack(ModItems.SPELL_SCROLL_LEVITATION.get()));
        ItemStack quill = new ItemStack(ModItems.SCROLL_AND_QUILL.get());
        use(p, pos, quill);
        // Opening the menu uses up the quill.
        assertTrue(quill.m_41619_());
        assertInstanceOf(ArcaneCrucibleMenu.class, p.f_36096_);
        // The client's menu knows the second spell as well as the server's does.
        ArcaneCrucibleMenu clientMenu = assertInstanceOf(ArcaneCrucibleMenu.class, TestGame.MC.f_91074_.f_36096_);
        assertEquals("levitation", clientMenu.getSpell2());

        // the player names the combo on the crucible's screen and presses Enter
        Screen screen = assertInstanceOf(ArcaneCrucibleScreen.class, TestGame.MC.f_91080_);
        for (char c : "Floaty".toCharArray()) screen.m_5534_(c, 0);
        // Key code 257 is Enter as GLFW numbers keys.
        screen.m_7933_(257, 0, 0);
        // The tick lets the packet the screen sent on Enter reach the server.
        TestGame.tick(1);
        // The typed Floaty is stored under floaty, and the unused third spell is an empty string.
        assertArrayEquals(new String[]{"heal", "levitation", ""}, ComboSpellData.getCombo(p, "floaty"));
        assertEquals(1, count(p, ModItems.COMBO_SPELL_SCROLL.get()));
        // Making the combo empties the crucible.
        assertFalse(((ArcaneCrucibleBlockEntity) TestGame.overworld().m_7702_(pos)).hasSpell1());

        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.checkFirstWandBonus(p); // had now, so no tick refills the mana set below
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        TestGame.send(new CastComboPacket("floaty"));
        TestGame.tick(1);
        // The cost is taken once for the whole combo, worked out from its three spell names.
        assertEquals(200 - ComboSpellData.getComboManaCost("heal", "levitation", ""), PlayerMana.getMana(p));
        // One effect per spell in the combo is checked.
        assertTrue(p.m_21023_(MobEffects.f_19605_));
        assertTrue(p.m_21023_(MobEffects.f_19620_));
    }

    @Test
    void bareHandOnAnEmptyCrucibleShowsThePlayersCombos() {
        ServerPlayer p = TestGame.join();
        ComboSpellData.addCombo(p, "floaty", "heal", "levitation", "");
        placeAndUse(p, ModBlocks.ARCANE_CRUCIBLE.get().m_49966_(), ItemStack.f_41583_);
        assertInstanceOf(ArcaneCrucibleComboScreen.class, TestGame.MC.f_91080_);
        // The frame's text shows the combo stored as floaty with a capital F.
        assertTrue(TestGame.MC.renderFrame(0, 0).texts.stream().anyMatch(t -> t.text().equals("Floaty")));
    }

    @Test
    void crucibleRefusesBlacklistedSpellsTooFewSpellsAndResetsOnSneak() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = placeAndUse(p, ModBlocks.ARCANE_CRUCIBLE.get().m_49966_(),
                new ItemStack(ModItems.SPELL_SCROLL_WARD.get()));
        ArcaneCrucibleBlockEntity crucible = (ArcaneCrucibleBlockEntity) TestGame.overworld().m_7702_(pos);
        // A blacklisted spell never fills the first slot, and the message says why.
        assertFalse(crucible.hasSpell1());
        assertTrue(lastMessage(p).contains("cannot be used in combos"));
        use(p, pos, new ItemStack(ModItems.SPELL_SCROLL_HEAL.get()));
        ItemStack quill = new ItemStack(ModItems.SCROLL_AND_QUILL.get());
        use(p, pos, quill);
        // With one spell in the crucible the quill is not taken.
        assertEquals(1, quill.m_41613_());
        // Both menu fields still refer to the same menu, so no crucible menu opened.
        assertSame(p.f_36095_, p.f_36096_);
        p.m_20260_(true);
        // Sneaking with an empty hand clears the crucible.
        use(p, pos, ItemStack.f_41583_);
        assertFalse(crucible.hasSpell1());
    }

    @Test
    void confirmComboRefusesBadNamesDuplicatesUnlearnedAndBlacklistedSpells() {
        ServerPlayer p = TestGame.join();
        PlayerMana.learnSpell(p, "heal");
        PlayerMana.learnSpell(p, "levitation");
        PlayerMana.learnSpell(p, "ward");
        // Bad Name is refused; of the five sends only the fourth, first, is kept.
        TestGame.send(new ConfirmComboPacket("heal", "levitation", "", "Bad Name"));
        // light was never learned, so this one is refused.
        TestGame.send(new ConfirmComboPacket("heal", "light", "", "unlearned"));
        TestGame.send(new ConfirmComboPacket("heal", "ward", "", "blocked"));
        TestGame.send(new ConfirmComboPacket("heal", "levitation", "", "first"));
        // Same name with the spells swapped: refused because the name is taken, not because of the
        // spells.
        TestGame.send(new ConfirmComboPacket("levitation", "heal", "", "first"));
        TestGame.tick(1);
        assertEquals(List.of("first"), List.copyOf(ComboSpellData.getComboSpells(p).keySet()));
        assertEquals("heal", ComboSpellData.getCombo(p, "first")[0]);
        // Only the accepted combo hands out a scroll.
        assertEquals(1, count(p, ModItems.COMBO_SPELL_SCROLL.get()));
        assertTrue(lastMessage(p).contains("already have a combo"));
        // Nine more bring the player to ten combos, the limit the message names.
        for (String n : List.of("b", "c", "d", "e", "f", "g", "h", "i", "j"))
            ComboSpellData.addCombo(p, n, "heal", "levitation", "");
        TestGame.send(new ConfirmComboPacket("heal", "levitation", "", "eleventh"));
        TestGame.tick(1);
        assertFalse(ComboSpellData.hasCombo(p, "eleventh"));
        assertTrue(lastMessage(p).contains("Maximum 10"));
    }

    @Test
    void castComboNeedsTheComboAndTheManaForAllItsSpells() {
        ServerPlayer p = TestGame.join();
        ComboSpellData.addCombo(p, "floaty", "heal", "levitation", "");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.checkFirstWandBonus(p); // had now, so no tick refills the mana set below
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        TestGame.send(new CastComboPacket("nosuch"));
        TestGame.tick(1);
        // An unknown name is answered with a message and nothing else.
        assertTrue(lastMessage(p).contains("Combo not found"));
        // One mana below the whole cost: the cast is refused as a whole, so no spell runs and mana
        // stays put.
        PlayerMana.setMana(p, ComboSpellData.getComboManaCost("heal", "levitation", "") - 1);
        int before = PlayerMana.getMana(p);
        TestGame.send(new CastComboPacket("floaty"));
        assertEquals(before, PlayerMana.getMana(p));
        assertFalse(p.m_21023_(MobEffects.f_19620_));
    }

    // ── Scroll rack ─────────────────────────────────────────────────────────

    @Test
    void scrollRackMenuHoldsOneScrollPerSlotAndUpdatesTheCount() {
        ServerPlayer p = TestGame.join();
        BlockPos pos = placeAndUse(p, ModBlocks.OAK_SCROLL_RACK.get().m_49966_(), ItemStack.f_41583_);
        AbstractContainerMenu menu = assertInstanceOf(ScrollRackMenu.class, p.f_36096_);
        p.m_150109_().m_6836_(0, new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get(), 2));
        p.m_150109_().m_6836_(1, new ItemStack(ModItems.KNOWLEDGE_SCROLL.get()));
        p.m_150109_().m_6836_(2, new ItemStack(Items.f_42416_));
        shiftClick(p, hotbar(menu, 0));
        shiftClick(p, hotbar(menu, 1));
        shiftClick(p, hotbar(menu, 2)); // not a scroll: stays
        assertEquals(1, p.m_150109_().m_8020_(2).m_41613_());
        // The block state counts scrolls: 2 + 1 = 3, one per slot, so slot 0 holds only one and
        // the second scroll of that kind goes elsewhere.
        assertEquals(3, TestGame.overworld().m_8055_(pos).m_61143_(OakScrollRackBlock.SCROLLS));
        assertEquals(1, menu.m_38853_(0).m_7993_().m_41613_());

        shiftClick(p, 0); // back out
        // Shift-clicking slot 0 returns its one scroll: 3 - 1 = 2.
        assertEquals(2, TestGame.overworld().m_8055_(pos).m_61143_(OakScrollRackBlock.SCROLLS));
        assertTrue(menu.m_6875_(p));
        TestGame.overworld().m_46597_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_());
        // Once the block at pos is replaced, the menu no longer counts as valid.
        assertFalse(menu.m_6875_(p));
    }

    // ── Clay Golem ──────────────────────────────────────────────────────────

    private static ClayGolemEntity golemBeside(ServerPlayer p) {
        ClayGolemEntity golem = ModEntities.CLAY_GOLEM.get().m_20615_(TestGame.overworld());
        golem.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        // The golem is spawned with no owner set.
        TestGame.overworld().m_7967_(golem);
        return golem;
    }

    @Test
    void clayGolemMenuArmsTheGolemAndItsScreenSetsModeAndRadius() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golemBeside(p);
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // Used bare-handed, the unowned golem takes the player as owner and opens its menu on both
        // sides.
        golem.m_6071_(p, InteractionHand.MAIN_HAND);
        assertTrue(golem.isOwnedBy(p));
        ClayGolemMenu menu = assertInstanceOf(ClayGolemMenu.class, p.f_36096_);
        assertSame(golem, menu.getGolem());
        Screen screen = assertInstanceOf(ClayGolemScreen.class, TestGame.MC.f_91080_);
        assertSame(golem, ((ClayGolemMenu) TestGame.MC.f_91074_.f_36096_).getGolem());

        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42383_));
        click(p, hotbar(menu, 0), 0);
        click(p, 0, 0);
        // Menu slot 0 is the golem's tool slot, and whatever is placed there becomes its main-hand
        // item.
        assertSame(Items.f_42383_, golem.m_6844_(EquipmentSlot.MAINHAND).m_41720_());
        p.m_150109_().m_6836_(1, new ItemStack(Items.f_42416_, 5));
        shiftClick(p, hotbar(menu, 1)); // shift-click fills the carry slots, never the tool slot
        // All 5 land in carry slot 0.
        assertEquals(5, golem.carryInventory.m_8020_(0).m_41613_());

        // the side panel: Standby, Farm, Defend, Gather, Husbandry, Fish, then radius -5, +5, -25, +25
        press(screen, 2);
        // Index 2 is Defend and index 6 is radius -5, counting from Standby at 0.
        press(screen, 6);
        TestGame.tick(1);
        assertEquals(ClayGolemEntity.MODE_DEFEND, golem.getModeFlags());
        assertEquals(ClayGolemEntity.DEFAULT_PATROL_RADIUS - 5, golem.getPatrolRadius());
        // Index 8 is -25; ten presses would go far below the limit, yet the radius stops at
        // MIN_PATROL_RADIUS.
        for (int i = 0; i < 10; i++) press(screen, 8);
        TestGame.tick(1);
        assertEquals(ClayGolemEntity.MIN_PATROL_RADIUS, golem.getPatrolRadius());

        // the server keeps one mode and the radius limits whatever a packet says
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(),
                ClayGolemEntity.MODE_DEFEND | ClayGolemEntity.MODE_GATHER));
        // 1000 ends up as MAX_PATROL_RADIUS.
        TestGame.send(new ClayGolemRadiusC2SPacket(golem.m_19879_(), 1000));
        TestGame.tick(1);
        // The two combined flags do not stick, and the mode is still only MODE_DEFEND.
        assertEquals(ClayGolemEntity.MODE_DEFEND, golem.getModeFlags());
        assertEquals(ClayGolemEntity.MAX_PATROL_RADIUS, golem.getPatrolRadius());
    }

    @Test
    void someoneElsesGolemRefusesItsMenuAndPackets() {
        ServerPlayer p = TestGame.join();
        ClayGolemEntity golem = golemBeside(p);
        // A random owner that is not the player.
        golem.setOwnerUUID(UUID.randomUUID());
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        golem.m_6071_(p, InteractionHand.MAIN_HAND);
        // No menu opened, and the player is told why.
        assertSame(p.f_36095_, p.f_36096_);
        assertTrue(lastMessage(p).contains("belongs to someone else"));
        TestGame.send(new ClayGolemModeC2SPacket(golem.m_19879_(), ClayGolemEntity.MODE_FARM));
        TestGame.send(new ClayGolemRadiusC2SPacket(golem.m_19879_(), 50));
        TestGame.tick(1);
        // Neither packet took effect: the golem stays in standby at the default radius.
        assertTrue(golem.isStandby());
        assertEquals(ClayGolemEntity.DEFAULT_PATROL_RADIUS, golem.getPatrolRadius());
    }

    // ── Ultimate MagiBag pages ──────────────────────────────────────────────

    @Test
    void magiBagPagePacketTurnsToANewPageThatKeepsItsItems() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        PlayerMana.checkFirstWandBonus(p); // had now, so no tick refills the mana set below
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        // Level 3 and 200 mana are set first so the cast goes through and opens the bag.
        TestGame.send(new CastUltimateMagiBagPacket());
        TestGame.tick(1);
        UltimateMagiBagMenu menu = assertInstanceOf(UltimateMagiBagMenu.class, p.f_36096_);
        Screen screen = assertInstanceOf(UltimateMagiBagScreen.class, TestGame.MC.f_91080_);
        press(screen, 0); // "< Prev" on the first page: nothing
        press(screen, 1); // "Next >"
        TestGame.send(new MagiBagPagePacket(-1)); // ignored
        TestGame.tick(1);
        // Only Next took effect, so the menu is on page 1, the second page.
        assertEquals(1, menu.getCurrentPage());
        p.m_150109_().m_6836_(1, new ItemStack(Items.f_42415_, 4));
        shiftClick(p, hotbar(menu, 1));
        MagiBagData data = MagiBagData.get(TestGame.overworld());
        assertEquals(2, data.getUltimatePageCount(p.m_20148_()));
        // Page 1's first slot is stored at index PAGE_SIZE, that is page * PAGE_SIZE + slot with
        // page 1 and slot 0; using it made the page count 2.
        assertEquals(4, data.getOrCreateUltimate(p.m_20148_()).get(MagiBagData.PAGE_SIZE).m_41613_());
        TestGame.send(new MagiBagPagePacket(0));
        TestGame.tick(1);
        // Back on page 0 the first slot is empty, so the items stayed with page 1.
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_());
    }

    // ── Spell book ──────────────────────────────────────────────────────────

    @Test
    void spellBookAssignTakesTheScrollAndUnassignGivesItBack() {
        ServerPlayer p = TestGame.join();
        ItemStack book = new ItemStack(ModItems.SPELL_BOOK.get());
        p.m_150109_().m_6836_(0, book);
        p.m_150109_().m_6836_(5, new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get(), 2));
        // Book slot 1 takes light, using one scroll from inventory slot 5.
        TestGame.send(new SpellBookAssignPacket(0, 1, "light", 5));
        TestGame.send(new SpellBookAssignPacket(0, 2, "heal", 5)); // not the scroll's spell
        TestGame.send(new SpellBookAssignPacket(0, SpellBookItem.getSlotCount(book), "light", 5)); // no such slot
        TestGame.send(new SpellBookAssignPacket(5, 0, "light", 5)); // not a book
        TestGame.tick(1);
        // Only the first send worked, and the four-entry list shows the book has four slots, so
        // slot 4 in the third send was out of range.
        assertEquals(List.of("", "light", "", ""), SpellBookItem.getSpells(book));
        // One of the two scrolls was taken.
        assertEquals(1, count(p, ModItems.SPELL_SCROLL_LIGHT.get()));

        // An empty spell with -1 clears slot 1 and returns the scroll, bringing the count back to
        // 2.
        TestGame.send(new SpellBookAssignPacket(0, 1, "", -1));
        TestGame.tick(1);
        assertEquals(List.of("", "", "", ""), SpellBookItem.getSpells(book));
        assertEquals(2, count(p, ModItems.SPELL_SCROLL_LIGHT.get()));
    }
}
