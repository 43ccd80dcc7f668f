/*
 * Decides whether a chunk may start an ancient village by sampling the generator's terrain columns
 * before any blocks exist. If the chunk qualifies, it yields a stub holding one
 * AncientVillagePiece centred on the chunk's reference position. It also fixes the decoration step
 * and reports the structure type registered in ModStructures.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class AncientVillageStructure extends Structure {

    public static final Codec<AncientVillageStructure> CODEC = m_226607_(AncientVillageStructure::new);

    public AncientVillageStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // Only the X and Z of this origin reach the piece; its Y of 0 is not used further.
        BlockPos origin = context.f_226628_().m_151394_(0);
        // Reject if there is fluid at or just below the surface at the origin
        // or at any of the 4 points 16 blocks out
        int[][] checkOffsets = {{0,0},{-16,0},{16,0},{0,-16},{0,16}};
        // A single wet column rejects the whole start, so, for example, water 16 blocks east is
        // enough to skip this chunk.
        for (int[] off : checkOffsets) {
            int checkX = origin.m_123341_() + off[0];
            int checkZ = origin.m_123343_() + off[1];
            net.minecraft.world.level.NoiseColumn col =
                context.f_226622_().m_214184_(checkX, checkZ, context.f_226629_(), context.f_226624_());
            // The height comes from the world-generation surface heightmap and indexes into the
            // noise column fetched just above.
            int surfaceY = context.f_226622_().m_223235_(
                checkX, checkZ, Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
            net.minecraft.world.level.block.state.BlockState surfaceBlock =
                col.m_183556_(surfaceY);
            if (!surfaceBlock.m_60819_().m_76178_()) {
                return Optional.empty();
            }
            net.minecraft.world.level.block.state.BlockState belowBlock = col.m_183556_(surfaceY - 1);
            if (!belowBlock.m_60819_().m_76178_()) {
                return Optional.empty();
            }
        }
        // This point is reached only when all five columns pass, and the builder then receives
        // exactly one piece.
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG,
                builder -> builder.m_142679_(
                        new AncientVillagePiece(origin.m_123341_(), origin.m_123343_())));
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.SURFACE_STRUCTURES;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.ANCIENT_VILLAGE.get();
    }
}
