/*
 * Structure piece that stores an island center, saves and reloads it under the keys CX, CY and CZ,
 * and builds the island by calling FloatingIslandGenerator.generate when asked to place blocks in
 * the chunk containing that center.
 */
package com.lorralia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public class FloatingIslandPiece extends StructurePiece {

    private final int centerX;
    private final int centerY;
    private final int centerZ;
    private boolean generated = false;

    public FloatingIslandPiece(int centerX, int centerY, int centerZ) {
        // The box spans 12 blocks each way horizontally and 20 vertically around the center.
        super((StructurePieceType) ModStructures.FLOATING_ISLAND_PIECE.get(), 0,
                new BoundingBox(
                    centerX - 12, centerY - 20, centerZ - 12,
                    centerX + 12, centerY + 20, centerZ + 12
                ));
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    /**
     * Rebuilds a saved piece from the same keys that m_183620_ writes.
     */
    public FloatingIslandPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super((StructurePieceType) ModStructures.FLOATING_ISLAND_PIECE.get(), tag);
        this.centerX = tag.m_128451_("CX");
        this.centerY = tag.m_128451_("CY");
        this.centerZ = tag.m_128451_("CZ");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CX", centerX);
        tag.m_128405_("CY", centerY);
        tag.m_128405_("CZ", centerZ);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        // Only generate once — when we're in the chunk that contains the center
        if (generated) return;
        ChunkPos centerChunk = new ChunkPos(new BlockPos(centerX, 0, centerZ));
        // Compares chunk coordinates, so only the chunk holding the center column triggers
        // generation.
        if (chunkPos.f_45578_ != centerChunk.f_45578_ || chunkPos.f_45579_ != centerChunk.f_45579_) return;

        // The flag is set before generating, so this piece object never runs the generator twice.
        generated = true;
        FloatingIslandGenerator.generate(level, new BlockPos(centerX, centerY, centerZ), random);
    }
}
