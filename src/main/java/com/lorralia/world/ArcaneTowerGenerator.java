package com.lorralia.world;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

/**
 * Generates the <b>Arcane Tower</b> at {@code origin}.
 *
 * <p>A round tower: three walled floors, an open pillared top floor with a
 * solid ceiling, and a stepped round roof. A ladder shaft on the north side
 * connects all floors; the entrance faces south (+Z).
 * Local coordinates here ({@code dx, dz}): interior r^2 <= 16, outer wall
 * 16 < r^2 <= 30.
 *
 * <pre>
 *   y= 0 .. 13   Floor 1  Entry hall — work blocks, a seated centrepiece,
 *                ceiling lantern and wall torches.
 *   y=14 .. 27   Floor 2  Library — bookcases along the wall, a centre block
 *                and candles.
 *   y=28 .. 41   Floor 3  Alchemy room — cauldron and side storage.
 *   y=42 .. 47   Floor 4  Open observatory — pillared, with the mage and two
 *                loot chests.
 *   y=48 .. 57   ROOF     Stepped round roof with a single cap block.
 * </pre>
 * Floors 1-3 have windows facing north, east and west.
 */
public class ArcaneTowerGenerator {

    // Hollow round footprint: interior r^2 <= 16, wall ring up to r^2 <= 30.
    private static final int INNER_R_SQ = 16;
    private static final int OUTER_R_SQ = 30;
    /**
     * Half-width of every square scan. The square holds every cell with r^2 < 64; the widest ring
     * used, r^2 <= 42, never reaches the edge columns at 7.
     */
    private static final int SCAN = 7;

    /**
     * Floors start at cy, cy + 14 and cy + 28, and each slab is the ceiling of the floor below.
     * The top floor starts at cy + 42.
     */
    private static final int FLOOR_H = 14;    // walled floors: slab + 13 air, next slab is the ceiling.
    private static final int TOP_FLOOR_H = 6; // open top floor: floor + 5 air, ceiling on top.
    /**
     * Counts the open top floor too: FLOORS - 1 walled floors are built, and the top floor sits at
     * (FLOORS - 1) * FLOOR_H.
     */
    private static final int FLOORS = 4;

    private static boolean isInterior(int dx, int dz) {
        return dx * dx + dz * dz <= INNER_R_SQ;
    }

    private static boolean isWall(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > INNER_R_SQ && d <= OUTER_R_SQ;
    }

    private static boolean isInsideTower(int dx, int dz) {
        return dx * dx + dz * dz <= OUTER_R_SQ;
    }

    private static void set(ServerLevelAccessor level, int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
    }

    private static void set(ServerLevelAccessor level, int x, int y, int z, BlockState state) {
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }

    private static void air(ServerLevelAccessor level, int x, int y, int z) {
        set(level, x, y, z, Blocks.f_50016_);
    }

    private static Block wallBlock(Random rand) {
        // Each of the first two blocks comes up 1 time in 12. The third fills the other 10 in 12
        // and is also the wall's slab block.
        int r = rand.nextInt(12);
        if (r == 0) return Blocks.f_50224_;
        if (r == 1) return Blocks.f_50223_;
        return Blocks.f_50222_;
    }

    public static void generate(ServerLevelAccessor level, BlockPos origin) {
        // Seeded from the origin, so one origin gives the same wall mix, vines and loot as long as
        // every draw on rand keeps its order. The vine pass draws a number of times that depends
        // on the blocks it finds, so the loot rolls after it also follow the surrounding terrain.
        Random rand = new Random(origin.m_121878_());

        int cx = origin.m_123341_();
        int cy = origin.m_123342_();
        int cz = origin.m_123343_();

        buildFoundation(level, cx, cy, cz, rand);
        buildWalledFloors(level, cx, cy, cz, rand);
        buildTopFloor(level, cx, cy + (FLOORS - 1) * FLOOR_H, cz, rand);
        // Roof layer 0 sits at cy + 48, the same row as the top-floor ceiling, and spans r^2 <=
        // 36. The roof must therefore be built after the top floor, and it replaces that ceiling
        // row.
        buildRoof(level, cx, cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H, cz, rand);

        // These passes overwrite shell cells (doorway, glass, floor slabs in the ladder column),
        // so they must follow the shell builders. The interiors come last because they overwrite
        // both.
        carveEntrance(level, cx, cy, cz);
        placeWindows(level, cx, cy, cz);
        decorateExterior(level, cx, cy, cz, rand);
        placeLadderShaft(level, cx, cy, cz);

        decorateFloor1_Entry(level, cx, cy, cz, rand);
        decorateFloor2_Library(level, cx, cy + FLOOR_H, cz, rand);
        decorateFloor3_Alchemy(level, cx, cy + FLOOR_H * 2, cz, rand);
        // These offsets are fixed for floors 1-3. They match the top floor at (FLOORS - 1) *
        // FLOOR_H only while FLOORS is 4.
        decorateFloor4_Observatory(level, cx, cy + FLOOR_H * 3, cz, rand);
    }

