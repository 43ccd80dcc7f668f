/*
 * Builds a round stone tower at a given origin in a ServerLevelAccessor, then furnishes it, spawns
 * a FireMageEntity and fills two chests. generate is the only public entry. It seeds one Random
 * from the origin and runs the builders in a fixed order. All shapes come from squared-distance
 * tests around the centre column. Later steps overwrite earlier ones, and several only fill cells
 * that pass m_60795_, so the order of calls decides the result. Chest filling needs the chest
 * blocks to be placed first.
 */
package com.lorralia.world;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.entity.FireMageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraftforge.registries.RegistryObject;

public class ArcaneFireTowerGenerator {

    // ── Dimensions ───────────────────────────────────────────────────────────
    private static final int INNER_R_SQ = 16;           // 4-block radius for interiors
    /**
     * Cells with dx²+dz² from 17 to 30 form the wall ring. For example, (5,0)=25 and (5,2)=29 are
     * wall, while (5,3)=34 lies outside. isJustOutside takes 31 to 36, and the foundation reaches
     * 42.
     */
    private static final int OUTER_R_SQ = 30;           // outer wall radius, squared
    /**
     * Every horizontal scan runs dx and dz over -7..7, a 15x15 square. It must cover the widest
     * test, the foundation's d ≤ 42, whose farthest cells such as (6,2)=40 stay within 7.
     */
    private static final int SCAN = 7;                  // half-width of the scanned square

    // Storeys: 3 walled floors (y offsets 0, 14, 28) + 1 open top floor (y offset 42)
    private static final int FLOOR_H = 14; // blocks per walled storey
    /**
     * The top floor spans topY to topY+6: a floor layer, five clear layers topY+1..topY+5 where
     * the pillars stand, and a ceiling at topY+6, which is also the roof base.
     */
    private static final int TOP_FLOOR_H = 6; // height of the open top floor below the roof
    /**
     * Loops use FLOORS-1 = 3 for the walled storeys at cy, cy+14 and cy+28. The fourth storey
     * starts at cy+3*14 = cy+42, so the roof base is cy+48.
     */
    private static final int FLOORS = 4; // number of storeys including the open top floor

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static boolean isInterior(int dx, int dz) {
        // Circle of radius 4: (4,0)=16 is interior, (4,1)=17 is not.
        return dx * dx + dz * dz <= INNER_R_SQ;
    }

    /**
     * Disjoint from isInterior; the two together cover exactly the cells isInsideTower accepts.
     */
    private static boolean isWall(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > INNER_R_SQ && d <= OUTER_R_SQ;
    }

    /**
     * Covers the interior and the wall ring together, used where a storey needs a full disk with
     * no wall.
     */
    private static boolean isInsideTower(int dx, int dz) {
        return dx * dx + dz * dz <= OUTER_R_SQ;
    }

    /**
     * The band one step beyond the wall, d from 31 to 36. The buttress corners (±4,±4), d=32, fall
     * inside it.
     */
    private static boolean isJustOutside(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > OUTER_R_SQ && d <= OUTER_R_SQ + 6;
    }

