/*
 * Builds a floating island at a chosen center, either by replaying a saved block list from the
 * game directory or by procedurally stacking tapered rock layers and decorating them. generate
 * tries the saved file first and falls back to the procedural path when the file is absent or
 * reading it throws. The procedural path fills the layers top-down, hangs tuff under the rim, then
 * adds a tree, ground plants, a pond with stream and waterfall, a loot chest under the trunk and
 * sometimes a Pegasus. Later steps read blocks placed by earlier ones, so the order of these calls
 * shapes the result.
 */
package com.lorralia.world;

import com.lorralia.LorraLia;
import com.lorralia.ModBlocks;
import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.entity.PegasusEntity;

import java.io.File;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Stateless holder of static generation routines; every random choice comes from the RandomSource
 * passed in, drawn in a fixed order.
 */
public class FloatingIslandGenerator {

    /**
     * Radius of the top layer; it also bounds the vegetation scan, the hanging-tuff ring and how
     * far out the stream's leak point sits (TOP_RADIUS - 1).
     */
    private static final int TOP_RADIUS = 8;
    /**
     * Layers below the surface; the main loop runs dy from 0 to -DEPTH, so the island is DEPTH + 1
     * blocks tall.
     */
    private static final int DEPTH = 15;
    /**
     * Dirt occupies dy -1 to -DIRT_DEPTH, and the hanging tuff starts just below that depth.
     */
    private static final int DIRT_DEPTH = 3;

    /**
     * Entry point used by the structure piece; the saved path is resolved under the game
     * directory, so one file shapes every island while it exists.
     */
    public static void generate(WorldGenLevel level, BlockPos center, RandomSource random) {
        // Check for saved structure file first
        File savedFile = FMLPaths.GAMEDIR.get()
                .resolve("lorralia_structures/floating_island.nbt").toFile();

        if (savedFile.exists()) {
            try {
                // If reading throws partway, blocks already placed from the file stay, and the
                // procedural island is built over them.
                generateFromFile(level, center, savedFile);
                LorraLia.LOGGER.info("Floating island loaded from saved file at {}", center);
                return;
            } catch (Exception e) {
                // Only the exception message is logged, not the stack trace.
                LorraLia.LOGGER.warn("Failed to load saved island, falling back to procedural: {}", e.getMessage());
            }
        }

        // Procedural fallback
        generateProcedural(level, center, random);
    }

    /**
     * Expects a root tag with int sizeX, sizeY and sizeZ, a "palette" list of compounds carrying
     * "Name", and a "blocks" list of compounds with x, y, z and a "state" palette index. Only each
     * block's default state is placed, so any properties saved with the palette are not restored,
     * and nothing from the file uses the random source.
     */
    private static void generateFromFile(WorldGenLevel level, BlockPos center, File file) throws Exception {
        CompoundTag root = NbtIo.m_128937_(file);

        int sizeX = root.m_128451_("sizeX");
        int sizeY = root.m_128451_("sizeY");
        int sizeZ = root.m_128451_("sizeZ");

        // Load palette
        ListTag paletteList = root.m_128437_("palette", 10);
        // The palette array is indexed exactly like the saved list, so each "state" number points
        // at the block at that position.
        Block[] palette = new Block[paletteList.size()];
        for (int i = 0; i < paletteList.size(); i++) {
            CompoundTag entry = paletteList.m_128728_(i);
            String name = entry.m_128461_("Name");
            Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(name));
            // A null lookup becomes stone rather than leaving a gap, so every palette index stays
            // usable.
            palette[i] = block != null ? block : Blocks.f_50069_; // fallback to stone
        }

        // Place at center - sizeX/2, center.y - sizeY/2, center - sizeZ/2
        // (so the structure is roughly centered where intended)
        int offX = center.m_123341_() - sizeX / 2;
        // Integer halving centers the structure: sizeX 17 at center x 100 gives offX 92, so local
        // x 0..16 lands on 92..108.
        int offY = center.m_123342_() - sizeY / 2;
        int offZ = center.m_123343_() - sizeZ / 2;

