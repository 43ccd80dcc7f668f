/*
 * Places an arcane tower start in every chunk the placement offers, with no terrain check, by
 * adding one ArcaneTowerPiece at the chunk's reference X and Z. It generates during the surface
 * structures step and reports the type registered in ModStructures.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class ArcaneTowerStructure extends Structure {

    public static final Codec<ArcaneTowerStructure> CODEC = m_226607_(ArcaneTowerStructure::new);

    public ArcaneTowerStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<GenerationStub> m_214086_(GenerationContext context) {
        // The lambda runs only when the stub is built, and reads the origin from the context at
        // that point.
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG, builder -> {
            BlockPos origin = context.f_226628_().m_151394_(0);
            builder.m_142679_(new ArcaneTowerPiece(origin.m_123341_(), origin.m_123343_()));
        });
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.SURFACE_STRUCTURES;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.ARCANE_TOWER.get();
    }
}
