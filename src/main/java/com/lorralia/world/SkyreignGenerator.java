/*
 * Builds a floating island around a center point by writing blocks straight into the level.
 * generate first lays every terrain column, then trees, ground plants and up to three ponds. Each
 * later step finds its ground with findSurface, which looks for the top block the terrain pass
 * places, so terrain must come first. The outline comes from isInsideIsland, an oval with three
 * bumps, while heights come from getIslandDist, a plain circle of radius MAIN_RADIUS; the two
 * shapes do not match exactly.
 */
package com.lorralia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class SkyreignGenerator {

    // Radius of the island's main oval along the x axis
    private static final int MAIN_RADIUS = 55;
    private static final int TERRAIN_DEPTH = 35; // max depth of underside
    /**
     * Depths 1 up to DIRT_DEPTH - 1 get the sub-surface block, so the top block sits on two such
     * layers.
     */
    private static final int DIRT_DEPTH = 3;
    /**
     * Every findSurface call searches down to cy - EDGE_DROP - 2 so that it still reaches the
     * lowered rim.
     */
    private static final int EDGE_DROP = 8; // how far the edges drop below surface

    /**
     * Order matters: trees and plants search for the top block that generateTerrain writes, and
     * placeVegetation runs after placeOakForest, so it sees the trunks already placed.
     */
    public static void generate(WorldGenLevel level, BlockPos center, RandomSource random) {
        generateTerrain(level, center, random);
        placeOakForest(level, center, random);
        placeVegetation(level, center, random);
        // Ponds scattered around
        for (int i = 0; i < 3; i++) {
            // Subtracting MAIN_RADIUS / 2 (27 with integer division) shifts the draw so pond sites
            // fall on both sides of the center.
            int px = center.m_123341_() + random.m_188503_(MAIN_RADIUS) - MAIN_RADIUS / 2;
            int pz = center.m_123343_() + random.m_188503_(MAIN_RADIUS) - MAIN_RADIUS / 2;
            // isInsideIsland takes offsets from the center, not world coordinates, so the center
            // is subtracted back out.
            if (isInsideIsland(px - center.m_123341_(), pz - center.m_123343_())) {
                placePond(level, new BlockPos(px, center.m_123342_(), pz), random);
            }
        }
    }

    // Returns the surface Y for a given (dx, dz) offset from center
    private static int getSurfaceY(int cy, int dx, int dz) {
        // Flat inside 0.6 of the radius, then a quadratic drop: dist 0.8 gives t = 0.5 and a drop
        // of (int)(8 * 0.25) = 2, and dist 1.0 gives the full 8.
        float dist = getIslandDist(dx, dz);
        if (dist < 0.6f) {
            return cy;
        }
        float t = (dist - 0.6f) / 0.4f;
        return cy - (int)(EDGE_DROP * t * t);
    }

    // Returns the bottom Y of the island's underside at (dx, dz)
    // Varies from shallow at the edges to deep (up to ~35 blocks) at center
    private static int getBottomY(int cy, int dx, int dz) {
        float dist = getIslandDist(dx, dz);
        // Depth falls with the square of the distance: the center gets 35, dist 0.5 gives
        // (int)8.75 = 8, and dist 0.9 gives 0.35, raised to the floor of 1.
        float depthFactor = (1.0f - dist) * (1.0f - dist);
        int depth = Math.max(1, (int)(TERRAIN_DEPTH * depthFactor));
        // The product of sin and cos is at most 1 in size, so the noise moves the underside by
        // between -3 and 3 blocks.
        int noise = (int)(Math.sin(dx * 0.3) * Math.cos(dz * 0.25) * 3);
        int surfaceY = getSurfaceY(cy, dx, dz);
        return surfaceY - depth + noise;
    }

    private static void generateTerrain(WorldGenLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        // The widest bump reaches 53 blocks from the center (bump 2: 25 + 28), so a margin of 5
        // past the radius covers every island column.
        int range = MAIN_RADIUS + 5;
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                if (!isInsideIsland(dx, dz)) continue;

                int x = cx + dx;
                int z = cz + dz;
                int surfaceY = getSurfaceY(cy, dx, dz);
                int bottomY = getBottomY(cy, dx, dz);
                // Noise can lift the bottom to or above the surface where depth is small, so this
                // clamp keeps every column at least two blocks tall.
                if (bottomY >= surfaceY) bottomY = surfaceY - 1;

                int columnHeight = surfaceY - bottomY;

                // Fill column from surface down to bottom
                for (int y = surfaceY; y >= bottomY; y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    int depthFromSurface = surfaceY - y;
                    float depthRatio = (float)depthFromSurface / Math.max(columnHeight, 1);

                    BlockState toPlace;
                    // Layers are chosen by depth: the top block at depth 0, the sub-surface block
                    // down to DIRT_DEPTH, then by fraction of column height: the upper half, up to
                    // 0.8, and the deep core.
                    if (depthFromSurface == 0) {
                        toPlace = Blocks.f_50440_.m_49966_();
                    } else if (depthFromSurface < DIRT_DEPTH) {
                        toPlace = Blocks.f_50493_.m_49966_();
                    } else if (depthRatio < 0.5f) {
                        // Upper underside: stone variants
                        int stratum = (y + (int)(Math.sin(x * 0.1) * 2)) % 7;
                        if (stratum == 0) toPlace = Blocks.f_50334_.m_49966_();
                        else if (stratum == 1 || stratum == 2) toPlace = Blocks.f_50652_.m_49966_();
                        else if (stratum == 3) toPlace = Blocks.f_50079_.m_49966_();
                        else toPlace = Blocks.f_50069_.m_49966_();
                    } else if (depthRatio < 0.8f) {
                        // Middle layer
                        int stratum = (y + (int)(Math.cos(z * 0.12) * 2)) % 5;
                        if (stratum == 0) toPlace = Blocks.f_152551_.m_49966_();
                        else if (stratum == 1) toPlace = Blocks.f_152496_.m_49966_();
                        else toPlace = Blocks.f_152550_.m_49966_();
                    } else {
                        // Deep core
                        BlockState deep = random.m_188503_(4) == 0
                            ? Blocks.f_152551_.m_49966_()
                            : Blocks.f_152550_.m_49966_();
                        toPlace = deep;
                    }
                    level.m_7731_(pos, toPlace, 2);
                }

                // Dripstone stalactites on the underside (not near the edges)
                float dist = getIslandDist(dx, dz);
                // Stalactites hang below bottomY only where dist is under 0.7, because near the
                // rim the underside is just one or two blocks deep.
                if (random.m_188503_(20) == 0 && dist < 0.7f) {
                    int dripLen = 1 + random.m_188503_(5);
                    for (int d = 1; d <= dripLen; d++) {
                        BlockPos dripPos = new BlockPos(x, bottomY - d, z);
                        // The last block is checked first, so a length of 1 gives a single TIP; a
                        // length of 3 gives BASE, MIDDLE, TIP from the top down.
                        net.minecraft.world.level.block.state.properties.DripstoneThickness thickness =
                            d == dripLen ? net.minecraft.world.level.block.state.properties.DripstoneThickness.TIP
                            : (d == 1 ? net.minecraft.world.level.block.state.properties.DripstoneThickness.BASE
                                      : net.minecraft.world.level.block.state.properties.DripstoneThickness.MIDDLE);
                        level.m_7731_(dripPos, Blocks.f_152588_.m_49966_()
                            .m_61124_(net.minecraft.world.level.block.PointedDripstoneBlock.f_154009_,
                                net.minecraft.core.Direction.DOWN)
                            .m_61124_(net.minecraft.world.level.block.PointedDripstoneBlock.f_154010_, thickness), 2);
                    }
                }
            }
        }
    }

    // Oval island shape with three bumps
    private static boolean isInsideIsland(int dx, int dz) {
        // Main oval
        float mainDist = (dx * dx) / (float)(55 * 55) + (dz * dz) / (float)(45 * 45);
        // The main oval's 55 and 45 are literals, so only the bumps follow MAIN_RADIUS through s.
        if (mainDist < 1.0f) return true;
        // Bump offsets scale with MAIN_RADIUS/55
        float s = MAIN_RADIUS / 55.0f;
        // Bump 1: offset toward +x/+z
        float l1x = dx - 20*s, l1z = dz - 25*s;
        // The denominators are the squared semi-axes, 30 and 25 here, then 28 and 22, then 20 and
        // 18, each scaled by s.
        float l1 = (l1x*l1x)/(900f*s*s) + (l1z*l1z)/(625f*s*s);
        if (l1 < 1.0f) return true;
        // Bump 2: offset toward -x/-z
        float l2x = dx + 25*s, l2z = dz + 20*s;
        float l2 = (l2x*l2x)/(784f*s*s) + (l2z*l2z)/(484f*s*s);
        if (l2 < 1.0f) return true;
        // Bump 3: small, offset toward -x/+z
        float l3x = dx + 15*s, l3z = dz - 18*s;
        float l3 = (l3x*l3x)/(400f*s*s) + (l3z*l3z)/(324f*s*s);
        if (l3 < 1.0f) return true;
        return false;
    }

    // Returns 0.0 at center, 1.0 at MAIN_RADIUS and beyond
    private static float getIslandDist(int dx, int dz) {
        // Uses a circle, not the oval: the oval's z edge at (0, 45) gives 45 / 55 ≈ 0.82, so it
        // drops only (int)(8 * 0.30) = 2 blocks, not the full EDGE_DROP.
        float mainDist = (float) Math.sqrt((dx * dx + dz * dz) / (float)(MAIN_RADIUS * MAIN_RADIUS));
        return Math.min(mainDist, 1.0f);
    }

    private static void placeOakForest(WorldGenLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        // Rejection sampling: misses outside the island or beyond 0.85 of the radius simply use up
        // attempts, so the tree count varies.
        for (int attempt = 0; attempt < 800; attempt++) {
            int dx = random.m_188503_(MAIN_RADIUS * 2 + 10) - MAIN_RADIUS - 5;
            int dz = random.m_188503_(MAIN_RADIUS * 2 + 10) - MAIN_RADIUS - 5;

            if (!isInsideIsland(dx, dz)) continue;
            float dist = getIslandDist(dx, dz);
            if (dist > 0.85f) continue;

            int x = cx + dx;
            int z = cz + dz;
            // The window runs from cy + 2 down to cy - 10, which covers the flat top at cy and the
            // deepest rim at cy - 8.
            int surfaceY = findSurface(level, x, cy - EDGE_DROP - 2, cy + 2, z);
            if (surfaceY == -1) continue;
            // Trunks from earlier attempts are already in the level, so this check spaces later
            // trees from them.
            if (!hasSpaceForTree(level, x, surfaceY, z)) continue;

            placeOakTree(level, new BlockPos(x, surfaceY + 1, z), random);
        }
    }

    /**
     * Scans from maxY downward and returns the first y whose state matches Blocks.f_50440_, the
     * block generateTerrain puts at depth 0; -1 means no match in the window.
     */
    private static int findSurface(WorldGenLevel level, int x, int minY, int maxY, int z) {
        for (int y = maxY; y >= minY; y--) {
            if (level.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50440_)) return y;
        }
        return -1;
    }

    /**
     * Rejects the site if Blocks.f_49999_ appears within 3 blocks on x and z at the single layer
     * surfaceY + 1. A trunk whose base sits at another height is not seen.
     */
    private static boolean hasSpaceForTree(WorldGenLevel level, int x, int surfaceY, int z) {
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (dx == 0 && dz == 0) continue;
                BlockState state = level.m_8055_(new BlockPos(x + dx, surfaceY + 1, z + dz));
                if (state.m_60713_(Blocks.f_49999_)) return false;
            }
        }
        return true;
    }

    private static void placeOakTree(WorldGenLevel level, BlockPos base, RandomSource random) {
        // With trunkHeight 5, the trunk fills base+0 to base+4. Leaves go at heights 3, 4 and 5
        // with radius 2, 6 with radius 1, and 7 with radius 0.
        int trunkHeight = 4 + random.m_188503_(3);

        for (int y = 0; y < trunkHeight; y++) {
            level.m_7731_(base.m_6630_(y), Blocks.f_49999_.m_49966_(), 2);
        }

        BlockState leaves = Blocks.f_50050_.m_49966_()
            .m_61124_(LeavesBlock.f_54418_, 1)
            .m_61124_(LeavesBlock.f_54419_, true);

        int canopyBase = trunkHeight - 2;
        placeLeafLayer(level, base.m_6630_(canopyBase), 2, leaves, random);
        placeLeafLayer(level, base.m_6630_(canopyBase + 1), 2, leaves, random);
        placeLeafLayer(level, base.m_6630_(canopyBase + 2), 2, leaves, random);
        placeLeafLayer(level, base.m_6630_(canopyBase + 3), 1, leaves, random);
        placeLeafLayer(level, base.m_6630_(canopyBase + 4), 0, leaves, random);

        if (random.m_188503_(3) == 0) {
            Direction branchDir = Direction.Plane.HORIZONTAL.m_235690_(random);
            // trunkHeight is at least 4, so the bound trunkHeight - 2 is at least 2, and the
            // branch starts at height 1 or higher.
            int branchY = 1 + random.m_188503_(trunkHeight - 2);
            BlockPos branchPos = base.m_6630_(branchY).m_121945_(branchDir);
            level.m_7731_(branchPos, Blocks.f_49999_.m_49966_(), 2);
            placeLeafLayer(level, branchPos.m_7494_(), 1, leaves, random);
        }
    }

    private static void placeLeafLayer(WorldGenLevel level, BlockPos center, int radius,
                                       BlockState leaves, RandomSource random) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // A random half of the corner cells is skipped to round the layer. At radius 0 the
                // center cell counts as a corner, so the top leaf may be left out.
                if (Math.abs(dx) == radius && Math.abs(dz) == radius && random.m_188499_()) continue;
                BlockPos pos = center.m_7918_(dx, 0, dz);
                BlockState existing = level.m_8055_(pos);
                // Only writes where the existing state passes m_60795_ or already holds the leaf
                // block; any other existing block is kept.
                if (existing.m_60795_() || existing.m_60713_(Blocks.f_50050_)) {
                    level.m_7731_(pos, leaves, 2);
                }
            }
        }
    }

    private static void placeVegetation(WorldGenLevel level, BlockPos center, RandomSource random) {
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();

        BlockState[] flowers = {
            Blocks.f_50111_.m_49966_(),
            Blocks.f_50112_.m_49966_(),
            Blocks.f_50121_.m_49966_(),
            Blocks.f_50120_.m_49966_(),
            Blocks.f_50115_.m_49966_(),
            Blocks.f_50071_.m_49966_()
        };

        // Unlike the forest, there is no distance limit, so plants can also land on the lowered
        // rim.
        for (int attempt = 0; attempt < 600; attempt++) {
            int dx = random.m_188503_(MAIN_RADIUS * 2 + 10) - MAIN_RADIUS - 5;
            int dz = random.m_188503_(MAIN_RADIUS * 2 + 10) - MAIN_RADIUS - 5;

            if (!isInsideIsland(dx, dz)) continue;

            int x = cx + dx;
            int z = cz + dz;
            int surfaceY = findSurface(level, x, cy - EDGE_DROP - 2, cy + 2, z);
            if (surfaceY == -1) continue;

            BlockPos above = new BlockPos(x, surfaceY + 1, z);
            if (level.m_8055_(above).m_60795_()) {
                if (random.m_188503_(4) == 0) {
                    level.m_7731_(above, flowers[random.m_188503_(flowers.length)], 2);
                } else {
                    level.m_7731_(above, Blocks.f_50034_.m_49966_(), 2);
                }
            }
        }
    }

    private static void placePond(WorldGenLevel level, BlockPos center, RandomSource random) {
        // The surface is found only at the pond's center, and the whole disc is dug at that
        // height.
        int radius = 2 + random.m_188503_(2);
        int cx = center.m_123341_();
        int cy = center.m_123342_();
        int cz = center.m_123343_();
        int surfaceY = findSurface(level, cx, cy - EDGE_DROP - 2, cy + 2, cz);
        if (surfaceY == -1) return;

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx * dx + dz * dz > radius * radius) continue;
                int x = cx + dx;
                int z = cz + dz;

                // For radius 3, the cells with dx² + dz² below 4 (the center and its 8 neighbours)
                // are two deep; the rest of the disc, up to 9, is one deep.
                int depth = (dx * dx + dz * dz < (radius - 1) * (radius - 1)) ? 2 : 1;
                for (int d = 0; d < depth; d++) {
                    BlockPos pos = new BlockPos(x, surfaceY - d, z);
                    level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 2);
                }
                // Blocks.f_50129_ goes directly under the lowest fluid block of each cell.
                level.m_7731_(new BlockPos(x, surfaceY - depth, z), Blocks.f_50129_.m_49966_(), 2);

                // This is the same test that gave depth 1, so every shallow cell's fluid is
                // replaced at surfaceY. Only the deep cells hold fluid; at radius 2 that leaves
                // just the center.
                if (dx * dx + dz * dz >= (radius - 1) * (radius - 1)) {
                    level.m_7731_(new BlockPos(x, surfaceY, z), Blocks.f_50493_.m_49966_(), 2);
                }
            }
        }
    }
}
