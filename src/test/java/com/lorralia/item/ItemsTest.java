/*
 * Exercises the mod's scrolls, wands, rings, mana items, Mjolnir, prism, spell book, keys and
 * flute by calling their item hooks on a player from TestGame.join and then checking inventory,
 * mana, effects, nearby entities and chat. The private helpers put a stack in the main hand before
 * calling the item, so each test checks the stack the player is left holding. saw searches the
 * player's received messages by substring, and near queries the overworld around the player. Time
 * passes only through TestGame.tick, and client-to-server actions go through TestGame.send, so
 * assertions made after those calls see the world after the ticks or the packet handling.
 */
package com.lorralia.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.SpellBookItem;
import com.lorralia.TestGame;
import com.lorralia.client.SpellBookScreen;
import com.lorralia.combo.ComboSpellData;
import com.lorralia.entity.DragonEntity;
import com.lorralia.entity.ForgottenDwarfEntity;
import com.lorralia.entity.HorrorEntity;
import com.lorralia.entity.MjolnirEntity;
import com.lorralia.entity.ThrownMjolnirEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.RecallMjolnirPacket;
import com.lorralia.network.SpellBookAssignPacket;

import java.util.List;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mod's items used as a player uses them: right-click (use), use on a block, hold, release. */
class ItemsTest {

    /**
     * Every helper and test reads this one level, so entities spawned and blocks placed by a test
     * are where near and the later assertions look.
     */
    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /** Right-click with the stack in the main hand; returns the stack left in hand. */
    private static ItemStack use(ServerPlayer p, ItemStack stack) {
        // Returning the hand's contents rather than the passed stack lets a test see what the item
        // left behind: the same stack shrunk, an empty stack, or another stack put in its place.
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        stack.m_41720_().m_7203_(level(), p, InteractionHand.MAIN_HAND);
        return p.m_21205_();
    }

