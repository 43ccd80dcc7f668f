/*
 * Checks world content the mod relies on by using it as a player would: sending spell packets,
 * using items and loading chunks on the TestGame server. Players come from TestGame.join. caster()
 * also gives the player a novice wand, waits 20 ticks and then sets level 3 and 200 mana, so every
 * spell test starts from the same mana. generate() lays out a structure in a chunk and records its
 * start there without loading the chunk's surroundings, and useRune() uses a rune and returns the
 * tag it wrote. Results are read back from blocks, block entities, the player's inventory, its
 * received messages and nearby entities.
 */
package com.lorralia.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;
import com.lorralia.TestGame;
import com.lorralia.entity.MjolnirEntity;
import com.lorralia.mana.PlayerMana;
import com.lorralia.network.CastSelfishPacket;
import com.lorralia.network.CastUltimateGrowthPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The world data the mod's jobs read: the pocket dimension, the arcane tree feature, the structures and their tags, the
 * archaeology loot.
 */
class WorldDataTest {

    private static ServerPlayer caster() {
        ServerPlayer p = TestGame.join();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.NOVICE_WAND.get()));
        // Level and mana are set after the ticks, so a spell test always starts from 200 mana. For
        // example, the pocket spell leaves 125, so it costs 75.
        TestGame.tick(20);
        PlayerMana.setLevel(p, 3);
        PlayerMana.setMana(p, 200);
        return p;
    }

    @Test
    void selfishTakesThePlayerToItsPocketPlatformAndBack() {
        ServerPlayer p = caster();
        BlockPos home = p.m_20183_();
        // One tick lets the server handle the packet. The player must then be in
        // CastSelfishPacket.POCKET_DIM, standing on the platform block, with its mana down to 125
        // (within 1).
        TestGame.send(new CastSelfishPacket());
        TestGame.tick(1);
        ServerLevel pocket = p.m_284548_();
        assertEquals(CastSelfishPacket.POCKET_DIM, pocket.m_46472_());
        assertEquals(Blocks.f_50752_, pocket.m_8055_(p.m_20183_().m_7495_()).m_60734_());
        assertEquals(125, PlayerMana.getMana(p), 1);

        // A second cast inside the pocket returns the player to the same dimension key and the
        // exact block it left from.
        TestGame.send(new CastSelfishPacket());
        TestGame.tick(1);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertEquals(home, p.m_20183_());
        assertEquals(125, PlayerMana.getMana(p), 1); // the way back is free
    }

    @Test
    void arcaneSaplingGrowsIntoTheArcaneTree() {
        ServerPlayer p = caster();
        BlockPos pos = p.m_20183_();
        // The sapling goes at the player's own feet, so the cast that looks straight down targets
        // it.
        p.m_9236_().m_46597_(pos, ModBlocks.ARCANE_SAPLING.get().m_49966_());
        p.m_146926_(90); // looking down at the sapling
        TestGame.send(new CastUltimateGrowthPacket());
        TestGame.tick(1);
        Level level = p.m_9236_();
        // h counts the logs stacked straight up from the sapling's spot, and stops at the first
        // block that is not a log.
        int h = 0;
        while (level.m_8055_(pos.m_6630_(h)).m_60713_(ModBlocks.ARCANE_LOG.get())) h++;
        assertTrue(h >= 5 && h <= 8, "trunk of 5 + 0..2 + 0..1 logs, was " + h);
        // The block just above the trunk must be leaves. For example, with h = 6 the top leaves
        // are at +6, and the side leaf checked next is 2 along x at height +4.
        assertTrue(level.m_8055_(pos.m_6630_(h)).m_60713_(ModBlocks.ARCANE_LEAVES.get()));
        assertTrue(level.m_8055_(pos.m_7918_(2, h - 2, 0)).m_60713_(ModBlocks.ARCANE_LEAVES.get()));
    }

    @Test
    void boneMealGrowsTheArcaneSaplingIntoTheArcaneTree() {
        ServerPlayer p = TestGame.join();
        // The sapling is placed 3 blocks along z from the player.
        BlockPos pos = p.m_20183_().m_7918_(0, 0, 3);
        Level level = p.m_9236_();
        level.m_46597_(pos, ModBlocks.ARCANE_SAPLING.get().m_49966_());
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42499_, 64));
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        int used = 0;
        // Uses the 64-item stack until the sapling is gone. The cap of 64 ends the loop even if it
        // never grows, and the final assertions then fail.
        while (used < 64 && level.m_8055_(pos).m_60713_(ModBlocks.ARCANE_SAPLING.get())) {
            p.f_8941_.m_7179_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND, hit);
            // ++used comes first, so after the first use the stack must hold 63. Any use that
            // takes 0 or 2 items fails here.
            assertEquals(64 - ++used, p.m_21205_().m_41613_(), "one bone meal a use");
        }
        assertTrue(level.m_8055_(pos).m_60713_(ModBlocks.ARCANE_LOG.get()));
        // A log at +4 means logs fill at least positions 0 to 4.
        assertTrue(level.m_8055_(pos.m_6630_(4)).m_60713_(ModBlocks.ARCANE_LOG.get()), "a trunk of at least 5");
    }

    /** Lays a structure out in a chunk with its own code and records its start there, as world generation does. */
    private static void generate(ServerLevel level, String id, ChunkPos chunk) {
        // Loads the chunk so that the start can be recorded in it and the pieces can write their
        // blocks there.
        LevelChunk loaded = level.m_6325_(chunk.f_45578_, chunk.f_45579_);
        Structure structure = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("lorralia", id));
        ChunkGenerator gen = level.m_7726_().m_8481_();
        RandomSource random = RandomSource.m_216335_(7);
        // Seed 7 and a fresh RandomState make the layout repeatable. The same random is then
        // passed to every piece in turn, so their order affects the result.
        StructureStart start = structure.m_226596_(new Structure.GenerationContext(gen, new RandomState(), random, chunk, level));
        // Fails, naming the id, when the structure reports that it found no valid place in this
        // chunk.
        assertTrue(start.m_73603_(), id + " found no place");
        loaded.m_213792_(structure, start);
        for (StructurePiece piece : start.m_73602_())
            piece.m_213694_(level, null, gen, random, piece.m_73547_(), chunk, chunk.m_151394_(0));
    }

    private static CompoundTag useRune(ServerPlayer p, ItemStack rune) {
        // Puts the rune in the main hand first, because the item's use is called directly with
        // MAIN_HAND and takes the stack from there.
        p.m_21008_(InteractionHand.MAIN_HAND, rune);
        rune.m_41720_().m_7203_(p.m_9236_(), p, InteractionHand.MAIN_HAND);
        // Returns the rune stack's tag after the use. The dwarven rune writes its find there,
        // under TargetName, TargetX and TargetZ.
        return rune.m_41783_();
    }

    @Test
    void locatingRunesFindTheBrigOfTheNetherNotYetLoadedAndNoCavesInTheFlatOverworld() {
        ServerPlayer p = TestGame.join();
        CompoundTag found = useRune(p, new ItemStack(ModItems.MAW_RUNE.get()));
        // The flat overworld must make the Maw rune report, as a message to the player, that no
        // Mawsap Caves are in range.
        assertTrue(p.receivedMessages().toString().contains("no Mawsap Caves in range"), "the flat overworld has no caverns");
        ServerLevel nether = TestGame.SERVER.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether")));
        // Moves the player to the nether at y 40, keeping its x and z, so the dwarven rune
        // searches there.
        p.m_8999_(nether, p.m_20185_(), 40, p.m_20189_(), 0, 0);
        found = useRune(p, new ItemStack(ModItems.DWARVEN_RUNE.get()));
        assertEquals("dwarven_brig", found.m_128461_("TargetName"));
        BlockPos lake = new BlockPos(found.m_128451_("TargetX"), 31, found.m_128451_("TargetZ")); // the lava sea's surface
        ChunkPos brig = new ChunkPos(lake);
        // The target's chunk must be one that the placement set itself returns, so the rune points
        // at a real placement.
        assertEquals(brig, TestGame.placement("dwarven_brig", brig.f_45578_, brig.f_45579_), "a chunk its set places");
        // The chunk is still not generated, so locating the brig must not generate it.
        assertFalse(nether.isGenerated(brig), "found before its chunk was loaded");
        p.m_6021_(lake.m_123341_(), 40, lake.m_123343_());
        TestGame.tick(1); // the chunks around the player load: the brig is generated
        // After the chunks load, the shrine sits 18 below the sea's surface, at y 13.
        assertTrue(nether.m_8055_(lake.m_6630_(-18)).m_60713_(ModBlocks.DWARF_SHRINE.get()), "the brig's shrine");
    }

    @Test
    void brushingTheAncientVillagesRuneGravelGivesTheMawRune() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        BlockPos c = new BlockPos(-3200, 64, -3000); // a village that hides the Maw rune
        // Lays a 141 × 141 floor one block below c for the village piece to build on, as in
        // StructuresTest.
        for (int x = -70; x <= 70; x++)
            for (int z = -70; z <= 70; z++) level.m_46597_(c.m_7918_(x, -1, z), Blocks.f_50440_.m_49966_());
        BoundingBox all = new BoundingBox(c.m_123341_() - 80, 0, c.m_123343_() - 80, c.m_123341_() + 80, 200, c.m_123343_() + 80);
        new AncientVillagePiece(c.m_123341_(), c.m_123343_())
                .m_213694_(level, null, null, RandomSource.m_216335_(1), all, new ChunkPos(c), c);
        BlockPos gravel = null;
        // Scans 111 × 111 columns at heights -10 to 10 for a brushable block whose loot table is
        // the Maw rune's. If several match, the last one in scan order is kept; if none match,
        // gravel stays null and the test fails at its first use below.
        for (int x = -55; x <= 55; x++)
            for (int z = -55; z <= 55; z++)
                for (int y = -10; y <= 10; y++)
                    if (level.m_7702_(c.m_7918_(x, y, z)) instanceof BrushableBlockEntity be
                            && be.m_187480_().m_128461_("LootTable").equals("lorralia:archaeology/ancient_village_maw_rune"))
                        gravel = c.m_7918_(x, y, z);

        ItemStack brush = new ItemStack(Items.BRUSH);
        p.m_21008_(InteractionHand.MAIN_HAND, brush);
        // Stands the player on top of the block, so the hit on its UP face is within reach.
        p.m_6034_(gravel.m_123341_() + 0.5, gravel.m_123342_() + 1, gravel.m_123343_() + 0.5);
        p.m_146926_(90); // looking down at it
        p.f_8941_.m_7179_(p, level, brush, InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.m_82512_(gravel), Direction.UP, gravel, false));
        // Brushing plays out over ticks after the single use, so 100 ticks pass before the results
        // are checked.
        TestGame.tick(100);
        assertTrue(level.m_8055_(gravel).m_60713_(Blocks.f_49994_), "brushed to plain gravel");
        // The rune must end up in the inventory's item list, not just dropped on the ground.
        assertTrue(p.m_150109_().f_35974_.stream().anyMatch(s -> s.m_41720_() == ModItems.MAW_RUNE.get()), "picked up the Maw rune");
    }

    @Test
    void mawsapCavesSettleInTheCavernTheyFindInTheOverworld() {
        ServerLevel level = TestGame.overworld(); // built from y=-64
        // The chunk coordinates (400, -400) cover block x 6400 to 6415 and z -6400 to -6385.
        ChunkPos chunk = new ChunkPos(400, -400);
        // the caves sample the chunk's centre column, then columns 4 off: rock up to the surface at y=63 in both,
        // and in the second a 4-block cavern at y=-2..1
        BlockPos centre = chunk.m_151394_(0), cavern = centre.m_7918_(-4, 0, -4);
        // Every block from -64 up to 63 is set in both columns, so the caves find rock all the way
        // to the surface except in the cavern's four air blocks.
        for (int y = -64; y <= 63; y++) {
            level.m_46597_(centre.m_6630_(y), Blocks.f_50069_.m_49966_());
            level.m_46597_(cavern.m_6630_(y), (y >= -2 && y <= 1 ? Blocks.f_50016_ : Blocks.f_50069_).m_49966_());
        }
        generate(level, "mawsap_caves", chunk);
        // The shrine is expected at y 2 in the cavern column, one above the highest air block (y
        // 1).
        assertTrue(level.m_8055_(cavern.m_6630_(2)).m_60713_(ModBlocks.MAW_SHRINE.get()), "the shrine stands in the cavern");
    }

    @Test
    void ancientVillagesGenerateWhereTheirSetPlacesThemAndArcanirComesToThem() {
        ServerPlayer p = TestGame.join();
        ServerLevel level = p.m_284548_();
        Structure village = level.m_9598_().m_175515_(Registries.f_256944_).m_7745_(new ResourceLocation("lorralia", "ancient_village"));
        List<MjolnirEntity> arcanir = List.of();
        // each village draws the Arcanir with a 70% chance when its chunk loads: ten villages make it all but certain
        for (int i = 0; i < 10 && arcanir.isEmpty(); i++) {
            // Each try searches from a start 64 blocks further west: -4000, then -4064, and so on.
            ChunkPos at = TestGame.placement("ancient_village", -4000 - 64 * i, 4000);
            p.m_6021_(at.m_45604_() + 8, 64, at.m_45605_() + 8);
            // 101 ticks pass so the Arcanir can arrive before the check.
            TestGame.tick(101);
            assertTrue(level.m_6325_(at.f_45578_, at.f_45579_).m_6633_().get(village).m_73603_(), "the village's start");
            int built = 0; // the village's buildings and well stand on the grass
            for (int x = -70; x <= 70; x++)
                for (int z = -70; z <= 70; z++)
                    for (int y = 64; y <= 94; y++) if (!level.m_8055_(at.m_151394_(y).m_7918_(x, 0, z)).m_60795_()) built++;
            assertTrue(built > 1000, "built " + built);
            // Looks for the Arcanir within 100 of the chunk's position at y 64. A find ends the
            // loop.
            arcanir = level.m_45976_(MjolnirEntity.class, new AABB(at.m_151394_(64)).m_82400_(100));
        }
        assertFalse(arcanir.isEmpty());
        // The first entity found must carry the MJOLNIR item.
        assertEquals(ModItems.MJOLNIR.get(), arcanir.get(0).getItem().m_41720_());
    }
}