        ListTag blockList = root.m_128437_("blocks", 10);
        for (int i = 0; i < blockList.size(); i++) {
            CompoundTag blockTag = blockList.m_128728_(i);
            int x = blockTag.m_128451_("x") + offX;
            int y = blockTag.m_128451_("y") + offY;
            int z = blockTag.m_128451_("z") + offZ;
            int stateIdx = blockTag.m_128451_("state");

            // Entries whose index is negative or past the palette end are skipped silently rather
            // than failing the whole load.
            if (stateIdx >= 0 && stateIdx < palette.length) {
                BlockPos pos = new BlockPos(x, y, z);
                level.m_7731_(pos, palette[stateIdx].m_49966_(), 2);
            }
        }
    }

    /**
     * Carves the island body one horizontal disc per layer, then decorates it; the decorating
     * helpers read back these blocks, so the body must be complete first.
     */
    private static void generateProcedural(WorldGenLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        // Build the island layer by layer from top to bottom
        // dy=0 is the top surface layer at the center block's Y
        for (int dy = 0; dy >= -DEPTH; dy--) {
            // Taper factor: widest at top, narrowest at bottom
            double progress = (double) Math.abs(dy) / DEPTH; // 0 at top, 1 at bottom
            // Ease-in curve so it stays wide for longer near the top and tapers sharply at bottom
            double radiusAtLayer = TOP_RADIUS * (1.0 - progress * progress);

            // Minimum radius at very bottom so it doesn't vanish entirely
            if (radiusAtLayer < 0.5) radiusAtLayer = 0.5;

            // Worked taper: dy -5 gives progress 1/3, radius 8 × 8/9 ≈ 7.11, scanned to r 8; dy
            // -12 gives 8 × 0.36 = 2.88; dy -15 gives 0, clamped to 0.5 and scanned to r 1.
            int r = (int) Math.ceil(radiusAtLayer);

            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    // The square from -r to r always encloses the disc, since r is the radius
                    // rounded up.
                    double dist = Math.sqrt(dx * dx + dz * dz);

                    // Add slight randomness to the edge
                    double edgeNoise = (random.m_188500_() - 0.5) * 1.5;
                    // The noise is drawn fresh for every column, so the outline is ragged and
                    // differs from layer to layer.
                    if (dist > radiusAtLayer + edgeNoise) continue;

                    int bx = cx + dx;
                    int by = cy + dy;
                    int bz = cz + dz;

                    BlockState state;

                    // Layers by dy: 0 is grass, -1 to -3 dirt, -4 to -12 stone with ore, -13 to
                    // -15 calcite or tuff.
                    if (dy == 0) {
                        // Top surface = grass
                        state = Blocks.f_50440_.m_49966_();
                    } else if (dy >= -DIRT_DEPTH) {
                        // Layers 1-3 below surface = dirt
                        state = Blocks.f_50493_.m_49966_();
                    } else if (dy >= -12) {
                        // Layers 4-12 = stone with occasional ore
                        if (random.m_188503_(5) == 0) {
                            // Coal is tried first and iron only when the coal roll fails, so
                            // iron's share is reduced by coal's.
                            state = Blocks.f_50079_.m_49966_(); // coal
                        } else if (random.m_188503_(8) == 0) {
                            state = Blocks.f_50334_.m_49966_(); // iron
                        } else {
                            state = Blocks.f_50069_.m_49966_(); // stone
                        }
                    } else {
                        // Bottom layers 13-15 = calcite and tuff
                        if (random.m_188503_(3) == 0) {
                            state = Blocks.f_152550_.m_49966_(); // calcite
                        } else {
                            state = Blocks.f_152551_.m_49966_(); // tuff
                        }
                    }

                    level.m_7731_(new BlockPos(bx, by, bz), state, 2);
                }
            }
        }

        // Add some dangling roots/stalactite bits on the bottom
        for (int dx = -TOP_RADIUS; dx <= TOP_RADIUS; dx++) {
            for (int dz = -TOP_RADIUS; dz <= TOP_RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Only around the edge, where progress is high
                if (dist > TOP_RADIUS * 0.6 && dist < TOP_RADIUS * 0.9) {
                    // Each ring column that passes this roll gets a short tuff strand of hangLen
                    // blocks.
                    if (random.m_188503_(6) == 0) {
                        int hangLen = 1 + random.m_188503_(3);
                        for (int h = 1; h <= hangLen; h++) {
                            int bx = cx + dx;
                            // Strands start at cy - 4, the first stone layer, and grow downward
                            // one block per step.
                            int by = cy - DIRT_DEPTH - h;
                            int bz = cz + dz;
                            // Only air is replaced, so strands fill holes the ragged body left; at
                            // dy -4 the body radius is about 7.43, so most ring cells there are
                            // already solid and strands show up mainly lower, where the taper
                            // pulls the edge inward.
                            if (level.m_8055_(new BlockPos(bx, by, bz)).m_60795_()) {
                                level.m_7731_(new BlockPos(bx, by, bz), Blocks.f_152551_.m_49966_(), 2);
                            }
                        }
                    }
                }
            }
        }

        // Place a tree in the center of the island
        placeArcaneTree(level, cx, cy + 1, cz, random);
        // Runs after the tree so its air check above the grass keeps plants out of tree blocks.
        placeVegetation(level, cx, cy, cz, random);
        // Runs after vegetation; any non-air block above new water is cleared, including plants
        // placed just before.
        placePond(level, cx, cy, cz, random);
        // The chest replaces the dirt block directly under the trunk's base.
        placeChestUnderTree(level, cx, cy, cz, random);

        // Chance to spawn a Pegasus on the island
        if (random.m_188501_() < 0.5f) {
            spawnPegasus(level, cx, cy, cz, random);
        }
    }

    private static void spawnPegasus(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        // The horse lands at a small random offset from the island center.
        int px = cx + random.m_188503_(5) - 2;
        int pz = cz + random.m_188503_(5) - 2;
        // Default height if the scan below finds no solid block with air above it.
        int py = cy + 1;

        // Scan downward for the highest solid block with air above it
        for (int y = cy + 5; y >= cy; y--) {
            // Scans from cy + 5 down to cy and takes the first non-air block with air above it, so
            // the horse stands on the highest open surface in that column.
            if (!level.m_8055_(new net.minecraft.core.BlockPos(px, y, pz)).m_60795_()
                    && level.m_8055_(new net.minecraft.core.BlockPos(px, y + 1, pz)).m_60795_()) {
                py = y + 1;
                break;
            }
        }

        com.lorralia.entity.PegasusEntity pegasus =
                com.lorralia.ModEntities.PEGASUS.get().m_20615_(level.m_6018_());
        // Spawning is skipped entirely when the entity type yields no instance.
        if (pegasus != null) {
            pegasus.m_7678_(px + 0.5, py, pz + 0.5, random.m_188501_() * 360f, 0f);
            // The mob is set up as a structure spawn using the local difficulty at its position
            // before it is added to the level.
            pegasus.m_6518_(level, level.m_6436_(new net.minecraft.core.BlockPos(px, py, pz)),
                    MobSpawnType.STRUCTURE, null, null);
            level.m_47205_(pegasus);
        }
    }

    /**
     * Decorates the top disc of radius TOP_RADIUS except the 3×3 block of columns around the
     * trunk, and only where the surface is grass with air above.
     */
    private static void placeVegetation(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        BlockState[] flowers = {
            Blocks.f_50111_.m_49966_(), Blocks.f_50112_.m_49966_(), Blocks.f_50113_.m_49966_(),
            Blocks.f_50114_.m_49966_(), Blocks.f_50115_.m_49966_(), Blocks.f_50120_.m_49966_(),
            Blocks.f_50121_.m_49966_()
        };
        BlockState grass = Blocks.f_50034_.m_49966_();

        for (int dx = -TOP_RADIUS; dx <= TOP_RADIUS; dx++) {
            for (int dz = -TOP_RADIUS; dz <= TOP_RADIUS; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > TOP_RADIUS) continue;

                // Skip the tree center column area
                if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) continue;

                BlockPos surface = new BlockPos(cx + dx, cy, cz + dz);
                BlockPos above = new BlockPos(cx + dx, cy + 1, cz + dz);

                if (level.m_8055_(surface).m_60713_(Blocks.f_50440_) && level.m_8055_(above).m_60795_()) {
                    // A column gets grass on a first roll; only when that roll fails is a second
                    // roll made for a flower, chosen uniformly from the array.
                    int roll = random.m_188503_(3);
                    if (roll == 0) {
                        level.m_7731_(above, grass, 2);
                    } else if (random.m_188503_(8) == 0) {
                        level.m_7731_(above, flowers[random.m_188503_(flowers.length)], 2);
                    }
                }
            }
        }
    }

    private static void placePond(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        // Offset pond slightly from center
        int pondOffX = (random.m_188499_() ? 1 : -1) * (3 + random.m_188503_(2));
        int pondOffZ = (random.m_188499_() ? 1 : -1) * (3 + random.m_188503_(2));
        int pondCX = cx + pondOffX;
        int pondCZ = cz + pondOffZ;
        int pondRadius = 2;

        // Carve a small pond into the grass
        for (int dx = -pondRadius; dx <= pondRadius; dx++) {
            for (int dz = -pondRadius; dz <= pondRadius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // The 0.3 slack keeps cells at distance √5 ≈ 2.24 and drops the corners at √8 ≈
                // 2.83, giving a 21-cell pond (5×5 minus 4 corners).
                if (dist > pondRadius + 0.3) continue;

                BlockPos surface = new BlockPos(pondCX + dx, cy, pondCZ + dz);
                BlockPos above = new BlockPos(pondCX + dx, cy + 1, pondCZ + dz);

                // Replace the surface block with water
                if (!level.m_8055_(surface).m_60795_()) {
                    level.m_7731_(surface, Blocks.f_49990_.m_49966_(), 3);
                    // The same call follows every water placement in this method.
                    level.m_186469_(surface, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));

                    // Clear anything above the water
                    if (!level.m_8055_(above).m_60795_()) {
                        level.m_7731_(above, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }

        // Carve a stream from the pond toward the island edge
        // in the same direction the pond is offset from the center
        double edgeAngle = Math.atan2(pondOffZ, pondOffX);

        // Leak point near the island edge
        int leakX = cx + (int) Math.round(Math.cos(edgeAngle) * (TOP_RADIUS - 1));
        int leakZ = cz + (int) Math.round(Math.sin(edgeAngle) * (TOP_RADIUS - 1));

        // Carve the stream path from the pond center toward the leak point with water
        int steps = (int) Math.sqrt((leakX - pondCX) * (leakX - pondCX) + (leakZ - pondCZ) * (leakZ - pondCZ));
        for (int i = 0; i <= steps; i++) {
            // The max guard avoids dividing by zero when the pond center already coincides with
            // the leak point.
            double t = (double) i / Math.max(steps, 1);
            // Continuing the example, t = 0, 0.5, 1 gives (cx + 3, cz - 4), (cx + 4, cz - 5) and
            // (cx + 4, cz - 6), since Java rounds 0.5 up.
            int wx = pondCX + (int) Math.round((leakX - pondCX) * t);
            int wz = pondCZ + (int) Math.round((leakZ - pondCZ) * t);

            BlockPos waterPos = new BlockPos(wx, cy, wz);
            // Place water in the grass surface to form the stream
            if (!level.m_8055_(waterPos).m_60795_()) {
                level.m_7731_(waterPos, Blocks.f_49990_.m_49966_(), 3);
                level.m_186469_(waterPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
                // Clear above
                BlockPos above = new BlockPos(wx, cy + 1, wz);
                if (!level.m_8055_(above).m_60795_()) {
                    level.m_7731_(above, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }

        // Fill a waterfall down from the leak point while the column below is air
        for (int fallY = cy - 1; fallY >= cy - DEPTH; fallY--) {
            BlockPos fallPos = new BlockPos(leakX, fallY, leakZ);
            if (!level.m_8055_(fallPos).m_60795_()) break;
            level.m_7731_(fallPos, Blocks.f_49990_.m_49966_(), 3);
            level.m_186469_(fallPos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
    }

    /**
     * Puts a north-facing chest under the trunk and fills it only when the block entity found
     * there is a chest.
     */
    private static void placeChestUnderTree(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        // Place chest just below the surface, under the tree trunk
        BlockPos chestPos = new BlockPos(cx, cy - 1, cz);
        level.m_7731_(chestPos, Blocks.f_50087_.m_49966_()
                .m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_,
                        net.minecraft.core.Direction.NORTH), 3);

        BlockEntity be = level.m_7702_(chestPos);
        if (be instanceof ChestBlockEntity chest) {
            fillIslandChest(chest, random);
        }
    }

    /**
     * Fills slots in order from 0; every addition is capped at 27 slots, which the scroll table
     * alone can exceed with its 42 entries.
     */
    private static void fillIslandChest(ChestBlockEntity chest, RandomSource rand) {
        int slot = 0;

        // Scroll loot table: item and percent chance
        Object[][] scrollTable = {
            {ModItems.SPELL_SCROLL_FIREBALL,        10},
            {ModItems.SPELL_SCROLL_WARD,            8},
            {ModItems.SPELL_SCROLL_INVISIBILITY,    7},
            {ModItems.SPELL_SCROLL_HEAL,            7},
            {ModItems.SPELL_SCROLL_LEVITATION,      7},
            {ModItems.SPELL_SCROLL_TELEPORT,        5},
            {ModItems.SPELL_SCROLL_ACTIVATE,        7},
            {ModItems.SPELL_SCROLL_LIGHTNING,       6},
            {ModItems.SPELL_SCROLL_STUN,            10},
            {ModItems.SPELL_SCROLL_MAGICMISSLE,     30},
            {ModItems.SPELL_SCROLL_SMELT,           7},
            {ModItems.SPELL_SCROLL_LIGHT,           12},
            {ModItems.SPELL_SCROLL_ECHO,            5},
            {ModItems.SPELL_SCROLL_MEND,            3},
            {ModItems.SPELL_SCROLL_SHIELD,          10},
            {ModItems.SPELL_SCROLL_GROWTH,          7},
            {ModItems.SPELL_SCROLL_VEINMINE,        7},
            {ModItems.SPELL_SCROLL_CHOP,            7},
            {ModItems.SPELL_SCROLL_HARVEST,         7},
            {ModItems.SPELL_SCROLL_BLESS,           7},
            {ModItems.SPELL_SCROLL_AVADAKEDAVRA,    1},
            {ModItems.SPELL_SCROLL_CAGE,            7},
            {ModItems.SPELL_SCROLL_GUST,            7},
            {ModItems.SPELL_SCROLL_WEB,             7},
            {ModItems.SPELL_SCROLL_HOME,            7},
            {ModItems.SPELL_SCROLL_STUPIFY,         7},
            {ModItems.SPELL_SCROLL_CUTOFF,          15},
            {ModItems.SPELL_SCROLL_GODLESSCREATION, 1},
            {ModItems.SPELL_SCROLL_SIXFEETUNDER,    7},
            {ModItems.SPELL_SCROLL_MOONLESS,        4},
            {ModItems.SPELL_SCROLL_SUNLESS,         4},
            {ModItems.SPELL_SCROLL_COPY,            7},
            {ModItems.SPELL_SCROLL_BIND,            35},
            {ModItems.SPELL_SCROLL_CRAFTIO,         17},
            {ModItems.SPELL_SCROLL_ENDERBAG,        7},
            {ModItems.SPELL_SCROLL_MAGIBAG,         7},
            {ModItems.SPELL_SCROLL_FEED,            7},
            {ModItems.SPELL_SCROLL_FREEZE,          7},
            {ModItems.SPELL_SCROLL_HORSEBACK,       7},
            {ModItems.SPELL_SCROLL_SUPER,           5},
            {ModItems.SPELL_SCROLL_HASTE,           5},
            {ModItems.SPELL_SCROLL_DEADLY,          3},
        };

        for (Object[] entry : scrollTable) {
            @SuppressWarnings("unchecked")
            RegistryObject<net.minecraft.world.item.Item> reg = (RegistryObject<net.minecraft.world.item.Item>) entry[0];
            int pct = (int) entry[1];
            // The roll comes before the slot check, so the random source advances for every entry
            // even when the chest is full.
            if (rand.m_188503_(100) < pct && slot < 27) {
                // A second roll against the same percent makes it a pair: a 30 entry appears 30%
                // of the time, and 30% of those appearances hold two scrolls.
                int count = 1 + (rand.m_188503_(100) < pct ? 1 : 0);
                chest.m_6836_(slot++, new ItemStack(reg.get(), count));
            }
        }

        // Wands
        if (rand.m_188503_(100) < 8 && slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.NOVICE_WAND.get(), 1));
        }
        // The starter wand is added whenever a slot is still free, with no roll.
        if (slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.STARTER_WAND.get(), 1));
        }

        // Utility items
        if (rand.m_188503_(100) < 45 && slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.ARCANA.get(), 1 + rand.m_188503_(5)));
        }
        if (rand.m_188503_(100) < 25 && slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.ENERGY_ORB.get(), 1));
        }
        if (rand.m_188503_(100) < 25 && slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.RADIANT_ORB.get(), 1));
        }
        if (rand.m_188503_(100) < 25 && slot < 27) {
            chest.m_6836_(slot++, new ItemStack(ModItems.ARCANE_ORB.get(), 1));
        }
    }

    /**
     * Grows a vertical trunk from baseY, two or three diagonal branches near its top, and a leaf
     * canopy at each branch tip and on the trunk top.
     */
    private static void placeArcaneTree(WorldGenLevel level, int cx, int baseY, int cz, RandomSource random) {
        BlockState log = ModBlocks.ARCANE_LOG.get().m_49966_();
        BlockState leaves = ModBlocks.ARCANE_LEAVES.get().m_49966_();

        int trunkHeight = 8 + random.m_188503_(3);

        for (int y = 0; y < trunkHeight; y++) {
            level.m_7731_(new BlockPos(cx, baseY + y, cz), log, 2);
        }

        // topY is the first block above the trunk; branches start 3 or 4 below it.
        int topY = baseY + trunkHeight;
        int branchCount = 2 + random.m_188503_(2); // 2-3 branches
        // Branches are spread evenly around a circle from a random start angle, each nudged by a
        // small random jitter.
        double angleStep = 2 * Math.PI / branchCount;
        double startAngle = random.m_188500_() * Math.PI * 2;

        for (int b = 0; b < branchCount; b++) {
            double angle = startAngle + b * angleStep + (random.m_188500_() - 0.5) * 0.6;
            int branchStartY = topY - 3 - random.m_188503_(2);
            int horizLen = 3 + random.m_188503_(3); // branches extend 3-5 blocks
            int branchEndY = topY - random.m_188503_(2);

            int prevBx = cx, prevBz = cz;
            int endBx = cx, endBz = cz;
            // One step per block of horizontal run plus rise: horizLen 4, starting at topY - 3 and
            // ending at topY, gives 7 steps, the last landing at (cx + round(4 cos a), topY, cz +
            // round(4 sin a)).
            int totalSteps = horizLen + (branchEndY - branchStartY);
            // Keeps t finite if a negative rise cancels the horizontal run.
            if (totalSteps < 1) totalSteps = 1;
            for (int step = 1; step <= totalSteps; step++) {
                double t = (double) step / totalSteps;
                double hDist = horizLen * t;
                int bx = cx + (int) Math.round(Math.cos(angle) * hDist);
                int bz = cz + (int) Math.round(Math.sin(angle) * hDist);
                int by = branchStartY + (int) Math.round((branchEndY - branchStartY) * t);
                level.m_7731_(new BlockPos(bx, by, bz), log, 2);
                endBx = bx;
                endBz = bz;
            }

            // Cherry blossom canopy — rounder and wider around the branch tip
            placeCherryCanopy(level, endBx, branchEndY, endBz, 4 + random.m_188503_(2), leaves, random);
        }

        // Trunk top cherry canopy — wide and rounded
        placeCherryCanopy(level, cx, topY, cz, 5, leaves, random);
    }

    /**
     * Lays two leaf discs, at cy with the given radius and at cy + 1 with radius - 1, thinning
     * their edges at random, then hangs a sparse fringe one or two blocks below. Only air is
     * replaced, so logs and leaves from overlapping canopies are kept.
     */
    private static void placeCherryCanopy(WorldGenLevel level, int cx, int cy, int cz,
                                          int radius, BlockState leaves, RandomSource random) {
        // Build a round cherry-blossom-style canopy
        // Two layers: a bottom layer at cy and a slightly recessed top layer at cy+1
        for (int dy = 0; dy <= 1; dy++) {
            int layerR = (dy == 0) ? radius : radius - 1;
            for (int dx = -layerR; dx <= layerR; dx++) {
                for (int dz = -layerR; dz <= layerR; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > layerR + 0.5) continue;

                    // Round out edges — skip corners more aggressively
                    if (dist > layerR - 0.5 && random.m_188501_() < 0.1f) continue;

                    // Bottom layer edge is more sparse
                    if (dy == 0 && dist > layerR - 1.5 && random.m_188501_() < 0.25f) continue;

                    BlockPos leafPos = new BlockPos(cx + dx, cy + dy, cz + dz);
                    if (level.m_8055_(leafPos).m_60795_()) {
                        level.m_7731_(leafPos, leaves, 2);
                    }
                }
            }
        }

        // Hanging leaves on the bottom edges — gives that drooping cherry look
        int hangR = radius - 1;
        for (int dx = -hangR; dx <= hangR; dx++) {
            for (int dz = -hangR; dz <= hangR; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                if (dist > hangR + 0.5) continue;
                // With radius 5, hangR is 4, so fringe drops hang at distances from 2 to 4.5 from
                // the canopy center.
                if (dist < hangR - 2) continue; // only around the fringe
                if (random.m_188501_() < 0.2f) {
                    BlockPos hangPos = new BlockPos(cx + dx, cy - 1, cz + dz);
                    if (level.m_8055_(hangPos).m_60795_()) {
                        level.m_7731_(hangPos, leaves, 2);
                        // Sometimes extend hang by another block
                        if (random.m_188501_() < 0.1f) {
                            BlockPos extPos = new BlockPos(cx + dx, cy - 2, cz + dz);
                            if (level.m_8055_(extPos).m_60795_()) {
                                level.m_7731_(extPos, leaves, 2);
                            }
                        }
                    }
                }
            }
        }
    }
}
