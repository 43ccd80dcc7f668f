/*
 * Finds a cave site by sampling the base noise columns near the chunk pivot and taking the first
 * column with four open cells in a row below y 60. It returns a stub holding one MawsapCavesPiece
 * at that cell. The structure runs in the underground structures decoration step.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class MawsapCavesStructure extends Structure {

    public static final Codec<MawsapCavesStructure> CODEC = m_226607_(MawsapCavesStructure::new);

    public MawsapCavesStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // Start at the chunk center and look for a cavern in the base noise column
        BlockPos pivot = context.f_226628_().m_151394_(0);
        ChunkGenerator gen = context.f_226622_();
        LevelHeightAccessor height = context.f_226629_();
        RandomState rs = context.f_226624_();

        // Sample a few small offsets around center to find a valid layer
        int[][] offsets = new int[][]{{0,0},{-4,-4},{4,4},{-4,4},{4,-4},{-6,0},{6,0},{0,-6},{0,6}};
        Integer chosenY = null;
        int chosenX = pivot.m_123341_();
        int chosenZ = pivot.m_123343_();
        for (int[] off : offsets) {
            int sx = pivot.m_123341_() + off[0];
            int sz = pivot.m_123343_() + off[1];
            NoiseColumn col = gen.m_214184_(sx, sz, height, rs);
            // Scan upward for a run of 4 non-solid blocks (air or fluid)
            int maxY = Math.min(60, height.m_151558_() - height.m_141937_() - 1);
            // The scan starts at whichever is higher, 4 above height.m_141937_() or -55. It ends
            // at the loop bound or at y 60, whichever comes first.
            int startY = Math.max(height.m_141937_() + 4, -55);
            int airRun = 0;
            int yTop = Integer.MIN_VALUE;
            for (int y = startY; y < maxY + startY; y++) {
                // Stop at y=60
                if (y >= 60) break;
                BlockState state = col.m_183556_(y);
                // A cell counts as open when m_60795_() holds or its fluid state is not
                // m_76178_(). Any other cell resets the run to zero.
                if (state.m_60795_() || !state.m_60819_().m_76178_()) {
                    airRun++;
                    if (airRun >= 4 && yTop < 0) {
                        // Use the y where the run first reaches 4 blocks
                        yTop = y;
                        break;
                    }
                } else {
                    airRun = 0;
                }
            }
            // Integer.MIN_VALUE means no open run was found in this column.
            if (yTop != Integer.MIN_VALUE) {
                chosenY = yTop;
                chosenX = sx;
                chosenZ = sz;
                break;
            }
        }
        // No sampled column had an open run below 60, so no cave is placed here.
        if (chosenY == null) {
            return Optional.empty();
        }
        // These copies exist because chosenX, chosenZ and chosenY are reassigned, and the lambda
        // may only capture effectively final locals.
        final int finalX = chosenX;
        final int finalZ = chosenZ;
        final int finalY = chosenY;
        // The stub sits at the chosen cell and adds a single piece centered there. The generator
        // then carves from two below that cell upward.
        return Optional.of(new GenerationStub(new BlockPos(finalX, finalY, finalZ), builder -> {
            builder.m_142679_(new MawsapCavesPiece(finalX, finalY, finalZ));
        }));
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.UNDERGROUND_STRUCTURES;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.MAWSAP_CAVES.get();
    }
}
