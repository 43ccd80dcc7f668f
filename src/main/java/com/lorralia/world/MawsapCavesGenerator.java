/*
 * Carves and furnishes a large underground cave around a given center in one call to generate,
 * writing blocks straight into the level. The steps run in a fixed order: hollow the dome, bore
 * connector tunnels, lay the floor two below the center, hang vines, build the shrine and two
 * chests on the floor, then bore a shaft up to a fixed height. Later steps depend on earlier ones,
 * because the outer floor ring and the vines only fill cells that are already air. Every random
 * choice comes from the RandomSource passed in, either directly or through a Random seeded from
 * it.
 */
package com.lorralia.world;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.registries.RegistryObject;

/**
 * Builds the Mawsap cave: a carved dome with connector tunnels, hanging vines,
 * a central shrine, two loot chests and a tunnel climbing toward the surface.
 */
public class MawsapCavesGenerator {

    /**
     * Radius of the hollow in blocks. The dome, the floor disc, the vine area, the connector start
     * circle and the shaft start height are all measured from it, so changing it resizes the whole
     * cave.
     */
    private static final int DOME_RADIUS = 20;

    public static void generate(WorldGenLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState deepslate = Blocks.f_152551_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();

        // Carve main hollow
        int floorY = cy - 2;
        // dy starts at -3, but the test below rejects that row, so carving reaches down only to dy
        // -2. That row is floorY, the layer the floor pass later rebuilds.
        for (int dy = -3; dy <= DOME_RADIUS; dy++) {
            // The loop reaches 2 past the radius because jitter can pull outer cells inside. For
            // example, a cell at distance 21 with jitter near -1.1 gives 19.9, which is under 20
            // and gets carved.
            for (int dx = -DOME_RADIUS - 2; dx <= DOME_RADIUS + 2; dx++) {
                for (int dz = -DOME_RADIUS - 2; dz <= DOME_RADIUS + 2; dz++) {
                    // Slight elongation and noise wobble
                    double d = Math.sqrt(dx * dx + dy * dy * 1.1 + dz * dz);
                    // Jitter is (value - 0.5) * 2.2, so a value between 0 and 1 moves the edge by
                    // up to 1.1 either way, making the wall ragged. It is drawn for every cell in
                    // the loop, including the rejected dy -3 row.
                    double jitter = (random.m_188500_() - 0.5) * 2.2;
                    if (d + jitter < DOME_RADIUS && dy >= -2) {
                        BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                        // Skip blocks that are already air
                        BlockState cur = level.m_8055_(p);
                        // Cells that are already air are not rewritten. The jitter draw has
                        // already happened, so the random sequence stays the same either way.
                        if (cur.m_60795_()) continue;
                        level.m_7731_(p, air, 2);
                    }
                }
            }
        }

        // Carve several connector tunnels leading out from near the edge
        carveConnectors(level, cx, cy, cz, random);

        // Build floor ring and core
        for (int dx = -DOME_RADIUS; dx <= DOME_RADIUS; dx++) {
            for (int dz = -DOME_RADIUS; dz <= DOME_RADIUS; dz++) {
                double d = Math.sqrt(dx * dx + dz * dz);
                // Columns farther than 19 from the center are skipped, which keeps the floor disc
                // one block inside the nominal radius.
                if (d > DOME_RADIUS - 1) continue;

                BlockPos p = new BlockPos(cx + dx, floorY, cz + dz);

                // Core floor is solid; the outer ring is patchy
                boolean coreFloor = d < 6.0;
                // Within distance 6 the floor is always written, replacing whatever was there. For
                // example, the chest spots at offsets (-4,-1) and (4,1) lie at about 4.1, so the
                // chests always stand on solid floor.
                if (coreFloor) {
                    // Solid core floor with occasional decorative accents
                    level.m_7731_(p, random.m_188503_(3) == 0 ? deepslate : stone, 2);
                    if (random.m_188503_(10) == 0) {
                        // Accents go at floorY + 1, the same layer as the shrine pedestal. The
                        // pedestal is written later without checks and replaces any accent inside
                        // its 5 by 5 area.
                        level.m_7731_(new BlockPos(cx + dx, floorY + 1, cz + dz), Blocks.f_152544_.m_49966_(), 2);
                    }
                } else {
                    // Outside the core, only air cells are filled, and only when m_188503_(3) is
                    // not 0. This leaves a patchy ring and keeps any rock already there.
                    if (level.m_8055_(p).m_60795_() && random.m_188503_(3) != 0) {
                        level.m_7731_(p, random.m_188503_(4) == 0 ? deepslate : stone, 2);
                    }
                }
            }
        }

        // Hanging glow berry vines
        placeGlowBerryVines(level, cx, cy, cz, random);

        // Central shrine

        placeShrine(level, cx, floorY + 1, cz, random);

        // Two loot chests in the ring
        placeLootChest(level, cx - 4, floorY + 1, cz - 1, Direction.EAST, random);
        placeLootChest(level, cx + 4, floorY + 1, cz + 1, Direction.WEST, random);

        // Carve a tunnel climbing from the dome roof toward the surface
        carveTunnel(level, cx, cy + DOME_RADIUS - 4, cz, random);
    }

