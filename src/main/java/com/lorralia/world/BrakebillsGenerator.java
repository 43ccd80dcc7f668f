package com.lorralia.world;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.entity.GrandWizardEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.registries.RegistryObject;

/**
 * Builds the Wizard Tower at a given base position: a foundation pressed into the terrain,
 * a hollow round shaft with a spiral pattern, windows and slab bands, a crown room with a
 * ceiling, a stepped roof and a spire. A ladder runs up the shaft, flora is scattered around
 * the base and a loot chest is placed in the crown. Optionally spawns a Grand Wizard boss.
 */
public class BrakebillsGenerator {

    // Horizontal radii, squared.
    private static final int SHAFT_INNER_R2 = 4;   // hollow core / interior floor
    /**
     * Each ring is a half-open range between two of these squared radii. The wall is 4 < r2 ≤ 9,
     * so (3,0) with r2 9 is wall and (2,0) with r2 4 is hollow core.
     */
    private static final int SHAFT_WALL_R2 = 9;    // outer edge of the shaft wall (r≈3)
    private static final int TRIM_RING_R2 = 16;    // outer edge of the slab bands and foundation (r≈4)
    /**
     * Equal to TRIM_RING_R2. The crown wall test uses TRIM_RING_R2 directly, so changing this
     * value only moves the upper roof steps.
     */
    private static final int CROWN_INNER_R2 = 16;  // crown wall inner edge (r≤4)
    private static final int CROWN_WALL_R2 = 25;   // crown wall outer (r≤5)

    // Outer edge of the flora scatter (r≈9).
    private static final int FLORA_RING_R2 = 81;

    /**
     * Every loop spans -10..10 on both axes, so a ring wider than r2 100 is clipped to the square.
     * FLORA_RING_R2 81 still fits.
     */
    private static final int SCAN = 10; // half-width of the scanned square

    // Heights (y relative to the origin).
    private static final int SHAFT_TOP = 34;        // top layer of the shaft wall
    private static final int CROWN_FLOOR = 35;      // crown floor layer
    private static final int CROWN_TOP = 42;        // top trim row of the crown wall
    private static final int PINK_CEILING = 43;     // ceiling disc over the crown
    private static final int ROOF_START = 44;
    private static final int ROOF_STEPS = 5;
    private static final int SPIRE_START = 49;
    private static final int SPIRE_H = 10;
    /**
     * These heights are chained by hand: shaft 0..34, crown floor 35, crown wall 36..42, ceiling
     * 43, roof 44..48, spire 49..58, tip 59. The cleared volume covers 0..61 and must stay above
     * the tip.
     */
    private static final int TOTAL_H = 62;          // height of the cleared volume

    // Y offsets of the slab bands around the shaft.
    private static final int[] SHAFT_BANDS = {7, 14, 21, 28};
    // Start Y of each 4-tall window column along the shaft.
    private static final int[] WINDOW_BANDS = {9, 18, 27};

    // ===== Entry point =====
    public static void generate(ServerLevelAccessor level, BlockPos origin) {
        generate(level, origin, false);
    }

    /**
     * Order matters. Clearing runs first, windows and the door overwrite shaft wall cells, flora
     * reads the foundation below it, and the chest and boss need the crown floor.
     */
    public static void generate(ServerLevelAccessor level, BlockPos origin, boolean spawnBoss) {
        // The seed mixes the origin value with a fixed constant. One Random is shared by every
        // step below, so adding, removing or reordering a rand call shifts all later rolls, loot
        // included.
        long seed = origin.m_121878_() ^ 0xBAEB1115BA5EBA11L;
        Random rand = new Random(seed);

        int ox = origin.m_123341_(), oy = origin.m_123342_(), oz = origin.m_123343_();

        clearVolume(level, ox, oy, oz);
        buildFoundation(level, ox, oy, oz);
        buildInteriorFloor(level, ox, oy, oz);
        buildShaft(level, ox, oy, oz, rand);
        carveShaftWindows(level, ox, oy, oz);
        carveShaftBands(level, ox, oy, oz);
        carveDoor(level, ox, oy, oz);
        buildCrown(level, ox, oy, oz, rand);
        buildPinkCeiling(level, ox, oy, oz);
        buildRoof(level, ox, oy, oz);
        buildSpire(level, ox, oy, oz);
        buildLadder(level, ox, oy, oz);
        scatterFlora(level, ox, oy, oz, rand);
        placeLootChest(level, ox, oy, oz, rand);
        if (spawnBoss) spawnGrandWizard(level, ox, oy, oz);
    }

