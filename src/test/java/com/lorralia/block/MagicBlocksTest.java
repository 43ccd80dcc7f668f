/*
 * Uses the mod's workstation, shrine and chest blocks the way a player would, then checks the
 * results. Block items are placed through their useOn, the block's use is called with a stack in
 * the main hand, and time passes through TestGame.tick. Results are read from stack sizes, block
 * states, block entity getters, dropped item entities near the block and the player's last chat
 * message. Several tests pass the same ItemStack object into repeated uses and check how many the
 * block took from it. Ritual tests advance time by the duration constants of
 * ResonanceTableBlockEntity.
 */
package com.lorralia.block;

import static org.junit.jupiter.api.Assertions.*;

import com.lorralia.ModBlocks;
import com.lorralia.ModEnchantments;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.entity.ForgottenDwarfEntity;
import com.lorralia.entity.HorrorEntity;
import com.lorralia.item.ComboSpellScrollItem;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastComboPacket;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.Test;

/** The magic blocks, used as a player uses them: the block's use with what the player holds. */
class MagicBlocksTest {

    private static BlockHitResult hit(BlockPos pos) {
        // Hits the block's center on its top face, with false for a hit not inside the block.
        return new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
    }

    /** Right-clicks the block at pos holding the stack (empty: bare hand). */
    private static InteractionResult use(ServerPlayer p, BlockPos pos, ItemStack held) {
        // The given stack goes into the main hand, and tests then read its count on the same
        // object, which is how they see what the block took.
        p.m_21008_(InteractionHand.MAIN_HAND, held);
        BlockState state = p.m_9236_().m_8055_(pos);
        // Calls the block's own use method on the server with the current state at pos, so no
        // client click or crosshair is involved.
        return state.m_60734_().m_6227_(state, p.m_9236_(), pos, p, InteractionHand.MAIN_HAND, hit(pos));
    }

