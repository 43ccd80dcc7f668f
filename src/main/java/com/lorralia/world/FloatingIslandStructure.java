/*
 * Defines a structure whose stub adds one FloatingIslandPiece at the context pivot's x and z. The
 * piece's height comes from a fixed base rather than terrain. The structure runs in the top-layer
 * modification decoration step.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class FloatingIslandStructure extends Structure {

    /**
     * The codec is built from the constructor, so decoded structure settings become an instance of
     * this class.
     */
    public static final Codec<FloatingIslandStructure> CODEC = m_226607_(FloatingIslandStructure::new);

    public FloatingIslandStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // The stub is built through m_226585_ with the WORLD_SURFACE_WG heightmap, but the lambda
        // does not use that surface height when it places the piece.
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG, (builder) -> {
            BlockPos pivot = context.f_226628_().m_151394_(0);

            // The height is 150 plus m_188503_(20), which keeps the island in a band above 150
            // wherever the terrain lies.
            int y = 150 + context.f_226626_().m_188503_(20);

            FloatingIslandPiece piece =
                    new FloatingIslandPiece(
                            pivot.m_123341_(),
                            y,
                            pivot.m_123343_()
                    );

            builder.m_142679_(piece);
        });
    }


    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.TOP_LAYER_MODIFICATION;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.FLOATING_ISLAND.get();
    }
}