    // ===== Primitives =====
    private static void set(ServerLevelAccessor level, int x, int y, int z, BlockState s) {
        level.m_7731_(new BlockPos(x, y, z), s, 2);
    }

    private static void set(ServerLevelAccessor level, int x, int y, int z, Block b) {
        set(level, x, y, z, b.m_49966_());
    }

    private static void air(ServerLevelAccessor level, int x, int y, int z) {
        set(level, x, y, z, Blocks.f_50016_);
    }

    private static int r2(int dx, int dz) {
        return dx * dx + dz * dz;
    }

    /** 16-step integer angle index around the origin, starting at -x. */
    private static int angleIndex(int dx, int dz) {
        // atan2 gives [-π, π], so t spans [0, 1]. Example: dx=3, dz=0 gives a=0, t=0.5, index 8.
        double a = Math.atan2(dz, dx);
        double t = a / (2.0 * Math.PI) + 0.5; // [0,1]
        int i = (int) Math.floor(t * 16);
        // t reaches exactly 1 on the -x axis, giving 16. The wrap turns that back into 0, so the
        // result is always 0..15.
        return ((i % 16) + 16) % 16;
    }

    /**
     * Diagonal helix: 16 angular sectors, shifted by two sectors per block of height, so the
     * band turns once every 8 blocks. A 4-sector window marks the band.
     */
    private static boolean onSpiralBand(int dx, int dz, int dy) {
        int idx = angleIndex(dx, dz);
        // idx - 2*dy is negative for most heights, and Java % keeps the sign. The second +16 and %
        // bring the phase back into 0..15. Example: idx 1 at dy 3 gives -5, then phase 11.
        int phase = ((idx - (dy * 2)) % 16 + 16) % 16;
        return phase < 4;
    }

