/*
 * Builds a round tower at a given origin by writing blocks straight into a ServerLevelAccessor. It
 * has three walled levels, an open top level and a conical roof, and each level is then furnished.
 * The top level also gets an IceMageEntity and two stocked chests. generate is the only public
 * entry: it seeds one Random from the origin and passes it through the build, decoration and loot
 * steps, so the same origin repeats the same choices only while the number and order of rand calls
 * stay fixed. Shapes are tested by squared horizontal distance from the centre column, and later
 * steps overwrite or inspect blocks placed by earlier ones, so the call order in generate matters.
 */
package com.lorralia.world;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.entity.IceMageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraftforge.registries.RegistryObject;

public class ArcaneIceTowerGenerator {

    /**
     * Squared radius of the hollow core: a column at offset (dx, dz) is interior when dx²+dz² is
     * at most 16, so (4,0) at 16 and (2,3) at 13 are inside.
     */
    private static final int INNER_R_SQ = 16;
    /**
     * Squared outer radius; squared distances 17 to 30 form the wall ring, e.g. (4,1) at 17 and
     * (5,2) at 29, while (4,4) at 32 lies outside.
     */
    private static final int OUTER_R_SQ = 30;
    /**
     * Half-width of the square scanned around the centre; 7² = 49 covers every threshold used
     * here, the largest being 42 for the foundation.
     */
    private static final int SCAN = 7;
    /**
     * Height of each walled level including its floor layer; level n starts at cy + n*14, so the
     * walled levels start at cy, cy+14 and cy+28.
     */
    private static final int FLOOR_H = 14;
    /**
     * The open top level has its floor at cy+42 and its ceiling at cy+48, which is also where the
     * roof starts.
     */
    private static final int TOP_FLOOR_H = 6;
    /**
     * The first FLOORS-1 (three) levels are walled; the last one is the open top level.
     */
    private static final int FLOORS = 4;

    /**
     * Columns in this disc get a floor and air above instead of wall.
     */
    private static boolean isInterior(int dx, int dz) {
        return dx * dx + dz * dz <= INNER_R_SQ;
    }

    /**
     * Strictly outside the interior and within OUTER_R_SQ, so isInterior and isWall never both
     * hold for one column.
     */
    private static boolean isWall(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > INNER_R_SQ && d <= OUTER_R_SQ;
    }

    /**
     * Union of isInterior and isWall: the whole tower footprint.
     */
    private static boolean isInsideTower(int dx, int dz) {
        return dx * dx + dz * dz <= OUTER_R_SQ;
    }

    /**
     * One-block ring beyond the wall, squared distance 31 to 36: (4,4) at 32 and (6,0) at 36 are
     * in, (6,1) at 37 is out.
     */
    private static boolean isJustOutside(int dx, int dz) {
        int d = dx * dx + dz * dz;
        return d > OUTER_R_SQ && d <= OUTER_R_SQ + 6;
    }

    /**
     * Points away from the centre along the dominant axis, with ties going to x: (4,4) gives EAST,
     * (-4,-4) WEST, and (3,-5) gives NORTH because |dz| is larger.
     */
    private static Direction outwardFacing(int dx, int dz) {
        if (Math.abs(dx) >= Math.abs(dz)) {
            return dx >= 0 ? Direction.EAST : Direction.WEST;
        } else {
            return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
        }
    }

    /**
     * Every write goes through these two overloads with the same flag 2, so placement behaviour is
     * changed in one place; this one writes the block's m_49966_ state.
     */
    private static void set(ServerLevelAccessor level, int x, int y, int z, Block block) {
        level.m_7731_(new BlockPos(x, y, z), block.m_49966_(), 2);
    }

    /**
     * For states that already carry properties such as stair facing or half.
     */
    private static void set(ServerLevelAccessor level, int x, int y, int z, BlockState state) {
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }

    /**
     * Used to clear the space above freshly laid floors so terrain inside the footprint is
     * removed.
     */
    private static void air(ServerLevelAccessor level, int x, int y, int z) {
        set(level, x, y, z, Blocks.f_50016_);
    }

