/*
 * A single structure piece that stands for the whole island, keeping its center and saving it as
 * three ints in the piece's tag. When the world generator asks the piece to place blocks for a
 * chunk, it does nothing unless that chunk holds the center. For the center chunk it runs
 * SkyreignGenerator once, which writes the entire island in that one call.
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

public class SkyreignPiece extends StructurePiece {

    private final int centerX, centerY, centerZ;
    /**
     * Not saved to the tag, so after a reload it starts false again; the center-chunk test is what
     * keeps generation to one chunk.
     */
    private boolean generated = false;

    /**
     * Matches SkyreignGenerator's terrain scan range of MAIN_RADIUS + 5 = 60.
     */
    private static final int RADIUS = 60; // horizontal half-extent of the bounding box

    public SkyreignPiece(int centerX, int centerY, int centerZ) {
        // Vertically the box spans from 30 below to 40 above the center height.
        super(ModStructures.SKYREIGN_PIECE.get(), 0,
            new BoundingBox(centerX - RADIUS, centerY - 30, centerZ - RADIUS,
                            centerX + RADIUS, centerY + 40, centerZ + RADIUS));
        this.centerX = centerX;
        this.centerY = centerY;
        this.centerZ = centerZ;
    }

    /**
     * Rebuilds a saved piece through the constructor reference registered as SKYREIGN_PIECE.
     */
    public SkyreignPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.SKYREIGN_PIECE.get(), tag);
        this.centerX = tag.m_128451_("CX");
        this.centerY = tag.m_128451_("CY");
        this.centerZ = tag.m_128451_("CZ");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        // These keys must match the ones the loading constructor reads.
        tag.m_128405_("CX", centerX);
        tag.m_128405_("CY", centerY);
        tag.m_128405_("CZ", centerZ);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                            RandomSource random, BoundingBox box, ChunkPos chunkPos, BlockPos pos) {
        if (generated) return;
        // Generate the whole island once, when the center chunk is processed
        ChunkPos centerChunk = new ChunkPos(new BlockPos(centerX, 0, centerZ));
        // The check compares both chunk coordinates of the current chunk with those of the
        // center's chunk.
        if (chunkPos.f_45578_ != centerChunk.f_45578_ || chunkPos.f_45579_ != centerChunk.f_45579_) return;
        generated = true;
        SkyreignGenerator.generate(level, new BlockPos(centerX, centerY, centerZ), random);
    }
}
