/*
 * Places the tower through one piece that holds only the tower's center column. The
 * world-generation pass calls the piece once for each chunk its box touches, and the tower is
 * built only in the chunk that holds the center. The center coordinates go into the saved tag and
 * are read back when the piece is reloaded. The `generated` flag lives only in memory.
 */
package com.lorralia.world;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Single StructurePiece covering the Wizard Tower footprint. On postProcess, if this chunk
 * contains the tower center, build the geometry. Spawns a Grand Wizard boss on every structure.
 */
public class BrakebillsPiece extends StructurePiece {

    private final int centerX;
    private final int centerZ;
    private boolean generated = false;

    public BrakebillsPiece(int centerX, int centerZ) {
        // The box spans centerX±20 on x, y 0 to 180, and centerZ-10 to centerZ+20 on z.
        super(ModStructures.BRAKEBILLS_PIECE.get(), 0,
                new BoundingBox(centerX - 20, 0, centerZ - 10, centerX + 20, 180, centerZ + 20));
        this.centerX = centerX;
        this.centerZ = centerZ;
    }

    public BrakebillsPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.BRAKEBILLS_PIECE.get(), tag);
        // The keys must match those written in m_183620_. A missing key reads back as 0.
        this.centerX = tag.m_128451_("CX");
        this.centerZ = tag.m_128451_("CZ");
    }

    @Override
    protected void m_183620_(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.m_128405_("CX", centerX);
        tag.m_128405_("CZ", centerZ);
    }

    @Override
    public void m_213694_(WorldGenLevel level, StructureManager structureManager,
                         ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox,
                         ChunkPos chunkPos, BlockPos bottomCentre) {
        // `generated` is set before building, so any later call on this same instance returns at
        // once.
        if (generated) return;
        ChunkPos centerChunk = new ChunkPos(new BlockPos(centerX, 0, centerZ));
        // Other chunks inside the bounding box do nothing, so the tower is built once, as a whole,
        // from this chunk.
        if (chunkPos.f_45578_ != centerChunk.f_45578_ || chunkPos.f_45579_ != centerChunk.f_45579_) return;
        generated = true;

        // The origin sits one block above the WORLD_SURFACE height at the center. Passing true to
        // generate always spawns the boss.
        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ);
        BlockPos origin = new BlockPos(centerX, surfaceY + 1, centerZ);
        BrakebillsGenerator.generate(level, origin, true);
    }
}
