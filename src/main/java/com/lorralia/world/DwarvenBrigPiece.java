/*
 * Wraps the brig as one structure piece anchored at a lake position. The anchor is saved under LX,
 * LY and LZ by m_183620_ and read back by the tag constructor. m_213694_ runs
 * DwarvenBrigGenerator.generate once, on the first call whose chunkPos is the anchor's chunk, and
 * ignores calls for any other chunk.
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

public class DwarvenBrigPiece extends StructurePiece {
    private final int lakeX, lakeY, lakeZ;
    /**
     * Set once generation runs; m_183620_ does not write it, so a piece rebuilt from a tag starts
     * at false.
     */
    private boolean generated = false;

    public DwarvenBrigPiece(int lakeX, int lakeY, int lakeZ) {
        // The box spans ±20 in x and z and -30 to +6 in y; for lakeY 64 that is y 34 to 70,
        // covering the room floor at 43 up to stair headroom at 68.
        super((StructurePieceType) ModStructures.DWARVEN_BRIG_PIECE.get(), 0,
                new BoundingBox(lakeX - 20, lakeY - 30, lakeZ - 20, lakeX + 20, lakeY + 6, lakeZ + 20));
        this.lakeX = lakeX;
        this.lakeY = lakeY;
        this.lakeZ = lakeZ;
    }

    public DwarvenBrigPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        // Reads the same three keys m_183620_ writes, so the names must match in both places.
        super((StructurePieceType) ModStructures.DWARVEN_BRIG_PIECE.get(), tag);
        this.lakeX = tag.m_128451_("LX");
        this.lakeY = tag.m_128451_("LY");
        this.lakeZ = tag.m_128451_("LZ");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("LX", lakeX);
        tag.m_128405_("LY", lakeY);
        tag.m_128405_("LZ", lakeZ);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        if (generated) return;
        // Only generate once, from the chunk containing the lake anchor
        ChunkPos anchorChunk = new ChunkPos(new BlockPos(lakeX, 0, lakeZ));
        // A mismatch returns before generated is set, so a later call for the anchor's chunk can
        // still build.
        if (chunkPos.f_45578_ != anchorChunk.f_45578_ || chunkPos.f_45579_ != anchorChunk.f_45579_) return;
        generated = true;

        BlockPos lakeTop = new BlockPos(lakeX, lakeY, lakeZ);
        DwarvenBrigGenerator.generate(level, lakeTop, random);
    }
}
