/*
 * Picks where a brig may go by probing terrain columns for a surface of the FluidTags.f_13132_
 * fluid. m_214086_ tests nine columns around the chunk's point and returns an empty result when
 * none qualifies. Otherwise it returns a stub at the first match, whose builder adds one
 * DwarvenBrigPiece anchored there.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class DwarvenBrigStructure extends Structure {
    public static final Codec<DwarvenBrigStructure> CODEC = m_226607_(DwarvenBrigStructure::new);

    public DwarvenBrigStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(Structure.GenerationContext context) {
        BlockPos center = context.f_226628_().m_151394_(0);
        ChunkGenerator gen = context.f_226622_();
        LevelHeightAccessor height = context.f_226629_();
        RandomState rs = context.f_226624_();

        // Probed in this order: the center, four diagonals at 4, then four axis points at 6; the
        // first qualifying column wins, so nearer columns are preferred.
        int[][] offsets = new int[][] {
            { 0, 0 }, { -4, -4 }, { 4, 4 }, { -4, 4 }, { 4, -4 },
            { -6, 0 }, { 6, 0 }, { 0, -6 }, { 0, 6 }
        };

        // Search the sampled columns for a lava surface with air above and lava two blocks below
        Integer lavaTopY = null;
        int anchorX = center.m_123341_(), anchorZ = center.m_123343_();
        for (int[] off : offsets) {
            int sx = center.m_123341_() + off[0];
            int sz = center.m_123343_() + off[1];
            NoiseColumn column = gen.m_214184_(sx, sz, height, rs);
            // relY must stay below maxRel, which keeps relY + 1, read for the cell above, within
            // that span.
            int maxRel = height.m_151558_() - height.m_141937_() - 2;
            // Scans top down, so the highest match in a column is taken; if m_141937_() returned
            // -64, y 64 would read index 128.
            for (int y = 90; y >= 20; y--) {
                int relY = y - height.m_141937_();
                if (relY < 0 || relY >= maxRel) continue;
                BlockState here = column.m_183556_(relY);
                BlockState above = column.m_183556_(relY + 1);
                // A cell counts when its fluid is not empty and carries FluidTags.f_13132_, and
                // the cell above passes m_60795_().
                boolean isLava = !here.m_60819_().m_76178_()
                        && here.m_60819_().m_205070_(FluidTags.f_13132_);
                if (isLava && above.m_60795_()) {
                    // The same fluid test is repeated two cells down, skipping relY - 1; belowRel
                    // must be above 0, so any relY of 2 or less is rejected.
                    int belowRel = relY - 2;
                    if (belowRel > 0) {
                        BlockState belowBlock = column.m_183556_(belowRel);
                        if (!belowBlock.m_60819_().m_76178_()
                                && belowBlock.m_60819_().m_205070_(FluidTags.f_13132_)) {
                            lavaTopY = y;
                            anchorX = sx;
                            anchorZ = sz;
                            break;
                        }
                    }
                }
            }
            // Stops at the first column with a match; later offsets are not probed.
            if (lavaTopY != null) break;
        }

        if (lavaTopY == null) return Optional.empty();

        // The lambda may only capture effectively final locals, and anchorX, anchorZ and lavaTopY
        // are all reassigned above, hence these copies.
        final int fx = anchorX, fz = anchorZ, fy = lavaTopY;
        BlockPos pos = new BlockPos(fx, fy, fz);
        // The stub and its single piece share the anchor: the matched column at the height of the
        // fluid surface.
        return Optional.of(new Structure.GenerationStub(pos, builder -> {
            builder.m_142679_(new DwarvenBrigPiece(fx, fy, fz));
        }));
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.UNDERGROUND_STRUCTURES;
    }

    @Override
    public StructureType<?> m_213658_() {
        return (StructureType<?>) ModStructures.DWARVEN_BRIG.get();
    }
}