    /** Facing that points outward from a position relative to the tower centre. */
    private static Direction outwardFacing(int dx, int dz) {
        // Ties go to the x axis: (4,4) and (4,-4) give EAST, (-4,4) and (-4,-4) give WEST. (0,-5)
        // gives NORTH because |0| < |-5|.
        if (Math.abs(dx) >= Math.abs(dz)) return dx >= 0 ? Direction.EAST : Direction.WEST;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /**
     * Every placement goes through m_7731_ with flag 2. The Block overload passes the block's
     * m_49966_ state, so changing the flag here changes every block in the tower.
     */
    private static void set(ServerLevelAccessor level, int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
    }

    /**
     * Used wherever a property (facing, half, lit) has been set with m_61124_ before placing.
     */
    private static void set(ServerLevelAccessor level, int x, int y, int z, BlockState state) {
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }

    /**
     * Writes Blocks.f_50016_, the same block carveEntrance compares against before clearing a
     * cell.
     */
    private static void air(ServerLevelAccessor level, int x, int y, int z) {
        set(level, x, y, z, Blocks.f_50016_);
    }

    /** Randomly picks a wall block: mostly one type, with occasional variants. */
    private static Block wallBlock(Random rand) {
        // One draw of 0..11 per call. 0 gives f_50736_ (1 in 12), 1 or 2 give f_50730_ (2 in 12),
        // and 3..11 give f_50735_ (9 in 12). Wall cells call this once per layer, so resizing the
        // wall shifts every later random result.
        int r = rand.nextInt(12);
        if (r == 0) return Blocks.f_50736_;
        if (r == 1 || r == 2) return Blocks.f_50730_;
        return Blocks.f_50735_;
    }

    // ── Entry point ─────────────────────────────────────────────────────────

    public static void generate(ServerLevelAccessor level, BlockPos origin) {
        // One Random, seeded from origin's m_121878_ value XORed with a fixed constant, is passed
        // to every builder. All later draws (wall mix, accents, loot, slot order) follow this one
        // sequence. The same origin therefore gives the same tower, and adding or removing a draw
        // in an earlier step changes everything drawn after it.
        Random rand = new Random(origin.m_121878_() ^ 0xF17E70BEL);
        int cx = origin.m_123341_();
        int cy = origin.m_123342_();
        int cz = origin.m_123343_();

        // The shell is built first, then the entrance and windows are cut into it. Exterior trim
        // comes next; it only fills cells that pass m_60795_, so it depends on what is already
        // placed.
        buildFoundation(level, cx, cy, cz, rand);
        buildWalledFloors(level, cx, cy, cz, rand);
        // The top floor base is cy+42, directly on the last walled storey, whose wall columns end
        // at cy+41.
        buildTopFloor(level, cx, cy + (FLOORS - 1) * FLOOR_H, cz, rand);  // open top floor
        // The roof base cy+48 is the same layer as the top floor's ceiling. The cone's widest ring
        // (d ≤ 36) overwrites that ceiling with roof blocks.
        buildRoof(level, cx, cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H, cz, rand);
        // Runs after the walls. If it ran before, the wall and interior loops would refill the
        // opening.
        carveEntrance(level, cx, cy, cz);
        placeWindows(level, cx, cy, cz);

        // Exterior decoration, after the windows are placed
        decorateExterior(level, cx, cy, cz, rand);

        // Ladder shaft from cy+1 through all floors, with a blocker column behind it
        placeLadderShaft(level, cx, cy, cz);
        // Decoration runs after the ladder shaft, so any furniture placed on the shaft cell (0,-3)
        // would replace ladder. The library and brazier loops exclude that cell by name.
        decorateFloor1_Forge(level, cx, cy, cz, rand);
        decorateFloor2_Library(level, cx, cy + FLOOR_H, cz, rand);
        decorateFloor3_Alchemy(level, cx, cy + 2 * FLOOR_H, cz, rand);
        decorateFloor4_Brazier(level, cx, cy + 3 * FLOOR_H, cz, rand);
    }

    // ── Foundation ──────────────────────────────────────────────────────────

    private static void buildFoundation(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        // Solid disk at cy-1 (below the ground storey floor)
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                // The disk d ≤ 42 reaches beyond the wall into the plinth area: (6,2)=40 is
                // included, (6,3)=45 is not.
                if (dx * dx + dz * dz <= OUTER_R_SQ + 12) {
                    set(level, cx + dx, cy - 1, cz + dz, Blocks.f_50137_);
                    // Column down for up to 64 blocks, through air or replaceable blocks
                    for (int y = cy - 2; y >= cy - 64; y--) {
                        // Each column goes down from cy-2 to at most cy-64, 63 blocks. It keeps
                        // going while the block passes m_60795_ or m_247087_, and stops at the
                        // first block that passes neither.
                        BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                        if (level.m_8055_(pos).m_60795_() || level.m_8055_(pos).m_247087_())
                            set(level, cx + dx, y, cz + dz, Blocks.f_50137_);
                        else break;
                    }
                }
            }
        }

