/*
 * Runs the mod's "mgr" commands, plus vanilla summon and place structure with mod content, through
 * the server dispatcher as a player would type them. Each test checks the returned value, where 1
 * marks success and 0 a refusal in these cases, and then the chat messages, world blocks or files
 * the command left. The recipe commands write under user.home, so those tests point it at a
 * per-test temporary folder, and restoreHome puts the old value back after every test. The island
 * command writes into the game directory instead, and its test deletes the file afterwards.
 */
package com.lorralia.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.block.ArcaneForgeBlockEntity;
import com.lorralia.entity.PegasusEntity;
import com.lorralia.mana.PlayerMana;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The "mgr" commands run through the server's dispatcher as a player types them. */
class ModCommandsTest {

    /**
     * A new temporary folder for each test; the recipe tests set user.home to it.
     */
    @TempDir
    Path home;
    /**
     * Read when the test instance is built, before a test changes the property; JUnit builds a new
     * instance for each test method by default.
     */
    private final String oldHome = System.getProperty("user.home");

    @AfterEach
    void restoreHome() {
        // Runs after every test, including those that never changed user.home, so a failed recipe
        // test cannot leave the property pointing at a deleted folder.
        System.setProperty("user.home", oldHome);
    }

    private static int run(ServerPlayer p, String command) {
        return run(p.m_20203_(), command);
    }

    private static int run(CommandSourceStack source, String command) {
        // The tests expect refusals to come back as 0 from this call rather than as exceptions.
        return TestGame.SERVER.m_129892_().m_230957_(source, command);
    }

    /**
     * Substring match over every message p received, so colour codes and text around the checked
     * part do not matter.
     */
    private static boolean saw(ServerPlayer p, String text) {
        return p.receivedMessages().stream().anyMatch(m -> m.getString().contains(text));
    }

    /** The block under the player's feet, looked at straight down. */
    private static BlockPos lookDownAtFloor(ServerPlayer p) {
        // Pitch 90 is straight down, so commands that use the block the player looks at get the
        // block it stands on.
        p.m_146926_(90f);
        return p.m_20183_().m_7495_();
    }

    @Test
    void setlevelSetsTheTargetsMagicLevelAndTellsThem() {
        ServerPlayer p = TestGame.join();
        // The player names itself as the target; level 12 is accepted and returns 1.
        assertEquals(1, run(p, "mgr setlevel " + p.m_7755_().getString() + " 12"));
        assertEquals(12, PlayerMana.getLevel(p));
        assertTrue(saw(p, "Your magic level has been set to"));
        // 51 is refused with 0 and the level stays at 12.
        assertEquals(0, run(p, "mgr setlevel " + p.m_7755_().getString() + " 51"));
        assertEquals(12, PlayerMana.getLevel(p));
    }

