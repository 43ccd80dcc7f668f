/*
 * Defines the Skyreign structure. It builds its codec from the settings constructor and reports
 * ModStructures.SKYREIGN as its type. It places a single SkyreignPiece high above the chunk, at a
 * fixed height band, instead of on the heightmap surface.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class SkyreignStructure extends Structure {

    public static final Codec<SkyreignStructure> CODEC = m_226607_(SkyreignStructure::new);

    public SkyreignStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG, builder -> {
            BlockPos pos = context.f_226628_().m_151394_(0);
            // The piece's height is taken from 200 plus a draw bounded by 16, not from the
            // WORLD_SURFACE_WG height, so the island floats regardless of the ground below it.
            int skyY = 200 + context.f_226626_().m_188503_(16);
            builder.m_142679_(new SkyreignPiece(pos.m_123341_(), skyY, pos.m_123343_()));
        });
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.TOP_LAYER_MODIFICATION;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.SKYREIGN.get();
    }
}