    /** Places the block item on the floor in front of the player (y=64), as a player does; returns where. */
    private static BlockPos place(ServerPlayer p, Item blockItem, int dx) {
        // Targets the floor block dx across in x and 2 ahead in z, one below the player standing
        // at y=64.
        BlockPos floor = p.m_20183_().m_7918_(dx, -1, 2);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(blockItem));
        // Placing runs through the item's useOn, so blocks with part blocks get their parts set as
        // they would in play.
        blockItem.m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(floor)));
        // The placed block sits on top of the clicked floor block, at y=64.
        return floor.m_7494_();
    }

    private static String lastMessage(Player p) {
        List<?> msgs = p.receivedMessages();
        // Returns an empty string when no message arrived, so a contains check then fails with an
        // assertion instead of an exception.
        return msgs.isEmpty() ? "" : ((net.minecraft.network.chat.Component) msgs.get(msgs.size() - 1)).getString();
    }

    private static int count(Player p, Item item) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            // Compares item identity only, so every stack of the item counts whatever its tags.
            if (s.m_41720_() == item) n += s.m_41613_();
        }
        return n;
    }

    private static <T extends Entity> List<T> near(ServerLevel level, Class<T> type, BlockPos pos) {
        // Keeps entities of the type whose block position gives a value under 25 from m_123331_
        // against pos, so only entities close to the block are counted.
        return level.allEntities().stream().filter(type::isInstance).map(type::cast)
                .filter(e -> e.m_20183_().m_123331_(pos) < 25).toList();
    }

    private static List<Item> droppedNear(ServerLevel level, BlockPos pos) {
        // Each dropped ItemEntity yields one list entry, so the rack test can count 9 entries for
        // 9 scrolls.
        return near(level, ItemEntity.class, pos).stream().map(e -> e.m_32055_().m_41720_()).toList();
    }

    // ── Arcane Loom ─────────────────────────────────────────────────────────

    @Test
    void loomWeavesInfusedStringFromFuelAndIngots() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        // With dx 0 the loom stands two blocks ahead of the player in z.
        BlockPos loom = place(p, ModBlocks.ARCANE_LOOM_ITEM.get(), 0);
        assertSame(ModBlocks.ARCANE_LOOM.get(), level.m_8055_(loom).m_60734_());
        // the part stands to the loom's right (facing north: east), and forwards clicks to the loom
        BlockPos part = loom.m_122029_();
        assertSame(ModBlocks.ARCANE_LOOM_PART.get(), level.m_8055_(part).m_60734_());

        ItemStack arcana = new ItemStack(ModItems.ARCANA.get(), 2);
        // Arcana given through the part is taken one at a time from the stack of two, which shows
        // the part forwards use to the loom and that arcana is what fuels it.
        use(p, part, arcana);
        assertEquals(1, arcana.m_41613_());
        ItemStack iron = new ItemStack(Items.f_42416_, 3);
        // All 3 iron ingots are taken in one use.
        use(p, loom, iron);
        assertTrue(iron.m_41619_());
        ItemStack string = new ItemStack(Items.f_42401_, 5);
        use(p, loom, string);
        // One string of five is woven per use.
        assertEquals(4, string.m_41613_());
        // The woven iron infused string ends up in the player's inventory.
        assertEquals(1, count(p, ModItems.IRON_INFUSED_STRING.get()));
        ArcaneLoomBlockEntity be = (ArcaneLoomBlockEntity) level.m_7702_(loom);
        // Of the 3 stored ingots one went into the weave, leaving 2.
        assertEquals(2, be.getStoredIngots());
        // The weave spent one of the USES_IRON uses that the arcana provided.
        assertEquals(ArcaneLoomBlockEntity.USES_IRON - 1, be.getUsesRemaining());

        // breaking the part breaks the loom too
        level.m_46961_(part, false);
        // Breaking the part also leaves the loom's own position empty.
        assertTrue(level.m_8055_(loom).m_60795_());
    }

    @Test
    void loomRefusesWithoutFuelLocksTheMaterialAndRunsOut() {
        ServerPlayer p = TestGame.join();
        BlockPos loom = place(p, ModBlocks.ARCANE_LOOM_ITEM.get(), 0);
        ItemStack gold = new ItemStack(Items.f_42417_, 4);
        use(p, loom, gold);
        // Without fuel all 4 gold are refused and the player is told Out Of Arcana.
        assertEquals(4, gold.m_41613_());
        assertTrue(lastMessage(p).contains("Out Of Arcana"));

        // A single arcana fuels the loom before any material is given.
        use(p, loom, new ItemStack(ModItems.ARCANA.get()));
        ItemStack runium = new ItemStack(ModItems.RUNIUM_INGOT.get(), 5);
        // The runium stack is offered once and the loom takes only part of it.
        use(p, loom, runium);
        assertEquals(5 - ArcaneLoomBlockEntity.USES_RUNIUM, runium.m_41613_()); // only as many as the fuel lasts
        use(p, loom, gold);
        // With runium stored, the gold is refused again, untouched.
        assertEquals(4, gold.m_41613_());
        // The refusal message names the lock to Runium.
        assertTrue(lastMessage(p).contains("locked to Runium"));

        ItemStack string = new ItemStack(Items.f_42401_, 5);
        use(p, loom, string);
        use(p, loom, string);
        // Two uses weave two runium infused strings.
        assertEquals(2, count(p, ModItems.RUNIUM_INFUSED_STRING.get()));
        use(p, loom, string); // fuel spent
        // The refused third use keeps its string: 5 minus the 2 woven leaves 3.
        assertEquals(3, string.m_41613_());
        assertTrue(lastMessage(p).contains("Out Of Arcana"));
    }

    // ── Resonance Table ─────────────────────────────────────────────────────

    @Test
    void resonanceTableTurnsChalkIntoArcaneChalk() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos table = place(p, ModBlocks.RESONANCE_TABLE_ITEM.get(), 0);
        // The table places a part block on each side, east and west.
        assertSame(ModBlocks.RESONANCE_TABLE_PART.get(), level.m_8055_(table.m_122029_()).m_60734_());
        assertSame(ModBlocks.RESONANCE_TABLE_PART.get(), level.m_8055_(table.m_122024_()).m_60734_());

        ItemStack chalk = new ItemStack(ModItems.CHALK.get(), 3);
        use(p, table, chalk);
        // One chalk of three is placed on the table.
        assertEquals(2, chalk.m_41613_());
        ItemStack stone = new ItemStack(ModItems.RESONATING_STONE.get(), 2);
        use(p, table, stone);
        // The stone starts the ritual and is consumed from the stack of 2.
        assertEquals(1, stone.m_41613_());
        use(p, table, stone); // busy while resonating
        assertEquals(1, stone.m_41613_());
        // The refused stone stays in hand and the message says the table is still resonating.
        assertTrue(lastMessage(p).contains("still resonating"));

        // One tick past RITUAL_DURATION makes sure the ritual has ended before the checks.
        TestGame.tick(ResonanceTableBlockEntity.RITUAL_DURATION + 1);
        ResonanceTableBlockEntity be = (ResonanceTableBlockEntity) level.m_7702_(table);
        assertFalse(be.isRitualActive());
        // The table's wand slot is empty again, since the finished chalk is dropped as an item
        // entity near the table rather than kept on display.
        assertTrue(be.getDisplayedWand().m_41619_());
        assertTrue(droppedNear(level, table).contains(ModItems.ARCANE_CHALK.get()));
    }

    @Test
    void resonanceTableImbuesTheScrollsSpellIntoAWandOnce() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos table = place(p, ModBlocks.RESONANCE_TABLE_ITEM.get(), 0);
        ResonanceTableBlockEntity be = (ResonanceTableBlockEntity) level.m_7702_(table);
        // Wand first, then scroll, then the stone that starts the ritual.
        use(p, table, new ItemStack(ModItems.NOVICE_WAND.get()));
        use(p, table, new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get()));
        use(p, table, new ItemStack(ModItems.RESONATING_STONE.get()));
        TestGame.tick(ResonanceTableBlockEntity.RITUAL_DURATION);
        // The scroll's spell is added to the wand's list of imbued spells.
        assertEquals(List.of("light"), NoviceWandItem.getImbuedSpells(be.getDisplayedWand()));
        // The scroll is used up by the ritual.
        assertTrue(be.getDisplayedScroll().m_41619_());

        // the same spell again cannot be added: the scroll stays
        use(p, table, new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get()));
        use(p, table, new ItemStack(ModItems.RESONATING_STONE.get()));
        TestGame.tick(ResonanceTableBlockEntity.RITUAL_DURATION);
        // The list still holds a single light entry after the second ritual.
        assertEquals(List.of("light"), NoviceWandItem.getImbuedSpells(be.getDisplayedWand()));
        // The refused second scroll stays on display on the table.
        assertSame(ModItems.SPELL_SCROLL_LIGHT.get(), be.getDisplayedScroll().m_41720_());

        // bare hand takes back the scroll first, then the wand
        use(p, table, ItemStack.f_41583_);
        // The first bare-hand use returns the scroll to the main hand.
        assertSame(ModItems.SPELL_SCROLL_LIGHT.get(), p.m_21205_().m_41720_());
        use(p, table, ItemStack.f_41583_);
        // The second bare-hand use returns the wand.
        assertSame(ModItems.NOVICE_WAND.get(), p.m_21205_().m_41720_());
    }

    @Test
    void aComboScrollImbuedAtTheResonanceTableCastsFromTheWand() {
        ServerPlayer p = TestGame.join();
        BlockPos table = place(p, ModBlocks.RESONANCE_TABLE_ITEM.get(), 0);
        use(p, table, new ItemStack(ModItems.NOVICE_WAND.get()));
        // A combo scroll for the combo duo made of heal and invisibility.
        use(p, table, ComboSpellScrollItem.createStack("duo", "heal", "invisibility"));
        use(p, table, new ItemStack(ModItems.RESONATING_STONE.get()));
        TestGame.tick(ResonanceTableBlockEntity.RITUAL_DURATION);
        use(p, table, ItemStack.f_41583_); // the wand back in hand
        // The wand stores the combo under its name with a combo_ prefix.
        assertEquals(List.of("combo_duo"), NoviceWandItem.getImbuedSpells(p.m_21205_()));
        // The player's level and mana are set before casting, so the cost below can be traced from
        // 200.
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        // Sent from the client through the channel, so the server handles it for p holding the
        // wand.
        TestGame.send(new CastComboPacket("duo"));
        // On failure the last chat message is shown as the assertion message.
        assertTrue(p.m_21023_(MobEffects.f_19609_), lastMessage(p));
        // Both spells are paid for: 200 - 75 - 60 leaves 65.
        assertEquals(200 - 75 - 60, PlayerMana.getMana(p));
    }

    @Test
    void resonanceTableCorruptsAScrollIntoItsUltimate() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos table = place(p, ModBlocks.RESONANCE_TABLE_ITEM.get(), 0);
        use(p, table, new ItemStack(ModItems.SPELL_SCROLL_HEAL.get()));
        ItemStack corrupted = new ItemStack(ModItems.CORRUPTED_STONE.get());
        use(p, table, corrupted);
        // The corrupted stone is taken whole on use.
        assertTrue(corrupted.m_41619_());
        TestGame.tick(ResonanceTableBlockEntity.RITUAL_DURATION);
        assertTrue(((ResonanceTableBlockEntity) level.m_7702_(table)).isRitualActive()); // corruption takes longer
        // The difference brings the total waited to CORRUPTION_RITUAL_DURATION ticks.
        TestGame.tick(ResonanceTableBlockEntity.CORRUPTION_RITUAL_DURATION - ResonanceTableBlockEntity.RITUAL_DURATION);
        // The scroll slot is empty after the longer ritual.
        assertTrue(((ResonanceTableBlockEntity) level.m_7702_(table)).getDisplayedScroll().m_41619_());
        // The result is dropped near the table as the ultimate heal scroll.
        assertTrue(droppedNear(level, table).contains(ModItems.SPELL_SCROLL_ULTIMATEHEAL.get()));
    }

    @Test
    void resonanceTableRefusesWhatItCannotWork() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos table = place(p, ModBlocks.RESONANCE_TABLE_ITEM.get(), 0);
        ResonanceTableBlockEntity be = (ResonanceTableBlockEntity) level.m_7702_(table);
        ItemStack stone = new ItemStack(ModItems.RESONATING_STONE.get());
        use(p, table, stone);
        // Stone on an empty table starts nothing and asks for an item.
        assertTrue(lastMessage(p).contains("Place an item"));
        // a scroll with no Ultimate cannot be corrupted
        use(p, table, new ItemStack(ModItems.SPELL_SCROLL_LEVITATION.get()));
        ItemStack corrupted = new ItemStack(ModItems.CORRUPTED_STONE.get());
        use(p, table, corrupted);
        // The corrupted stone stays because the levitation scroll has no ultimate.
        assertEquals(1, corrupted.m_41613_());
        // a sword with a scroll is not a wand or ring
        use(p, table, new ItemStack(Items.f_42383_));
        use(p, table, stone);
        // With a sword and a scroll on the table, the stone is refused and the message names wands
        // and caster rings.
        assertTrue(lastMessage(p).contains("Only wands and caster rings"));
        // an already soulbound item is not enchanted again
        use(p, table, ItemStack.f_41583_); // scroll back
        // The sword still lies on the table; the enchantment below must reach the table's stack,
        // and the test relies on getDisplayedWand returning that stack.
        ItemStack bound = be.getDisplayedWand();
        bound.m_41663_(ModEnchantments.SOULBOUND.get(), 1);
        use(p, table, stone);
        // A stack already holding SOULBOUND is refused with a message saying so.
        assertTrue(lastMessage(p).contains("already soulbound"));
        // The stone, still the single one from the start, is kept.
        assertEquals(1, stone.m_41613_());
        // No ritual starts on a refusal.
        assertFalse(be.isRitualActive());
        // breaking the table drops what lies on it and removes both parts
        level.m_46961_(table, false);
        // The east part goes with the table.
        assertTrue(level.m_8055_(table.m_122029_()).m_60795_());
        // The sword that lay on the table is dropped near it.
        assertTrue(droppedNear(level, table).contains(Items.f_42383_));
    }

    // ── Oak Scroll Rack ─────────────────────────────────────────────────────

    @Test
    void scrollRackTakesScrollsByHandAndShowsTheirCount() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos rack = place(p, ModBlocks.OAK_SCROLL_RACK_ITEM.get(), 0);
        ItemStack scrolls = new ItemStack(ModItems.SPELL_SCROLL_LIGHT.get(), 10);
        // Nine uses on the same stack of 10 place one scroll each.
        for (int i = 0; i < 9; i++) use(p, rack, scrolls);
        assertEquals(1, scrolls.m_41613_());
        // The block state's SCROLLS property shows the count, here 9.
        assertEquals(9, level.m_8055_(rack).m_61143_(OakScrollRackBlock.SCROLLS));
        // full: the tenth opens the rack instead
        use(p, rack, scrolls);
        // The tenth use takes nothing from the stack.
        assertEquals(1, scrolls.m_41613_());
        // Instead the server player's open menu becomes the rack's menu.
        assertInstanceOf(com.lorralia.menu.ScrollRackMenu.class, p.f_36096_);
        // breaking drops the scrolls
        level.m_46961_(rack, false);
        // Breaking drops each scroll, counted as 9 entries of the light scroll near the rack.
        assertEquals(9, droppedNear(level, rack).stream().filter(i -> i == ModItems.SPELL_SCROLL_LIGHT.get()).count());
    }

    // ── Shrines ─────────────────────────────────────────────────────────────

    @Test
    void restingKeyAwakensTheMawOnceAndPushesPlayersAway() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        // The shrine stands two blocks east of the player, at its foot level.
        BlockPos shrine = p.m_20183_().m_7918_(2, 0, 0);
        level.m_46597_(shrine, ModBlocks.MAW_SHRINE.get().m_49966_());
        ItemStack key = new ItemStack(ModItems.RESTING_KEY.get(), 2);
        p.m_21008_(InteractionHand.MAIN_HAND, key);
        assertEquals(InteractionResult.CONSUME,
                key.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(shrine))));
        // One key of two is used on the shrine.
        assertEquals(1, key.m_41613_());
        // Exactly one horror appears near the shrine.
        assertEquals(1, near(level, HorrorEntity.class, shrine).size());
        // The player's x motion turns negative, away from the shrine.
        assertTrue(p.m_20184_().f_82479_ < 0); // pushed away from the shrine (it stands east)

        // A second use fails, so the maw awakens only once.
        assertEquals(InteractionResult.FAIL,
                key.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(shrine))));
        assertEquals(1, key.m_41613_());
        // The failed use keeps the key and adds no second horror.
        assertEquals(1, near(level, HorrorEntity.class, shrine).size());
        // the key does nothing on another block
        assertEquals(InteractionResult.PASS, key.m_41720_().m_6225_(
                new UseOnContext(p, InteractionHand.MAIN_HAND, hit(shrine.m_7495_()))));
    }

    @Test
    void forgivenKeySummonsTheForgottenDwarfOnce() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        // The shrine stands two blocks south of the player.
        BlockPos shrine = p.m_20183_().m_7918_(0, 0, 2);
        level.m_46597_(shrine, ModBlocks.DWARF_SHRINE.get().m_49966_());
        ItemStack key = new ItemStack(ModItems.FORGIVEN_KEY.get(), 2);
        p.m_21008_(InteractionHand.MAIN_HAND, key);
        key.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(shrine)));
        key.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND, hit(shrine)));
        // Two uses spend only one key.
        assertEquals(1, key.m_41613_());
        // Exactly one dwarf is summoned, so the second use did nothing.
        assertEquals(1, near(level, ForgottenDwarfEntity.class, shrine).size());
    }

    // ── Percevia ────────────────────────────────────────────────────────────

    @Test
    void perceviaLetsOnlyItsCasterThrough() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        BlockPos pos = p.m_20183_().m_7918_(1, 0, 0);
        level.m_46597_(pos, ((Block) ModBlocks.PERCEVIA_BLOCK.get()).m_49966_());
        ((PerceviaBlockEntity) level.m_7702_(pos)).setCasterUUID(p.m_20148_());
        // A horror serves as an entity other than the caster for the collision checks.
        Entity other = ModEntities.HORROR.get().m_20615_(level);
        BlockState state = level.m_8055_(pos);
        // The caster gets an empty collision shape, so it can pass through.
        assertTrue(state.m_60742_(level, pos, CollisionContext.m_82750_(p)).m_83281_());
        // Any other entity collides with the block.
        assertFalse(state.m_60742_(level, pos, CollisionContext.m_82750_(other)).m_83281_());
        // The context with no entity also collides, so only the caster passes.
        assertFalse(state.m_60742_(level, pos, CollisionContext.m_82749_()).m_83281_());
    }

    // ── Arcane Chest ────────────────────────────────────────────────────────

    @Test
    void arcaneChestOpensAndKeepsItsItems() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        // The chest is placed through its block item like the other blocks.
        BlockPos chest = place(p, ModBlocks.ARCANE_CHEST_ITEM.get(), 0);
        assertInstanceOf(ArcaneChestBlockEntity.class, level.m_7702_(chest));
        use(p, chest, ItemStack.f_41583_);
        // The server-side use opens the chest's screen on the client as well.
        assertInstanceOf(ContainerScreen.class, TestGame.MC.f_91080_, "the client shows the chest");
        // The client player's open menu, used for the shift-click below.
        var menu = TestGame.MC.f_91074_.f_36096_;
        p.m_150109_().m_6836_(0, new ItemStack(Items.f_42415_, 3));
        // The slot at size - 9 is the first of the menu's last nine, the hotbar slot that holds
        // inventory slot 0; a QUICK_MOVE click on it moves the 3 items into the chest.
        TestGame.MC.handleInventoryMouseClick(menu.f_38840_, menu.f_38839_.size() - 9, 0, ClickType.QUICK_MOVE);
        // The chest's slot 0 on the server now holds all 3 items.
        assertEquals(3, ((ArcaneChestBlockEntity) level.m_7702_(chest)).m_8020_(0).m_41613_());
        // The client screen is closed before the chest is opened again.
        TestGame.MC.f_91080_.m_7379_();
        use(p, chest, ItemStack.f_41583_);
        // One tick lets the client receive the reopened menu's contents.
        TestGame.tick(1);
        // The reopened menu's first slot shows the 3 items kept by the chest.
        assertEquals(3, TestGame.MC.f_91074_.f_36096_.m_38853_(0).m_7993_().m_41613_(), "reopened, the item is there");
        level.m_46961_(chest, false);
        // Breaking the chest drops what it held.
        assertTrue(droppedNear(level, chest).contains(Items.f_42415_));
    }
}