    @Test
    void commandsAreRefusedWithoutOperatorPermission() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        // The same player and position with 0 as the permission level, so only the operator check
        // differs from the player's own source.
        CommandSourceStack plain = new CommandSourceStack(p, p.m_20182_(), level, 0, "plain", TestGame.SERVER, p);
        assertEquals(0, run(plain, "mgr setlevel " + p.m_7755_().getString() + " 12"));
        // The level is still 0 after the refusal; this relies on the joined player starting at
        // level 0.
        assertEquals(0, PlayerMana.getLevel(p));
        BlockPos above = p.m_20183_().m_6630_(3);
        // The tower command is refused too, and the block three above the player is checked to
        // confirm that nothing was generated there.
        assertEquals(0, run(plain, "mgr forcegen_arcanetower"));
        assertTrue(level.m_8055_(above).m_60795_());
        assertEquals(0, run(plain, "mgr island pos1"));
    }

    @Test
    void locateArcanirFindsItInInventoriesAndChests() {
        ServerPlayer p = TestGame.join();
        // One Mjolnir goes into the player's inventory and one into slot 3 of a chest two blocks
        // along x.
        p.m_150109_().m_36054_(new ItemStack(ModItems.MJOLNIR.get()));
        BlockPos chestPos = p.m_20183_().m_7918_(2, 0, 0);
        TestGame.overworld().m_46597_(chestPos, Blocks.f_50087_.m_49966_());
        ((ChestBlockEntity) TestGame.overworld().m_7702_(chestPos)).m_6836_(3, new ItemStack(ModItems.MJOLNIR.get()));
        // At least 2, one for each copy placed here; using >= means copies left elsewhere in the
        // shared world do not fail the test.
        assertTrue(run(p, "mgr locate_arcanir") >= 2);
        assertTrue(saw(p, "Held by player " + "\u00A7b" + p.m_7755_().getString()));
        // The chest line gives the dimension, then x, y and z of chestPos, each part behind its
        // own colour code.
        assertTrue(saw(p, "In chest in \u00A7eminecraft:overworld \u00A7cat \u00A7b"
                + chestPos.m_123341_() + ", " + chestPos.m_123342_() + ", " + chestPos.m_123343_()));
    }

    @Test
    void islandSaveWritesTheBlocksBetweenPos1AndPos2() throws Exception {
        ServerPlayer p = TestGame.join();
        // Saving before either corner is set is refused with a hint.
        assertEquals(0, run(p, "mgr island save"));
        assertTrue(saw(p, "Set both pos1 and pos2 first!"));

        BlockPos start = p.m_20183_();
        assertEquals(1, run(p, "mgr island pos1"));
        // pos2 is taken from this spot, two blocks along x from pos1, at y 66 and z 1. The sizes
        // 3, 3 and 2 asserted below count both corner blocks on each axis.
        p.m_6034_(start.m_123341_() + 2.5, 66, 1.5);
        assertEquals(1, run(p, "mgr island pos2"));
        TestGame.overworld().m_46597_(start.m_7918_(1, 1, 1), Blocks.f_50087_.m_49966_());
        // Two placed states inside the box match the 2 block entries and 2 palette entries
        // asserted below.
        TestGame.overworld().m_46597_(start.m_7918_(2, 2, 0), Blocks.f_50069_.m_49966_());
        File out = FMLPaths.GAMEDIR.get().resolve("lorralia_structures").resolve("floating_island.nbt").toFile();
        try {
            assertEquals(1, run(p, "mgr island save"));
            CompoundTag root = NbtIo.m_128937_(out);
            assertEquals(3, root.m_128451_("sizeX"));
            assertEquals(3, root.m_128451_("sizeY"));
            assertEquals(2, root.m_128451_("sizeZ"));
            // 10 is the NBT tag id for compound, so both lists are read as lists of compound tags.
            assertEquals(2, root.m_128437_("blocks", 10).size());
            assertEquals(2, root.m_128437_("palette", 10).size());
        } finally {
            // The folder is removed only if it is empty, because File.delete fails on a non-empty
            // directory.
            out.delete();
            out.getParentFile().delete();
        }
    }

    @Test
    void recipeSaveWritesTheChestGridAsAShapedRecipe() throws Exception {
        // Must be set before the command runs, since the output path is built from user.home.
        System.setProperty("user.home", home.toString());
        ServerPlayer p = TestGame.join();
        assertEquals(0, run(p, "mgr recipe save"));
        assertTrue(saw(p, "Hold the result item in your main hand!"));
        // With a result item in hand, the command moves on to the looked-at block, which is not
        // yet a chest or barrel.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.KNOWLEDGE_SCROLL.get()));
        BlockPos floor = lookDownAtFloor(p);
        assertEquals(0, run(p, "mgr recipe save"));
        assertTrue(saw(p, "Look at a chest or barrel!"));

        TestGame.overworld().m_46597_(floor, Blocks.f_50087_.m_49966_());
        ChestBlockEntity chest = (ChestBlockEntity) TestGame.overworld().m_7702_(floor);
        // Slots 0, 4 and 5, read as a 3 by 3 grid where row is slot / 3 and column is slot % 3,
        // are the top-left, centre and middle-right cells. That layout gives the rows "A  " and "
        // AB" asserted below, and the empty third row is dropped.
        chest.m_6836_(0, new ItemStack(Items.f_42415_));
        chest.m_6836_(4, new ItemStack(Items.f_42415_));
        chest.m_6836_(5, new ItemStack(Items.f_42416_));
        // The trailing 4 becomes the result count in the JSON.
        assertEquals(1, run(p, "mgr recipe save 4"));
        // The file is named after the held item's path, knowledge_scroll, in Desktop/Magic Reborn
        // under the redirected home.
        String json = Files.readString(home.resolve("Desktop/Magic Reborn/knowledge_scroll.json"));
        assertTrue(json.contains("\"type\": \"minecraft:crafting_shaped\""), json);
        assertTrue(json.contains("\"A  \",\n    \" AB\"\n  ]"), json);
        assertTrue(json.contains("\"B\": {\n      \"item\": \"minecraft:iron_ingot\""), json);
        assertTrue(json.contains("\"item\": \"lorralia:knowledge_scroll\",\n    \"count\": 4"), json);
    }

    @Test
    void forgeRecipeSaveWritesTheForgeGridTrimmed() throws Exception {
        System.setProperty("user.home", home.toString());
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        BlockPos floor = lookDownAtFloor(p);
        TestGame.overworld().m_46597_(floor, Blocks.f_50087_.m_49966_());
        // A chest is not an Arcane Forge, so the forge variant refuses it.
        assertEquals(0, run(p, "mgr forgerecipe save"));
        assertTrue(saw(p, "Look at an Arcane Forge!"));

        TestGame.overworld().m_46597_(floor, ModBlocks.ARCANE_FORGE.get().m_49966_());
        ArcaneForgeBlockEntity forge = (ArcaneForgeBlockEntity) TestGame.overworld().m_7702_(floor);
        // Slots 6 and 12 sit one row and one column apart, which puts the forge grid at 5 cells
        // wide (12 - 6 = 5 + 1). That makes them row 1 column 1 and row 2 column 2, and trimming
        // the empty rows and columns leaves the 2 by 2 pattern asserted below.
        forge.getContainer().m_6836_(6, new ItemStack(Items.f_42415_));
        forge.getContainer().m_6836_(12, new ItemStack(Items.f_42415_));
        assertEquals(1, run(p, "mgr forgerecipe save"));
        String json = Files.readString(home.resolve("Desktop/Magic Reborn/mjolnir_forge.json"));
        assertTrue(json.contains("\"type\": \"lorralia:arcane_forge\""), json);
        assertTrue(json.contains("\"A \",\n    \" A\"\n  ]"), json);
        // No count was given, so the result count is 1.
        assertTrue(json.contains("\"item\": \"lorralia:mjolnir\",\n    \"count\": 1"), json);
    }

    @Test
    void opCommandsSummonAModMobAndPlaceAModStructure() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = TestGame.overworld();
        assertEquals(1, run(p, "summon lorralia:pegasus ~3 ~ ~"));
        // The pegasus must be within 4 blocks of the block above the player, where ~3 placed it.
        assertEquals(1, level.m_45976_(PegasusEntity.class, new AABB(p.m_20183_().m_6630_(1)).m_82400_(4)).size());
        // An unknown entity id is refused with 0, and the dispatcher's error names the missing
        // element.
        assertEquals(0, run(p, "summon lorralia:no_such_mob"));
        assertTrue(saw(p, "Can't find element 'lorralia:no_such_mob' of type 'minecraft:entity_type'"));

        // 300 blocks along z, which matches the ~300 in the place command, so the position in the
        // reported message equals c.
        BlockPos c = p.m_20183_().m_7918_(0, 0, 300);
        // A 141 by 141 ground layer one below c, from -70 to 70 on each side, under the whole area
        // counted later.
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++) level.m_46597_(c.m_7918_(x, -1, z), Blocks.f_50440_.m_49966_());
        assertEquals(1, run(p, "place structure lorralia:ancient_village ~ ~ ~300"));
        assertTrue(saw(p, "Placed structure \"lorralia:ancient_village\" at " + c.m_123341_() + ", " + c.m_123342_() + ", " + c.m_123343_()));
        int built = 0; // the village's buildings and well stand on the grass
        // Counts blocks that fail the same check used earlier, from y 0 to 30 above c across the
        // ground's area; the ground layer at -1 is not included.
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++)
                for (int y = 0; y <= 30; y++) if (!level.m_8055_(c.m_7918_(x, y, z)).m_60795_()) built++;
        assertTrue(built > 1000, "built " + built);
    }
}
