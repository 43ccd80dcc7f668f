/*
 * Builds the brig in one static pass around a lake anchor: generate derives every height from the
 * anchor's y, then writes a brick pipe ring, a round brick shell, air down the shaft and through
 * the room, a slab spiral, the shrine platform, two chests and scattered magma, in that order.
 * Later steps overwrite earlier ones, so the order decides what survives; the interior clearing,
 * for example, removes the pipe ring's lower part inside the room. Every block write goes through
 * level.m_7731_ with flag 2. placeLootChest writes a chest, then fillBossChest stocks it from a
 * java.util.Random seeded with random.m_188505_().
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
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/**
 * Generates the Dwarven Brig: a cylindrical brick chamber (radius 9, height 11)
 * buried below a lava lake, reached by a pipe shaft that starts just above the lava surface.
 *
 * A shrine platform sits at the center of the chamber floor,
 * with a loot chest on each side of it.
 */
public class DwarvenBrigGenerator {

    /**
     * Layers from floorY down to the chamber floor; with surfaceY 64, floorY is 61 and roomFloorY
     * is 43.
     */
    private static final int SHAFT_DEPTH  = 18;
    /**
     * Outer radius of the shell; columns farther than 9 from the axis are skipped, and the
     * interior clearing uses distances below 8.
     */
    private static final int ROOM_RADIUS  = 9;
    /**
     * Layer count including the floor (dy 0) and ceiling (dy 10), so with roomFloorY 43 the shell
     * spans y 43 to 53.
     */
    private static final int ROOM_HEIGHT  = 11;
    /**
     * How far the pipe ring rises above surfaceY.
     */
    private static final int PIPE_ABOVE   = 3;

