/*
 * Stamps a ruined village into the world-generation region around an origin point, writing blocks
 * only inside the bounding box handed to generate. generate stores that box in the shared static
 * chunkBox, then runs its stages in a fixed order: ground patches, roads, well, church, the
 * buildings listed in BUILDINGS, extra farm plots, debris and brushable blocks. Later stages
 * overwrite earlier ones where they overlap. Every read and write goes through the
 * inBoundsXZ-guarded helpers at the bottom, so columns outside the box report height -1 or the
 * default state of Blocks.f_50016_, and writes there are dropped. Building helpers share one
 * convention: a structure centred on hx,hz spans hx-hw..hx+hw and hz-hd..hz+hd, with its floor at
 * hy.
 */
package com.lorralia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BlastFurnaceBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Static-only helper set; chunkBox is its one mutable field, written by generate and read by every
 * bounds check below.
 */
public class AncientVillageGenerator {

    // chunk bounding box — all block placements are clipped to this
    private static BoundingBox chunkBox = null;

    // building layout relative to village center
    private static final int[][] BUILDINGS = {
        // dx, dz, type: 0=small_house, 1=medium_house, 2=large_house, 3=blacksmith, 4=library, 5=farm_plot
        {-16, -20, 1},
        {-18,  -6, 2},
        {-16,  10, 1},
        {-18,  24, 2},
        {-16, -36, 0},
        {-16,  38, 1},
        { 16, -18, 2},
        { 18,  -4, 1},
        { 16,  12, 3},
        { 18,  26, 1},
        { 16, -34, 1},
        { 16,  40, 0},
        {-28,  -8, 0},
        {-40, -10, 1},
        { 28,  -8, 4},
        { 40, -10, 0},
        {-28,   8, 1},
        {-40,  10, 0},
        { 28,   8, 0},
        { 40,  10, 1},
        {-24, -22, 0},
        { 24, -20, 1},
        {-24,  22, 1},
        { 24,  22, 0},
    };

    // ── entry point ───────────────────────────────────────────────────────────

    public static synchronized void generate(WorldGenLevel level, BlockPos origin, RandomSource r, BoundingBox box) {
        // This must run before anything else, including the safeGetHeight call two lines down,
        // because every helper consults chunkBox. Since the field is static, the synchronized
        // modifier keeps a concurrent call from swapping the box partway through a generation.
        chunkBox = box;
        int cx = origin.m_123341_();
        int cz = origin.m_123343_();
        // cy is -1 when the centre column falls outside chunkBox; later stages receive that value
        // unchanged.
        int cy = safeGetHeight(level, cx, cz);

        // 1. basalt ground patches
        replaceGrassWithBasalt(level, cx, cz, 55, r);

        // 2. main roads
        buildRoad(level, cx, cz - 50, cx, cz + 50, 3, r);
        // The east-west main axis is 96 blocks long with halfWidth 3, so each sample lays a
        // 7-block-wide strip at offsets -3..3 across the direction of travel.
        buildRoad(level, cx - 48, cz, cx + 48, cz, 3, r);
        // The two diagonal spokes run from the centre in opposite directions: west and south here,
        // east and north on the next line.
        buildRoad(level, cx, cz, cx - 42, cz + 14, 2, r);
        buildRoad(level, cx, cz, cx + 42, cz - 14, 2, r);
        // Side lanes join the outer building clusters rather than the centre, from (-16,-36) to
        // (-40,-10) and mirrored.
        buildRoad(level, cx - 16, cz - 36, cx - 40, cz - 10, 2, r);
        buildRoad(level, cx + 16, cz + 36, cx + 40, cz + 10, 2, r);

        // 3. central well
        buildWell(level, cx, cy, cz, r);

        // 4. church near north entrance
        int churchX = cx - 16;
        // The church centre sits 16 blocks west of and 44 blocks north of (negative z) the village
        // centre.
        int churchZ = cz - 44;
        int churchY = safeGetHeight(level, churchX, churchZ);
        // A height of -1 means the column is outside the box. Unlike the building loop, which
        // tests by < 0, this test also skips a height of exactly 0.
        if (churchY > 0) {
            buildChurch(level, churchX, churchY, churchZ, r);
        }
        // road to church
        buildRoad(level, cx, cz - 44, churchX + 5, churchZ, 2, r);

        // 5. buildings
        int builtCount = 0;
        // layout is seeded only from the centre coordinates, independent of r: cx goes into the
        // high 32 bits and cz into the low 32. For example, cx=1, cz=-1 gives seed 0x1FFFFFFFF.
        // The jitter added to building positions therefore depends only on where the village
        // centre is.
        RandomSource layout = RandomSource.m_216335_(((long) cx << 32) ^ (cz & 0xFFFFFFFFL));
        for (int[] b : BUILDINGS) {
            // Both layout draws for an entry happen before the bounds check below. layout
            // therefore advances by the same number of steps for every entry, whether or not it
            // lands in this box, and later entries keep the same jittered positions.
            int bx = cx + b[0] + layout.m_188503_(3) - 1;
            int bz = cz + b[1] + layout.m_188503_(3) - 1;
            int by = safeGetHeight(level, bx, bz);
            // Skipped entries are still counted, so builtCount equals the entry's index in
            // BUILDINGS whenever the switch runs.
            if (by < 0) { builtCount++; continue; }
            int type = b[2];
            // The facing points from the building toward the village centre. carveDoor and
            // buildSlopedRoof both take it, so it sets the door wall and the ridge direction.
            Direction facing = closestCardinalToCenter(bx, bz, cx, cz);
            switch (type) {
                // Because builtCount equals the index, each guaranteeChest flag is true only for
                // the entry at that index, and only if that entry has the type this case handles.
                case 0 -> buildSmallHouse(level, bx, by, bz, facing, r, builtCount == 0);
                case 1 -> buildMediumHouse(level, bx, by, bz, facing, r, builtCount == 1);
                case 2 -> buildLargeHouse(level, bx, by, bz, facing, r, builtCount == 2);
                case 3 -> buildBlacksmith(level, bx, by, bz, facing, r);
                case 4 -> buildLibrary(level, bx, by, bz, facing, r);
                // Farm plots take no facing; their layout is symmetric.
                case 5 -> buildFarmPlot(level, bx, by, bz, r);
            }
            builtCount++;
        }

        // 6. extra small farm plots scattered around border
        int[][] farmSpots = {
            {cx + 30, cz + 20}, {cx - 32, cz + 22},
            {cx + 28, cz - 28}, {cx - 28, cz - 18},
        };
        // These four spots get no layout jitter and are placed after every entry in BUILDINGS, so
        // they overwrite any building blocks they overlap.
        for (int[] f : farmSpots) {
            int fy = safeGetHeight(level, f[0], f[1]);
            // A height of 0 is skipped here along with out-of-box columns (-1).
            if (fy > 0) buildFarmPlot(level, f[0], fy, f[1], r);
        }

        // 7. scatter debris throughout village
        scatterDebris(level, cx, cy, cz, r);

        // 8. suspicious gravel with archaeology loot
        scatterSuspiciousGravel(level, cx, cy, cz, r);
    }