    /**
     * Weighted pick over 12 equally likely rolls: 0 or 1 (2 in 12) gives f_50354_, 2 (1 in 12)
     * gives f_152497_, the other 9 give f_50127_. Each call uses one rand value.
     */
    private static Block wallBlock(Random rand) {
        int r = rand.nextInt(12);
        if (r == 0 || r == 1) return Blocks.f_50354_;
        if (r == 2) return Blocks.f_152497_;
        return Blocks.f_50127_;
    }

    /**
     * Walls and floors must exist before the entrance, windows and ladder cut into them,
     * weathering reads the wall block types, and furnishing runs last so it sits on final floors.
     * With FLOORS 4 and FLOOR_H 14, the top level is at cy+42 and the roof at cy+48.
     */
    public static void generate(ServerLevelAccessor level, BlockPos origin) {
        // One Random per structure, seeded from the origin's m_121878_ value XORed with a
        // constant; adding or removing any rand call shifts every later roll, changing wall mix,
        // weathering and loot for the same origin.
        Random rand = new Random(origin.m_121878_() ^ 0xC01DF00DL);
        int cx = origin.m_123341_();
        int cy = origin.m_123342_();
        int cz = origin.m_123343_();

        buildFoundation(level, cx, cy, cz, rand);
        buildWalledFloors(level, cx, cy, cz, rand);
        buildTopFloor(level, cx, cy + (FLOORS - 1) * FLOOR_H, cz, rand);
        buildRoof(level, cx, cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H, cz, rand);
        carveEntrance(level, cx, cy, cz);
        placeWindows(level, cx, cy, cz);
        decorateExterior(level, cx, cy, cz, rand);
        placeLadderShaft(level, cx, cy, cz);

        // Each decorator gets the y of its level's floor layer; the fourth gets cy+42, matching
        // buildTopFloor's topY.
        decorateFloor1_Hearth(level, cx, cy, cz, rand);
        decorateFloor2_Library(level, cx, cy + FLOOR_H, cz, rand);
        decorateFloor3_Alchemy(level, cx, cy + FLOOR_H * 2, cz, rand);
        decorateFloor4_Roost(level, cx, cy + FLOOR_H * 3, cz, rand);
    }