    /**
     * Visits each column within distance 18 of the center and hangs a strand in the columns where
     * m_188501_() is at most 0.18. Each strand grows downward from the first ceiling found in that
     * column.
     */
    private static void placeGlowBerryVines(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        // Hang vines from the ceiling
        for (int dx = -DOME_RADIUS; dx <= DOME_RADIUS; dx++) {
            for (int dz = -DOME_RADIUS; dz <= DOME_RADIUS; dz++) {
                double flat = Math.sqrt(dx * dx + dz * dz);
                if (flat > DOME_RADIUS - 2) continue;
                if (random.m_188501_() > 0.18f) continue;

                // Find ceiling at this column
                int ceilY = -1;
                // Walking down from cy + 20, the first solid block with air directly beneath it
                // marks the ceiling, and ceilY becomes that air cell.
                for (int y = cy + DOME_RADIUS; y > cy - 2; y--) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    if (!level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7495_()).m_60795_()) {
                        ceilY = y - 1; // hang below a block
                        break;
                    }
                }
                // A ceilY of -1 means the scan found no ceiling in this column.
                if (ceilY < 0) continue;

                int len = 2 + random.m_188503_(6);
                // Both states use the same block and differ only in the berries property. Each
                // segment picks the berry state when m_188501_() is below 0.55.
                BlockState berries = Blocks.f_152539_.m_49966_().m_61124_(BlockStateProperties.f_155977_, true);
                BlockState vine = Blocks.f_152539_.m_49966_().m_61124_(BlockStateProperties.f_155977_, false);

                for (int i = 0; i < len; i++) {
                    BlockPos vp = new BlockPos(cx + dx, ceilY - i, cz + dz);
                    // A strand stops at the first cell that is not air, so it never cuts into the
                    // floor or into another strand. The shrine and chests are written later
                    // without checks and replace any strand in their cells.
                    if (!level.m_8055_(vp).m_60795_()) break;
                    boolean hasBerries = random.m_188501_() < 0.55f;
                    level.m_7731_(vp, hasBerries ? berries : vine, 2);
                }
            }
        }
    }

    /**
     * Builds on layer cy, which generate passes as floorY + 1. It lays a 5 by 5 brick pedestal, a
     * 3 by 3 blackstone layer on top, and four corner pillars of two bricks topped by another
     * block. The MAW_SHRINE block goes at the center of cy + 2, resting on the blackstone. Every
     * write is unconditional.
     */
    private static void placeShrine(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        BlockState blackstone = Blocks.f_50734_.m_49966_();
        BlockState blackstoneBricks = Blocks.f_50735_.m_49966_();
        BlockState accent = Blocks.f_50708_.m_49966_();
        // Simple pedestal
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.m_7731_(new BlockPos(cx + dx, cy, cz + dz), blackstoneBricks, 2);
            }
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.m_7731_(new BlockPos(cx + dx, cy + 1, cz + dz), blackstone, 2);
            }
        }
        // Pillars
        for (int[] c : new int[][]{{-2,-2},{2,-2},{-2,2},{2,2}}) {
            level.m_7731_(new BlockPos(cx + c[0], cy + 1, cz + c[1]), blackstoneBricks, 2);
            level.m_7731_(new BlockPos(cx + c[0], cy + 2, cz + c[1]), blackstoneBricks, 2);
            level.m_7731_(new BlockPos(cx + c[0], cy + 3, cz + c[1]), Blocks.f_50084_.m_49966_(), 2);
        }
        // Center shrine block
        level.m_7731_(new BlockPos(cx, cy + 2, cz), ModBlocks.MAW_SHRINE.get().m_49966_(), 2);
    }

    /**
     * Bores 3 + m_188503_(3) winding tunnels. Each starts on a circle of radius 18 around the
     * center, at least two above cy. Each step carves a small ball and then moves one block along
     * the current heading, so a tunnel of len steps runs about len blocks.
     */
    private static void carveConnectors(WorldGenLevel level, int cx, int cy, int cz, RandomSource random) {
        BlockState air = Blocks.f_50016_.m_49966_();
        int branches = 3 + random.m_188503_(3);
        for (int b = 0; b < branches; b++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double pitch = (random.m_188500_() - 0.5) * 0.6;

            // Start on the surface of the dome
            double x = cx + Math.cos(angle) * (DOME_RADIUS - 2);
            double z = cz + Math.sin(angle) * (DOME_RADIUS - 2);
            double y = cy + 2 + random.m_188503_(14);

            int len = 18 + random.m_188503_(16);

            for (int s = 0; s < len; s++) {
                // Drift direction with occasional turns
                double hxz = Math.cos(pitch);
                double dx = Math.cos(angle) * hxz;
                double dz = Math.sin(angle) * hxz;
                double dy = Math.sin(pitch);

                // Carve small sphere at position
                for (int ox = -2; ox <= 2; ox++) {
                    for (int oy = -2; oy <= 2; oy++) {
                        for (int oz2 = -2; oz2 <= 2; oz2++) {
                            double dd = Math.sqrt(ox * ox + oy * oy * 1.2 + oz2 * oz2);
                            // The vertical term weighted by 1.2 flattens the ball. For example,
                            // offset (0,2,0) gives about 2.19 and is carved, while (1,2,0) gives
                            // about 2.41 and is skipped.
                            if (dd > 2.2) continue;
                            BlockPos p = new BlockPos((int) (x + ox), (int) (y + oy), (int) (z + oz2));
                            if (!level.m_8055_(p).m_60795_()) {
                                level.m_7731_(p, air, 2);
                            }
                        }
                    }
                }

                // Slight random turn
                angle += (random.m_188500_() - 0.5) * 0.35;
                pitch += (random.m_188500_() - 0.5) * 0.15;
                // Pitch is clamped to ±0.4 radians, so each step rises or falls by at most
                // sin(0.4), about 0.39 blocks.
                pitch = Math.max(-0.4, Math.min(0.4, pitch));

                x += dx;
                y += dy;
                z += dz;
            }
        }
    }

    /**
     * Bores a winding shaft from a point 4 blocks off the start column until y reaches 72 or 400
     * steps pass. Each step clears cells and then moves 0.9 horizontally while climbing 0.55 plus
     * up to 0.3. For example, starting at y 36 needs 36 blocks of climb, which takes about 43 to
     * 66 steps.
     */
    private static void carveTunnel(WorldGenLevel level, int startX, int startY, int startZ, RandomSource random) {
        double angle = random.m_188500_() * Math.PI * 2;
        double dx = Math.cos(angle);
        double dz = Math.sin(angle);
        double x = startX + dx * 4;
        double z = startZ + dz * 4;
        double y = startY;
        // targetY is an absolute height, not an offset from the cave. A start at or above 72 skips
        // the loop and carves nothing.
        int targetY = 72; // exit around surface level
        BlockState air = Blocks.f_50016_.m_49966_();
        int steps = 0;
        // The step cap bounds the loop. If every climb is at least 0.55, 400 steps cover 220
        // blocks.
        int maxSteps = 400;
        while (y < targetY && steps < maxSteps) {
            for (int ox = -2; ox <= 2; ox++) {
                for (int oy = -2; oy <= 3; oy++) {
                    for (int oz2 = -2; oz2 <= 2; oz2++) {
                        // The distance ignores oy, so each step clears a stack of discs six cells
                        // tall rather than a ball. Since the climb per step stays under six,
                        // consecutive steps overlap into one continuous shaft.
                        double dd = Math.sqrt(ox * ox + oz2 * oz2);
                        if (dd > 2.2) continue;
                        BlockPos p = new BlockPos((int) (x + ox), (int) (y + oy), (int) (z + oz2));
                        if (!level.m_8055_(p).m_60795_()) {
                            level.m_7731_(p, air, 2);
                        }
                    }
                }
            }
            angle += (random.m_188500_() - 0.5) * 0.4;
            dx = Math.cos(angle);
            dz = Math.sin(angle);
            double climb = 0.55 + random.m_188500_() * 0.3; // climb as we go
            x += dx * 0.9;
            z += dz * 0.9;
            y += climb;
            steps++;
        }
    }

    /**
     * The chest block, turned to facing, is written first because fillBossChest then reads the
     * block entity at that same position.
     */
    private static void placeLootChest(WorldGenLevel level, int x, int y, int z, Direction facing, RandomSource random) {
        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 2);
        fillBossChest(level, x, y, z, random);
    }

    /**
     * Rolls loot with a java.util.Random seeded from random.m_188505_(), so the item rolls and the
     * slot shuffle all follow from that one seed. If the block entity here is not a
     * ChestBlockEntity, the method returns without changing anything.
     */
    private static void fillBossChest(WorldGenLevel level, int x, int y, int z, RandomSource random) {
        BlockEntity be = level.m_7702_(new BlockPos(x, y, z));
        if (!(be instanceof ChestBlockEntity chest)) return;

        Random rand = new Random(random.m_188505_());
        List<ItemStack> items = new ArrayList<>();

        // Boss-level loot with better drop rates
        Object[][] loot = {
                {Items.f_42415_, 60, 1, 3},
                {Items.f_42616_, 50, 2, 5},
                {Items.f_42417_, 70, 2, 6},
                {Items.f_42416_, 80, 3, 8},
                {Items.f_42437_, 10, 1, 1},
                {Items.f_42436_, 30, 1, 2},
                {Items.f_42584_, 25, 1, 3},
                {Items.f_42612_, 40, 2, 6},
                {Items.f_42656_, 20, 1, 1},
                {Items.f_42450_, 15, 1, 1}
        };

        // Each row holds item, percent chance, min count and max count, and rows are drawn in
        // table order. For example, a row of 60, 1, 3 appears in 60 of 100 draws with 1 to 3
        // items. maxCount must not be below minCount, or nextInt receives a bound under 1 and
        // throws.
        for (Object[] entry : loot) {
            Item item = (Item) entry[0];
            int pct = (int) entry[1];
            int minCount = (int) entry[2];
            int maxCount = (int) entry[3];
            if (rand.nextInt(100) < pct) {
                int count = minCount + rand.nextInt(maxCount - minCount + 1);
                items.add(new ItemStack(item, count));
            }
        }

        // Each spell scroll has a 20% chance to appear once
        RegistryObject[][] spells = {
                {ModItems.SPELL_SCROLL_TELEPORT},
                {ModItems.SPELL_SCROLL_INVISIBILITY},
                {ModItems.SPELL_SCROLL_LIGHTNING},
                {ModItems.SPELL_SCROLL_SHIELD},
                {ModItems.SPELL_SCROLL_MEND},
                {ModItems.SPELL_SCROLL_AVADAKEDAVRA},
                {ModItems.SPELL_SCROLL_GODLESSCREATION},
                {ModItems.SPELL_SCROLL_CAGE},
                {ModItems.SPELL_SCROLL_ECHO},
                {ModItems.SPELL_SCROLL_HORSEBACK},
                {ModItems.SPELL_SCROLL_SUPER},
                {ModItems.SPELL_SCROLL_HASTE},
                {ModItems.SPELL_SCROLL_DEADLY}
        };

        // Reordering or adding scrolls changes which loot a given seed yields, because every roll
        // shares the one Random.
        for (RegistryObject[] entry : spells) {
            if (rand.nextInt(100) < 20) {
                items.add(new ItemStack((ItemLike) entry[0].get(), 1));
            }
        }

        // Magical resources
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.ARCANA.get(), 2 + rand.nextInt(5)));
        if (rand.nextInt(100) < 30) items.add(new ItemStack(ModItems.RUNIUM_DUST.get(), 1 + rand.nextInt(3)));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ENERGY_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.RADIANT_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ARCANE_ORB.get(), 1));

        // Fill chest with proper randomization
        if (items.size() > 27) {
            // At most 10 + 13 + 5 = 28 stacks can roll, one more than a single chest's 27 slots,
            // so the last stack is dropped when every roll hits.
            items = items.subList(0, 27);
        }

        // Randomly assign items to slots
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) {
            slots.add(i);
        }
        // Shuffling all 27 slot indices and taking the first items.size() of them puts each stack
        // in a distinct random slot.
        Collections.shuffle(slots, rand);

        for (int i = 0; i < items.size(); i++) {
            chest.m_6836_(slots.get(i), items.get(i));
        }
    }
}
