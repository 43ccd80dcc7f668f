/*
 * Checks that the mod's structures put blocks, chests and mobs into the test game's overworld.
 * Each structure is built in one of three ways: a "mgr forcegen_<name>" command run by a joined
 * player, a chunk load after teleporting to where the structure's placement set puts it, or a
 * direct call to a piece's m_213694_. The count, chestsWith and entities helpers then scan a box
 * around a centre and compare the results with fixed counts or thresholds. All checks read the one
 * overworld from TestGame.overworld, so every build and every scan share the same level.
 */
package com.lorralia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.entity.FireMageEntity;
import com.lorralia.entity.GrandWizardEntity;
import com.lorralia.entity.IceMageEntity;
import com.lorralia.entity.MageEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** The structure generators build into the level: by their forcegen command, or by their structure piece. */
class StructuresTest {

    private static ServerLevel level() {
        return TestGame.overworld();
    }

    /** Blocks with the given id in the box around center (r sideways, from center-down to center+up). */
    private static int count(BlockPos c, int r, int down, int up, String id) {
        // The scan covers (2r+1)² columns of down+up+1 blocks each, so count(c, 14, 40, 90, …)
        // visits 29 × 29 × 131 = 110,171 positions, and its cost grows fast with r.
        int n = 0;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                for (int y = -down; y <= up; y++) {
                    var state = level().m_8055_(c.m_7918_(x, y, z));
                    // The id is compared as the registry key's text, such as "minecraft:ladder".
                    // String.valueOf turns a missing key into "null", which no id passed here
                    // equals.
                    if (id.equals(String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())))) n++;
                }
        return n;
    }

    /** Chests around center holding the item. */
    private static int chestsWith(net.minecraft.world.item.Item item, BlockPos c, int r, int down, int up) {
        // Each matching chest adds 1 however many of its slots hold the item, because of the break
        // below. Only ChestBlockEntity counts, and items are matched by identity, so stack size
        // and tags don't matter.
        int n = 0;
        for (int x = -r; x <= r; x++)
            for (int z = -r; z <= r; z++)
                for (int y = -down; y <= up; y++) {
                    BlockEntity be = level().m_7702_(c.m_7918_(x, y, z));
                    if (!(be instanceof ChestBlockEntity chest)) continue;
                    for (int i = 0; i < chest.m_6643_(); i++)
                        if (chest.m_8020_(i).m_41720_() == item) { n++; break; }
                }
        return n;
    }

    private static int entities(Class<? extends Entity> type, BlockPos c, int r) {
        // Counts entities of the given class in a box made from the block at c and the size r.
        return level().m_45976_(type, new AABB(c).m_82400_(r)).size();
    }

    /**
     * Runs "mgr forcegen_" + what as the joined player, so forcegen("firetower") runs "mgr
     * forcegen_firetower". It returns the player's block position, so the checks expect the
     * structure to be built around where that player stands.
     */
    private static BlockPos forcegen(String what) {
        ServerPlayer p = TestGame.join();
        // The command's result must be exactly 1. Any other value fails here, before any scan
        // runs.
        assertEquals(1, TestGame.SERVER.m_129892_().m_230957_(p.m_20203_(), "mgr forcegen_" + what));
        return p.m_20183_();
    }

    @Test
    void arcaneTowerHasWallsLaddersChestsAndAMage() {
        BlockPos c = forcegen("arcanetower");
        // The box reaches 14 blocks sideways, 40 below and 90 above the player, so it holds the
        // whole tower height.
        assertTrue(count(c, 14, 40, 90, "minecraft:cobblestone") > 100); // its foundation, on the ground
        assertTrue(count(c, 14, 40, 90, "minecraft:ladder") > 40);
        // Exactly two chests, and the next line needs exactly one of them to hold the starter
        // wand.
        assertEquals(2, count(c, 14, 40, 90, "minecraft:chest"));
        assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, 14, 40, 90));
        // Uses "at least one" here, while the fire and ice towers each need exactly one mage of
        // their type.
        assertTrue(entities(MageEntity.class, c, 90) >= 1);
    }

    @Test
    void fireTowerHasChestsAndAFireMage() {
        BlockPos c = forcegen("firetower");
        assertTrue(count(c, 14, 40, 90, "minecraft:ladder") > 40);
        assertEquals(2, count(c, 14, 40, 90, "minecraft:chest"));
        assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, 14, 40, 90));
        assertEquals(1, entities(FireMageEntity.class, c, 90));
    }

    @Test
    void iceTowerHasChestsAndAnIceMage() {
        BlockPos c = forcegen("icetower");
        assertTrue(count(c, 14, 40, 90, "minecraft:ladder") > 40);
        assertEquals(2, count(c, 14, 40, 90, "minecraft:chest"));
        assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, 14, 40, 90));
        assertEquals(1, entities(IceMageEntity.class, c, 90));
    }

    @Test
    void brakebillsBuildsItsShaftAndSpawnsTheGrandWizard() {
        BlockPos c = forcegen("brakebills");
        // Needs more than 30 ladders, a lower floor than the towers' 40.
        assertTrue(count(c, 14, 40, 90, "minecraft:ladder") > 30);
        assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, 14, 40, 90));
        assertEquals(1, entities(GrandWizardEntity.class, c, 90));
    }

    @Test
    void floatingIslandHasGrassArcaneTreeAndALootChest() {
        BlockPos c = forcegen("island");
        // Scans only 40 blocks up, unlike the towers' 90.
        assertTrue(count(c, 14, 40, 40, "minecraft:grass_block") > 100);
        assertTrue(count(c, 14, 40, 40, "lorralia:arcane_log") > 0);
        assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, 14, 40, 40));
    }

    @Test
    void skyreignRaisesAForestedLandmass() {
        BlockPos c = forcegen("skyreign");
        // r = 62 scans 125 × 125 columns. The landmass must hold more than 2000 grass blocks and
        // more than 100 oak logs.
        assertTrue(count(c, 62, 40, 90, "minecraft:grass_block") > 2000);
        assertTrue(count(c, 62, 40, 90, "minecraft:oak_log") > 100);
    }

    @Test
    void towersSkyIslandsAndBrakebillsGenerateWhereTheirSetsPlaceThemAsTheirChunksLoad() {
        ServerPlayer p = TestGame.join();
        for (String id : new String[] {"arcane_tower", "floating_island", "brakebills", "skyreign"}) {
            // TestGame.placement gives the chunk near (-3000, -3000) where the set places this id.
            // The player is moved 8 blocks into that chunk, and one tick loads the chunks around
            // it.
            ChunkPos at = TestGame.placement(id, -3000, -3000);
            p.m_6021_(at.m_45604_() + 8, 64, at.m_45605_() + 8); // teleported there: the chunks around load
            TestGame.tick(1);
            Structure structure = level().m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("lorralia", id));
            // Reads back the start recorded in that chunk, so the scan box comes from the
            // structure's own bounds and not from a guess.
            BoundingBox b = level().m_6325_(at.f_45578_, at.f_45579_).m_6633_().get(structure).m_73601_();
            // Centre x and z are the middles of the box. For example, x from 100 to 140 gives
            // centre x 120 and r = 20. The scan starts at the box bottom (down 0) and rises by its
            // full height; r comes from the x extent alone and is also used along z.
            BlockPos c = new BlockPos((b.m_162395_() + b.m_162399_()) / 2, b.m_162396_(), (b.m_162398_() + b.m_162401_()) / 2);
            int r = (b.m_162399_() - b.m_162395_()) / 2, up = b.m_162400_() - b.m_162396_();
            // skyreign is checked by its grass count; each of the other structures must hold
            // exactly one chest with the starter wand.
            if (id.equals("skyreign")) assertTrue(count(c, r, 0, up, "minecraft:grass_block") > 2000, id);
            else assertEquals(1, chestsWith(ModItems.STARTER_WAND.get(), c, r, 0, up), id);
        }
    }

    @Test
    void dwarvenBrigPieceBuildsItsChamberOnlyFromTheAnchorChunk() {
        // The anchor is 200 blocks along z from the player and one block lower, away from blocks
        // placed by other tests.
        BlockPos c = TestGame.join().m_20183_().m_7918_(0, -1, 200);
        DwarvenBrigPiece piece = new DwarvenBrigPiece(c.m_123341_(), c.m_123342_(), c.m_123343_());
        // The first call passes the chunk 32 blocks east of the anchor, which is two chunks over.
        // The piece must build nothing there, and it must cope with the null arguments, since the
        // same call is used for the real build below.
        piece.m_213694_(level(), null, null, RandomSource.m_216335_(1), null, new ChunkPos(c.m_7918_(32, 0, 0)), c);
        assertEquals(0, count(c, 12, 35, 8, "lorralia:dwarf_shrine"));
        // The same seed-1 call with the anchor's own chunk builds the chamber: one shrine, two
        // chests and some soul fire within 12 sideways, 35 below and 8 above.
        piece.m_213694_(level(), null, null, RandomSource.m_216335_(1), null, new ChunkPos(c), c);
        assertEquals(1, count(c, 12, 35, 8, "lorralia:dwarf_shrine"));
        assertEquals(2, count(c, 12, 35, 8, "minecraft:chest"));
        assertTrue(count(c, 12, 35, 8, "minecraft:soul_fire") > 0);
    }

    @Test
    void mawsapCavesPieceHollowsADomeWithShrineAndChests() {
        // The dome is placed 34 blocks below the player and 200 along z. It is scanned 24
        // sideways, 10 down and 30 up for exactly one shrine and two chests.
        BlockPos c = TestGame.join().m_20183_().m_7918_(0, -34, 200);
        new MawsapCavesPiece(c.m_123341_(), c.m_123342_(), c.m_123343_())
                .m_213694_(level(), null, null, RandomSource.m_216335_(1), null, new ChunkPos(c), c);
        assertEquals(1, count(c, 24, 10, 30, "lorralia:maw_shrine"));
        assertEquals(2, count(c, 24, 10, 30, "minecraft:chest"));
    }

    @Test
    void ancientVillagePieceBuildsOnTheGroundItFinds() {
        BlockPos c = TestGame.join().m_20183_().m_7918_(0, 0, 300);
        // Lays a 141 × 141 floor one block below c for the piece to find as its ground.
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++)
                level().m_46597_(c.m_7918_(x, -1, z), Blocks.f_50440_.m_49966_());
        // The bounding box spans 161 × 161 columns from y 0 to 200. This is the only call in the
        // file that gives the piece a non-null box.
        BoundingBox all = new BoundingBox(c.m_123341_() - 80, 0, c.m_123343_() - 80, c.m_123341_() + 80, 200, c.m_123343_() + 80);
        new AncientVillagePiece(c.m_123341_(), c.m_123343_())
                .m_213694_(level(), null, null, RandomSource.m_216335_(1), all, new ChunkPos(c), c);
        assertEquals(1, count(c, 60, 12, 30, "minecraft:lectern")); // the library
        assertEquals(1, count(c, 60, 12, 30, "minecraft:blast_furnace")); // the blacksmith
        assertTrue(count(c, 60, 12, 30, "minecraft:furnace") > 5);
        // The scan covers y -1 and 0 over 141 × 141 = 19,881 columns. Fewer than 18,881 grass
        // blocks means at least 1,000 floor blocks were replaced.
        assertTrue(count(c, 70, 1, 0, "minecraft:grass_block") < 141 * 141 - 1000); // roads and basalt replaced grass
    }
}