    // ── safe road builder ────────────────────────────────────────────────────

    private static void buildRoad(WorldGenLevel level, int x1, int z1, int x2, int z2, int halfWidth, RandomSource r) {
        double dx = x2 - x1;
        double dz = z2 - z1;
        // dist is the straight-line length; for the north-south axis from cz-50 to cz+50 it is
        // 100.
        double dist = Math.sqrt(dx * dx + dz * dz);
        // Guards the divisions below when both endpoints are the same point or closer than one
        // block.
        if (dist < 1) return;
        // (sx, sz) is the unit direction of travel.
        double sx = dx / dist;
        double sz = dz / dist;
        // (px, pz) = (-sz, sx) is that direction turned a quarter turn, the axis along which the
        // road widens. For the east-west axis, (sx, sz) = (1, 0) gives (px, pz) = (0, 1).
        double px = -sz;
        double pz = sx;

        // Steps of 0.8 are below one block, so consecutive samples overlap and diagonal roads
        // leave no gaps. Because the test is t < dist, the endpoint itself is not sampled.
        for (double t = 0; t < dist; t += 0.8) {
            double centerX = x1 + sx * t;
            double centerZ = z1 + sz * t;
            for (int w = -halfWidth; w <= halfWidth; w++) {
                // The int cast truncates toward zero, so -3.4 becomes -3 and 3.4 becomes 3.
                int bx = (int) (centerX + px * w);
                int bz = (int) (centerZ + pz * w);
                int by = safeGetHeight(level, bx, bz);
                // safeGetHeight returns -1 only for columns outside chunkBox.
                if (by < 0) continue; // out of chunk
                by -= 1;
                // by has just been lowered by one, so this reads the block one below the heightmap
                // value, the surface block the road replaces.
                BlockState existing = safeGetBlock(level, bx, by, bz);
                // A surface block for which m_280296_ is false is left alone, leaving a gap in the
                // road at that cell.
                if (!existing.m_280296_()) continue;

                // edge blocks become rubble
                BlockState road;
                // The outermost offsets form the edges. With halfWidth 3, offsets ±3 are edges, ±2
                // use f_49994_, and -1..1 get the weighted centre mix.
                if (Math.abs(w) == halfWidth) {
                    // edge — occasional hole
                    if (r.m_188503_(5) == 0) continue; // hole
                    // The hole draw is made before the edge block is picked, so a hole costs one
                    // draw and an edge block costs two.
                    road = deepslateVariant(r);
                } else if (Math.abs(w) == halfWidth - 1) {
                    road = Blocks.f_49994_.m_49966_(); // cracked
                } else {
                    // center — cracked/stained
                    int rv = r.m_188503_(10);
                    // An rv below 5 picks the first block and below 9 the second; anything else
                    // picks the third. The same weighting appears in replaceGrassWithBasalt.
                    road = rv < 5 ? Blocks.f_152597_.m_49966_()
                         : rv < 9 ? Blocks.f_50137_.m_49966_()
                         : Blocks.f_50730_.m_49966_();
                }
                set(level, bx, by, bz, road);
                // clear replaceable blocks above the road surface
                for (int above = 1; above <= 3; above++) {
                    // Up to three cells above the new surface are checked.
                    BlockState aboveState = safeGetBlock(level, bx, by + above, bz);
                    // Only cells with m_60795_ false and m_247087_ true are replaced, so other
                    // blocks standing on the road survive.
                    if (!aboveState.m_60795_() && aboveState.m_247087_()) {
                        set(level, bx, by + above, bz, Blocks.f_50016_);
                    }
                }
            }
        }
    }

    // ── well ──────────────────────────────────────────────────────────────────

    private static void buildWell(WorldGenLevel level, int cx, int cy, int cz, RandomSource r) {
        // fill terrain under well
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++)
                terrainFill(level, cx + dx, cy, cz + dz, r);