    public static void generate(WorldGenLevel level, BlockPos lakeTop, RandomSource random) {
        int cx = lakeTop.m_123341_();
        int surfaceY = lakeTop.m_123342_();
        int cz = lakeTop.m_123343_();

        BlockState netherBricks = Blocks.f_50197_.m_49966_();
        BlockState crackedBricks = Blocks.f_50713_.m_49966_();
        BlockState chiseledBricks = Blocks.f_50712_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        BlockState slab = Blocks.f_50412_.m_49966_();

        // With surfaceY 64: pipeTopY 67, pipeBottomY 62, floorY 61, roomFloorY 43, roomCeilY 54;
        // roomCeilY is one above the shell's top layer at 53.
        int pipeTopY = surfaceY + PIPE_ABOVE;
        int pipeBottomY = surfaceY - 2;    // near lava level
        int floorY = pipeBottomY - 1;
        int roomFloorY = floorY - SHAFT_DEPTH;
        int roomCeilY  = roomFloorY + ROOM_HEIGHT;

        // ---- 1. Pipe walls from above the lava surface down to the chamber floor ----
        for (int y = roomFloorY + 1; y <= pipeTopY; y++) {
            // Only the eight outer cells of the 3x3 around the axis get brick; the center is
            // skipped by the continue. A cell is cracked when m_188503_(6) gives 0.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    boolean outer = (Math.abs(dx) == 1 || Math.abs(dz) == 1);
                    if (!outer) continue;
                    BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                    level.m_7731_(p,
                            (random.m_188503_(6) == 0 ? crackedBricks : netherBricks), 2);
                }
            }
        }

        // ---- 2. Cylindrical chamber shell ----
        for (int dy = 0; dy < ROOM_HEIGHT; dy++) {
            for (int dx = -ROOM_RADIUS; dx <= ROOM_RADIUS; dx++) {
                for (int dz = -ROOM_RADIUS; dz <= ROOM_RADIUS; dz++) {
                    // Distance is horizontal only, so every layer is the same disc; (6,6) gives
                    // 8.49 and is inside, while (7,7) gives 9.90 and is skipped.
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    if (dist > ROOM_RADIUS) continue;
                    BlockPos p = new BlockPos(cx + dx, roomFloorY + dy, cz + dz);
                    // Wall cells are the ring with distance above 8 plus every cell of the bottom
                    // and top layers; (9,0) is wall at every height, (3,0) only at dy 0 and dy 10.
                    boolean isWall = dist > ROOM_RADIUS - 1
                            || dy == 0
                            || dy == ROOM_HEIGHT - 1;
                    if (isWall) {
                        // Cracked when m_188503_(8) gives 0; otherwise a second draw,
                        // m_188503_(12), picks chiseled on 0 and plain netherBricks otherwise, so
                        // the second draw happens only when the first misses.
                        BlockState b = (random.m_188503_(8) == 0) ? crackedBricks
                                : (random.m_188503_(12) == 0) ? chiseledBricks
                                : netherBricks;
                        level.m_7731_(p, b, 2);
                    }
                }
            }
        }

        // ---- 3. Hollow the pipe's central column ----
        for (int y = roomFloorY + 1; y <= pipeTopY; y++) {
            // In the example this clears the axis from y 44 to 67, through the room and up the
            // pipe.
            level.m_7731_(new BlockPos(cx, y, cz), air, 2);
        }

        // ---- 4. Clear chamber interior ----
        for (int dy = 1; dy < ROOM_HEIGHT - 1; dy++) {
            for (int dx = -ROOM_RADIUS + 1; dx <= ROOM_RADIUS - 1; dx++) {
                for (int dz = -ROOM_RADIUS + 1; dz <= ROOM_RADIUS - 1; dz++) {
                    double dist = Math.sqrt(dx * dx + dz * dz);
                    // Clears distances below 8 on layers dy 1 to 9, which also removes the pipe
                    // ring cells inside the room, since they lie within 1.42 of the axis.
                    if (dist >= ROOM_RADIUS - 1) continue;
                    level.m_7731_(new BlockPos(cx + dx, roomFloorY + dy, cz + dz), air, 2);
                }
            }
        }

        // Open a 3x3 hole just below the ceiling where the pipe enters the room
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // roomCeilY - 1 is the shell's top layer (y 53), so this cuts through the ceiling
                // where the pipe ring meets it.
                level.m_7731_(new BlockPos(cx + dx, roomCeilY - 1, cz + dz), air, 2);
            }
        }

        // ---- 5. Spiral staircase down the pipe wall ----
        // Spiral steps between surface level and roomCeil
        int stairTopY = pipeTopY - 1;
        // In the example the steps run from y 66 down to 54, thirteen slabs.
        int stairBottomY = roomCeilY;
        // Steps cycle +x, +z, -x, -z, turning a quarter around the axis each layer, so each
        // direction repeats every four steps.
        int[][] spiralDirs = { {1,0}, {0,1}, {-1,0}, {0,-1} };
        int spiralIdx = 0;
        for (int y = stairTopY; y >= stairBottomY; y--) {
            int[] d = spiralDirs[spiralIdx % 4];
            // Each step lands in a pipe ring cell beside the axis and replaces the ring brick
            // there.
            BlockPos stairPos = new BlockPos(cx + d[0], y, cz + d[1]);
            level.m_7731_(stairPos, slab, 2);
            // Headroom above each step, backed by brick on the outer side
            for (int h = 1; h <= 2; h++) {
                level.m_7731_(new BlockPos(cx + d[0], y + h, cz + d[1]), air, 2);
                // Clears the two cells above the step and writes brick two out from the axis, just
                // outside the ring, at those heights. Because a direction repeats only every four
                // layers, this headroom never reaches the slab four layers up.
                level.m_7731_(new BlockPos(cx + 2 * d[0], y + h, cz + 2 * d[1]), netherBricks, 2);
            }
            spiralIdx++;
        }

        // ---- 6. Central shrine platform ----
        int shrineFloor = roomFloorY + 1;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                level.m_7731_(new BlockPos(cx + dx, shrineFloor, cz + dz), chiseledBricks, 2);
            }
        }
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // The 3x3 at shrineFloor + 1 is what the shrine block rests on.
                level.m_7731_(new BlockPos(cx + dx, shrineFloor + 1, cz + dz), netherBricks, 2);
            }
        }
        int[][] corners = { {-2, -2}, {2, -2}, {-2, 2}, {2, 2} };
        for (int[] c : corners) {
            level.m_7731_(new BlockPos(cx + c[0], shrineFloor + 1, cz + c[1]), chiseledBricks, 2);
            level.m_7731_(new BlockPos(cx + c[0], shrineFloor + 2, cz + c[1]), chiseledBricks, 2);
            // Pillars at (±2, ±2) lie outside the 3x3, so they stand on the 5x5 base: two chiseled
            // layers and Blocks.f_50084_ on top at shrineFloor + 3.
            level.m_7731_(new BlockPos(cx + c[0], shrineFloor + 3, cz + c[1]), Blocks.f_50084_.m_49966_(), 2);
        }
        // Dwarf shrine
        level.m_7731_(new BlockPos(cx, shrineFloor + 2, cz), ModBlocks.DWARF_SHRINE.get().m_49966_(), 2);

        // ---- 7. Loot chests on either side of the shrine ----
        placeLootChest(level, cx - 3, shrineFloor + 1, cz, Direction.EAST, random);
        // At x offset ±3 each chest sits one past the 5x5 base and faces the axis: the west chest
        // faces EAST and the east chest faces WEST.
        placeLootChest(level, cx + 3, shrineFloor + 1, cz, Direction.WEST, random);

        // ---- 8. Scatter magma blocks into the floor around the shrine ----
        BlockState magma = Blocks.f_50450_.m_49966_();
        // Up to 18 attempts; rejected or repeated positions leave fewer magma blocks.
        for (int i = 0; i < 18; i++) {
            int mx = cx + random.m_188503_(ROOM_RADIUS * 2) - ROOM_RADIUS;
            int mz = cz + random.m_188503_(ROOM_RADIUS * 2) - ROOM_RADIUS;
            double dist = Math.sqrt((mx - cx) * (mx - cx) + (mz - cz) * (mz - cz));
            // Keeps only distances from 3 to 7, between the shrine and the wall; offset (4,3) has
            // 5 and is kept, while (1,1) at 1.41 and (6,6) at 8.49 are dropped.
            if (dist > ROOM_RADIUS - 2 || dist < 3) continue;
            // Written into the floor layer itself, replacing shell brick.
            level.m_7731_(new BlockPos(mx, roomFloorY, mz), magma, 2);
        }

        // ---- 9. Re-clear the shaft's central column from below the ceiling up ----
        // Removes anything placed there by the earlier steps
        for (int y = roomCeilY - 1; y <= pipeTopY; y++) {
            // Starts at roomCeilY - 1 (y 53 in the example), above the shrine block at shrineFloor
            // + 2 (y 46), so the shrine and chests below stay in place.
            level.m_7731_(new BlockPos(cx, y, cz), air, 2);
        }
    }

    /**
     * ChestBlock.f_51478_ is set to facing before the write, and the fill must come after it,
     * since fillBossChest looks up the block entity at this same position.
     */
    private static void placeLootChest(WorldGenLevel level, int x, int y, int z,
            Direction facing, RandomSource random) {
        level.m_7731_(new BlockPos(x, y, z),
                Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 2);
        fillBossChest(level, x, y, z, random);
    }

    private static void fillBossChest(WorldGenLevel level, int x, int y, int z, RandomSource random) {
        BlockEntity blockEntity = level.m_7702_(new BlockPos(x, y, z));
        // If the position holds no ChestBlockEntity, the method returns and nothing is added.
        if (!(blockEntity instanceof ChestBlockEntity chest)) return;

        // One Random per chest; every roll below uses it in table order, so reordering or adding
        // rows changes the loot a given seed yields.
        Random rand = new Random(random.m_188505_());
        List<ItemStack> items = new ArrayList<>();

        // item, chance in percent, min count, max count
        Object[][] materials = {
            { Items.f_42415_, 60, 1, 3 },
            { Items.f_42419_, 20, 1, 2 },
            { Items.f_42417_, 80, 3, 8 },
            { Items.f_42616_, 50, 2, 5 },
            { Items.f_42437_, 10, 1, 1 },
            { Items.f_42436_, 30, 1, 2 },
            { Items.f_42585_, 40, 1, 3 },
            { Items.f_42612_, 40, 2, 6 },
            { Items.f_42586_, 20, 1, 2 },
            { Items.f_42542_, 35, 2, 4 },
        };
        // Each row adds a stack when nextInt(100) < pct, with count min + nextInt(max - min + 1);
        // the row {.., 80, 3, 8} adds a stack in 80 of 100 rolls, sized 3 + nextInt(6), so 3 to 8.
        for (Object[] entry : materials) {
            Item item = (Item) entry[0];
            int pct = (int) entry[1];
            int minCount = (int) entry[2];
            int maxCount = (int) entry[3];
            if (rand.nextInt(100) < pct) {
                items.add(new ItemStack(item, minCount + rand.nextInt(maxCount - minCount + 1)));
            }
        }

        RegistryObject<Item>[][] customItems = new RegistryObject[][] {
            { ModItems.SPELL_SCROLL_FIREBALL },
            { ModItems.SPELL_SCROLL_LIGHTNING },
            { ModItems.SPELL_SCROLL_SHIELD },
            { ModItems.SPELL_SCROLL_TELEPORT },
            { ModItems.SPELL_SCROLL_MEND },
            { ModItems.SPELL_SCROLL_AVADAKEDAVRA },
            { ModItems.SPELL_SCROLL_GODLESSCREATION },
            { ModItems.SPELL_SCROLL_STUN },
            { ModItems.SPELL_SCROLL_CAGE },
            { ModItems.SPELL_SCROLL_HORSEBACK },
            { ModItems.SPELL_SCROLL_SUPER },
            { ModItems.SPELL_SCROLL_HASTE },
            { ModItems.SPELL_SCROLL_DEADLY },
        };
        for (RegistryObject<Item>[] entry : customItems) {
            // Each single-entry row is one scroll at a 20 percent chance, count 1.
            if (rand.nextInt(100) < 20) {
                items.add(new ItemStack(entry[0].get(), 1));
            }
        }
        // ARCANA gets 2 + nextInt(5), so 2 to 6; DWARVEN_METAL gets 1 to 2.
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.ARCANA.get(), 2 + rand.nextInt(5)));
        if (rand.nextInt(100) < 30) items.add(new ItemStack(ModItems.DWARVEN_METAL.get(), 1 + rand.nextInt(2)));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ENERGY_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.RADIANT_ORB.get(), 1));
        if (rand.nextInt(100) < 25) items.add(new ItemStack(ModItems.ARCANE_ORB.get(), 1));

        // At most 10 + 13 + 5 = 28 stacks can be added, one more than the 27 slots filled below;
        // only when every roll succeeds is the last one, ARCANE_ORB, cut.
        if (items.size() > 27) items = items.subList(0, 27);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < 27; i++) slots.add(i);
        // Shuffling all 27 slot indices and taking the first items.size() of them gives each stack
        // its own random slot.
        Collections.shuffle(slots, rand);
        for (int i = 0; i < items.size(); i++) {
            chest.m_6836_(slots.get(i), items.get(i));
        }
    }
}
