/*
 * A surface structure whose codec is built from the shared structure settings. For each generation
 * context it returns a stub that adds a single BrakebillsPiece at the chunk's center. That piece
 * does all the building during the surface-structures decoration step.
 */
package com.lorralia.world;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * The Wizard Tower generation trigger, placed on the surface.
 */
public class BrakebillsStructure extends Structure {
    public static final Codec<BrakebillsStructure> CODEC = m_226607_(BrakebillsStructure::new);

    public BrakebillsStructure(Structure.StructureSettings settings) {
        super(settings);
    }

    @Override
    public Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context) {
        return m_226585_(context, Heightmap.Types.WORLD_SURFACE_WG, builder -> {
            // The chunk's middle block at y 0 is used only for its x and z. The piece finds the
            // real height later, when it generates.
            BlockPos pos = context.f_226628_().m_151394_(0);
            builder.m_142679_(new BrakebillsPiece(pos.m_123341_(), pos.m_123343_()));
        });
    }

    @Override
    public GenerationStep.Decoration m_226619_() {
        return GenerationStep.Decoration.SURFACE_STRUCTURES;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.BRAKEBILLS.get();
    }
}