    /**
     * Lays a disc one block below the origin and extends each column downward, then rings the base
     * level with a plinth.
     */
    private static void buildFoundation(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                // Squared radius 42 reaches 6 along an axis ((6,0)=36, (6,2)=40) but not (6,3)=45,
                // one step wider than the wall.
                if (dx * dx + dz * dz <= 42) {
                    set(level, cx + dx, cy - 1, cz + dz, Blocks.f_50714_);
                    // Keeps filling downward while the existing block passes either state check
                    // (m_60795_ or m_247087_), stopping at the first that passes neither. The scan
                    // ends at cy-64, so at most 63 blocks are added under the top layer per
                    // column.
                    for (int y = cy - 2; y >= cy - 64; y--) {
                        BlockPos pos = new BlockPos(cx + dx, y, cz + dz);
                        if (!level.m_8055_(pos).m_60795_() && !level.m_8055_(pos).m_247087_()) break;
                        set(level, cx + dx, y, cz + dz, Blocks.f_50714_);
                    }
                }
            }
        }
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                // Plinth at the base level for squared distance 31 to 42; interior and wall
                // columns at cy are left for buildWalledFloors.
                if (d > 30 && d <= 42) {
                    set(level, cx + dx, cy, cz + dz, Blocks.f_50650_.m_49966_());
                }
            }
        }
    }

    /**
     * Each level writes its own floor layer at fy and 13 layers above it, so level n's floor sits
     * directly on level n-1's top layer.
     */
    private static void buildWalledFloors(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int fy = cy + floor * FLOOR_H;
            // The ground level uses a different floor block from the two upper walled levels.
            Block floorBlock = (floor == 0) ? Blocks.f_152497_ : Blocks.f_50742_;
            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    // Wall columns get one block at the floor layer and 13 mixed wall blocks from
                    // fy+1 to fy+13, each consuming one rand value.
                    if (isWall(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, Blocks.f_50714_);
                        for (int y = fy + 1; y < fy + FLOOR_H; y++) {
                            set(level, cx + dx, y, cz + dz, wallBlock(rand));
                        }
                    } else if (isInterior(dx, dz)) {
                        set(level, cx + dx, fy, cz + dz, floorBlock);
                        // Clears the 13 layers above the interior floor.
                        for (int y = fy + 1; y < fy + FLOOR_H; y++) {
                            air(level, cx + dx, y, cz + dz);
                        }
                    }
                }
            }
        }
    }

    /**
     * Floors the whole footprint (interior and wall ring alike) with open air above, then adds
     * pillars, a railing and a flat ceiling at topY+6.
     */
    private static void buildTopFloor(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (isInsideTower(dx, dz)) {
                    set(level, cx + dx, topY, cz + dz, Blocks.f_50742_);
                    for (int y = topY + 1; y < topY + TOP_FLOOR_H; y++) {
                        air(level, cx + dx, y, cz + dz);
                    }
                }
            }
        }
        // Eight pillars at 45-degree steps on a 4.8 circle. Rounding puts them at (5,0), (3,3),
        // (0,5) and so on, since 4.8·cos45° ≈ 3.39 rounds to 3; their squared distances, 25 and
        // 18, lie inside the footprint.
        double pillarR = 4.8;
        int PILLAR_H = 6;
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4.0;
            int px = cx + (int) Math.round(pillarR * Math.cos(angle));
            int pz = cz + (int) Math.round(pillarR * Math.sin(angle));
            // Pillar body from topY+1 to topY+5, with an upward rod at topY+6.
            for (int y = topY + 1; y < topY + PILLAR_H; y++) {
                set(level, px, y, pz, Blocks.f_50006_);
            }
            set(level, px, topY + PILLAR_H, pz, Blocks.f_50489_.m_49966_()
                .m_61124_(EndRodBlock.f_52588_, Direction.UP));
        }
        // Railing on squared distance 20 to 26, only where the floor is solid and the spot above
        // is free. Pillars come first, so the pillar at (5,0), squared distance 25, keeps its
        // column.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                if (d >= 20 && d <= 26) {
                    BlockPos floorPos = new BlockPos(cx + dx, topY, cz + dz);
                    if (!level.m_8055_(floorPos).m_60795_()) {
                        BlockPos fencePos = new BlockPos(cx + dx, topY + 1, cz + dz);
                        if (level.m_8055_(fencePos).m_60795_()) {
                            set(level, cx + dx, topY + 1, cz + dz, Blocks.f_50480_);
                        }
                    }
                }
            }
        }
        // Ceiling across the footprint at topY+6, the layer buildRoof starts on.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (isInsideTower(dx, dz)) {
                    set(level, cx + dx, topY + TOP_FLOOR_H, cz + dz, Blocks.f_50742_);
                }
            }
        }
    }

    /**
     * Stacks 9 discs whose radius shrinks linearly from 6, then sets one cap block at roofBase+9.
     */
    private static void buildRoof(ServerLevelAccessor level, int cx, int roofBase, int cz, Random rand) {
        int roofHeight = 9;
        double baseR = 6.0;
        for (int ry = 0; ry < roofHeight; ry++) {
            // Radius for layer ry is 6·(1 − ry/9): ry 0 gives 6, 3 gives 4, 6 gives 2, 8 about
            // 0.67. ri only bounds the scan; the real test compares the squared distance with r².
            double r = baseR * (1.0 - (double) ry / roofHeight);
            int ri = (int) Math.ceil(r);
            for (int dx = -ri; dx <= ri; dx++) {
                for (int dz = -ri; dz <= ri; dz++) {
                    if (dx * dx + dz * dz <= r * r) {
                        // Layers 6 to 8 use a different block; at ry 8 only the centre passes,
                        // since 1 > 0.67² ≈ 0.44.
                        Block block = (ry >= 6) ? Blocks.f_50568_ : Blocks.f_50354_;
                        set(level, cx + dx, roofBase + ry, cz + dz, block);
                    }
                }
            }
        }
        set(level, cx, roofBase + roofHeight, cz, Blocks.f_152587_);
    }

    /**
     * Opens a 3-wide, 4-high doorway on the +z side through the interior edge, wall and outer
     * ring, then adds a lintel and a step.
     */
    private static void carveEntrance(ServerLevelAccessor level, int cx, int cy, int cz) {
        for (int y = cy + 1; y <= cy + 4; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                // dz 3 to 6 spans interior (0,3)=9 and (0,4)=16, wall (0,5)=25 and (1,5)=26, and
                // just-outside (0,6)=36.
                for (int dz = 3; dz <= 6; dz++) {
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    // Cells that already hold Blocks.f_50016_ are skipped rather than rewritten.
                    if (level.m_8055_(p).m_60734_() == Blocks.f_50016_) continue;
                    air(level, cx + dx, y, cz + dz);
                }
            }
        }
        // Upside-down stairs at the top of the opening in the wall ring, replacing cells the loop
        // above just cleared.
        for (int dx = -1; dx <= 1; dx++) {
            set(level, cx + dx, cy + 4, cz + 5,
                Blocks.f_50284_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, Direction.SOUTH)
                    .m_61124_(StairBlock.f_56842_, Half.TOP));
        }
        // North-facing step on the plinth at dz 6 (squared distance 36 and 37), replacing plinth
        // blocks there.
        for (int dx = -1; dx <= 1; dx++) {
            set(level, cx + dx, cy, cz + 6,
                Blocks.f_50284_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, Direction.NORTH));
        }
    }

    /**
     * Two-high openings 3 above each walled floor in the north, east and west walls; (0,-5), (5,0)
     * and (-5,0) all have squared distance 25, inside the wall ring. The +z side holds the
     * entrance instead.
     */
    private static void placeWindows(ServerLevelAccessor level, int cx, int cy, int cz) {
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int wy = cy + floor * FLOOR_H + 3;
            set(level, cx, wy, cz - 5, Blocks.f_50203_);
            set(level, cx, wy + 1, cz - 5, Blocks.f_50203_);
            set(level, cx + 5, wy, cz, Blocks.f_50203_);
            set(level, cx + 5, wy + 1, cz, Blocks.f_50203_);
            set(level, cx - 5, wy, cz, Blocks.f_50203_);
            set(level, cx - 5, wy + 1, cz, Blocks.f_50203_);
        }
    }

    /**
     * Adds, in order: corner buttresses, trim per level, window sills, door torches, random
     * weathering of the wall face and roof eaves.
     */
    private static void decorateExterior(ServerLevelAccessor level, int cx, int cy, int cz, Random rand) {
        int topFloorWallY = cy + (FLOORS - 1) * FLOOR_H;
        // Offsets at squared distance 32 sit in the just-outside ring, so buttresses touch the
        // wall without replacing it.
        int[][] corners = {{4, 4}, {4, -4}, {-4, 4}, {-4, -4}};
        for (int[] c : corners) {
            int bx = cx + c[0];
            int bz = cz + c[1];
            // Column from cy to cy+41, then two blocks and an upward rod at cy+42 to cy+44.
            for (int y = cy; y < topFloorWallY; y++) {
                set(level, bx, y, bz, Blocks.f_50472_);
            }
            set(level, bx, topFloorWallY, bz, Blocks.f_50282_);
            set(level, bx, topFloorWallY + 1, bz, Blocks.f_50568_);
            set(level, bx, topFloorWallY + 2, bz, Blocks.f_50489_.m_49966_()
                .m_61124_(EndRodBlock.f_52588_, Direction.UP));
            // The base block becomes an outward stair; because ties favour x, all four face EAST
            // or WEST.
            Direction outFace = outwardFacing(c[0], c[1]);
            set(level, bx, cy, bz,
                Blocks.f_50284_.m_49966_().m_61124_(StairBlock.f_56841_, outFace));
        }
        // One trim height per walled level at its top layer: cy+13, cy+27 and cy+41.
        int[] trimYs = new int[FLOORS - 1];
        for (int i = 0; i < FLOORS - 1; i++) {
            trimYs[i] = cy + (i + 1) * FLOOR_H - 1;
        }
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (!isJustOutside(dx, dz)) continue;
                // Skips the entrance strip (|dx| ≤ 1, dz ≥ 4) so trim never blocks the doorway;
                // buttress corners are skipped next.
                if (dz >= 4 && dx >= -1 && dx <= 1) continue;
                boolean onButtress = false;
                for (int[] c : corners) {
                    if (c[0] == dx && c[1] == dz) { onButtress = true; break; }
                }
                if (onButtress) continue;
                Direction face = outwardFacing(dx, dz);
                BlockState trim = Blocks.f_50284_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, face)
                    .m_61124_(StairBlock.f_56842_, Half.TOP);
                for (int trimY : trimYs) {
                    BlockPos p = new BlockPos(cx + dx, trimY, cz + dz);
                    // Fills only air, leaving buttresses and anything already placed.
                    if (level.m_8055_(p).m_60795_()) {
                        set(level, cx + dx, trimY, cz + dz, trim);
                    }
                }
            }
        }
        for (int floor = 0; floor < FLOORS - 1; floor++) {
            int wy = cy + floor * FLOOR_H + 3;
            // The third value tags each window; tag 1 marks the +z position, which has no opening
            // and gets no sill.
            int[][] windows = {{0, -5, 0}, {0, 5, 1}, {5, 0, 2}, {-5, 0, 3}};
            for (int[] w : windows) {
                int wx = cx + w[0];
                int wz = cz + w[1];
                if (w[2] != 1) {
                    // An upside-down stair at wy-1 and an upright one at wy+2 frame the two-block
                    // opening, replacing wall blocks.
                    Direction face = outwardFacing(w[0], w[1]);
                    set(level, wx, wy - 1, wz,
                        Blocks.f_50284_.m_49966_().m_61124_(StairBlock.f_56841_, face)
                            .m_61124_(StairBlock.f_56842_, Half.TOP));
                    set(level, wx, wy + 2, wz,
                        Blocks.f_50284_.m_49966_().m_61124_(StairBlock.f_56841_, face)
                            .m_61124_(StairBlock.f_56842_, Half.BOTTOM));
                }
            }
        }
        set(level, cx - 2, cy + 3, cz + 6,
            Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));
        set(level, cx + 2, cy + 3, cz + 6,
            Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.SOUTH));
        // Weathering covers the outer wall layer (squared distance 25 to 30) below the top level.
        // A block is swapped for f_50568_ only if it is still one of the three wallBlock results,
        // so windows and sills keep their blocks.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d = dx * dx + dz * dz;
                if (d <= 24 || d > OUTER_R_SQ) continue;
                if (dz >= 4 && dx >= -1 && dx <= 1) continue;
                for (int y = cy + 1; y < cy + (FLOORS - 1) * FLOOR_H; y++) {
                    // rand is rolled at every position in range even when nothing is replaced, so
                    // the roll count depends only on footprint and height.
                    if (rand.nextInt(100) < 5) {
                        BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                        Block current = level.m_8055_(p).m_60734_();
                        if (current == Blocks.f_50127_ || current == Blocks.f_50354_
                                || current == Blocks.f_152497_) {
                            set(level, cx + dx, y, cz + dz, Blocks.f_50568_);
                        }
                    }
                }
            }
        }
        // Eaves of outward bottom-half stairs on the just-outside ring at roof-base height,
        // written only where that spot is air.
        int roofBaseY = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (!isJustOutside(dx, dz)) continue;
                Direction face = outwardFacing(dx, dz);
                BlockPos p = new BlockPos(cx + dx, roofBaseY, cz + dz);
                if (level.m_8055_(p).m_60795_()) {
                    set(level, cx + dx, roofBaseY, cz + dz,
                        Blocks.f_50637_.m_49966_()
                            .m_61124_(StairBlock.f_56841_, face)
                            .m_61124_(StairBlock.f_56842_, Half.BOTTOM));
                }
            }
        }
    }

    /**
     * Ladder column at offset (0,-3) from cy+1 to cy+47, with a solid block at (0,-4) north of
     * each rung, the side a SOUTH-facing ladder backs onto.
     */
    private static void placeLadderShaft(ServerLevelAccessor level, int cx, int cy, int cz) {
        int lx = cx;
        int lz = cz - 3;
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
        int ladderTop = cy + (FLOORS - 1) * FLOOR_H + TOP_FLOOR_H;
        for (int y = cy + 1; y < ladderTop; y++) {
            set(level, lx, y, lz - 1, Blocks.f_50714_);
            set(level, lx, y, lz, ladder);
        }
        for (int floor = 1; floor < FLOORS; floor++) {
            int fy = cy + floor * FLOOR_H;
            set(level, lx, fy, lz, ladder);
        }
    }

    /**
     * Fixed ground-level furnishing at fy+1, a light at fy+13 under the next floor, and torches
     * above the blocks at (±3, 2); rand is not used, so no rolls are added.
     */
    private static void decorateFloor1_Hearth(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;
        set(level, cx - 3, y, cz - 2, Blocks.f_50091_);
        set(level, cx + 3, y, cz - 2, Blocks.f_50094_.m_49966_()
            .m_61124_(FurnaceBlock.f_48683_, Direction.SOUTH));
        set(level, cx - 3, y, cz + 2, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 2, Blocks.f_50618_);
        set(level, cx, y, cz, Blocks.f_50480_);
        set(level, cx, y + 1, cz, Blocks.f_50327_);
        set(level, cx - 1, y, cz,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST));
        set(level, cx + 1, y, cz,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.WEST));
        set(level, cx, fy + FLOOR_H - 1, cz,
            Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx - 3, y + 1, cz + 2,
            Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
        set(level, cx + 3, y + 1, cz + 2,
            Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.NORTH));
    }

    /**
     * Lines the interior edge with two-high shelves wherever a column touches the wall ring, then
     * adds a centre block, four candles on the diagonals and a light under the ceiling.
     */
    private static void decorateFloor2_Library(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                if (!isInterior(dx, dz)) continue;
                boolean nearWall = false;
                // A column is next to the wall when any axis neighbour passes isWall: (4,0) is
                // lined because (5,0) is at 25, while (2,2) is not.
                for (int[] off : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    if (isWall(dx + off[0], dz + off[1])) { nearWall = true; break; }
                }
                // The ladder column (0,-3) is excluded so shelves cannot cover it.
                if (nearWall && !(dx == 0 && dz == -3)) {
                    set(level, cx + dx, y, cz + dz, Blocks.f_50078_);
                    set(level, cx + dx, y + 1, cz + dz, Blocks.f_50078_);
                }
            }
        }
        set(level, cx, y, cz, Blocks.f_50201_);
        set(level, cx - 1, y, cz - 1,
            Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, true));
        set(level, cx + 1, y, cz - 1,
            Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, true));
        set(level, cx - 1, y, cz + 1,
            Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, true));
        set(level, cx + 1, y, cz + 1,
            Blocks.f_152483_.m_49966_().m_61124_(CandleBlock.f_152791_, true));
        set(level, cx, fy + FLOOR_H - 1, cz,
            Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
    }

    /**
     * Fixed placement around the centre, including a block whose LayeredCauldronBlock level
     * property is set to 3; rand is not used.
     */
    private static void decorateFloor3_Alchemy(ServerLevelAccessor level, int cx, int fy, int cz, Random rand) {
        int y = fy + 1;
        set(level, cx - 2, y, cz - 1, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 1, Blocks.f_50255_);
        set(level, cx, y, cz, Blocks.f_152476_.m_49966_()
            .m_61124_(LayeredCauldronBlock.f_153514_, 3));
        set(level, cx - 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y, cz + 1, Blocks.f_50618_);
        set(level, cx - 3, y + 1, cz + 1, Blocks.f_50618_);
        set(level, cx + 3, y + 1, cz + 1, Blocks.f_50618_);
        set(level, cx - 2, y, cz + 2, Blocks.f_50278_);
        set(level, cx + 2, y, cz + 2, Blocks.f_50278_);
    }

    /**
     * Covers the interior within 3 blocks, places furniture and facing chests, hangs four ceiling
     * lights, then spawns the mage and fills both chests.
     */
    private static void decorateFloor4_Roost(ServerLevelAccessor level, int cx, int topY, int cz, Random rand) {
        int y = topY + 1;
        // In this 7×7 square the isInterior test drops only the four corners (squared distance
        // 18); later set calls overwrite this layer where furniture goes.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                if (!isInterior(dx, dz)) continue;
                if (dx == 0 && dz == -3) continue;
                set(level, cx + dx, y, cz + dz, Blocks.f_50339_);
            }
        }
        set(level, cx - 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx - 3, y + 1, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y, cz - 2, Blocks.f_50078_);
        set(level, cx + 3, y + 1, cz - 2, Blocks.f_50078_);
        set(level, cx - 2, y, cz - 2, Blocks.f_50255_);
        set(level, cx + 2, y, cz - 2, Blocks.f_50255_);
        set(level, cx - 3, y, cz + 1,
            Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.EAST));
        set(level, cx + 3, y, cz + 1,
            Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.WEST));
        set(level, cx - 1, y, cz - 2,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx + 1, y, cz - 2,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH));
        set(level, cx - 1, y, cz + 2,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
        set(level, cx + 1, y, cz + 2,
            Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH));
        // Lights hang one below the ceiling at topY+6, each with a block set into the ceiling
        // directly above.
        int ceil = topY + TOP_FLOOR_H;
        set(level, cx - 2, ceil - 1, cz,
            Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx + 2, ceil - 1, cz,
            Blocks.f_50682_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx, ceil - 1, cz - 2,
            Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx, ceil - 1, cz + 2,
            Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true));
        set(level, cx - 2, ceil, cz, Blocks.f_50184_);
        set(level, cx + 2, ceil, cz, Blocks.f_50184_);
        set(level, cx, ceil, cz - 2, Blocks.f_50184_);
        set(level, cx, ceil, cz + 2, Blocks.f_50184_);
        // Receives the y of the covering layer; spawnMage places the entity one block above it.
        spawnMage(level, cx, y, cz);
        // Runs after the chests are set, because fillLootChest returns silently if no chest block
        // entity is found; the left chest rolls the first half of the scroll table, the right one
        // the second.
        fillLootChest(level, cx - 3, y, cz + 1, rand, true);
        fillLootChest(level, cx + 3, y, cz + 1, rand, false);
    }

    /**
     * Creates the entity from its registered type, positions it, initialises it with
     * MobSpawnType.STRUCTURE and the local difficulty at the centre, and adds it to the level; if
     * creation returns null, nothing is spawned.
     */
    private static void spawnMage(ServerLevelAccessor level, int cx, int y, int cz) {
        ServerLevel serverLevel = level.m_6018_();
        IceMageEntity mage = ModEntities.ICE_MAGE.get().m_20615_(serverLevel);
        if (mage != null) {
            // x centred on the block, one above the covering layer, z centred on the column at
            // offset -2; yaw and pitch 0.
            mage.m_7678_(cx + 0.5, y + 1, cz - 1.5, 0, 0);
            mage.m_6518_(level, level.m_6436_(new BlockPos(cx, y, cz)),
                MobSpawnType.STRUCTURE, null, null);
            mage.m_21530_();
            level.m_47205_(mage);
        }
    }

    /**
     * Fills one chest with a random subset of half the scroll table plus fixed-chance extras,
     * spread over shuffled slots; returns unchanged if the block entity at (x, y, z) is not a
     * ChestBlockEntity.
     */
    private static void fillLootChest(ServerLevelAccessor level, int x, int y, int z, Random rand, boolean firstHalf) {
        BlockEntity be = level.m_7702_(new BlockPos(x, y, z));
        if (!(be instanceof ChestBlockEntity chest)) return;

        List<ItemStack> items = new ArrayList<>();
        List<RegistryObject<? extends Item>> scrolls = List.of(
            ModItems.SPELL_SCROLL_FREEZE, ModItems.SPELL_SCROLL_WARD,
            ModItems.SPELL_SCROLL_SHIELD, ModItems.SPELL_SCROLL_HEAL,
            ModItems.SPELL_SCROLL_MAGICMISSLE, ModItems.SPELL_SCROLL_LIGHT,
            ModItems.SPELL_SCROLL_STUN, ModItems.SPELL_SCROLL_BLESS,
            ModItems.SPELL_SCROLL_TELEPORT, ModItems.SPELL_SCROLL_HOME,
            ModItems.SPELL_SCROLL_CAGE, ModItems.SPELL_SCROLL_GUST,
            ModItems.SPELL_SCROLL_ECHO, ModItems.SPELL_SCROLL_STUPIFY,
            ModItems.SPELL_SCROLL_SIXFEETUNDER, ModItems.SPELL_SCROLL_MOONLESS,
            ModItems.SPELL_SCROLL_SUNLESS, ModItems.SPELL_SCROLL_BIND,
            ModItems.SPELL_SCROLL_MEND, ModItems.SPELL_SCROLL_WEB,
            ModItems.SPELL_SCROLL_HORSEBACK, ModItems.SPELL_SCROLL_SUPER,
            ModItems.SPELL_SCROLL_HASTE, ModItems.SPELL_SCROLL_DEADLY);
        // chances[i] is the percent for scrolls.get(i); the loop indexes both lists by the same
        // index, so both need the same length (24) and order.
        int[] chances = {35, 25, 20, 10, 20, 10, 10, 7, 5, 7, 7, 7, 5, 7, 5, 3, 3, 20, 5, 10, 7, 5, 5, 3};
        // Each chest rolls one half of the scroll table
        int mid = scrolls.size() / 2;
        // With 24 scrolls mid is 12, so the first chest rolls indices 0 to 11 and the second 12 to
        // 23; an odd size would give the extra entry to the second chest.
        int start = firstHalf ? 0 : mid;
        int end = firstHalf ? mid : scrolls.size();
        for (int i = start; i < end; i++) {
            var reg = scrolls.get(i);
            int pct = chances[i];
            // For index 0 at 35 the scroll appears with probability 0.35, and a second roll at the
            // same percent makes it a pair, so a stack of 2 has probability 0.35 × 0.35 ≈ 0.12.
            if (rand.nextInt(100) < pct) {
                int count = 1 + (rand.nextInt(100) < pct ? 1 : 0);
                items.add(new ItemStack(reg.get(), count));
            }
        }
        // The first chest always gets the starter wand, plus independent 4 and 10 percent rolls
        // for the other wands; the second gets a 50 percent roll for 1 to 5 ARCANA and a 15
        // percent roll for MANA_SHOT.
        if (firstHalf) {
            if (rand.nextInt(100) < 4) items.add(new ItemStack(ModItems.ADEPT_WAND.get(), 1));
            if (rand.nextInt(100) < 10) items.add(new ItemStack(ModItems.NOVICE_WAND.get(), 1));
            items.add(new ItemStack(ModItems.STARTER_WAND.get(), 1));
        } else {
            if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.ARCANA.get(), 1 + rand.nextInt(5)));
            if (rand.nextInt(100) < 15) items.add(new ItemStack(ModItems.MANA_SHOT.get(), 1));
        }
        // These five extras roll independently in both chests.
        if (rand.nextInt(100) < 5) items.add(new ItemStack(ModItems.RESTING_KEY.get(), 1));
        if (rand.nextInt(100) < 5) items.add(new ItemStack(ModItems.FORGIVEN_KEY.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ENERGY_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.RADIANT_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ARCANE_ORB.get(), 1));
        // Keeps the first 27 stacks in roll order, one per chest slot filled below.
        if (items.size() > 27) items = items.subList(0, 27);
        // Slot indices 0 to 26 are shuffled with the same rand, so each stack lands in a distinct
        // slot and placement repeats with the rolls.
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) slots.add(i);
        Collections.shuffle(slots, rand);
        for (int i = 0; i < items.size(); i++) {
            // Only slots chosen here are written; the rest are left as they were.
            chest.m_6836_(slots.get(i), items.get(i));
        }
    }
}