    // Foundation: a base layer filled downward until solid ground, plus a brim
    // at ground level just outside the wall.
    private static void buildFoundation(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        // Wider than the tower (r^2 30), so the base layer also lies under the brim at r^2 31 to
        // 42.
        int MAX_R_SQ = 42;
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (dx * dx + dz * dz > MAX_R_SQ) continue;
                set(level, cx + dx, cy - 1, cz + dz, Blocks.f_50652_);
                // Fills while either check holds, down to cy - 64 at most: 63 cells below the base
                // layer. Over a deeper drop the column stops short of ground.
                for (int y = cy - 2; y >= cy - 64; y--) {
                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                    if (level.m_8055_(pos).m_60795_() || level.m_8055_(pos).m_247087_()) {
                        set(level, cx + dx, y, cz + dz, Blocks.f_50652_);
                    } else {
                        break;
                    }
                }
            }
        }
        // The brim, at ground level just outside the wall.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // The brim covers r^2 31 to 42 at cy, level with the ground-floor slab.
                if (d <= OUTER_R_SQ || d > MAX_R_SQ) continue;
                set(level, cx + dx, cy, cz + dz, Blocks.f_50411_.m_49966_());
            }
        }
    }

    private static void buildWalledFloors(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int fy = cy + floor * FLOOR_H;
            Block floorBlock = (floor == 0) ? Blocks.f_50222_ : Blocks.f_50741_;

            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    // Scan cells beyond r^2 30, such as (5, 5) = 50, get nothing here.
                    if (isWall(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, Blocks.f_50222_);
                        // 13 layers, fy + 1 to fy + 13. fy + 14 is the next floor's slab, or the
                        // top floor above the last walled floor.
                        for (int y = fy + 1; y < fy + FLOOR_H; y++) {
                            set(level, cx + dx, y, cz + dz, wallBlock(rand));
                        }
                    } else if (isInterior(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, floorBlock);
                        for (int y = fy + 1; y < fy + FLOOR_H; y++) {
                            air(level, cx + dx, y, cz + dz);
                        }
                    }
                }
            }
        }
    }

    // The open top floor: no wall, eight pillars on a ring holding up a solid
    // ceiling, with a fence ring along the floor.
    private static void buildTopFloor(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        // Floor across the whole footprint, cleared above.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (isInsideTower(dx, dz)) {
                    set(level, cx + dx, topY, cz + dz, Blocks.f_50745_);
                    for (int y = topY + 1; y < topY + TOP_FLOOR_H; y++) {
                        air(level, cx + dx, y, cz + dz);
                    }
                }
            }
        }
        // Pillars: 8 posts on a ring radius 4.8, with end-rod caps.
        double pillarR = 4.8;
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4.0;
            // round(4.8) = 5 on the axes and round(3.39) = 3 on the diagonals. This gives posts at
            // (±5, 0) and (0, ±5), r^2 = 25, and at (±3, ±3), r^2 = 18, all within the floor.
            int px = cx + (int) Math.round(pillarR * Math.cos(angle));
            int pz = cz + (int) Math.round(pillarR * Math.sin(angle));
            for (int y = topY + 1; y < topY + TOP_FLOOR_H; y++) {
                set(level, px, y, pz, Blocks.f_50004_);
            }
            set(level, px, topY + TOP_FLOOR_H, pz, Blocks.f_50489_.m_49966_().m_61124_(EndRodBlock.f_52588_, Direction.UP));
        }

        // Fence ring near the floor's edge, only on solid floor and free spots.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // Ring r^2 20 to 26, e.g. (4, 2) = 20 or (5, 1) = 26, inside the floor edge at 30.
                if (d < 20 || d > 26) continue;
                if (level.m_8055_(new BlockPos(cx + dx, topY, cz + dz)).m_60795_()) continue;
                // Fences are placed after the pillars, so this air test keeps them off the axis
                // pillars at r^2 = 25, such as (5, 0).
                if (level.m_8055_(new BlockPos(cx + dx, topY + 1, cz + dz)).m_60795_()) {
                    set(level, cx + dx, topY + 1, cz + dz, Blocks.f_50483_);
                }
            }
        }

        // Solid ceiling over the whole footprint, resting on the pillars.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (isInsideTower(dx, dz)) {
                    set(level, cx + dx, topY + TOP_FLOOR_H, cz + dz, Blocks.f_50741_);
                }
            }
        }

    }

    // Round stepped roof: nine layers shrinking from radius 6, in three bands
    // of blocks, capped by a single block at the top.
    private static void buildRoof(ServerLevelAccessor level, int cx, int roofBase, int cz, Random rand) {
        // Layers run from roofBase to roofBase + 8; the cap goes at roofBase + 9 = cy + 57.
        int roofHeight = 9;
        double baseR = 6.0;
        for (int ry = 0; ry < roofHeight; ry++) {
            // r shrinks by 2/3 per layer: 6 at ry = 0, 4 at 3, 2 at 6 and about 0.67 at 8, where
            // only the centre cell passes.
            double r = baseR * (1.0 - (double) ry / roofHeight);
            int ri = (int) Math.ceil(r);
            for (int dx = -ri; dx <= ri; dx++) {
                for (int dz = -ri; dz <= ri; dz++) {
                    // Compares against the real r squared, not ri; ri only bounds the loop.
                    if (dx * dx + dz * dz <= r * r) {
                        // Lower, middle and upper band each use their own block.
                        Block block = (ry < 3) ? Blocks.f_152559_ : (ry < 6) ? Blocks.f_50492_ : Blocks.f_50441_;
                        set(level, cx + dx, roofBase + ry, cz + dz, block);
                    }
                }
            }
        }
        set(level, cx, roofBase + roofHeight, cz, Blocks.f_152587_);
    }

    // The 3-wide entrance on the south side (+Z): clear the doorway through the
    // wall, then an upside-down stair as a lintel and a stair step at the threshold.
    private static void carveEntrance(ServerLevelAccessor level, int cx, int cy, int cz) {
        for (int y = cy + 1; y <= cy + 4; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                // dz 3 to 6 runs from the interior edge, through the wall at dz = 5, to the cell
                // just outside at dz = 6.
                for (int dz = 3; dz <= 6; dz++) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    if (level.m_8055_(p).m_60734_() != Blocks.f_50016_) {
                        air(level, cx + dx, y, cz + dz);
                    }
                }
            }
        }
        // The lintel fills cy + 4 in the wall cells at dz = 5, so the doorway is three blocks
        // high, cy + 1 to cy + 3.
        for (int dx = -1; dx <= 1; dx++) {
            set(level, cx + dx, cy + 4, cz + 5,
                    Blocks.f_50194_.m_49966_()
                            .m_61124_(StairBlock.f_56841_, Direction.SOUTH)
                            .m_61124_(StairBlock.f_56842_, Half.TOP)
            );
        }
        // The threshold step sits at dz = 6 (r^2 = 36), on the brim ring, and replaces the brim
        // block there.
        for (int dx = -1; dx <= 1; dx++) {
            set(level, cx + dx, cy, cz + 6,
                    Blocks.f_50194_.m_49966_()
                            .m_61124_(StairBlock.f_56841_, Direction.NORTH)
            );
        }
    }

    // Windows on floors 0-2 (top floor is open). Two glass blocks each at
    // mid-height: N (-Z), E (+X), W (-X).
    private static void placeWindows(ServerLevelAccessor level, int cx, int cy, int cz) {
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            // Glass two blocks high, starting three above the slab: cy + 3 and cy + 4 on the
            // ground floor, cy + 17 and cy + 18 on the next.
            int wy = cy + floor * FLOOR_H + 3;
            set(level, cx, wy, cz - 5, Blocks.f_50207_);
            set(level, cx, wy + 1, cz - 5, Blocks.f_50207_);
            set(level, cx + 5, wy, cz, Blocks.f_50207_);
            set(level, cx + 5, wy + 1, cz, Blocks.f_50207_);
            set(level, cx - 5, wy, cz, Blocks.f_50207_);
            set(level, cx - 5, wy + 1, cz, Blocks.f_50207_);
        }
    }

    // ------------------------------------------------------------------
    // Exterior: buttresses, floor trims, window stairs, torches, vines and a
    // skirt at the roof base.
    // ------------------------------------------------------------------

    private static boolean isJustOutside(int dx, int dz) {
        int d = dx * dx + dz * dz;
        // Band r^2 31 to 36, one step beyond the wall ring. The buttress cells at (±4, ±4), r^2 =
        // 32, lie in it.
        return d > OUTER_R_SQ && d <= 36;
    }

    // The exterior face a footprint cell points away from (N/S/E/W).
    private static Direction outwardFacing(int dx, int dz) {
        // Ties go east or west: (4, -4) gives EAST, (-4, 4) gives WEST, and (0, 0) gives EAST.
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static void decorateExterior(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        // This is cy + 42, the top floor's level; buttresses and vines stop one below it.
        int topFloorWallY = cy + (FLOORS - 1) * FLOOR_H;

        // Four buttresses, one per quadrant, running up the walled floors, each
        // capped by a block and an unlit lantern.
        int[][] corners = {{4, 4}, {4, -4}, {-4, 4}, {-4, -4}};
        // Buttresses at (±4, ±4) stand just outside the wall on its diagonals, from cy to cy + 41.
        // The cap is at cy + 42 and the lantern at cy + 43, beside the open top floor.
        for (int[] c : corners) {
            int bx = cx + c[0];
            int bz = cz + c[1];
            for (int y = cy; y < topFloorWallY; y++) {
                set(level, bx, y, bz, Blocks.f_50222_);
            }
            set(level, bx, topFloorWallY, bz, Blocks.f_50225_);
            set(level, bx, topFloorWallY + 1, bz, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, false));
            // Outward-facing stair at the buttress foot.
            Direction outFace = outwardFacing(c[0], c[1]);
            set(level, bx, cy, bz, Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, outFace));
        }

        // Upside-down stair trim just outside the wall at the top of each walled floor.
        int[] trimYs = new int[FLOORS - 1];
        // This gives cy + 13, cy + 27 and cy + 41: the top layer of each walled floor, one below
        // the next slab.
        for (int i = 0; i < FLOORS - 1; i++) trimYs[i] = cy + (i + 1) * FLOOR_H - 1;
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (!isJustOutside(dx, dz)) continue;
                if (dz >= 4 && dx >= -1 && dx <= 1) continue; // >>> KEEP OPEN: entrance gap <<<
                boolean onButtress = false;
                for (int[] c : corners) if (c[0] == dx && c[1] == dz) { onButtress = true; break; }
                if (onButtress) continue;
                Direction face = outwardFacing(dx, dz);
                BlockState trim = Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, face)
                        .m_61124_(StairBlock.f_56842_, Half.TOP);
                for (int ty : trimYs) {
                    BlockPos p = new BlockPos(cx + dx, ty, cz + dz);
                    // Only air cells take trim; anything already placed at that height keeps its
                    // block.
                    if (level.m_8055_(p).m_60795_()) set(level, cx + dx, ty, cz + dz, trim);
                }
            }
        }

        // Stairs below and above each window opening (floors 0-2).
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int wy = cy + floor * FLOOR_H + 3;
            // {dx, dz, side index}
            int[][] windows = {{0, -5, 0}, {0, 5, 1}, {5, 0, 2}, {-5, 0, 3}}; // N, S, E, W
            for (int[] w : windows) {
                int wx = cx + w[0], wz = cz + w[1];
                // South has no glass. On floor 0 its sill at cy + 2 would also land in the
                // doorway.
                if (w[2] == 1) continue; // >>> KEEP OPEN: south is the entrance <<<
                // The sill and hood go into the wall cell itself, just below and above the glass
                // at wy and wy + 1.
                Direction face = outwardFacing(w[0], w[1]);
                // Upside-down stair as the sill, regular stair as the hood.
                set(level, wx, wy - 1, wz, Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, face).m_61124_(StairBlock.f_56842_, Half.TOP));
                set(level, wx, wy + 2, wz, Blocks.f_50194_.m_49966_().m_61124_(StairBlock.f_56841_, face).m_61124_(StairBlock.f_56842_, Half.BOTTOM));
            }
        }

        // Wall torches beside the entrance.
        set(level, cx - 2, cy + 3, cz + 6, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));
        set(level, cx + 2, cy + 3, cz + 6, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));

        // Vines on the outer wall, skipping the entrance lane.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // Only the outer band of the wall, r^2 25 to 30. One step outward from there
                // always lands outside the wall, e.g. (5, 0) to (6, 0), r^2 36, or (4, 3) to (5,
                // 3), r^2 34.
                if (d <= 24 || d > OUTER_R_SQ) continue;
                if (dz >= 4 && dx >= -1 && dx <= 1) continue; // >>> KEEP OPEN: entrance gap <<<
                Direction outFace = outwardFacing(dx, dz);
                int ox = dx, oz = dz;
                switch (outFace) { case NORTH -> oz -= 1; case SOUTH -> oz += 1; case EAST -> ox += 1; case WEST -> ox -= 1; default -> {} }
                for (int y = cy + 1; y < topFloorWallY; y++) {
                    // Each height of each column has a 22% chance to start a vine. The draw
                    // happens before the air test, so occupied cells still use up a value.
                    if (rand.nextInt(100) < 22) {
                        BlockPos p = new BlockPos(cx + ox, y, cz + oz);
                        if (!level.m_8055_(p).m_60795_()) continue;
                        Direction vineAttach = outFace.m_122424_();
                        BlockState vine = Blocks.f_50191_.m_49966_();
                        switch (vineAttach) {
                            case NORTH -> vine = vine.m_61124_(VineBlock.f_57834_, true);
                            case SOUTH -> vine = vine.m_61124_(VineBlock.f_57836_, true);
                            case EAST -> vine = vine.m_61124_(VineBlock.f_57835_, true);
                            case WEST -> vine = vine.m_61124_(VineBlock.f_57837_, true);
                            default -> {}
                        }
                        set(level, cx + ox, y, cz + oz, vine);
                        for (int dy = 1; dy <= 2 + rand.nextInt(3); dy++) {
                            BlockPos p2 = new BlockPos(cx + ox, y - dy, cz + oz);
                            if (!level.m_8055_(p2).m_60795_()) break;
                            set(level, cx + ox, y - dy, cz + oz, vine);
                        }
                    }
                }
            }
        }

        // Skirt of stairs just outside the wall at the roof base.
        int roofBaseY = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (!isJustOutside(dx, dz)) continue;
                Direction face = outwardFacing(dx, dz);
                BlockPos p = new BlockPos(cx + dx, roofBaseY, cz + dz);
                if (!level.m_8055_(p).m_60795_()) continue;
                set(level, cx + dx, roofBaseY, cz + dz,
                        Blocks.f_152560_.m_49966_().m_61124_(StairBlock.f_56841_, face)
                                .m_61124_(StairBlock.f_56842_, Half.BOTTOM));
            }
        }
    }

    // Vertical ladder shaft on the north side (-Z), opposite the entrance,
    // rising from the ground floor to the top-floor ceiling.
    private static void placeLadderShaft(ServerLevelAccessor level, int cx, int cy, int cz) {
        // The backing block at dz = -4 is still interior (r^2 = 16), one cell in from the wall at
        // dz = -5. A ladder facing south hangs on the block north of it.
        int lx = cx, lz = cz - 3; // just inside the north wall
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
        int ladderTop = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;
        // Starts above the ground-floor slab and stops at cy + 47, one below the top-floor ceiling
        // at ladderTop. The shaft cuts through the slabs at cy + 14, 28 and 42 but leaves the
        // ceiling closed.
        for (int y = cy + 1; y < ladderTop; y++) {
            // backing block the ladder hangs on
            set(level, lx, y, lz - 1, Blocks.f_50222_);
            set(level, lx, y, lz, ladder);
        }
        // Replace each upper floor slab in the shaft with ladder so the shaft passes through.
        for (int floor = 1; floor < FLOORS; floor++) {
            int fy = cy + floor * FLOOR_H;
            set(level, lx, fy, lz, ladder);
        }
    }

    // ------------------------------------------------------------------
    // FLOOR 1 — Entry hall: work blocks, a centrepiece with seats, a ceiling
    // lantern and wall torches.
    // ------------------------------------------------------------------
    private static void decorateFloor1_Entry(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;

        // Work blocks on the north side, storage blocks on the south side.
        set(level, cx - 3, y, cz - 2, Blocks.f_50091_);
        set(level, cx + 3, y, cz - 2, Blocks.f_50094_.m_49966_().m_61124_(FurnaceBlock.f_48683_, Direction.SOUTH)); // furnace
        set(level, cx - 3, y, cz + 2, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 2, Blocks.f_50618_);

        // Centrepiece with a block on top, and stair seats facing it.
        set(level, cx, y, cz, Blocks.f_50132_);
        set(level, cx, y + 1, cz, Blocks.f_50327_);
        set(level, cx - 1, y, cz, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST));
        set(level, cx + 1, y, cz, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST));

        // Hanging lantern under the ceiling.
        set(level, cx, fy + FLOOR_H - 1, cz, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));

        // Wall torches on the storage blocks.
        set(level, cx - 3, y + 1, cz + 2, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
        set(level, cx + 3, y + 1, cz + 2, Blocks.f_50082_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
    }

    // ------------------------------------------------------------------
    // FLOOR 2 — Library: a ring of bookcases with a centre block and candles.
    // ------------------------------------------------------------------
    private static void decorateFloor2_Library(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;

        // Bookcase band hugging the inner wall (cells of the interior adjacent to a wall).
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                if (!isInterior(dx, dz)) continue;
                boolean nearWall = false;
                for (int[] off : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    // Only a 4-neighbour in the wall ring counts, e.g. (4, 0) next to (5, 0), or
                    // (3, 2) next to (4, 2), r^2 20. The two layers stop at fy + 2, below the
                    // glass at fy + 3.
                    if (isWall(dx + off[0], dz + off[1])) { nearWall = true; break; }
                }
                if (nearWall && !(dx == 0 && dz == -3)) { // leave the ladder cell clear
                    set(level, cx + dx, y, cz + dz, Blocks.f_50078_);
                    set(level, cx + dx, y + 1, cz + dz, Blocks.f_50078_);
                }
            }
        }

        // Centre block with lit candles around it.
        set(level, cx, y, cz, Blocks.f_50201_);
        set(level, cx - 1, y, cz - 1, Blocks.f_152482_.m_49966_().m_61124_(net.minecraft.world.level.block.CandleBlock.f_152791_, true));
        set(level, cx + 1, y, cz - 1, Blocks.f_152482_.m_49966_().m_61124_(net.minecraft.world.level.block.CandleBlock.f_152791_, true));
        set(level, cx - 1, y, cz + 1, Blocks.f_152482_.m_49966_().m_61124_(net.minecraft.world.level.block.CandleBlock.f_152791_, true));
        set(level, cx + 1, y, cz + 1, Blocks.f_152482_.m_49966_().m_61124_(net.minecraft.world.level.block.CandleBlock.f_152791_, true));

        // Hanging lantern.
        set(level, cx, fy + FLOOR_H - 1, cz, Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
    }

    // ------------------------------------------------------------------
    // FLOOR 3 — Alchemy room: a filled cauldron in the centre, work blocks and
    // side storage.
    // ------------------------------------------------------------------
    private static void decorateFloor3_Alchemy(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;

        // Two work blocks on the north side and a full cauldron in the centre.
        set(level, cx - 2, y, cz - 1, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 1, Blocks.f_50255_);
        set(level, cx, y, cz, Blocks.f_152476_.m_49966_().m_61124_(net.minecraft.world.level.block.LayeredCauldronBlock.f_153514_, 3));

        // Stacked storage blocks along the side walls.
        set(level, cx - 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx - 3, y + 1, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y + 1, cz + 1, Blocks.f_50618_);

        // Two more blocks on the south side.
        set(level, cx - 2, y, cz + 2, Blocks.f_50725_);
        set(level, cx + 2, y, cz + 2, Blocks.f_50726_);
    }

    // ------------------------------------------------------------------
    // FLOOR 4 — Observatory: floor covering, bookshelves, seats, hanging
    // lanterns, the mage and two loot chests.
    // ------------------------------------------------------------------
    private static void decorateFloor4_Observatory(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        int y = topY + 1;

        // Cover the interior at foot level, leaving the ladder cell free.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (!isInterior(dx, dz) || (dx == 0 && dz == -3)) continue;
                set(level, cx + dx, y, cz + dz, Blocks.f_152543_);
            }
        }

        // Bookshelves on the north side.
        set(level, cx - 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx - 3, y + 1, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y + 1, cz - 2, Blocks.f_50078_);

        // Work blocks beside the bookshelves.
        set(level, cx - 2, y, cz - 2, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 2, Blocks.f_50255_);

        // Loot chests on either side.
        set(level, cx - 3, y, cz + 1, Blocks.f_50087_.m_49966_().m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_, Direction.EAST));
        set(level, cx + 3, y, cz + 1, Blocks.f_50087_.m_49966_().m_61124_(net.minecraft.world.level.block.ChestBlock.f_51478_, Direction.WEST));

        // Stair seats facing the centre.
        set(level, cx - 1, y, cz - 2, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx + 1, y, cz - 2, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx - 1, y, cz + 2, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
        set(level, cx + 1, y, cz + 2, Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));

        // Four hanging lanterns under the ceiling, each below a block set into it.
        int ceil = topY + TOP_FLOOR_H; // ceiling layer
        set(level, cx - 2, ceil - 1, cz, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx + 2, ceil - 1, cz, Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx, ceil - 1, cz - 2, Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx, ceil - 1, cz + 2, Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx - 2, ceil, cz, Blocks.f_50184_);
        set(level, cx + 2, ceil, cz, Blocks.f_50184_);
        set(level, cx, ceil, cz - 2, Blocks.f_50184_);
        set(level, cx, ceil, cz + 2, Blocks.f_50184_);

        // The resident mage and the loot.
        spawnMage(level, cx, y, cz);
        // The chests are placed above in this method. fillLootChest returns without adding
        // anything when no chest block entity is at its position, so these calls must stay after
        // the placements.
        fillLootChest(level, cx - 3, y, cz + 1, rand, true);
        fillLootChest(level, cx + 3, y, cz + 1, rand, false);
    }

    // Spawns one persistent mage in the centre of the observatory floor.
    private static void spawnMage(ServerLevelAccessor level, int cx, int y, int cz) {
        ServerLevel serverLevel = level.m_6018_();
        com.lorralia.entity.MageEntity mage =
                com.lorralia.ModEntities.MAGE.get().m_20615_(serverLevel);
        if (mage != null) {
            // The covering fills layer y, so the mage is placed one block above it, centred on the
            // cell by the 0.5 offsets.
            mage.m_7678_(cx + 0.5, y + 1, cz + 0.5, 0f, 0f);
            mage.m_6518_(level, level.m_6436_(new BlockPos(cx, y, cz)), MobSpawnType.STRUCTURE, null, null);
            mage.m_21530_();
            level.m_47205_(mage);
        }
    }

    // Fills the chest at (x, y, z). {@code firstHalf} splits the scroll pool: one
    // chest rolls the first half of the table, the other the second half.
    private static void fillLootChest(ServerLevelAccessor level,
                                      int x, int y, int z, Random rand, boolean firstHalf) {
        net.minecraft.world.level.block.entity.BlockEntity be = level.m_7702_(new BlockPos(x, y, z));
        if (!(be instanceof net.minecraft.world.level.block.entity.ChestBlockEntity chest)) return;

        java.util.List<net.minecraft.world.item.ItemStack> items = new java.util.ArrayList<>();

        // Per-scroll loot: {registry, dropChance%}.
        Object[][] scrollTable = {
                {com.lorralia.ModItems.SPELL_SCROLL_FIREBALL, 10},
                {com.lorralia.ModItems.SPELL_SCROLL_WARD, 8},
                {com.lorralia.ModItems.SPELL_SCROLL_INVISIBILITY, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_HEAL, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_LEVITATION, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_TELEPORT, 5},
                {com.lorralia.ModItems.SPELL_SCROLL_ACTIVATE, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_LIGHTNING, 6},
                {com.lorralia.ModItems.SPELL_SCROLL_STUN, 10},
                {com.lorralia.ModItems.SPELL_SCROLL_MAGICMISSLE, 30},
                {com.lorralia.ModItems.SPELL_SCROLL_SMELT, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_LIGHT, 12},
                {com.lorralia.ModItems.SPELL_SCROLL_ECHO, 5},
                {com.lorralia.ModItems.SPELL_SCROLL_MEND, 3},
                {com.lorralia.ModItems.SPELL_SCROLL_SHIELD, 10},
                {com.lorralia.ModItems.SPELL_SCROLL_GROWTH, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_VEINMINE, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_CHOP, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_HARVEST, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_BLESS, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_AVADAKEDAVRA, 1},
                {com.lorralia.ModItems.SPELL_SCROLL_CAGE, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_GUST, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_WEB, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_HOME, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_STUPIFY, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_CUTOFF, 15},
                {com.lorralia.ModItems.SPELL_SCROLL_GODLESSCREATION, 1},
                {com.lorralia.ModItems.SPELL_SCROLL_SIXFEETUNDER, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_MOONLESS, 4},
                {com.lorralia.ModItems.SPELL_SCROLL_SUNLESS, 4},
                {com.lorralia.ModItems.SPELL_SCROLL_COPY, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_BIND, 35},
                {com.lorralia.ModItems.SPELL_SCROLL_CRAFTIO, 17},
                {com.lorralia.ModItems.SPELL_SCROLL_ENDERBAG, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_MAGIBAG, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_FEED, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_FREEZE, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_HORSEBACK, 7},
                {com.lorralia.ModItems.SPELL_SCROLL_SUPER, 5},
                {com.lorralia.ModItems.SPELL_SCROLL_HASTE, 5},
                {com.lorralia.ModItems.SPELL_SCROLL_DEADLY, 3},
        };

        // With 42 entries mid is 21: the first chest rolls indices 0-20 and the second 21-41, so
        // each scroll can come from only one of the two chests. With an odd length the second half
        // gets the extra entry.
        int mid = scrollTable.length / 2;
        int start = firstHalf ? 0 : mid;
        int end = firstHalf ? mid : scrollTable.length;
        for (int i = start; i < end; i++) {
            @SuppressWarnings("unchecked")
            net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item> reg =
                    (net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.Item>) scrollTable[i][0];
            // Column 1 must hold an Integer and column 0 a RegistryObject of an Item; the casts
            // fail at runtime on anything else. A chance of 100 or more always drops.
            int pct = (int) scrollTable[i][1];
            if (rand.nextInt(100) < pct) {
                // The same chance is rolled again for a second copy. At 30% a stack turns up in
                // 30% of chests and holds 2 in 9% of all chests.
                int count = 1 + (rand.nextInt(100) < pct ? 1 : 0);
                items.add(new net.minecraft.world.item.ItemStack(reg.get(), count));
            }
        }

        // The first chest always gets the starter wand, so it is never empty; the second can come
        // out empty.
        if (firstHalf) {
            // First chest: wands.
            if (rand.nextInt(100) < 3) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.ADEPT_WAND.get(), 1));
            if (rand.nextInt(100) < 8) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.NOVICE_WAND.get(), 1));
            items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.STARTER_WAND.get(), 1));
        } else {
            // Second chest: arcana + mana shot.
            if (rand.nextInt(100) < 45) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.ARCANA.get(), 1 + rand.nextInt(5)));
            if (rand.nextInt(100) < 10) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.MANA_SHOT.get(), 1));
        }

        // Keys: Resting Key 5%, Forgiven Key 5 %.
        if (rand.nextInt(100) < 5) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.RESTING_KEY.get(), 1));
        if (rand.nextInt(100) < 5) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.FORGIVEN_KEY.get(), 1));

        // Orbs: 25 / 25 / 25 for Energy / Radiant / Arcane.
        if (rand.nextInt(100) < 25) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.ENERGY_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.RADIANT_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new net.minecraft.world.item.ItemStack(com.lorralia.ModItems.ARCANE_ORB.get(), 1));

        // Both chests can roll more than 27 stacks. The first holds at most 21 scrolls + 3 wands +
        // 2 keys + 3 orbs = 29, the second 21 + 2 + 2 + 3 = 28. The tail is cut, so the orbs, then
        // the keys, are lost first.
        if (items.size() > 27) items = items.subList(0, 27);

        java.util.List<Integer> slots = new java.util.ArrayList<>();
        // 27 is a single chest's slot count.
        for (int i = 0; i < 27; i++) slots.add(i);
        // Shuffled with the seeded rand, so stacks land in distinct random slots that repeat for
        // the same origin. items has at most 27 entries here, so slots.get(i) stays in range.
        java.util.Collections.shuffle(slots, rand);
        for (int i = 0; i < items.size(); i++) {
            chest.m_6836_(slots.get(i), items.get(i));
        }
    }

}
