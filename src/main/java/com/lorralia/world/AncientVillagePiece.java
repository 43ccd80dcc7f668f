/*
 * Holds one ancient village as a single structure piece keyed only by its centre column. It saves
 * and restores that centre under the CX and CZ tags. On each generation call it hands the centre,
 * a freshly seeded random source and the current chunk box to AncientVillageGenerator.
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

public class AncientVillagePiece extends StructurePiece {

    private final int centerX;
    private final int centerZ;

    /**
     * The box reaches 80 blocks each way from the centre and covers heights 0 to 200; for centerX
     * 100 it runs from x 20 to x 180.
     */
    public AncientVillagePiece(int centerX, int centerZ) {
        super(ModStructures.ANCIENT_VILLAGE_PIECE.get(), 0,
                new BoundingBox(centerX - 80, 0, centerZ - 80, centerX + 80, 200, centerZ + 80));
        this.centerX = centerX;
        this.centerZ = centerZ;
    }

    public AncientVillagePiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.ANCIENT_VILLAGE_PIECE.get(), tag);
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
                          ChunkGenerator generator, RandomSource random,
                          BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pos) {
        // Multiplication binds before XOR, so the seed is (centerX*341873128712) ^
        // (centerZ*132897987541). Every call for the same village rebuilds the same sequence and
        // ignores the passed random, so chunks generated separately get matching layouts.
        long villageSeed = (long) centerX * 341873128712L ^ (long) centerZ * 132897987541L;
        RandomSource genRandom = RandomSource.m_216335_(villageSeed);
        AncientVillageGenerator.generate(level, new BlockPos(centerX, 0, centerZ), genRandom, chunkBox);
    }
}