        // Wider plinth step at ground level
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // The ring d 31..42 at ground layer cy becomes a plinth around the wall, sitting
                // on the foundation disk. The entrance step later replaces (0,6), d=36.
                if (d > OUTER_R_SQ && d <= OUTER_R_SQ + 12)
                    set(level, cx + dx, cy, cz + dz, Blocks.f_50738_.m_49966_());
            }
        }
    }

    // ── Walled Floors (0,1,2) ────────────────────────────────────────────────

    private static void buildWalledFloors(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        // Walled storeys 0..2 only. Each spans fy to fy+13 and the next starts at fy+14, so
        // storeys stack with no gap and no overlap.
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int fy = cy + floor * FLOOR_H;

            // Ground floor uses a different floor material
            Block floorBlock = (floor == 0) ? Blocks.f_50197_ : Blocks.f_50655_;

            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    // Wall cells get f_50735_ at the floor layer and a wallBlock draw for each of
                    // the 13 layers above. Interior cells get the storey's floor block and 13
                    // layers of air, which clears any terrain inside.
                    if (isWall(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, Blocks.f_50735_);
                        // Walls: random mix of materials
                        for (int y = fy + 1; y < fy + FLOOR_H; y++) {
                            set(level, cx + dx, y, cz + dz, wallBlock(rand));
                        }
                    } else if (isInterior(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, floorBlock);
                        for (int y = fy + 1; y < fy + FLOOR_H; y++)
                            air(level, cx + dx, y, cz + dz);
                    }
                }
            }
        }
    }

    // ── Fourth floor — open top floor with pillars ───────────────────────────
    // topY = base Y of this floor. There are no walls here; the pillars rise
    // TOP_FLOOR_H blocks up to the ceiling, on which the roof sits.

    private static void buildTopFloor(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        // Solid floor
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                // The floor covers the full disk d ≤ 30, including the wall ring, because this
                // storey has no walls.
                if (isInsideTower(dx, dz)) {
                    set(level, cx + dx, topY, cz + dz, Blocks.f_50655_);
                    // Only clear TOP_FLOOR_H blocks — stops before the ceiling
                    for (int y = topY + 1; y < topY + TOP_FLOOR_H; y++)
                        air(level, cx + dx, y, cz + dz);
                }
            }
        }

        // 8 pillars at radius 4.8, rising TOP_FLOOR_H blocks
        double pillarR = 4.8;
        // Pillars fill topY+1..topY+5. The layer topY+PILLAR_H above them gets an end rod, then
        // the ceiling loop below.
        int PILLAR_H = TOP_FLOOR_H;
        for (int i = 0; i < 8; i++) {
            // Eight angles in 45° steps. Rounding 4.8·cos and 4.8·sin gives (5,0), (3,3), (0,5),
            // (-3,3), (-5,0), (-3,-3), (0,-5) and (3,-3). Since 4.8·cos45° ≈ 3.39 rounds to 3, the
            // diagonal pillars sit at d=18 and the axis pillars at d=25.
            double angle = i * Math.PI / 4.0;
            int px = cx + (int) Math.round(pillarR * Math.cos(angle));
            int pz = cz + (int) Math.round(pillarR * Math.sin(angle));
            for (int y = topY + 1; y < topY + PILLAR_H; y++) {
                set(level, px, y, pz, Blocks.f_50695_);
            }
            // End rod atop each pillar
            set(level, px, topY + PILLAR_H, pz, Blocks.f_50489_.m_49966_()
                .m_61124_(EndRodBlock.f_52588_, Direction.UP));
        }

        // Low fence ring at r²=20–26 on floor+1, only on solid floor and empty spots
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // Ring d 20..26, e.g. (4,2)=20 and (5,1)=26. The axis pillars at d=25 lie in this
                // ring, and the second m_60795_ test finds them occupied and leaves them standing.
                if (d >= 20 && d <= 26) {
                    BlockPos floorPos = new BlockPos(cx + dx, topY, cz + dz);
                    // Every ring cell already got a floor block above, so this test passes inside
                    // the tower disk.
                    if (!level.m_8055_(floorPos).m_60795_())
                        if (level.m_8055_(new BlockPos(cx + dx, topY + 1, cz + dz)).m_60795_())
                            set(level, cx + dx, topY + 1, cz + dz, Blocks.f_50198_);
                }
            }
        }

        // Ceiling at topY + PILLAR_H, replacing the pillar tops
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                // Same disk as the floor, two layers sharing d ≤ 30 with the cone resting on this
                // one.
                if (isInsideTower(dx, dz))
                    set(level, cx + dx, topY + PILLAR_H, cz + dz, Blocks.f_50655_);
            }
        }
    }

    // ── Roof (cone) ──────────────────────────────────────────────────────────
    // Sits at roofBase = cy + (FLOORS-1)*FLOOR_H + TOP_FLOOR_H, the top floor's ceiling layer.

    private static void buildRoof(ServerLevelAccessor level, int cx, int roofBase, int cz, Random rand) {
        // A nine-layer cone; the radius falls linearly from 6 toward 0 as ry rises.
        int roofHeight = 9;
        double baseR = 6.0;

        for (int ry = 0; ry < roofHeight; ry++) {
            // ry=0 gives r=6 (d ≤ 36, wider than the wall's 30, so it overhangs). ry=1 gives
            // r≈5.33, ry=7 gives r≈1.33 (the centre and its four neighbours), and ry=8 gives
            // r≈0.67 (centre only).
            double r = baseR * (1.0 - (double) ry / roofHeight);
            // ceil(r) bounds the square scan so the circle test can reach every cell within r.
            int ri = (int) Math.ceil(r);
            for (int dx = -ri; dx <= ri; dx++) {
                for (int dz = -ri; dz <= ri; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        // Layers ry 7 and 8 use f_50712_; the seven below use f_50197_.
                        Block block = (ry >= 7) ? Blocks.f_50712_ : Blocks.f_50197_; // different block for the tip
                        set(level, cx + dx, roofBase + ry, cz + dz, block);
                    }
                }
            }
        }
        set(level, cx, roofBase + roofHeight, cz, Blocks.f_152587_); // spire tip
    }

    // ── Entrance ─────────────────────────────────────────────────────────────

    private static void carveEntrance(ServerLevelAccessor level, int cx, int cy, int cz) {
        // Clears a 3-wide, 4-high opening from cy+1 to cy+4 at dz 3..6. It cuts from the interior
        // at dz 3 through the wall ring at dz 4..5 to dz 6 just outside. The floor layer cy is
        // left in place.
        for (int y = cy + 1; y <= cy + 4; y++)
            for (int dx = -1; dx <= 1; dx++)
                for (int dz = 3; dz <= 6; dz++) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    // Only writes where the current block's m_60734_ differs from f_50016_; cells
                    // already holding it are left alone.
                    if (!level.m_8055_(p).m_60734_().equals(Blocks.f_50016_))
                        air(level, cx + dx, y, cz + dz);
                }

        // Top-half stairs at cy+4, dz=5, facing SOUTH, overwrite the top layer of the cleared wall
        // cells to form a lintel.
        for (int dx = -1; dx <= 1; dx++)
            set(level, cx + dx, cy + 4, cz + 5, Blocks.f_50739_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.SOUTH)
                .m_61124_(StairBlock.f_56842_, Half.TOP));

        // A step at ground layer cy, dz=6, facing NORTH, replaces the plinth at (-1..1, 6).
        for (int dx = -1; dx <= 1; dx++)
            set(level, cx + dx, cy, cz + 6, Blocks.f_50739_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.NORTH));
    }

    // ── Windows ──────────────────────────────────────────────────────────────

    private static void placeWindows(ServerLevelAccessor level, int cx, int cy, int cz) {
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            // Openings at fy+3 and fy+4 of each walled storey, in the wall cells (0,-5), (5,0) and
            // (-5,0), all at d=25. The south face holds the entrance and gets none.
            int wy = cy + floor * FLOOR_H + 3;

            set(level, cx, wy, cz - 5, Blocks.f_50148_); // north
            set(level, cx, wy + 1, cz - 5, Blocks.f_50148_);

            set(level, cx + 5, wy, cz, Blocks.f_50148_); // east
            set(level, cx + 5, wy + 1, cz, Blocks.f_50148_);

            set(level, cx - 5, wy, cz, Blocks.f_50148_); // west
            set(level, cx - 5, wy + 1, cz, Blocks.f_50148_);
        }
    }

    // ── Exterior decoration ──────────────────────────────────────────────────

    private static void decorateExterior(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        // This is cy+42, the top floor's base layer. Buttresses stop one below it, and their
        // three-block capital takes cy+42..cy+44.
        int topFloorWallY = cy + (FLOORS - 1) * FLOOR_H;

        // ── Corner buttresses (y=cy up to topFloorWall) ──────────────────────
        int[][] corners = {{4,4},{4,-4},{-4,4},{-4,-4}};
        // The corners (±4,±4), d=32, stand just outside the wall ring. Each column runs cy..cy+41,
        // then the base stair at cy replaces its bottom block, facing outward, e.g. EAST for
        // (4,-4).
        for (int[] c : corners) {
            int bx = cx + c[0], bz = cz + c[1];
            for (int y = cy; y < topFloorWallY; y++)
                set(level, bx, y, bz, Blocks.f_50734_);
            // Capital at top of each buttress
            set(level, bx, topFloorWallY, bz, Blocks.f_50737_);
            set(level, bx, topFloorWallY + 1, bz, Blocks.f_50134_);
            set(level, bx, topFloorWallY + 2, bz, Blocks.f_50083_);
            // Ground base — outward-facing stair step
            Direction outFace = outwardFacing(c[0], c[1]);
            set(level, bx, cy, bz, Blocks.f_50739_.m_49966_()
                .m_61124_(StairBlock.f_56841_, outFace));
        }

        // ── Floor-boundary band course at y = cy + floor*FLOOR_H - 1 ────────
        // i.e., one block below the interior floor of each upper storey
        int[] trimYs = new int[FLOORS - 1];
        // trimYs are cy+13, cy+27 and cy+41: the top wall layer of each walled storey, one below
        // the next floor layer.
        for (int i = 0; i < FLOORS - 1; i++) trimYs[i] = cy + (i + 1) * FLOOR_H - 1;

        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                // Only the just-outside band gets trim. It skips the entrance column (|dx| ≤ 1, dz
                // ≥ 4, which in this band is (0,6)) and the four buttress cells.
                if (!isJustOutside(dx, dz)) continue;
                // Skip south face (entrance side)
                if (dz >= 4 && dx >= -1 && dx <= 1) continue;
                // Skip buttress corners
                boolean onButtress = false;
                for (int[] c : corners)
                    if (c[0] == dx && c[1] == dz) { onButtress = true; break; }
                if (onButtress) continue;

                Direction face = outwardFacing(dx, dz);
                // Top-half stairs facing outward are built once per column and reused for all
                // three heights.
                BlockState trim = Blocks.f_50739_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, face)
                    .m_61124_(StairBlock.f_56842_, Half.TOP);

                for (int ty : trimYs) {
                    BlockPos p = new BlockPos(cx + dx, ty, cz + dz);
                    // Only cells that pass m_60795_ are filled, so buttresses, torches or terrain
                    // already there are kept.
                    if (level.m_8055_(p).m_60795_())
                        set(level, cx + dx, ty, cz + dz, trim);
                }
            }
        }

        // ── Stairs below and above each window ───────────────────────────────
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int wy = cy + floor * FLOOR_H + 3;
            // The third field is an index. Entry 1, (0,5), is the south entrance side and is
            // skipped, leaving the three cells placeWindows uses.
            int[][] windows = {{0,-5,0},{0,5,1},{5,0,2},{-5,0,3}};
            for (int[] w : windows) {
                // The sill at wy-1 (fy+2) and the lintel at wy+2 (fy+5) frame the window blocks at
                // fy+3 and fy+4, replacing wall blocks in the same column.
                int wx = cx + w[0], wz = cz + w[1];
                // No window on the south (entrance) side (index 1)
                if (w[2] == 1) continue;
                // NORTH for (0,-5), EAST for (5,0), WEST for (-5,0).
                Direction face = outwardFacing(w[0], w[1]);
                // Sill below window
                set(level, wx, wy - 1, wz, Blocks.f_50739_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, face)
                    .m_61124_(StairBlock.f_56842_, Half.TOP));
                // Lintel above window
                set(level, wx, wy + 2, wz, Blocks.f_50739_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, face)
                    .m_61124_(StairBlock.f_56842_, Half.BOTTOM));
            }
        }

        // ── Torches flanking entrance ─────────────────────────────────────────
        set(level, cx - 2, cy + 3, cz + 6, Blocks.f_50140_.m_49966_()
            .m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));
        set(level, cx + 2, cy + 3, cz + 6, Blocks.f_50140_.m_49966_()
            .m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));

        // ── Random accent blocks in the outer wall ───────────────────────────
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // Skip entrance face
                if (dz >= 4 && dx >= -1 && dx <= 1) continue;
                // Only cells with d 25..30, the outer part of the wall ring, are eligible; inner
                // wall cells 17..24 are never changed.
                if (d > OUTER_R_SQ - 6 && d <= OUTER_R_SQ) {
                    for (int y = cy + 1; y < cy + (FLOORS - 1) * FLOOR_H; y++) {
                        // A 5% roll for each y from cy+1 to cy+41. The roll is drawn before the
                        // block is checked, so every eligible cell consumes one draw whatever it
                        // holds.
                        if (rand.nextInt(100) < 5) {
                            BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                            Block current = level.m_8055_(p).m_60734_();
                            // Only the three wallBlock materials are replaced, so windows, sills,
                            // lintels and the band course keep their blocks.
                            if (current.equals(Blocks.f_50735_) || current.equals(Blocks.f_50730_)
                                    || current.equals(Blocks.f_50736_))
                                set(level, cx + dx, y, cz + dz, Blocks.f_50450_);
                        }
                    }
                }
            }
        }

        // ── Roof overhang stairs — all 4 sides outside the cone ──────────────
        int roofBaseY = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;
        // At roofBaseY, cy+48, the just-outside band is offered bottom-half stairs facing outward.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (!isJustOutside(dx, dz)) continue;
                Direction face = outwardFacing(dx, dz);
                BlockPos p = new BlockPos(cx + dx, roofBaseY, cz + dz);
                // Only cells that pass m_60795_ get a stair; cells the roof's base ring (d ≤ 36)
                // already filled keep the roof block.
                if (level.m_8055_(p).m_60795_())
                    set(level, cx + dx, roofBaseY, cz + dz, Blocks.f_50731_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, face)
                        .m_61124_(StairBlock.f_56842_, Half.BOTTOM));
            }
        }
    }

    // ── Ladder shaft ─────────────────────────────────────────────────────────

    private static void placeLadderShaft(ServerLevelAccessor level, int cx, int cy, int cz) {
        // The shaft column is (0,-3), d=9, inside the interior. The ladder faces SOUTH, and its
        // backing blocker is at (0,-4), d=16, the last interior cell before the north wall.
        int lx = cx, lz = cz - 3;
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
        // The end is exclusive, so the ladder runs cy+1..cy+47. It reaches through the top floor's
        // open layers and stops below the ceiling and roof base at cy+48.
        int ladderTop = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;

        // Ladder column with a solid block behind it to hold it
        for (int y = cy + 1; y < ladderTop; y++) {
            set(level, lx, y, lz - 1, Blocks.f_50735_); // solid blocker behind ladder
            set(level, lx, y, lz,     ladder);
        }

        // Replace the floor block at each landing so the ladder passes through
        for (int floor = 1; floor < FLOORS; floor++) {
            // Floor layers cy+14, cy+28 and cy+42 at the shaft cell become ladder so the shaft
            // passes through each storey. The ground floor layer cy stays solid.
            int fy = cy + floor * FLOOR_H;
            set(level, lx, fy, lz, ladder);
        }
    }

    // ── Floor 0 — The Forge Room (cy+1) ─────────────────────────────────────

    private static void decorateFloor1_Forge(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        // Items stand on the ground floor layer. Positions (±3,±2) have d=13: interior cells
        // beside the wall, since (4,2)=20 is wall. The lantern at fy+13 sits right under the next
        // storey's floor at fy+14.
        int y = fy + 1;
        // Workstation against west inner wall
        set(level, cx - 3, y, cz - 2, Blocks.f_50625_);
        // Furnace against east inner wall
        set(level, cx + 3, y, cz - 2, Blocks.f_50620_.m_49966_()
            .m_61124_(FurnaceBlock.f_48683_, Direction.SOUTH));
        // Storage blocks SW and SE
        set(level, cx - 3, y, cz + 2, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 2, Blocks.f_50618_);
        // Centre table: fence post with a block on top
        set(level, cx, y, cz, Blocks.f_50198_);
        set(level, cx, y + 1, cz, Blocks.f_50327_);
        // Stair chairs flanking the table
        set(level, cx - 1, y, cz, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.EAST));
        set(level, cx + 1, y, cz, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.WEST));
        // Hanging lantern at ceiling
        set(level, cx, fy + FLOOR_H - 1, cz, Blocks.f_50682_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));
        // Wall torches above the storage blocks
        set(level, cx - 3, y + 1, cz + 2, Blocks.f_50140_.m_49966_()
            .m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
        set(level, cx + 3, y + 1, cz + 2, Blocks.f_50140_.m_49966_()
            .m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
    }

    // ── Floor 1 — The Arcane Library (cy+FLOOR_H+1) ─────────────────────────

    private static void decorateFloor2_Library(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        // Shelves stand two high at y and y+1 on the first upper storey. The lantern at fy+13
        // hangs under the next storey's floor, with LanternBlock f_153459_ set TRUE.
        int y = fy + 1;
        // Two-high shelves lining the inner wall, leaving the ladder spot free
        for (int dx = -SCAN+2; dx <= SCAN-2; dx++) {
            // Scans -5..5 because every interior cell lies within ±4, and its neighbours within
            // ±5.
            for (int dz = -SCAN+2; dz <= SCAN-2; dz++) {
                if (isInterior(dx, dz)) {
                    boolean nearWall = false;
                    for (int[] off : new int[][]{{1,0},{-1,0},{0,1},{0,-1}})
                        if (isWall(dx + off[0], dz + off[1])) { nearWall = true; break; }
                    // A cell gets shelves if a 4-neighbour is wall. For example, (0,-4), d=16, has
                    // wall neighbour (0,-5)=25 and gets shelves, while (2,2)=8 has none and stays
                    // open.
                    if (nearWall && !(dx == 0 && dz == -3)) {
                        set(level, cx + dx, y, cz + dz, Blocks.f_50078_);
                        set(level, cx + dx, y + 1, cz + dz, Blocks.f_50078_);
                    }
                }
            }
        }
        // Enchanting table in the centre
        set(level, cx, y, cz, Blocks.f_50201_);
        // Lit candles on the diagonals around the table
        set(level, cx - 1, y, cz - 1, Blocks.f_152523_.m_49966_()
            .m_61124_(CandleBlock.f_152791_, Boolean.TRUE));
        set(level, cx + 1, y, cz - 1, Blocks.f_152523_.m_49966_()
            .m_61124_(CandleBlock.f_152791_, Boolean.TRUE));
        set(level, cx - 1, y, cz + 1, Blocks.f_152523_.m_49966_()
            .m_61124_(CandleBlock.f_152791_, Boolean.TRUE));
        set(level, cx + 1, y, cz + 1, Blocks.f_152523_.m_49966_()
            .m_61124_(CandleBlock.f_152791_, Boolean.TRUE));
        // Hanging lantern at ceiling
        set(level, cx, fy + FLOOR_H - 1, cz, Blocks.f_50681_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));
    }

    // ── Floor 2 — The Alchemy Lab (cy+2*FLOOR_H+1) ─────────────────────────

    private static void decorateFloor3_Alchemy(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        // Stands are at (±2,-1), the cauldron at the centre, stacks at (±3,1) two high, and the
        // last pair at (±2,2). All are interior cells away from the shaft cell (0,-3).
        int y = fy + 1;
        // Brewing stands
        set(level, cx - 2, y, cz - 1, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 1, Blocks.f_50255_);
        // Cauldron — centrepiece
        set(level, cx, y, cz, Blocks.f_152477_);
        // Two-high storage stacks in the SW and SE bays
        set(level, cx - 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx - 3, y + 1, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y + 1, cz + 1, Blocks.f_50618_);
        // Blocks near the entrance side
        set(level, cx - 2, y, cz + 2, Blocks.f_50725_);
        set(level, cx + 2, y, cz + 2, Blocks.f_50725_);
    }

    // ── Floor 3 — The Brazier Chamber (cy+3*FLOOR_H+1) ─────────────────────

    private static void decorateFloor4_Brazier(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        // Items stand on the top floor's base layer topY. The lanterns hang one below the ceiling
        // at topY+6.
        int y = topY + 1;

        // Tile the floor, leaving the ladder spot free
        for (int dx = -(SCAN-4); dx <= SCAN-4; dx++) {
            for (int dz = -(SCAN-4); dz <= SCAN-4; dz++) {
                // Tiles the interior cells within ±3 except the shaft cell. The corners (±3,±3),
                // d=18, fail isInterior, leaving 44 tiles. Shelves, stands, chests and seats
                // placed later at the same y replace some of them.
                if (isInterior(dx, dz) && !(dx == 0 && dz == -3)) {
                    set(level, cx + dx, y, cz + dz, Blocks.f_50350_);
                }
            }
        }

        // Two-high shelves on the north side (z = cz-2)
        set(level, cx - 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx - 3, y + 1, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y + 1, cz - 2, Blocks.f_50078_);

        // Brewing stands
        set(level, cx - 2, y, cz - 2, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 2, Blocks.f_50255_);

        // Loot chests in east and west alcoves
        set(level, cx - 3, y, cz + 1, Blocks.f_50087_.m_49966_()
            .m_61124_(ChestBlock.f_51478_, Direction.EAST));
        set(level, cx + 3, y, cz + 1, Blocks.f_50087_.m_49966_()
            .m_61124_(ChestBlock.f_51478_, Direction.WEST));

        // Stair seats around the centre
        set(level, cx - 1, y, cz - 2, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx + 1, y, cz - 2, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx - 1, y, cz + 2, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.NORTH));
        set(level, cx + 1, y, cz + 2, Blocks.f_50667_.m_49966_()
            .m_61124_(StairBlock.f_56841_, Direction.NORTH));

        // Lanterns hanging from the ceiling around the centre
        int ceil = topY + TOP_FLOOR_H;
        set(level, cx - 2, ceil - 1, cz, Blocks.f_50681_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));
        set(level, cx + 2, ceil - 1, cz, Blocks.f_50681_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));
        set(level, cx, ceil - 1, cz - 2, Blocks.f_50682_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));
        set(level, cx, ceil - 1, cz + 2, Blocks.f_50682_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, Boolean.TRUE));

        // Blocks in the ceiling above each hanging lantern
        set(level, cx - 2, ceil, cz, Blocks.f_50184_);
        set(level, cx + 2, ceil, cz, Blocks.f_50184_);
        set(level, cx, ceil, cz - 2, Blocks.f_50184_);
        set(level, cx, ceil, cz + 2, Blocks.f_50184_);

        // Fire Mage sentinel
        spawnMage(level, cx, y, cz);

        // Loot chests
        fillLootChest(level, cx - 3, y, cz + 1, rand, true);
        // The chests were placed above, so both block entities exist. The west chest rolls the
        // first table half plus wands, the east one the second half plus arcana and mana shot.
        fillLootChest(level, cx + 3, y, cz + 1, rand, false);
    }

    /**
     * Creates one FireMageEntity for the top floor and adds it to the level.
     */
    private static void spawnMage(ServerLevelAccessor level, int cx, int y, int cz) {
        ServerLevel serverLevel = level.m_6018_();
        // FIRE_MAGE's value is cast to EntityType<?> and m_20615_ builds an instance for
        // serverLevel. A null result skips the spawn.
        FireMageEntity mage = (FireMageEntity) ((EntityType<?>) ModEntities.FIRE_MAGE.get()).m_20615_(serverLevel);
        if (mage == null) return;
        // x+0.5 and z-1.5 are the centre of cell (0,-2), at height y+1, with both rotation
        // arguments 0.
        mage.m_7678_(cx + 0.5, y + 1, cz - 1.5, 0.0f, 0.0f);
        // m_6518_ gets MobSpawnType.STRUCTURE and the m_6436_ value at the floor position, with
        // null for its last two arguments.
        mage.m_6518_(level, level.m_6436_(new BlockPos(cx, y, cz)), MobSpawnType.STRUCTURE, null, null);
        mage.m_21530_();
        // Added with m_47205_ only after position and setup are done.
        level.m_47205_(mage);
    }

    private static void fillLootChest(ServerLevelAccessor level, int x, int y, int z, Random rand, boolean firstHalf) {
        BlockEntity be = level.m_7702_(new BlockPos(x, y, z));
        // Returns without filling if the block entity is not a ChestBlockEntity, so the chest
        // block must be set before this call.
        if (!(be instanceof ChestBlockEntity chest)) return;

        List<ItemStack> items = new ArrayList<>();

        // Scroll item and drop chance in percent
        Object[][] scrollTable = {
            {ModItems.SPELL_SCROLL_FIREBALL,    35},
            {ModItems.SPELL_SCROLL_LIGHTNING,   25},
            {ModItems.SPELL_SCROLL_WARD,        8},
            {ModItems.SPELL_SCROLL_HEAL,        7},
            {ModItems.SPELL_SCROLL_MAGICMISSLE, 20},
            {ModItems.SPELL_SCROLL_SMELT,       15},
            {ModItems.SPELL_SCROLL_LIGHT,       10},
            {ModItems.SPELL_SCROLL_STUN,        10},
            {ModItems.SPELL_SCROLL_SHIELD,      10},
            {ModItems.SPELL_SCROLL_BLESS,       7},
            {ModItems.SPELL_SCROLL_TELEPORT,    5},
            {ModItems.SPELL_SCROLL_HOME,        7},
            {ModItems.SPELL_SCROLL_CAGE,        5},
            {ModItems.SPELL_SCROLL_GUST,        7},
            {ModItems.SPELL_SCROLL_ECHO,        5},
            {ModItems.SPELL_SCROLL_STUPIFY,     7},
            {ModItems.SPELL_SCROLL_SIXFEETUNDER,5},
            {ModItems.SPELL_SCROLL_MOONLESS,    3},
            {ModItems.SPELL_SCROLL_SUNLESS,     3},
            {ModItems.SPELL_SCROLL_BIND,        20},
            {ModItems.SPELL_SCROLL_FREEZE,      3},
            {ModItems.SPELL_SCROLL_HORSEBACK,   7},
            {ModItems.SPELL_SCROLL_SUPER,       5},
            {ModItems.SPELL_SCROLL_HASTE,       5},
            {ModItems.SPELL_SCROLL_DEADLY,      3},
        };

        // One chest rolls the first half of the table, the other the second half
        int mid = scrollTable.length / 2;
        // The table has 25 rows and mid = 12. The first chest rolls rows 0..11 (12 rows) and the
        // second rows 12..24 (13 rows).
        int start = firstHalf ? 0 : mid;
        int end   = firstHalf ? mid : scrollTable.length;

        for (int i = start; i < end; i++) {
            @SuppressWarnings("unchecked")
            RegistryObject<Item> reg = (RegistryObject<Item>) scrollTable[i][0];
            int pct = (int) scrollTable[i][1];
            // Two independent rolls against the same pct: the first decides inclusion, the second
            // adds a second item. Fireball at 35 appears in 35% of first chests, as a stack of 2
            // in 0.35×0.35 ≈ 12.25%.
            if (rand.nextInt(100) < pct)
                items.add(new ItemStack((ItemLike) reg.get(), 1 + (rand.nextInt(100) < pct ? 1 : 0)));
        }

        // Wands, or arcana and mana shot
        if (firstHalf) {
            // The first chest gets an adept wand 4% and a novice wand 10% of the time, and always
            // a starter wand.
            if (rand.nextInt(100) < 4)  items.add(new ItemStack((ItemLike) ModItems.ADEPT_WAND.get(), 1));
            if (rand.nextInt(100) < 10) items.add(new ItemStack((ItemLike) ModItems.NOVICE_WAND.get(), 1));
            items.add(new ItemStack((ItemLike) ModItems.STARTER_WAND.get(), 1));
        } else {
            // Arcana at 50% with a count of 1..5 from 1 + nextInt(5); mana shot at 15%.
            if (rand.nextInt(100) < 50) items.add(new ItemStack((ItemLike) ModItems.ARCANA.get(), 1 + rand.nextInt(5)));
            if (rand.nextInt(100) < 15) items.add(new ItemStack((ItemLike) ModItems.MANA_SHOT.get(), 1));
        }

        // Keys / orbs
        if (rand.nextInt(100) < 5)  items.add(new ItemStack((ItemLike) ModItems.RESTING_KEY.get(),  1));
        // Both chests make these five rolls in the same order, after their half-specific rolls.
        if (rand.nextInt(100) < 5)  items.add(new ItemStack((ItemLike) ModItems.FORGIVEN_KEY.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack((ItemLike) ModItems.ENERGY_ORB.get(),   1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack((ItemLike) ModItems.RADIANT_ORB.get(),  1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack((ItemLike) ModItems.ARCANE_ORB.get(),   1));

        // Caps the list at the chest's 27 slots. This code yields at most 20 stacks per chest:
        // 12+3+5 or 13+2+5.
        if (items.size() > 27) items = items.subList(0, 27);

        // Spread the items over random slots
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) slots.add(i);
        // Shuffled with the shared rand, so slot layout also follows from the origin seed.
        Collections.shuffle(slots, rand);

        // Stack i goes into slots.get(i); the shuffled list holds distinct indices, so no two
        // stacks share a slot.
        for (int i = 0; i < items.size(); i++)
            chest.m_6836_(slots.get(i), items.get(i));
    }
}