    private static InteractionResult useOn(ServerPlayer p, ItemStack stack, BlockPos pos) {
        // Aims at the centre of pos on its UP face and returns the item's own result, so tests can
        // compare it with PASS, SUCCESS or FAIL.
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack.m_41720_().m_6225_(new UseOnContext(p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
    }

    private static boolean saw(ServerPlayer p, String text) {
        // Matches by substring, so a test can check part of a longer message; messages from
        // earlier steps of the same test still count.
        return p.receivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    private static <T extends net.minecraft.world.entity.Entity> List<T> near(Class<T> type, ServerPlayer p, double r) {
        // Returns entities of the given class within reach r of the player in the shared level;
        // tests use the size of the list to count what one step spawned.
        return level().m_45976_(type, p.m_20191_().m_82400_(r));
    }

    // --- scrolls ---

    @Test
    void spellScrollTeachesItsSpellOnceAndUltimateScrollsNeverCrumble() {
        ServerPlayer p = TestGame.join();
        ItemStack scroll = use(p, new ItemStack(ModItems.SPELL_SCROLL_FIREBALL.get()));
        assertTrue(PlayerMana.hasLearnedSpell(p, "fireball"));
        assertTrue(saw(p, "Spell learned: fireball!"));
        // The teaching use may have shrunk the scroll, so the count is reset to 1; the next
        // assertion then shows that a repeat use consumes nothing.
        scroll.m_41764_(1);
        assertEquals(1, use(p, scroll).m_41613_());
        assertTrue(saw(p, "You already know this spell."));

        // The ultimate scroll's count is still 1 after a first, teaching use, which is the only
        // check made on its wear.
        ItemStack ultimate = use(p, new ItemStack(ModItems.SPELL_SCROLL_ULTIMATEFIREBALL.get()));
        assertTrue(PlayerMana.hasLearnedSpell(p, "ultimatefireball"));
        assertEquals(1, ultimate.m_41613_());
    }

    @Test
    void sigilScrollTeachesItsRune() {
        ServerPlayer p = TestGame.join();
        // The rune name is read from the scroll itself, so the test does not depend on which rune
        // the wards sigil holds.
        SigilScrollItem sigil = (SigilScrollItem) ModItems.SIGIL_SCROLL_WARDS.get();
        use(p, new ItemStack(sigil));
        assertTrue(PlayerMana.hasLearnedSpell(p, sigil.getRuneName()));
        assertTrue(saw(p, "Rune learned: " + sigil.getRuneName()));
        use(p, new ItemStack(sigil));
        assertTrue(saw(p, "You already know this rune."));
    }

    @Test
    void knowledgeScrollRaisesMagicLevelUpTo50() {
        ServerPlayer p = TestGame.join();
        // Starting at level 4 with a stack of two, one use raises the level to 5 and leaves one
        // scroll. At level 50 the scroll stays in hand and the level does not move, which makes 50
        // the cap.
        PlayerMana.setLevel(p, 4);
        assertTrue(use(p, new ItemStack(ModItems.KNOWLEDGE_SCROLL.get(), 2)).m_41613_() == 1);
        assertEquals(5, PlayerMana.getLevel(p));
        PlayerMana.setLevel(p, 50);
        assertEquals(1, use(p, new ItemStack(ModItems.KNOWLEDGE_SCROLL.get())).m_41613_());
        assertEquals(50, PlayerMana.getLevel(p));
        assertTrue(saw(p, "already at max magic level"));
    }

    @Test
    void nineTatteredScrollsCraftAnUnknownScrollAtTheCraftingTable() {
        ServerPlayer p = TestGame.join();
        // The table is placed two blocks along z and interacted with to open a CraftingMenu, where
        // slot 0 is the result and slots 1 to 9 the grid.
        BlockPos table = p.m_20183_().m_7918_(0, 0, 2);
        level().m_46597_(table, Blocks.f_50091_.m_49966_());
        p.f_8941_.m_7179_(p, level(), p.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(table), Direction.NORTH, table, false));
        CraftingMenu menu = assertInstanceOf(CraftingMenu.class, p.f_36096_);
        // Eight scrolls fill every grid slot but the last; an empty result slot shows the recipe
        // needs all nine.
        for (int slot = 1; slot <= 8; slot++) menu.m_38853_(slot).m_5852_(new ItemStack(ModItems.TATTERED_SPELL_SCROLL.get()));
        assertTrue(menu.m_38853_(0).m_7993_().m_41619_(), "eight are not enough");
        menu.m_38853_(9).m_5852_(new ItemStack(ModItems.TATTERED_SPELL_SCROLL.get()));
        // Quick-moving the result crafts once, and an empty grid slot 1 afterwards shows that a
        // scroll was taken from the grid.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, p);
        assertSame(ModItems.UNKNOWN_SCROLL.get(), p.m_150109_().m_8020_(8).m_41720_(), "shift-clicked to the hotbar's end");
        assertTrue(menu.m_38853_(1).m_7993_().m_41619_(), "the scrolls are used up");
    }

    @Test
    void unknownScrollTurnsIntoARandomNonUltimateSpellScroll() {
        ServerPlayer p = TestGame.join();
        // The revealed scroll may land anywhere in the inventory, so every slot is scanned. No
        // slot may still hold a non-empty unknown scroll, and the last spell scroll found is kept.
        use(p, new ItemStack(ModItems.UNKNOWN_SCROLL.get()));
        ItemStack revealed = ItemStack.f_41583_;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            ItemStack s = p.m_150109_().m_8020_(i);
            assertFalse(s.m_41720_() instanceof UnknownScrollItem && !s.m_41619_());
            if (s.m_41720_() instanceof SpellScrollItem) revealed = s;
        }
        // If no spell scroll turned up, revealed is still the empty stack and this check fails.
        assertInstanceOf(SpellScrollItem.class, revealed.m_41720_());
        assertFalse(((SpellScrollItem) revealed.m_41720_()).getSpellName().startsWith("ultimate"));
    }

    @Test
    void comboScrollTeachesItsComboOnceAndBlankOnesDoNothing() {
        ServerPlayer p = TestGame.join();
        // A combo scroll made without createStack holds no combo, so using it must send no message
        // at all. The later stacks carry the combo name inferno followed by fireball and gust.
        use(p, new ItemStack(ModItems.COMBO_SPELL_SCROLL.get()));
        assertTrue(p.receivedMessages().isEmpty());
        use(p, ComboSpellScrollItem.createStack("inferno", "fireball", "gust"));
        assertTrue(ComboSpellData.hasCombo(p, "inferno"));
        assertTrue(saw(p, "Learned combo: inferno"));
        use(p, ComboSpellScrollItem.createStack("inferno", "fireball", "gust"));
        assertTrue(saw(p, "You already know this combo!"));
    }

    // --- wands, rings, mana items ---

    @Test
    void wandStartsChargingOnlyAtItsMagicLevel() {
        ServerPlayer p = TestGame.join();
        // At level 0 the wand starts no charge, and its message gives both the required level 3
        // and the current level. At exactly 3 the use begins, so the requirement is inclusive.
        use(p, new ItemStack(ModItems.NOVICE_WAND.get()));
        assertFalse(p.m_6117_());
        assertTrue(saw(p, "You need magic level 3 to use this wand! (Current: 0)"));
        PlayerMana.setLevel(p, 3);
        use(p, new ItemStack(ModItems.NOVICE_WAND.get()));
        assertTrue(p.m_6117_());
    }

    @Test
    void casterRingInTheInventoryGivesItsManaAndGatesCastingByLevel() {
        ServerPlayer p = TestGame.join();
        // The ring sits in inventory slot 5, not in the hand. setMana with 10_000 is clamped to
        // the maximum and reads back as 100. Below level 6 consumeMana fails while the ring is
        // carried, and using the ring directly gives its own message. At level 6, 10 of the 100 is
        // spent, leaving 90.
        p.m_150109_().m_6836_(5, new ItemStack(ModItems.APPRENTICE_CASTER_RING.get()));
        PlayerMana.setMana(p, 10_000);
        assertEquals(100, PlayerMana.getMana(p));
        assertFalse(PlayerMana.consumeMana(p, 10));
        assertTrue(saw(p, "You need magic level 6 to cast with this ring!"));
        use(p, new ItemStack(ModItems.APPRENTICE_CASTER_RING.get()));
        assertTrue(saw(p, "You need magic level 6 to use this ring!"));
        PlayerMana.setLevel(p, 6);
        assertTrue(PlayerMana.consumeMana(p, 10));
        assertEquals(90, PlayerMana.getMana(p));
    }

    @Test
    void manaShotFillsManaAndIsDrunk() {
        ServerPlayer p = TestGame.join();
        // From 3 mana the shot refills to 100, the same maximum read back in the ring test, and
        // the stack of one is used up.
        PlayerMana.setMana(p, 3);
        assertTrue(use(p, new ItemStack(ModItems.MANA_SHOT.get())).m_41619_());
        assertEquals(100, PlayerMana.getMana(p));
    }

    @Test
    void energyOrbAddsAHundredMaxManaUpToTenOrbs() {
        ServerPlayer p = TestGame.join();
        // An oversized setMana reads back the maximum: 200 after one orb. Nine more make ten, the
        // eleventh is refused and left in hand, and the cap then reads 1100, which is 100 plus 100
        // for each of the ten orbs.
        assertTrue(use(p, new ItemStack(ModItems.ENERGY_ORB.get())).m_41619_());
        PlayerMana.setMana(p, 10_000);
        assertEquals(200, PlayerMana.getMana(p));
        for (int i = 0; i < 9; i++) use(p, new ItemStack(ModItems.ENERGY_ORB.get()));
        assertEquals(1, use(p, new ItemStack(ModItems.ENERGY_ORB.get())).m_41613_());
        assertTrue(saw(p, "already absorbed the maximum Energy Orb power! (10/10)"));
        PlayerMana.setMana(p, 10_000);
        assertEquals(1100, PlayerMana.getMana(p));
    }

    @Test
    void heldWandsGiveTheirPassives() {
        ServerPlayer p = TestGame.join();
        // Both effects are applied before the wand is held, so the two ticks show which one is
        // removed and which one is kept.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 400));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 400));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.BLESSINGS_WAND.get()));
        TestGame.tick(2);
        assertFalse(p.m_21023_(MobEffects.f_19614_)); // poison cleansed
        assertTrue(p.m_21023_(MobEffects.f_19596_)); // speed kept

        // Food is lowered to 5 first, so the famine wand's refill to 20 within two ticks is
        // visible.
        p.m_36324_().m_38705_(5);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.FAMINE_WAND.get()));
        TestGame.tick(2);
        assertEquals(20, p.m_36324_().m_38702_());

        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NETHERLY_WAND.get()));
        // Health is read before the player is set alight; after 60 ticks it may have dropped by at
        // most 1.
        float health = p.m_21223_();
        p.m_20254_(10);
        TestGame.tick(60); // burning unheld would cost 3 health by now
        assertTrue(p.m_21223_() >= health - 1f);
    }

    @Test
    void kingsWandAurasTheHolderAndTamedMobsAndArcticWandFreezesWater() {
        ServerPlayer p = TestGame.join();
        // One dragon is tamed by the player and one is not, four blocks to either side along x, so
        // the test can check that the aura reaches only the tamed mob.
        DragonEntity tamed = ModEntities.DRAGON.get().m_20615_(level());
        tamed.m_6034_(p.m_20185_() + 4, 64, p.m_20189_());
        tamed.m_21828_(p);
        level().m_7967_(tamed);
        DragonEntity wild = ModEntities.DRAGON.get().m_20615_(level());
        wild.m_6034_(p.m_20185_() - 4, 64, p.m_20189_());
        level().m_7967_(wild);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.KINGS_WAND.get()));
        p.m_21153_(10f);
        p.m_36324_().m_38705_(17); // too hungry to heal by itself
        TestGame.tick(20);
        assertTrue(p.m_21023_(MobEffects.f_19600_));
        assertTrue(tamed.m_21023_(MobEffects.f_19600_));
        assertFalse(wild.m_21023_(MobEffects.f_19600_));
        // Forty more ticks give the effect time to heal the player above the 10 health set
        // earlier.
        TestGame.tick(40);
        assertTrue(p.m_21223_() > 10f, "its Regeneration heals");

        // The water goes two blocks along x and one below the player's feet; two ticks with the
        // arctic wand held turn it into the asserted block.
        BlockPos water = p.m_20183_().m_7918_(2, -1, 0);
        level().m_46597_(water, net.minecraft.world.level.block.Blocks.f_49990_.m_49966_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ARCTIC_WAND.get()));
        TestGame.tick(2);
        assertSame(net.minecraft.world.level.block.Blocks.f_50449_, level().m_8055_(water).m_60734_());
    }

    // --- Mjolnir (the Arcanir) ---

    private static ServerPlayer withMjolnir() {
        // Level 30 is the lowest the Arcanir accepts, as mjolnirResistsPlayersBelowLevel30 shows;
        // tests that need a refusal lower the level afterwards.
        ServerPlayer p = TestGame.join();
        PlayerMana.setLevel(p, 30);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        return p;
    }

    private static void chargeAndThrow(ServerPlayer p) {
        // Uses the held hammer directly and asserts the use started, so a refusal fails here
        // rather than later. It then holds the charge for 12 ticks before ending the use, after
        // which the throw tests expect a thrown or landed hammer.
        p.m_21205_().m_41720_().m_7203_(level(), p, InteractionHand.MAIN_HAND);
        assertTrue(p.m_6117_());
        TestGame.tick(12);
        p.m_5810_();
    }

    @Test
    void mjolnirResistsPlayersBelowLevel30() {
        ServerPlayer p = withMjolnir();
        PlayerMana.setLevel(p, 29);
        // At level 29 the use is refused: no use starts and the resist message is sent.
        p.m_21205_().m_41720_().m_7203_(level(), p, InteractionHand.MAIN_HAND);
        assertFalse(p.m_6117_());
        assertTrue(saw(p, "The Arcanir resists you"));
    }

    @Test
    void mjolnirDroppedWithTheDropKeyLiesOnTheGroundAsTheHammer() {
        ServerPlayer p = withMjolnir();
        // The drop comes from a GLFW_KEY_Q press passed to Main.keyPress on the client, not from a
        // server call. Afterwards the hand is empty and one hammer entity lies within 3 blocks.
        Main.keyPress(TestGame.MC, GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_PRESS, 0);
        assertTrue(p.m_21205_().m_41619_());
        assertEquals(1, near(MjolnirEntity.class, p, 3).size());
    }

    @Test
    void thrownMjolnirStrikesTheFirstMobAndComesBackToHand() {
        ServerPlayer p = withMjolnir();
        p.m_146922_(0f); // facing +z
        // The iron golem stands six blocks along z, in the path of the throw.
        IronGolem golem = EntityType.f_20460_.m_20615_(level());
        golem.m_6034_(p.m_20185_(), 64, p.m_20189_() + 6);
        level().m_7967_(golem);
        float health = golem.m_21223_();
        chargeAndThrow(p);
        // Right after the throw the hand is empty and one thrown hammer is in flight. Three ticks
        // later the golem has lost exactly 30 health, and ten more ticks bring the hammer back to
        // hand with no thrown entity left within 20 blocks.
        assertTrue(p.m_21205_().m_41619_());
        assertEquals(1, near(ThrownMjolnirEntity.class, p, 10).size());
        TestGame.tick(3);
        assertEquals(health - 30f, golem.m_21223_(), 0.01);
        TestGame.tick(10);
        assertInstanceOf(MjolnirItem.class, p.m_21205_().m_41720_());
        assertTrue(near(ThrownMjolnirEntity.class, p, 20).isEmpty());
    }

    @Test
    void mjolnirThatHitsTheGroundStaysThereUntilRecalled() {
        ServerPlayer p = withMjolnir();
        p.m_146926_(90f); // looking down at the floor
        chargeAndThrow(p);
        // Two ticks after the throw the hammer lies as a ground entity. Twenty more ticks show it
        // does not come back by itself; only the recall packet brings it back, within five ticks.
        TestGame.tick(2);
        assertEquals(1, near(MjolnirEntity.class, p, 4).size());
        TestGame.tick(20);
        assertTrue(p.m_21205_().m_41619_());
        TestGame.send(new RecallMjolnirPacket());
        TestGame.tick(5);
        assertInstanceOf(MjolnirItem.class, p.m_21205_().m_41720_());
        assertTrue(near(MjolnirEntity.class, p, 4).isEmpty());
    }

    @Test
    void mjolnirInTheOffHandBelowLevel30SlipsOutAloneAndOnce() {
        ServerPlayer p = withMjolnir();
        // The hammer moves to the off hand and another item fills the main hand. At level 29, 105
        // ticks later the off hand is empty, the main-hand item is unchanged and exactly one
        // hammer lies nearby.
        p.m_21008_(InteractionHand.OFF_HAND, p.m_21205_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42416_));
        PlayerMana.setLevel(p, 29);
        TestGame.tick(105);
        assertTrue(p.m_21206_().m_41619_());
        assertSame(Items.f_42416_, p.m_21205_().m_41720_());
        assertEquals(1, near(MjolnirEntity.class, p, 3).size());
    }

    @Test
    void recallBreaksTheChestHoldingTheArcanirAndBringsItBackToHand() {
        ServerPlayer p = withMjolnir();
        TestGame.tick(1); // carried, the hammer records its owner
        BlockPos pos = p.m_20183_().m_7918_(3, 0, 0);
        // A chest three blocks along x receives the hammer from the hand, and the hand is then
        // emptied, so the only copy is inside the chest.
        level().m_46597_(pos, Blocks.f_50087_.m_49966_());
        ((ChestBlockEntity) level().m_7702_(pos)).m_6836_(0, p.m_21205_());
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        // The chest must be gone straight after the packet, before any tick; the ten ticks that
        // follow let the hammer reach the hand.
        TestGame.send(new RecallMjolnirPacket());
        assertTrue(level().m_8055_(pos).m_60795_());
        TestGame.tick(10);
        assertInstanceOf(MjolnirItem.class, p.m_21205_().m_41720_());
    }

    // --- prism, spell book ---

    @Test
    void prismReleasesItsStoredMobWhereThePlayerLooks() {
        ServerPlayer p = TestGame.join();
        // An empty prism is not consumed and says so. A prism holding a stored iron golem type,
        // used while looking straight down, is used up and leaves one golem within 2 blocks.
        ItemStack empty = use(p, new ItemStack(ModItems.PRISM.get()));
        assertEquals(1, empty.m_41613_());
        assertTrue(saw(p, "Prism is empty"));

        ItemStack prism = new ItemStack(ModItems.PRISM.get());
        // Only the entity type is stored here, with null as the third argument.
        PrismItem.setStoredEntity(prism, EntityType.f_20460_, null);
        p.m_146926_(90f);
        assertTrue(use(p, prism).m_41619_());
        List<IronGolem> golems = near(IronGolem.class, p, 2);
        assertEquals(1, golems.size());
        assertEquals(64.0, golems.get(0).m_20186_(), 0.01); // on top of the floor block looked at
    }

    @Test
    void spellBookAssignTakesTheScrollAndUnassignGivesItBack() {
        ServerPlayer p = TestGame.join();
        // The book is in inventory slot 0 and the scroll in slot 1; both refused packets leave the
        // scroll's count at 1, so a failed assignment takes nothing.
        p.m_150109_().m_6836_(0, new ItemStack(ModItems.SPELL_BOOK.get()));
        p.m_150109_().m_6836_(1, new ItemStack(ModItems.SPELL_SCROLL_FIREBALL.get()));
        TestGame.send(new SpellBookAssignPacket(0, 2, "heal", 1)); // scroll is not heal: refused
        assertEquals(1, p.m_150109_().m_8020_(1).m_41613_());
        TestGame.send(new SpellBookAssignPacket(0, 4, "fireball", 1)); // a 4-slot book has no slot 4
        assertEquals(1, p.m_150109_().m_8020_(1).m_41613_());

        // A valid assignment writes fireball to slot 2 of the four-slot book and empties the
        // scroll's inventory slot.
        TestGame.send(new SpellBookAssignPacket(0, 2, "fireball", 1));
        assertEquals(List.of("", "", "fireball", ""), SpellBookItem.getSpells(p.m_150109_().m_8020_(0)));
        assertTrue(p.m_150109_().m_8020_(1).m_41619_());

        // After the clearing packet the book's four slots are empty again. The scroll is looked
        // for in every inventory slot because the returned copy need not land back in slot 1.
        TestGame.send(new SpellBookAssignPacket(0, 2, "", -1));
        assertEquals(List.of("", "", "", ""), SpellBookItem.getSpells(p.m_150109_().m_8020_(0)));
        boolean returned = false;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++)
            returned |= p.m_150109_().m_8020_(i).m_41720_() == ModItems.SPELL_SCROLL_FIREBALL.get();
        assertTrue(returned);
    }

    @Test
    void spellBookOpensItsScreenOnTheClient() {
        TestGame.join();
        // This test uses the client player and client level from TestGame.MC rather than the
        // server player; using the book there must leave SpellBookScreen as the open screen.
        var mc = TestGame.MC;
        mc.f_91074_.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.SPELL_BOOK.get()));
        mc.f_91074_.m_21205_().m_41720_().m_7203_(mc.f_91073_, mc.f_91074_, InteractionHand.MAIN_HAND);
        assertInstanceOf(SpellBookScreen.class, mc.f_91080_);
        mc.m_91152_(null);
    }

    // --- keys, flute, runes ---

    @Test
    void restingKeyAwakensTheMawOnceAndIsUsedUp() {
        ServerPlayer p = TestGame.join();
        BlockPos shrine = p.m_20183_().m_7918_(3, 0, 3);
        // Before the shrine exists, the key used on a plain block returns PASS. On the shrine a
        // stack of two awakens one horror and drops to 1; a second use returns FAIL and keeps the
        // key, so the maw wakes only once.
        assertEquals(InteractionResult.PASS, useOn(p, new ItemStack(ModItems.RESTING_KEY.get()), shrine));
        level().m_46597_(shrine, ModBlocks.MAW_SHRINE.get().m_49966_());
        ItemStack key = new ItemStack(ModItems.RESTING_KEY.get(), 2);
        useOn(p, key, shrine);
        assertEquals(1, key.m_41613_());
        assertEquals(1, near(HorrorEntity.class, p, 10).size());
        assertEquals(InteractionResult.FAIL, useOn(p, key, shrine));
        assertEquals(1, key.m_41613_());
    }

    @Test
    void forgivenKeySummonsTheForgottenDwarfAtItsShrine() {
        ServerPlayer p = TestGame.join();
        BlockPos shrine = p.m_20183_().m_7918_(3, 0, 3);
        // The single forgiven key is used up and one forgotten dwarf appears within 10 blocks of
        // the player.
        level().m_46597_(shrine, ModBlocks.DWARF_SHRINE.get().m_49966_());
        ItemStack key = new ItemStack(ModItems.FORGIVEN_KEY.get());
        useOn(p, key, shrine);
        assertTrue(key.m_41619_());
        assertEquals(1, near(ForgottenDwarfEntity.class, p, 10).size());
    }

    @Test
    void dragonFluteCallsTheOwnersTamedDragonToLand() {
        ServerPlayer p = TestGame.join();
        BlockPos target = p.m_20183_().m_7918_(5, -1, 0);
        // With no dragon present the flute returns FAIL and says so.
        assertEquals(InteractionResult.FAIL, useOn(p, new ItemStack(ModItems.DRAGON_FLUTE.get()), target));
        assertTrue(saw(p, "No tamed dragon found nearby."));

        DragonEntity dragon = ModEntities.DRAGON.get().m_20615_(level());
        // The tamed dragon is placed 200 blocks away at height 150, so finding it shows how far
        // the flute's search reaches. After use it stands at the centre of the target's x, two
        // blocks above the target's y, with a behaviour value of 2.
        dragon.m_6034_(p.m_20185_() + 200, 150, p.m_20189_());
        dragon.m_21828_(p);
        level().m_7967_(dragon);
        assertEquals(InteractionResult.SUCCESS, useOn(p, new ItemStack(ModItems.DRAGON_FLUTE.get()), target));
        assertEquals(target.m_123341_() + 0.5, dragon.m_20185_(), 0.01);
        assertEquals(target.m_123342_() + 2.0, dragon.m_20186_(), 0.01);
        assertEquals(2, dragon.getBehavior());
    }
}
