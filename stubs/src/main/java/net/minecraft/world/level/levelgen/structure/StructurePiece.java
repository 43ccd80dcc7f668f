// Stand-in for Minecraft's StructurePiece (not Mojang's code): one part of a structure, with its box.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;

public abstract class StructurePiece {
    protected BoundingBox f_73383_;
    protected int f_73384_;

    /**
     * The type is dropped here; Minecraft's piece keeps it.
     */
    protected StructurePiece(StructurePieceType type, int genDepth, BoundingBox box) {
        this.f_73384_ = genDepth; this.f_73383_ = box;
    }

    /** Reads the box ("BB") and depth ("GD") a piece was saved with. */
    public StructurePiece(StructurePieceType type, CompoundTag tag) {
        this(type, tag.m_128451_("GD"), box(tag.m_128465_("BB")));
    }

    /**
     * A BB not six ints long gives a one-block origin box; Minecraft throws.
     */
    private static BoundingBox box(int[] bb) {
        return bb.length == 6 ? new BoundingBox(bb[0], bb[1], bb[2], bb[3], bb[4], bb[5]) : new BoundingBox(0, 0, 0, 0, 0, 0);
    }

    public BoundingBox m_73547_() { return f_73383_; }

    protected abstract void m_183620_(StructurePieceSerializationContext context, CompoundTag tag);

    public abstract void m_213694_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                                   RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos);
}