    // ===== Clear the 21×21 × TOTAL_H volume above the origin =====
    private static void clearVolume(ServerLevelAccessor level, int ox, int oy, int oz) {
        // Every cell of the square is cleared at every height, including cells outside any ring.
        // Nothing placed by later steps starts on top of leftover terrain.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                for (int dy = 0; dy < TOTAL_H; dy++) {
                    air(level, ox + dx, oy + dy, oz + dz);
                }
            }
        }
    }

    // ===== Foundation: disc pressed into the terrain =====
    private static void buildFoundation(ServerLevelAccessor level, int ox, int oy, int oz) {
        // Two layers directly below the footprint (r2 ≤ TRIM_RING_R2).
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d2 = r2(dx, dz);
                if (d2 <= TRIM_RING_R2) {
                    set(level, ox + dx, oy - 1, oz + dz, Blocks.f_50004_);
                    set(level, ox + dx, oy - 2, oz + dz, Blocks.f_50004_);
                }
            }
        }
        // Below that, fill air and fluid down to solid ground (at most 40 blocks below the origin).
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d2 = r2(dx, dz);
                if (d2 <= TRIM_RING_R2) {
                    int x = ox + dx, z = oz + dz;
                    // Starts at 3 because the two layers just placed occupy oy-1 and oy-2. A
                    // column that never meets the stop condition is filled down to oy-40 and ends
                    // there.
                    for (int dy = 3; dy <= 40; dy++) {
                        BlockPos p = new BlockPos(x, oy - dy, z);
                        BlockState cur = level.m_8055_(p);
                        // The first block passing both checks ends the column. It and everything
                        // below it are left as they are.
                        if (!cur.m_60795_() && cur.m_60819_().m_76178_()) break;
                        set(level, x, oy - dy, z, Blocks.f_50493_);
                    }
                }
            }
        }
    }

    // ===== Interior floor at oy — disc inside the shaft =====
    private static void buildInteriorFloor(ServerLevelAccessor level, int ox, int oy, int oz) {
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (r2(dx, dz) <= SHAFT_INNER_R2) {
                    set(level, ox + dx, oy, oz + dz, Blocks.f_50745_);
                }
            }
        }
    }

    // ===== Vertical shaft — ring SHAFT_INNER_R2 < r2 ≤ SHAFT_WALL_R2, spiral offset 45° per Y =====
    private static void buildShaft(ServerLevelAccessor level, int ox, int oy, int oz, Random rand) {
        for (int dy = 0; dy <= SHAFT_TOP; dy++) {
            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    int d2 = r2(dx, dz);
                    // Only the ring 4 < r2 ≤ 9 is wall. The core stays open for the ladder and the
                    // floor disc.
                    if (d2 <= SHAFT_INNER_R2 || d2 > SHAFT_WALL_R2) continue;
                    Block b = onSpiralBand(dx, dz, dy) ? Blocks.f_50009_ : Blocks.f_50004_;
                    set(level, ox + dx, oy + dy, oz + dz, b);
                }
            }
        }
    }

    // ===== Wall windows: 4-tall columns on three faces (+x, -x, +z) =====
    private static void carveShaftWindows(ServerLevelAccessor level, int ox, int oy, int oz) {
        // Skip -z, where the ladder runs.
        int[][] faces = {{3, 0}, {-3, 0}, {0, 3}};
        for (int start : WINDOW_BANDS) {
            for (int[] f : faces) {
                for (int h = 0; h < 4; h++) {
                    int y = start + h;
                    // With the current bands the highest window row is 30, so this break only
                    // matters if a band moves within 3 of SHAFT_TOP.
                    if (y >= SHAFT_TOP) break;
                    // Top and bottom rows use one block, the two middle rows another.
                    Block g = (h == 0 || h == 3) ? Blocks.f_50206_ : Blocks.f_50202_;
                    set(level, ox + f[0], oy + y, oz + f[1], g);
                }
            }
        }
    }

    // ===== Slab bands — ring of slabs just outside the shaft at every SHAFT_BANDS Y =====
    // Two layers per band: top slabs at the band Y, bottom slabs one block higher.
    private static void carveShaftBands(ServerLevelAccessor level, int ox, int oy, int oz) {
        BlockState topSlab = Blocks.f_50403_.m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.TOP);
        BlockState botSlab = Blocks.f_50403_.m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        for (int band : SHAFT_BANDS) {
            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    int d2 = r2(dx, dz);
                    // The slab ring sits just outside the wall (9 < r2 ≤ 16), so it never cuts
                    // into the wall cells or the window columns.
                    if (d2 <= SHAFT_WALL_R2 || d2 > TRIM_RING_R2) continue;
                    set(level, ox + dx, oy + band, oz + dz, topSlab);
                    set(level, ox + dx, oy + band + 1, oz + dz, botSlab);
                }
            }
        }
    }

    // ===== Door gap: 1 wide × 3 tall at +z, with a top lintel =====
    private static void carveDoor(ServerLevelAccessor level, int ox, int oy, int oz) {
        for (int dy = 1; dy <= 3; dy++) {
            // (0,3) is a wall cell on the +z face, opposite the ladder at -z. This must run after
            // buildShaft or the wall would refill it.
            air(level, ox, oy + dy, oz + 3);
        }
        set(level, ox, oy + 4, oz + 3, Blocks.f_50009_);
    }

    // ===== Crown — floor, trimmed walls with window fill =====
    private static void buildCrown(ServerLevelAccessor level, int ox, int oy, int oz, Random rand) {
        // Floor at CROWN_FLOOR (r2 ≤ CROWN_WALL_R2), leaving the ladder opening.
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d2 = r2(dx, dz);
                if (d2 > CROWN_WALL_R2) continue;
                // This gap lines up with the ladder column at (0,-2). The ladder's top block fills
                // this cell, so the shaft opens into the crown.
                if (dx == 0 && dz == -2) continue; // ladder column
                set(level, ox + dx, oy + CROWN_FLOOR, oz + dz, Blocks.f_50745_);
            }
        }
        // Walls from CROWN_FLOOR+1 to CROWN_TOP (TRIM_RING_R2 < r2 ≤ CROWN_WALL_R2).
        // Bottom and top rows are random trim; the 5 middle rows are mostly window blocks.
        int bottomTrim = CROWN_FLOOR + 1;
        int topTrim = CROWN_TOP;
        for (int dy = bottomTrim; dy <= topTrim; dy++) {
            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    int d2 = r2(dx, dz);
                    // The wall ring is 16 < r2 ≤ 25, e.g. (5,0), (4,2) with r2 20 or (3,3) with r2
                    // 18.
                    if (d2 <= TRIM_RING_R2 || d2 > CROWN_WALL_R2) continue;
                    Block b;
                    if (dy == bottomTrim || dy == topTrim) {
                        // One rand draw per trim cell, in loop order, so the trim pattern depends
                        // on the loop bounds as well as on the seed.
                        b = rand.nextFloat() < 0.5f ? Blocks.f_50004_ : Blocks.f_50009_;
                    } else {
                        // Solid columns at the four cardinal points of the outer ring.
                        boolean cardinalColumn = (d2 == 25) && (dx == 0 || dz == 0);
                        // d2 == 25 with one axis at zero matches only (±5,0) and (0,±5). (3,4)
                        // also has r2 25 but is not cardinal.
                        if (cardinalColumn) {
                            b = Blocks.f_50004_;
                        } else {
                            // 70% of the middle-row cells get the first block, 30% the second.
                            b = rand.nextInt(100) < 70 ? Blocks.f_50202_ : Blocks.f_50206_;
                        }
                    }
                    set(level, ox + dx, oy + dy, oz + dz, b);
                }
            }
        }
    }

    // ===== Ceiling — flat disc over the crown =====
    private static void buildPinkCeiling(ServerLevelAccessor level, int ox, int oy, int oz) {
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                if (r2(dx, dz) <= CROWN_WALL_R2) {
                    set(level, ox + dx, oy + PINK_CEILING, oz + dz, Blocks.f_50206_);
                }
            }
        }
    }

    // ===== Roof steps =====
    private static void buildRoof(ServerLevelAccessor level, int ox, int oy, int oz) {
        // Resolves to squared radii {20, 13, 8, 4, 1} for heights 44..48, a disc narrowing to a
        // plus shape at the top.
        int[] stepR2 = {CROWN_WALL_R2 - 5, CROWN_WALL_R2 - 12, 8, CROWN_INNER_R2 - 12, CROWN_INNER_R2 - 15};
        for (int s = 0; s < ROOF_STEPS; s++) {
            int dy = ROOF_START + s;
            int rMax = stepR2[s];
            for (int dx = -SCAN; dx <= SCAN; dx++) {
                for (int dz = -SCAN; dz <= SCAN; dz++) {
                    if (r2(dx, dz) <= rMax) {
                        set(level, ox + dx, oy + dy, oz + dz, Blocks.f_50745_);
                    }
                }
            }
        }
    }

    // ===== Spire column + tip block =====
    private static void buildSpire(ServerLevelAccessor level, int ox, int oy, int oz) {
        for (int i = 0; i < SPIRE_H; i++) {
            set(level, ox, oy + SPIRE_START + i, oz, Blocks.f_50004_);
        }
        set(level, ox, oy + SPIRE_START + SPIRE_H, oz, Blocks.f_152587_);
    }

    // ===== Ladder: 35 blocks (oy+1..oy+35) up to the crown floor =====
    private static void buildLadder(ServerLevelAccessor level, int ox, int oy, int oz) {
        // The ladder stands in the core at (0,-2) facing south, so it hangs on the wall cell at
        // (0,-3). That is why the -z face has no window.
        BlockState ladder = Blocks.f_50155_.m_49966_().m_61124_(LadderBlock.f_54337_, Direction.SOUTH);
        // dy runs 1..35. The floor at oy stays below it, and the top block lands in the crown
        // floor gap.
        for (int dy = 1; dy <= SHAFT_TOP + 1; dy++) {
            set(level, ox, oy + dy, oz - 2, ladder);
        }
    }

    // ===== Surface flora scattered on open ground around the tower =====
    private static void scatterFlora(ServerLevelAccessor level, int ox, int oy, int oz, Random rand) {
        // Duplicates act as weights: f_50119_ 3/8, f_271445_ 3/8, f_50114_ 2/8. In doubles,
        // f_50358_ gets 2/4.
        Block[] singles = new Block[] {
            Blocks.f_50119_, Blocks.f_50119_,
            Blocks.f_271445_, Blocks.f_271445_,
            Blocks.f_50114_, Blocks.f_50119_, Blocks.f_271445_,
            Blocks.f_50114_
        };
        Block[] doubles = new Block[] {
            Blocks.f_50358_, Blocks.f_50356_, Blocks.f_50357_, Blocks.f_50358_
        };
        for (int dx = -SCAN; dx <= SCAN; dx++) {
            for (int dz = -SCAN; dz <= SCAN; dz++) {
                int d2 = r2(dx, dz);
                if (d2 <= SHAFT_WALL_R2 || d2 > FLORA_RING_R2) continue;
                // 80% of the cells in the ring 9 < r2 ≤ 81 go on to the ground checks.
                if (rand.nextFloat() >= 0.80f) continue;
                int x = ox + dx, z = oz + dz;
                BlockPos at = new BlockPos(x, oy, z);
                BlockPos below = new BlockPos(x, oy - 1, z);
                BlockState belowState = level.m_8055_(below);
                if (!level.m_8055_(at).m_60795_()) continue;
                // A plant is only placed where the block below passes both checks. For r2 ≤ 16
                // that block is the foundation layer just placed.
                if (belowState.m_60795_() || !belowState.m_60819_().m_76178_()) continue;
                // rand is drawn here and for the plant choice even when the cell above turns out
                // occupied. How many draws happen depends on the terrain, and so do the loot rolls
                // that follow.
                if (rand.nextFloat() < 0.22f) {
                    Block big = doubles[rand.nextInt(doubles.length)];
                    BlockPos above = new BlockPos(x, oy + 1, z);
                    if (!level.m_8055_(above).m_60795_()) continue;
                    set(level, x, oy, z, big.m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
                    set(level, x, oy + 1, z, big.m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER));
                } else {
                    set(level, x, oy, z, singles[rand.nextInt(singles.length)]);
                }
            }
        }
    }

    // =====================================================================================
    // Loot chest in the crown: rolled items shuffled across the 27 chest slots.
    // =====================================================================================
    private static void placeLootChest(ServerLevelAccessor level, int ox, int oy, int oz, Random rand) {
        int cy = oy + CROWN_FLOOR + 1;
        // (2,0) on the crown floor, inside the ring. The chest front faces west, toward the tower
        // axis.
        int cx = ox + 2, cz = oz;

        set(level, cx, cy, cz, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.WEST));
        BlockEntity be = level.m_7702_(new BlockPos(cx, cy, cz));
        // If the placed block has no chest block entity, the method returns and no loot is rolled.
        if (!(be instanceof ChestBlockEntity chest)) return;

        // Spell scrolls: (item, drop%).
        Object[][] scrollTable = new Object[][] {
            { ModItems.SPELL_SCROLL_FIREBALL,         10 },
            { ModItems.SPELL_SCROLL_WARD,              8 },
            { ModItems.SPELL_SCROLL_INVISIBILITY,      7 },
            { ModItems.SPELL_SCROLL_HEAL,              7 },
            { ModItems.SPELL_SCROLL_LEVITATION,        7 },
            { ModItems.SPELL_SCROLL_TELEPORT,          5 },
            { ModItems.SPELL_SCROLL_ACTIVATE,          7 },
            { ModItems.SPELL_SCROLL_LIGHTNING,         6 },
            { ModItems.SPELL_SCROLL_STUN,             10 },
            { ModItems.SPELL_SCROLL_MAGICMISSLE,      30 },
            { ModItems.SPELL_SCROLL_SMELT,             7 },
            { ModItems.SPELL_SCROLL_LIGHT,            12 },
            { ModItems.SPELL_SCROLL_ECHO,              5 },
            { ModItems.SPELL_SCROLL_MEND,              3 },
            { ModItems.SPELL_SCROLL_SHIELD,           10 },
            { ModItems.SPELL_SCROLL_GROWTH,            7 },
            { ModItems.SPELL_SCROLL_VEINMINE,          7 },
            { ModItems.SPELL_SCROLL_CHOP,              7 },
            { ModItems.SPELL_SCROLL_HARVEST,           7 },
            { ModItems.SPELL_SCROLL_BLESS,             7 },
            { ModItems.SPELL_SCROLL_AVADAKEDAVRA,      1 },
            { ModItems.SPELL_SCROLL_CAGE,              7 },
            { ModItems.SPELL_SCROLL_GUST,              7 },
            { ModItems.SPELL_SCROLL_WEB,               7 },
            { ModItems.SPELL_SCROLL_HOME,              7 },
            { ModItems.SPELL_SCROLL_STUPIFY,           7 },
            { ModItems.SPELL_SCROLL_CUTOFF,           15 },
            { ModItems.SPELL_SCROLL_GODLESSCREATION,   1 },
            { ModItems.SPELL_SCROLL_SIXFEETUNDER,      7 },
            { ModItems.SPELL_SCROLL_MOONLESS,          4 },
            { ModItems.SPELL_SCROLL_SUNLESS,           4 },
            { ModItems.SPELL_SCROLL_COPY,              7 },
            { ModItems.SPELL_SCROLL_BIND,             35 },
            { ModItems.SPELL_SCROLL_CRAFTIO,          17 },
            { ModItems.SPELL_SCROLL_ENDERBAG,          7 },
            { ModItems.SPELL_SCROLL_MAGIBAG,           7 },
            { ModItems.SPELL_SCROLL_FEED,              7 },
            { ModItems.SPELL_SCROLL_FREEZE,            7 },
            { ModItems.SPELL_SCROLL_HORSEBACK,         7 },
            { ModItems.SPELL_SCROLL_SUPER,             5 },
            { ModItems.SPELL_SCROLL_HASTE,             5 },
            { ModItems.SPELL_SCROLL_DEADLY,            3 },
        };

        List<ItemStack> items = new ArrayList<>();
        for (Object[] row : scrollTable) {
            @SuppressWarnings("unchecked")
            RegistryObject<Item> reg = (RegistryObject<Item>) row[0];
            int pct = (int) row[1];
            // nextInt(100) is 0..99, so the drop chance is pct percent.
            if (rand.nextInt(100) < pct) {
                // The second roll uses the same pct, so a pair drops with chance pct². Example:
                // Bind 35 drops 35% of the time and as a pair 12.25%.
                int count = 1 + (rand.nextInt(100) < pct ? 1 : 0); // 1-2 when they drop
                items.add(new ItemStack(reg.get(), count));
            }
        }

        // Wands: Starter always, Novice 40%, rare Adept 20%.
        items.add(new ItemStack(ModItems.STARTER_WAND.get(), 1));
        if (rand.nextInt(100) < 40) items.add(new ItemStack(ModItems.NOVICE_WAND.get(), 1));
        if (rand.nextInt(100) < 20) items.add(new ItemStack(ModItems.ADEPT_WAND.get(), 1));

        // Arcana 80%: a stack of 2–7.
        if (rand.nextInt(100) < 80) items.add(new ItemStack(ModItems.ARCANA.get(), 2 + rand.nextInt(6)));

        // Mana shots 50%: 1–3.
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.MANA_SHOT.get(), 1 + rand.nextInt(3)));

        // Keys: 20% each.
        if (rand.nextInt(100) < 20) items.add(new ItemStack(ModItems.RESTING_KEY.get(), 1));
        if (rand.nextInt(100) < 20) items.add(new ItemStack(ModItems.FORGIVEN_KEY.get(), 1));

        // Orbs: 50% each.
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.ENERGY_ORB.get(), 1));
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.RADIANT_ORB.get(), 1));
        if (rand.nextInt(100) < 50) items.add(new ItemStack(ModItems.ARCANE_ORB.get(), 1));

        // If we have more than 27 items, trim.
        if (items.size() > 27) items = items.subList(0, 27);

        // Shuffle across the 27 slots.
        List<Integer> slots = new ArrayList<>();
        // Up to 52 stacks can be rolled (42 scrolls, 3 wands, arcana, mana shots, 2 keys, 3 orbs).
        // The trim keeps list order, so the later entries, the Starter wand included, are the
        // first to be dropped.
        for (int i = 0; i < 27; i++) slots.add(i);
        Collections.shuffle(slots, rand);

        // Each stack takes a distinct shuffled slot, so no stack overwrites another. With 27 or
        // fewer stacks, some slots stay empty.
        for (int i = 0; i < items.size(); i++) {
            chest.m_6836_(slots.get(i), items.get(i));
        }
    }

    // =====================================================================================
    // Grand Wizard boss, placed on the crown floor above the shaft.
    // =====================================================================================
    private static void spawnGrandWizard(ServerLevelAccessor level, int ox, int oy, int oz) {
        // The block center on the tower axis, standing on the crown floor. The spire column starts
        // well above it.
        double x = ox + 0.5;
        double y = oy + CROWN_FLOOR + 1;
        double z = oz + 0.5;
        GrandWizardEntity wiz = new GrandWizardEntity(ModEntities.GRAND_WIZARD.get(), level.m_6018_());
        wiz.m_7678_(x, y, z, 180f, 0f);
        wiz.m_21530_();
        wiz.m_6518_(level, level.m_6436_(new BlockPos((int) x, (int) y, (int) z)), MobSpawnType.STRUCTURE, null, null);
        level.m_7967_(wiz);
    }
}