        // shaft
        for (int dy = -5; dy <= 0; dy++) {
            // The shaft is a 3x3 column from cy-5 to cy, overlapping the centre of the 5x5 terrain
            // fill done above it.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    // The bottom layer, at cy-5, gets f_152589_; the five layers above it get
                    // f_49991_.
                    if (dy == -5) set(level, cx + dx, cy + dy, cz + dz, Blocks.f_152589_);
                    else set(level, cx + dx, cy + dy, cz + dz, Blocks.f_49991_);
                }
            }
        }

        // walls + rim
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // edge picks the outer ring of the 5x5 square; the corners are excluded here
                // because the pillar loop below builds them.
                boolean edge = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                boolean corner = Math.abs(dx) == 2 && Math.abs(dz) == 2;
                // The ring has 12 non-corner cells, each given a random block at cy.
                if (edge && !corner) {
                    set(level, cx + dx, cy, cz + dz, deepslateVariant(r));
                    // A second course at cy+1 is added only where this draw is non-zero.
                    if (r.m_188503_(3) != 0) set(level, cx + dx, cy + 1, cz + dz, deepslateVariant(r));
                }
            }
        }

        // pillars
        for (int dx = -2; dx <= 2; dx += 4) {
            // Stepping by 4 from -2 visits only -2 and 2, giving exactly the four corners skipped
            // by the wall loop.
            for (int dz = -2; dz <= 2; dz += 4) {
                set(level, cx + dx, cy,     cz + dz, Blocks.f_152555_);
                set(level, cx + dx, cy + 1, cz + dz, Blocks.f_152592_);
                set(level, cx + dx, cy + 2, cz + dz, Blocks.f_152592_);
                // This pillar cap sits at cy+3, the same height as the roof layer below, so a
                // corner can be written twice with the same block.
                if (r.m_188503_(4) != 0) set(level, cx + dx, cy + 3, cz + dz, Blocks.f_152591_);
            }
        }

        // roof
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Each of the 25 roof cells at cy+3 is placed independently, leaving random holes
                // in the roof.
                if (r.m_188503_(4) != 0)
                    set(level, cx + dx, cy + 3, cz + dz, Blocks.f_152591_);
            }
        }

        // posts around the well
        for (int[] off : new int[][]{{5,5},{-5,5},{5,-5},{-5,-5}}) {
            // The posts stand five blocks out diagonally from the centre.
            int lx = cx + off[0];
            int lz = cz + off[1];
            // Each post uses its own column height rather than cy, so it sits on the local
            // terrain.
            int ly = safeGetHeight(level, lx, lz);
            // A post is built only inside the box, when the draw is non-zero, and when the block
            // under the post position passes m_280296_.
            if (ly >= 0 && r.m_188503_(3) != 0 && safeGetBlock(level, lx, ly - 1, lz).m_280296_()) {
                set(level, lx, ly,     lz, Blocks.f_152592_);
                set(level, lx, ly + 1, lz, Blocks.f_152592_);
                set(level, lx, ly + 2, lz, Blocks.f_152592_);
                // An optional cap goes on top of the three-block post.
                if (r.m_188499_()) set(level, lx, ly + 3, lz, Blocks.f_50081_);
            }
        }
    }

    // ── small house ───────────────────────────────────────────────────────────

    private static void buildSmallHouse(WorldGenLevel level, int hx, int hy, int hz, Direction facing, RandomSource r, boolean guaranteeChest) {
        // w and d are the full footprint sizes. Integer halving gives hw=2 and hd=3, so the walls
        // enclose a 5x7 area centred on hx,hz.
        int w = 5, d = 7, hw = w / 2, hd = d / 2, wallH = 4;
        // The foundation comes before the walls: it fills terrain under the whole footprint,
        // including the wall ring.
        buildFoundation(level, hx, hy, hz, hw, hd, r);
        buildWalls(level, hx, hy, hz, hw, hd, wallH, r);
        // The roof starts one block above the top wall course at hy+wallH. buildWalls has already
        // cleared the interior up to hy+wallH+4, so there is room for it.
        buildSlopedRoof(level, hx, hy + wallH + 1, hz, hw, hd, facing, r);
        // The door and windows are carved after buildWalls, which would otherwise refill the
        // openings.
        carveDoor(level, hx, hy, hz, hw, hd, facing);
        carveWindows(level, hx, hy, hz, hw, hd, facing, r);
        addInterior(level, hx, hy, hz, hw, hd, facing, r, guaranteeChest);
        // totalH = wallH+3 = 7 sets the top clutter height at hy+5 and the vine scan height of 7.
        addDamageEffects(level, hx, hy, hz, hw, hd, wallH + 3, r);
    }

    // ── medium house ──────────────────────────────────────────────────────────

    private static void buildMediumHouse(WorldGenLevel level, int hx, int hy, int hz, Direction facing, RandomSource r, boolean guaranteeChest) {
        // Sizes 7 and 9 halve to hw=3 and hd=4.
        int w = 7, d = 9, hw = w / 2, hd = d / 2, wallH = 5;
        buildFoundation(level, hx, hy, hz, hw, hd, r);
        buildWalls(level, hx, hy, hz, hw, hd, wallH, r);
        buildSlopedRoof(level, hx, hy + wallH + 1, hz, hw, hd, facing, r);
        carveDoor(level, hx, hy, hz, hw, hd, facing);
        carveWindows(level, hx, hy, hz, hw, hd, facing, r);
        addInterior(level, hx, hy, hz, hw, hd, facing, r, guaranteeChest);
        addDamageEffects(level, hx, hy, hz, hw, hd, wallH + 4, r);
    }

    // ── large house ───────────────────────────────────────────────────────────

    private static void buildLargeHouse(WorldGenLevel level, int hx, int hy, int hz, Direction facing, RandomSource r, boolean guaranteeChest) {
        // Sizes 9 and 9 halve to hw=4 and hd=4. The upper floor below covers interior offsets
        // -3..3 on both axes at hy+4.
        int w = 9, d = 9, hw = w / 2, hd = d / 2, wallH = 6;
        buildFoundation(level, hx, hy, hz, hw, hd, r);
        buildWalls(level, hx, hy, hz, hw, hd, wallH, r);
        buildSlopedRoof(level, hx, hy + wallH + 1, hz, hw, hd, facing, r);
        carveDoor(level, hx, hy, hz, hw, hd, facing);
        carveWindows(level, hx, hy, hz, hw, hd, facing, r);
        // upper floor
        for (int dx = -hw + 1; dx < hw; dx++)
            for (int dz = -hd + 1; dz < hd; dz++)
                if (r.m_188503_(6) != 0) set(level, hx + dx, hy + 4, hz + dz, Blocks.f_152559_);
        // carveWindowsAtHeight adds 2 to its base, so this second row of windows opens at hy+6,
        // two above the upper floor.
        carveWindowsAtHeight(level, hx, hy + 4, hz, hw, hd, facing, r);
        addInterior(level, hx, hy, hz, hw, hd, facing, r, guaranteeChest);
        addDamageEffects(level, hx, hy, hz, hw, hd, wallH + 4, r);
    }

    // ── blacksmith ────────────────────────────────────────────────────────────

    private static void buildBlacksmith(WorldGenLevel level, int hx, int hy, int hz, Direction facing, RandomSource r) {
        // Half-extents are set directly, giving a 7x9 footprint.
        int hw = 3, hd = 4, wallH = 4;
        buildFoundation(level, hx, hy, hz, hw, hd, r);
        buildWalls(level, hx, hy, hz, hw, hd, wallH, r);
        buildSlopedRoof(level, hx, hy + wallH + 1, hz, hw, hd, facing, r);
        carveDoor(level, hx, hy, hz, hw, hd, facing);
        carveWindows(level, hx, hy, hz, hw, hd, facing, r);

        // outdoor forge platform attached to side
        int forgeX = hx + (facing == Direction.EAST ? -hw - 3 : facing == Direction.WEST ? hw + 1 : -2);
        // On z, NORTH facing puts the platform at hz+5..hz+7, behind the south wall at hz+4, and
        // SOUTH facing puts it at hz-7..hz-5. EAST and WEST facing use hz-2..hz.
        int forgeZ = hz + (facing == Direction.NORTH ? hd + 1 : facing == Direction.SOUTH ? -hd - 3 : -2);
        int forgeY = safeGetHeight(level, forgeX, forgeZ);
        // If the platform corner is outside the box, the house floor height is used instead;
        // writes are still clipped per column by set.
        if (forgeY < 0) forgeY = hy;
        // forge platform
        set(level, forgeX + 1, forgeY, forgeZ + 1, Blocks.f_49991_);
        // The centre cell was set first; this loop skips it and lays random blocks on the eight
        // cells around it.
        for (int dx = 0; dx <= 2; dx++)
            for (int dz = 0; dz <= 2; dz++)
                if (dx != 1 || dz != 1)
                    set(level, forgeX + dx, forgeY, forgeZ + dz, deepslateVariant(r));
        // fence posts
        for (int dx = -1; dx <= 3; dx++) {
            // Fence rows run along forgeZ-1 and forgeZ+3 and span forgeX-1..forgeX+3, one block
            // wider than the platform on each side. Each cell gets terrain fill, a base block and
            // an optional post.
            terrainFill(level, forgeX + dx, forgeY, forgeZ - 1, r);
            set(level, forgeX + dx, forgeY, forgeZ - 1, deepslateVariant(r));
            if (r.m_188503_(4) != 0) set(level, forgeX + dx, forgeY + 1, forgeZ - 1, Blocks.f_152592_);
            terrainFill(level, forgeX + dx, forgeY, forgeZ + 3, r);
            set(level, forgeX + dx, forgeY, forgeZ + 3, deepslateVariant(r));
            if (r.m_188503_(4) != 0) set(level, forgeX + dx, forgeY + 1, forgeZ + 3, Blocks.f_152592_);
        }

        // interior
        set(level, hx, hy + 1, hz - hd + 1, Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, Direction.SOUTH));
        set(level, hx + 1, hy + 1, hz - hd + 1, Blocks.f_50620_.m_49966_().m_61124_(BlastFurnaceBlock.f_48683_, Direction.SOUTH));
        // An optional third piece goes to the west of the furnace.
        if (r.m_188503_(3) != 0) set(level, hx - 1, hy + 1, hz - hd + 1, Blocks.f_50322_);
        // totalH here is 7.
        addDamageEffects(level, hx, hy, hz, hw, hd, wallH + 3, r);
    }

    // ── library ───────────────────────────────────────────────────────────────

    private static void buildLibrary(WorldGenLevel level, int hx, int hy, int hz, Direction facing, RandomSource r) {
        int hw = 3, hd = 4, wallH = 5;
        buildFoundation(level, hx, hy, hz, hw, hd, r);
        buildWalls(level, hx, hy, hz, hw, hd, wallH, r);
        buildSlopedRoof(level, hx, hy + wallH + 1, hz, hw, hd, facing, r);
        carveDoor(level, hx, hy, hz, hw, hd, facing);
        carveWindows(level, hx, hy, hz, hw, hd, facing, r);

        // bookshelves along walls
        for (int dx = -hw + 1; dx < hw; dx++)
            for (int dy = 1; dy <= 3; dy++)
                if (r.m_188503_(5) != 0) {
                    // For NORTH or SOUTH facing, bz pins the shelves to the interior row against
                    // the back wall. For EAST or WEST facing, bz reuses dx (-2..2) as a z offset.
                    int bz = facing == Direction.NORTH ? hz + hd - 1 : facing == Direction.SOUTH ? hz - hd + 1 : hz + dx;
                    // For a z-axis facing, the row runs along x. Otherwise bx pins it to the back
                    // interior column (hx-2 when facing EAST, hx+2 when facing WEST), so the same
                    // loop lays the row along z.
                    int bx = facing.m_122434_() == Direction.Axis.Z ? hx + dx : facing == Direction.EAST ? hx - hw + 1 : hx + hw - 1;
                    set(level, bx, hy + dy, bz, Blocks.f_50078_);
                }

        set(level, hx, hy + 1, hz, Blocks.f_50624_); // centerpiece
        // totalH here is 9.
        addDamageEffects(level, hx, hy, hz, hw, hd, wallH + 4, r);
    }

    // ── church ────────────────────────────────────────────────────────────────

    private static void buildChurch(WorldGenLevel level, int cx, int cy, int cz, RandomSource r) {
        // The nave is 9x13 with 7-high walls.
        int naveHW = 4, naveHD = 6, naveWallH = 7;
        // The facing is fixed to SOUTH, so the door sits at cz+6 on the side toward the village
        // centre.
        Direction naveFacing = Direction.SOUTH;
        buildFoundation(level, cx, cy, cz, naveHW, naveHD, r);
        buildChurchWalls(level, cx, cy, cz, naveHW, naveHD, naveWallH, r);
        buildSlopedRoof(level, cx, cy + naveWallH + 1, cz, naveHW, naveHD, naveFacing, r);
        // No carveWindows call here; the window loop below cuts the church's own openings.
        carveDoor(level, cx, cy, cz, naveHW, naveHD, naveFacing);

        // window openings along sides
        for (int dy = 2; dy <= 5; dy++) {
            // Window columns are cut in both side walls (x = cx±4) at z = cz-2, cz and cz+2. Each
            // cell from cy+2 to cy+5 is opened independently.
            if (r.m_188503_(4) != 0) set(level, cx + naveHW, cy + dy, cz, Blocks.f_50016_);
            if (r.m_188503_(4) != 0) set(level, cx - naveHW, cy + dy, cz, Blocks.f_50016_);
            if (r.m_188503_(4) != 0) set(level, cx + naveHW, cy + dy, cz - 2, Blocks.f_50016_);
            if (r.m_188503_(4) != 0) set(level, cx - naveHW, cy + dy, cz - 2, Blocks.f_50016_);
            if (r.m_188503_(4) != 0) set(level, cx + naveHW, cy + dy, cz + 2, Blocks.f_50016_);
            if (r.m_188503_(4) != 0) set(level, cx - naveHW, cy + dy, cz + 2, Blocks.f_50016_);
        }

        // bell tower beside the nave
        int towerX = cx - naveHW - 4;
        int towerZ = cz - naveHD + 2;
        int towerHW = 2, towerHD = 2, towerWallH = 10;
        buildFoundation(level, towerX, cy, towerZ, towerHW, towerHD, r);
        buildChurchWalls(level, towerX, cy, towerZ, towerHW, towerHD, towerWallH, r);
        // The cap is stepped: layer 0 is 5x5, layer 1 is 3x3 and layer 2 is a single block.
        for (int layer = 0; layer < 3; layer++) {
            int r2 = 2 - layer;
            // The layers rise one block each from cy+11, just above the tower walls.
            int roofY = cy + towerWallH + 1 + layer;
            for (int dx = -r2; dx <= r2; dx++)
                for (int dz = -r2; dz <= r2; dz++)
                    if (r.m_188503_(5) != 0) set(level, towerX + dx, roofY, towerZ + dz, Blocks.f_152589_);
        }
        // Optional spire blocks at cy+14 and cy+15 continue above the single top layer at cy+13.
        if (r.m_188503_(3) != 0) set(level, towerX, cy + towerWallH + 4, towerZ, Blocks.f_152592_);
        if (r.m_188503_(3) != 0) set(level, towerX, cy + towerWallH + 5, towerZ, Blocks.f_152592_);
        // This block sits at cy+10, inside the top wall course's interior space, under the cap.
        if (r.m_188503_(3) != 0) set(level, towerX, cy + towerWallH,     towerZ, Blocks.f_50680_);
        // The belfry openings, from cy+7 to cy+9, sit at the middle of each of the four tower
        // faces.
        for (int dy = 7; dy <= 9; dy++) {
            set(level, towerX + towerHW, cy + dy, towerZ, Blocks.f_50016_);
            set(level, towerX - towerHW, cy + dy, towerZ, Blocks.f_50016_);
            set(level, towerX, cy + dy, towerZ + towerHD, Blocks.f_50016_);
            set(level, towerX, cy + dy, towerZ - towerHD, Blocks.f_50016_);
        }

        // tower connects to nave via short passage
        for (int dy = 1; dy <= 5; dy++)
            for (int dz = -1; dz <= 1; dz++)
                set(level, cx - naveHW, cy + dy, towerZ + dz, Blocks.f_50016_);

        // pews (stairs)
        for (int row = -3; row <= 3; row += 2) {
            // Pews stand at rows cz-3, cz-1, cz+1 and cz+3. The right-hand pair (cx+1, cx+2) is
            // tried only when the left-hand pair was placed, so a row is never right-only.
            if (r.m_188503_(3) != 0) {
                set(level, cx - 2, cy + 1, cz + row, Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                set(level, cx - 1, cy + 1, cz + row, Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                if (r.m_188503_(3) != 0) {
                    set(level, cx + 1, cy + 1, cz + row, Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                    set(level, cx + 2, cy + 1, cz + row, Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                }
            }
        }
        // altar
        set(level, cx, cy + 1, cz - naveHD + 1, Blocks.f_50387_);
        set(level, cx, cy + 2, cz - naveHD + 1, Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, false));

        // Damage effects run for the nave and the tower separately, each with its own footprint
        // and height.
        addDamageEffects(level, cx, cy, cz, naveHW, naveHD, naveWallH + 4, r);
        addDamageEffects(level, towerX, cy, towerZ, towerHW, towerHD, towerWallH + 3, r);
    }

    /**
     * This follows buildWalls, with three differences: openings start only above dy 2, the cutoff
     * is 12 instead of 15, and the first two wall blocks have their rv ranges swapped relative to
     * pickHouseWall.
     */
    private static void buildChurchWalls(WorldGenLevel level, int cx, int cy, int cz, int hw, int hd, int wallH, RandomSource r) {
        // The interior is cleared to wallH+4 above the floor before the walls go up, making room
        // for the roof and removing terrain inside.
        for (int dx = -hw + 1; dx < hw; dx++)
            for (int dz = -hd + 1; dz < hd; dz++)
                for (int dy = 1; dy <= wallH + 4; dy++)
                    set(level, cx + dx, cy + dy, cz + dz, Blocks.f_50016_);

        // Only the ring where |dx| == hw or |dz| == hd is walled.
        for (int dy = 1; dy <= wallH; dy++) {
            for (int dx = -hw; dx <= hw; dx++) {
                for (int dz = -hd; dz <= hd; dz++) {
                    boolean isWall = Math.abs(dx) == hw || Math.abs(dz) == hd;
                    if (!isWall) continue;
                    boolean isCorner = Math.abs(dx) == hw && Math.abs(dz) == hd;
                    // Corners are never opened.
                    if (!isCorner && r.m_188503_(100) < 12 && dy > 2) {
                        set(level, cx + dx, cy + dy, cz + dz, Blocks.f_50016_);
                        continue;
                    }
                    BlockState block;
                    if (isCorner) {
                        block = Blocks.f_152555_.m_49966_();
                    } else {
                        // An rv below 3 gives f_152559_, below 5 gives f_152594_, and anything
                        // else f_152589_.
                        int rv = r.m_188503_(10);
                        block = rv < 3 ? Blocks.f_152559_.m_49966_()
                              : rv < 5 ? Blocks.f_152594_.m_49966_()
                              : Blocks.f_152589_.m_49966_();
                    }
                    set(level, cx + dx, cy + dy, cz + dz, block);
                }
            }
        }
    }

    // ── farm plot ─────────────────────────────────────────────────────────────

    private static void buildFarmPlot(WorldGenLevel level, int fx, int fy, int fz, RandomSource r) {
        // 7x7 plot with a bordered edge
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                // The ring where |dx| or |dz| is 3 becomes the border, and the inner 5x5 becomes
                // the bed.
                boolean edge = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                // Terrain is filled under every cell before its base block is set.
                terrainFill(level, fx + dx, fy, fz + dz, r);
                if (edge) {
                    set(level, fx + dx, fy, fz + dz, Blocks.f_152589_); // border base
                    // Each border cell gets either a post or an explicit f_50016_ above its base,
                    // so whatever stood there is replaced either way.
                    if (r.m_188503_(4) != 0) set(level, fx + dx, fy + 1, fz + dz, Blocks.f_152592_); // border top
                    else set(level, fx + dx, fy + 1, fz + dz, Blocks.f_50016_); // open top
                } else {
                    set(level, fx + dx, fy, fz + dz, Blocks.f_49991_);
                    // Bed cells are handled the same way: either the plant block or f_50016_ is
                    // written above the base.
                    if (r.m_188503_(4) != 0) set(level, fx + dx, fy + 1, fz + dz, Blocks.f_50036_); // plant
                    else set(level, fx + dx, fy + 1, fz + dz, Blocks.f_50016_);
                }
            }
        }
        // center block
        set(level, fx, fy, fz, Blocks.f_49991_);
    }

    // ── shared building helpers ───────────────────────────────────────────────

    private static void buildFoundation(WorldGenLevel level, int hx, int hy, int hz, int hw, int hd, RandomSource r) {
        // This covers the full footprint, including the wall ring.
        for (int dx = -hw; dx <= hw; dx++) {
            for (int dz = -hd; dz <= hd; dz++) {
                // Each column is filled down before its floor block goes in at hy.
                terrainFill(level, hx + dx, hy, hz + dz, r);
                BlockState floor = deepslateVariant(r);
                // The random block is drawn before this check, so a cracked patch still uses up
                // one deepslateVariant draw.
                if (r.m_188503_(8) == 0) floor = Blocks.f_49994_.m_49966_(); // cracked floor patch
                set(level, hx + dx, hy, hz + dz, floor);
            }
        }
    }

    /** fills columns downward from baseY to solid ground under x,z */
    private static void terrainFill(WorldGenLevel level, int x, int baseY, int z, RandomSource r) {
        // Columns outside the box are skipped outright.
        if (!inBoundsXZ(x, z)) return;
        // The descent is at most 12 blocks. If no stopping block is found, the column is filled
        // from baseY-1 down to baseY-12.
        for (int dy = -1; dy >= -12; dy--) {
            BlockState existing = safeGetBlock(level, x, baseY + dy, z);
            // The fill stops at the first block that passes m_280296_ and is neither f_50440_ nor
            // f_50493_. Those two are overwritten just like non-solid blocks.
            if (existing.m_280296_() && !existing.m_60713_(Blocks.f_50440_) && !existing.m_60713_(Blocks.f_50493_)) {
                break; // hit solid ground
            }
            set(level, x, baseY + dy, z, deepslateVariant(r));
        }
    }

    private static void buildWalls(WorldGenLevel level, int hx, int hy, int hz, int hw, int hd, int wallH, RandomSource r) {
        // The whole interior is cleared to wallH+4 above hy before the walls go up, so the roof
        // placed afterwards meets no terrain.
        for (int dx = -hw + 1; dx < hw; dx++)
            for (int dz = -hd + 1; dz < hd; dz++)
                for (int dy = 1; dy <= wallH + 4; dy++)
                    set(level, hx + dx, hy + dy, hz + dz, Blocks.f_50016_);

        // The walls run from hy+1 to hy+wallH; the foundation at hy stays as the floor.
        for (int dy = 1; dy <= wallH; dy++) {
            for (int dx = -hw; dx <= hw; dx++) {
                for (int dz = -hd; dz <= hd; dz++) {
                    boolean isWall = Math.abs(dx) == hw || Math.abs(dz) == hd;
                    if (!isWall) continue;
                    boolean isCorner = Math.abs(dx) == hw && Math.abs(dz) == hd;
                    // Because of dy > 1, the bottom course stays whole. Above it, a non-corner
                    // cell is opened when the draw is below 15.
                    if (!isCorner && r.m_188503_(100) < 15 && dy > 1) {
                        set(level, hx + dx, hy + dy, hz + dz, Blocks.f_50016_);
                        continue;
                    }
                    set(level, hx + dx, hy + dy, hz + dz, pickHouseWall(r, dy, isCorner));
                }
            }
        }
    }

    private static void buildSlopedRoof(WorldGenLevel level, int roofBaseX, int roofBaseY, int roofBaseZ,
                                        int hw, int hd, Direction ridgeDir, RandomSource r) {
        // ridgeDir is the building's facing: NORTH or SOUTH runs the ridge along z, EAST or WEST
        // along x.
        boolean ridgeNS = ridgeDir == Direction.NORTH || ridgeDir == Direction.SOUTH;
        if (ridgeNS) {
            // ridge runs N-S, slopes face E and W
            int ridgeHeight = hw + 1;
            for (int dz = -hd; dz <= hd; dz++) {
                // Each layer steps one block in from both eaves and one block up, until both
                // slopes meet at roofBaseX. For example, hw=2 gives west x offsets -2,-1,0 and
                // east offsets 2,1,0 at heights 0,1,2.
                for (int layer = 0; layer <= hw; layer++) {
                    int y = roofBaseY + layer;
                    // west slope
                    int westX = roofBaseX - hw + layer;
                    // Each stair is placed independently, so roofs have random holes.
                    if (r.m_188503_(6) != 0) set(level, westX, y, roofBaseZ + dz,
                        Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST));
                    // east slope
                    int eastX = roofBaseX + hw - layer;
                    // The east slope uses the same layers, mirrored with its stairs facing WEST.
                    if (r.m_188503_(6) != 0) set(level, eastX, y, roofBaseZ + dz,
                        Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST));
                }
                // ridge cap
                if (r.m_188503_(5) != 0)
                    set(level, roofBaseX, roofBaseY + hw, roofBaseZ + dz,
                        Blocks.f_152591_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP));
            }
        } else {
            // ridge runs E-W, slopes face N and S
            for (int dx = -hw; dx <= hw; dx++) {
                // This mirrors the branch above along the other axis, with hd in place of hw.
                for (int layer = 0; layer <= hd; layer++) {
                    int y = roofBaseY + layer;
                    int northZ = roofBaseZ - hd + layer;
                    if (r.m_188503_(6) != 0) set(level, roofBaseX + dx, y, northZ,
                        Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH));
                    int southZ = roofBaseZ + hd - layer;
                    if (r.m_188503_(6) != 0) set(level, roofBaseX + dx, y, southZ,
                        Blocks.f_152590_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
                }
                // The cap lands at roofBaseY+hd on the ridge line z = roofBaseZ.
                if (r.m_188503_(5) != 0)
                    set(level, roofBaseX + dx, roofBaseY + hd, roofBaseZ,
                        Blocks.f_152591_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP));
            }
        }
    }

    private static void carveDoor(WorldGenLevel level, int hx, int hy, int hz, int hw, int hd, Direction faceDir) {
        // For a direction outside the four cases, dx and dz stay 0, and the opening is cut at the
        // centre column.
        int dx = 0, dz = 0;
        switch (faceDir) {
            // The opening is in the middle of the wall on the faceDir side; with hd=3 and NORTH
            // facing, it is at hz-3.
            case NORTH -> dz = -hd;
            case SOUTH -> dz = hd;
            case EAST  -> dx = hw;
            case WEST  -> dx = -hw;
        }
        set(level, hx + dx, hy + 1, hz + dz, Blocks.f_50016_);
        set(level, hx + dx, hy + 2, hz + dz, Blocks.f_50016_);
    }

    private static void carveWindows(WorldGenLevel level, int hx, int hy, int hz, int hw, int hd, Direction doorFace, RandomSource r) {
        // Windows are cut with the floor at hy as the base.
        carveWindowsAtHeight(level, hx, hy, hz, hw, hd, doorFace, r);
    }

    private static void carveWindowsAtHeight(WorldGenLevel level, int hx, int baseY, int hz, int hw, int hd, Direction doorFace, RandomSource r) {
        // Windows sit two above the base, one row above the first wall course.
        int wy = baseY + 2;
        // The x-walls get windows only when hw is at least 2.
        if (hw >= 2) {
            set(level, hx + hw, wy, hz - 1, Blocks.f_50016_);
            // The east wall always gets a window at hz-1. A mirrored one at hz+1 is added only
            // when hd is at least 3 and the draw allows it; the west wall does the same the other
            // way round.
            if (hd >= 3 && r.m_188499_()) set(level, hx + hw, wy, hz + 1, Blocks.f_50016_);
            set(level, hx - hw, wy, hz + 1, Blocks.f_50016_);
            if (hd >= 3 && r.m_188499_()) set(level, hx - hw, wy, hz - 1, Blocks.f_50016_);
        }
        // The z-walls get a centre window, except for the wall that carries the door.
        if (hd >= 2) {
            // A door on the NORTH wall skips that wall's window; the next line does the same for
            // SOUTH.
            if (doorFace != Direction.NORTH) set(level, hx, wy, hz - hd, Blocks.f_50016_);
            if (doorFace != Direction.SOUTH) set(level, hx, wy, hz + hd, Blocks.f_50016_);
        }
    }

    private static void addInterior(WorldGenLevel level, int hx, int hy, int hz, int hw, int hd,
                                    Direction doorFace, RandomSource r, boolean guaranteeChest) {
        // backDir is the wall opposite the door.
        Direction backDir = doorFace.m_122424_();
        // chestX and chestZ mark the interior cell on the centre line against that back wall.
        int chestX = hx, chestZ = hz;
        switch (backDir) {
            case NORTH -> chestZ = hz - hd + 1;
            case SOUTH -> chestZ = hz + hd - 1;
            case EAST  -> chestX = hx + hw - 1;
            case WEST  -> chestX = hx - hw + 1;
        }

        // Two independent draws follow.
        if (r.m_188499_()) {
            set(level, hx + hw - 1, hy + 1, hz, Blocks.f_50091_);
        }
        if (r.m_188499_()) {
            set(level, hx - hw + 1, hy + 1, hz, Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, Direction.EAST));
        }
    }

    // ── damage effects ────────────────────────────────────────────────────────

    private static void addDamageEffects(WorldGenLevel level, int hx, int hy, int hz,
                                          int hw, int hd, int totalH, RandomSource r) {
        // clutter in corners
        for (int[] c : new int[][]{{hw-1,hd-1},{-hw+1,hd-1},{hw-1,-hd+1},{-hw+1,-hd+1}}) {
            // Clutter goes in the four interior corners. The first draw tries a block near the top
            // at hy+totalH-2.
            if (r.m_188503_(3) == 0) set(level, hx + c[0], hy + totalH - 2, hz + c[1], Blocks.f_50033_);
            // The second draw tries a block at hy+3, independent of the first.
            if (r.m_188503_(2) == 0) set(level, hx + c[0], hy + 3,          hz + c[1], Blocks.f_50033_);
        }

        // vines
        for (int dy = 1; dy <= Math.min(totalH, 8); dy++) {
            for (int dx = -hw; dx <= hw; dx++) {
                // Each call passes the property of the face that touches the building. The cell
                // north of the north wall uses f_57836_, which tryVine pairs with z+1, the wall
                // itself.
                tryVine(level, hx + dx, hy + dy, hz - hd - 1, VineBlock.f_57836_, r, 6);
                // The south-side cell uses f_57834_, which tryVine pairs with z-1, the south wall.
                tryVine(level, hx + dx, hy + dy, hz + hd + 1, VineBlock.f_57834_, r, 6);
            }
            for (int dz = -hd; dz <= hd; dz++) {
                // The west-side cell uses f_57835_, which tryVine pairs with x+1. The east-side
                // cell falls to tryVine's else branch, x-1.
                tryVine(level, hx - hw - 1, hy + dy, hz + dz, VineBlock.f_57835_, r, 6);
                tryVine(level, hx + hw + 1, hy + dy, hz + dz, VineBlock.f_57837_, r, 6);
            }
        }

        // moss
        for (int i = 0; i < 4; i++) {
            // The draw bound is hw*2+5 and hw+2 is subtracted; with hw=2 the bound is 9 and 4 is
            // subtracted. The next line does the same on z with hd.
            int mx = hx + r.m_188503_(hw * 2 + 5) - hw - 2;
            int mz = hz + r.m_188503_(hd * 2 + 5) - hd - 2;
            // my is the heightmap value, the first cell checked to be empty before moss is placed.
            int my = safeGetHeight(level, mx, mz);
            // Moss goes only on in-box columns where the block below passes m_280296_ and the
            // target passes m_60795_.
            if (my >= 0 && safeGetBlock(level, mx, my - 1, mz).m_280296_() && safeGetBlock(level, mx, my, mz).m_60795_()) {
                set(level, mx, my, mz, Blocks.f_152543_);
            }
        }
    }

    private static void tryVine(WorldGenLevel level, int x, int y, int z, BooleanProperty face, RandomSource r, int chance) {
        // The random test runs before the bounds test, so this call uses one draw from r whether
        // or not the cell is inside the box.
        if (r.m_188503_(chance) != 0) return;
        if (!inBoundsXZ(x, z)) return;
        // Only a cell for which m_60795_ holds can take a vine.
        if (!safeGetBlock(level, x, y, z).m_60795_()) return;
        // ax, az is the cell across the given face, the block the vine would cling to.
        int ax = x, az = z;
        if      (face == VineBlock.f_57836_) az++;
        else if (face == VineBlock.f_57834_) az--;
        else if (face == VineBlock.f_57835_) ax++;
        else                                  ax--;
        // The vine is set only when that block passes m_280296_.
        if (safeGetBlock(level, ax, y, az).m_280296_()) {
            set(level, x, y, z, Blocks.f_50191_.m_49966_().m_61124_(face, true));
        }
    }

    // ── basalt ────────────────────────────────────────────────────────────────

    private static void replaceGrassWithBasalt(WorldGenLevel level, int cx, int cz, int radius, RandomSource r) {
        // The loop scans the square around the centre; the distance test keeps only a disc of the
        // given radius.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                double dist = Math.sqrt(dx * dx + dz * dz);
                // Columns beyond the radius are skipped.
                if (dist > radius) continue;
                // In the outer 8-block band, a column is skipped when the draw falls below (dist -
                // (radius-8)) * 12, so skips become more likely toward the rim. With radius 55 and
                // dist 52, the threshold is (52-47)*12 = 60; at dist 55 it is 96.
                if (dist > radius - 8 && r.m_188503_(100) < (dist - (radius - 8)) * 12) continue;
                int bx = cx + dx, bz = cz + dz;
                int by = safeGetHeight(level, bx, bz);
                // Out-of-box columns are skipped.
                if (by < 0) continue;
                by -= 1;
                // This uses the same one-below-heightmap surface block as buildRoad.
                BlockState existing = safeGetBlock(level, bx, by, bz);
                // Only surface blocks of these four kinds are converted; any other surface is left
                // as is.
                if (existing.m_60713_(Blocks.f_50440_) || existing.m_60713_(Blocks.f_50493_)
                        || existing.m_60713_(Blocks.f_50599_) || existing.m_60713_(Blocks.f_50195_)) {
                    // This is the same weighted three-way mix as the road centre.
                    int rv = r.m_188503_(10);
                    BlockState basalt = rv < 5 ? Blocks.f_152597_.m_49966_()
                                      : rv < 9 ? Blocks.f_50137_.m_49966_()
                                      : Blocks.f_50730_.m_49966_();
                    set(level, bx, by, bz, basalt);
                }
            }
        }
    }

    // ── debris ────────────────────────────────────────────────────────────────

    private static void scatterDebris(WorldGenLevel level, int cx, int cy, int cz, RandomSource r) {
        // There are 60 attempts.
        for (int i = 0; i < 60; i++) {
            // Each offset is a draw minus 65, centred on cx,cz.
            int dx = r.m_188503_(130) - 65;
            int dz = r.m_188503_(130) - 65;
            int bx = cx + dx, bz = cz + dz;
            if (!inBoundsXZ(bx, bz)) continue;
            // Out-of-box columns were already skipped above, so the height here comes from a
            // column in the box.
            int by = safeGetHeight(level, bx, bz);
            BlockPos pos = new BlockPos(bx, by, bz);
            // A debris cell needs a block below it that passes m_280296_.
            if (!safeGetBlock(level, bx, by - 1, bz).m_280296_()) continue;
            // The cell itself must pass m_60795_, so debris never replaces anything.
            if (!safeGetBlock(level, bx, by, bz).m_60795_()) continue;
            // The draw bound is 12, but only cases 0 to 6 place a block; other values leave the
            // spot empty.
            int type = r.m_188503_(12);
            switch (type) {
                case 0 -> set(level, bx, by, bz, Blocks.f_152592_);
                case 1 -> set(level, bx, by, bz, Blocks.f_50036_);
                case 2 -> set(level, bx, by, bz, Blocks.f_50033_);
                // This piece is laid along X or Z, chosen by r.m_188499_().
                case 3 -> set(level, bx, by, bz, Blocks.f_49999_.m_49966_().m_61124_(
                        RotatedPillarBlock.f_55923_, r.m_188499_() ? Direction.Axis.X : Direction.Axis.Z));
                case 4 -> set(level, bx, by, bz, Blocks.f_152594_);
                case 5 -> set(level, bx, by, bz, Blocks.f_152559_);
                case 6 -> set(level, bx, by, bz, Blocks.f_152592_);
            }
        }
    }

    // ── suspicious gravel with archaeology loot ────────────────────────────────

    private static final ResourceLocation ANCIENT_VILLAGE_ARCHAEOLOGY =
        new ResourceLocation("lorralia", "archaeology/ancient_village");
    /**
     * These two tables are candidates for the single rune block a village can receive.
     */
    private static final ResourceLocation MAW_RUNE_ARCHAEOLOGY =
        new ResourceLocation("lorralia", "archaeology/ancient_village_maw_rune");
    private static final ResourceLocation DWARVEN_RUNE_ARCHAEOLOGY =
        new ResourceLocation("lorralia", "archaeology/ancient_village_dwarven_rune");

    /**
     * cy is not read here; each spot uses its own column height.
     */
    private static void scatterSuspiciousGravel(WorldGenLevel level, int cx, int cy, int cz, RandomSource r) {
        ResourceLocation runeLoot = null;
        // runeLoot stays null when this draw is 90 or above.
        if (r.m_188503_(100) < 90) {
            // Otherwise r.m_188499_() picks one of the two rune tables.
            runeLoot = r.m_188499_() ? MAW_RUNE_ARCHAEOLOGY : DWARVEN_RUNE_ARCHAEOLOGY;
        }

        boolean runePlaced = false;
        int count = 15 + r.m_188503_(11); // 15-25 suspicious gravel scattered around village
        for (int i = 0; i < count; i++) {
            // Each offset is a draw minus 50, centred on cx,cz.
            int dx = r.m_188503_(100) - 50;
            int dz = r.m_188503_(100) - 50;
            int bx = cx + dx, bz = cz + dz;
            // A spot can fail the bounds, height or support checks, so fewer than count blocks may
            // be placed.
            if (!inBoundsXZ(bx, bz)) continue;
            int by = safeGetHeight(level, bx, bz);
            if (by < 0) continue;
            // The block goes one below the heightmap value, replacing the surface block rather
            // than sitting on it.
            int placeY = by - 1;
            BlockState below = safeGetBlock(level, bx, placeY, bz);
            // Only a surface block that passes m_280296_ is replaced.
            if (!below.m_280296_()) continue;

            BlockPos pos = new BlockPos(bx, placeY, bz);
            set(level, bx, placeY, bz, Blocks.f_276445_);

            // The block entity is fetched after set, so it belongs to the newly placed block. If
            // it is not a BrushableBlockEntity, no loot is assigned.
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BrushableBlockEntity brushable) {
                // The first brushable block placed gets the rune table, and every later one the
                // general table. When runeLoot is null, all of them get the general table.
                if (!runePlaced && runeLoot != null) {
                    // at most one rune per village
                    brushable.m_277049_(runeLoot, r.m_188505_());
                    runePlaced = true;
                } else {
                    // This is the general table for every brushable block that does not take the
                    // rune.
                    brushable.m_277049_(ANCIENT_VILLAGE_ARCHAEOLOGY, r.m_188505_());
                }
            }
        }
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private static Direction closestCardinalToCenter(int bx, int bz, int cx, int cz) {
        // dx and dz point from the building to the centre.
        int dx = cx - bx, dz = cz - bz;
        // Ties go to the z axis. The building at offset (16,-18) gives dx=-16, dz=18, so it faces
        // SOUTH; a building exactly at the centre gets NORTH.
        if (Math.abs(dx) > Math.abs(dz))
            return dx > 0 ? Direction.EAST : Direction.WEST;
        else
            return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static BlockState pickHouseWall(RandomSource r, int dy, boolean isCorner) {
        // Corners always get f_152555_.
        if (isCorner) return Blocks.f_152555_.m_49966_();
        // Other cells use the same weighting as deepslateVariant: below 3, below 5, else the third
        // block.
        int rv = r.m_188503_(10);
        if (rv < 3) return Blocks.f_152594_.m_49966_();
        if (rv < 5) return Blocks.f_152559_.m_49966_();
        return Blocks.f_152589_.m_49966_();
    }

    private static BlockState deepslateVariant(RandomSource r) {
        // An rv below 3 gives f_152594_, below 5 gives f_152559_, and anything else f_152589_.
        int rv = r.m_188503_(10);
        if (rv < 3) return Blocks.f_152594_.m_49966_();
        if (rv < 5) return Blocks.f_152559_.m_49966_();
        return Blocks.f_152589_.m_49966_();
    }

    // ── bounds-safe block access ──────────────────────────────────────────────

    private static boolean inBoundsXZ(int x, int z) {
        // With no box set, every column counts as in bounds.
        if (chunkBox == null) return true;
        // The bounds are inclusive on both ends for x and z. y is not checked.
        return x >= chunkBox.m_162395_() && x <= chunkBox.m_162399_()
            && z >= chunkBox.m_162398_() && z <= chunkBox.m_162401_();
    }

    private static int safeGetHeight(WorldGenLevel level, int x, int z) {
        // Callers treat -1 as "outside the box", testing either by < 0 or by > 0.
        if (!inBoundsXZ(x, z)) return -1;
        // WORLD_SURFACE_WG is the generation-time surface heightmap. Callers subtract one to reach
        // the top surface block.
        return level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z);
    }

    private static BlockState safeGetBlock(ServerLevelAccessor level, int x, int y, int z) {
        // Out-of-box columns read as the default state of f_50016_, so support tests on them fail
        // and the caller skips the spot.
        if (!inBoundsXZ(x, z)) return Blocks.f_50016_.m_49966_();
        return level.m_8055_(new BlockPos(x, y, z));
    }

    private static void set(ServerLevelAccessor level, int x, int y, int z, Block block) {
        if (!inBoundsXZ(x, z)) return;
        // Out-of-box writes return silently. In-box writes pass the block's default state with
        // flag 2.
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
    }

    /**
     * This overload takes a prepared state, so property values such as facing or slab type are
     * kept.
     */
    private static void set(ServerLevelAccessor level, int x, int y, int z, BlockState state) {
        if (!inBoundsXZ(x, z)) return;
        // The same flag 2 is passed as in the Block overload.
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }
}
