/*
 * Holds the center of one Mawsap cave and runs MawsapCavesGenerator for it once, when the chunk
 * containing that center is processed. The center is written under CX, CY and CZ and read back by
 * the tag constructor, so these keys must stay in step. The bounding box spans 25 blocks
 * horizontally on each side and runs from 2 below to 120 above the center.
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

public class MawsapCavesPiece extends StructurePiece {

    private final int centerX;
    private final int centerY;
    private final int centerZ;
    /**
     * The flag is set before generating, so later calls on the same instance do nothing. It is not
     * written to the tag, so a piece read back from a tag starts with it false.
     */
    private boolean generated = false;

    public MawsapCavesPiece(int centerX, int centerY, int centerZ) {
        // The horizontal margin of 25 covers the dome's carve loop, which reaches 22 blocks out.
        super(ModStructures.MAWSAP_CAVES_PIECE.get(), 0, new BoundingBox(
                centerX - 25, centerY - 2, centerZ - 25,
                centerX + 25, centerY + 120, centerZ + 25
        ));
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    public MawsapCavesPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.MAWSAP_CAVES_PIECE.get(), tag);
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
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        if (generated) return;

        ChunkPos centerChunk = new ChunkPos(new BlockPos(centerX, 0, centerZ));
        // Both chunk coordinates must match the center's chunk. The single generate call then
        // writes the whole cave, including blocks outside this chunk.
        if (chunkPos.f_45578_ != centerChunk.f_45578_ || chunkPos.f_45579_ != centerChunk.f_45579_) {
            return; // only generate in the chunk containing the center
        }

        generated = true;
        MawsapCavesGenerator.generate(level, new BlockPos(centerX, centerY, centerZ), random);
    }
}
