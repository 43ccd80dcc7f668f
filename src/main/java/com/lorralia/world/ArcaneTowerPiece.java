/*
 * Records one arcane tower by its centre column, stores that centre under CX and CZ, and builds
 * the tower only when generation reaches the centre's own chunk. A seed derived from the centre
 * picks one of three tower generators, so the same coordinates always give the same kind of tower.
 * The tower is placed one block above the surface height read from the live level.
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

public class ArcaneTowerPiece extends StructurePiece {

    private final int centerX;
    private final int centerZ;
    /**
     * This flag is not written to the tag, so it only stops repeat builds on this in-memory
     * instance.
     */
    private boolean generated = false;

    public ArcaneTowerPiece(int centerX, int centerZ) {
        super(ModStructures.ARCANE_TOWER_PIECE.get(), 0,
                new BoundingBox(centerX - 6, 0, centerZ - 6, centerX + 6, 128, centerZ + 6));
        this.centerX = centerX;
        this.centerZ = centerZ;
    }

    public ArcaneTowerPiece(StructurePieceSerializationContext ctx, CompoundTag tag) {
        super(ModStructures.ARCANE_TOWER_PIECE.get(), tag);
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
        if (generated) return;

        // Only attempt generation in the original center chunk
        ChunkPos centerChunk = new ChunkPos(new BlockPos(centerX, 0, centerZ));
        if (chunkPos.f_45578_ != centerChunk.f_45578_ || chunkPos.f_45579_ != centerChunk.f_45579_) return;
        generated = true;

        int surfaceY = level.m_6924_(Heightmap.Types.WORLD_SURFACE, centerX, centerZ);
        BlockPos origin = new BlockPos(centerX, surfaceY + 1, centerZ);

        long seed = (long) centerX * 341873128712L ^ (long) centerZ * 132897987541L ^ 0xA2C17E70L;
        // floorMod keeps the result in 0..2 even for a negative seed. At centre (0,0) the seed is
        // 0xA2C17E70 = 2730589808, which leaves remainder 2 and selects the ice tower.
        int variant = (int) Math.floorMod(seed, 3L);

        switch (variant) {
            case 0 -> ArcaneTowerGenerator.generate(level, origin);
            case 1 -> ArcaneFireTowerGenerator.generate(level, origin);
            case 2 -> ArcaneIceTowerGenerator.generate(level, origin);
        }
    }
}
