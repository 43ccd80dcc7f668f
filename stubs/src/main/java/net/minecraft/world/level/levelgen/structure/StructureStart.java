// Stand-in for Minecraft's StructureStart (not Mojang's code): a structure placed at a chunk, with its pieces.
package net.minecraft.world.level.levelgen.structure;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final List<StructurePiece> pieces;

    public StructureStart(List<StructurePiece> pieces) { this.pieces = List.copyOf(pieces); }

    public List<StructurePiece> m_73602_() { return pieces; }
    public boolean m_73603_() { return !pieces.isEmpty(); }

    /** getBoundingBox: the box holding all the pieces. */
    public BoundingBox m_73601_() {
        BoundingBox b = pieces.get(0).m_73547_();
        int minX = b.m_162395_(), minY = b.m_162396_(), minZ = b.m_162398_(), maxX = b.m_162399_(), maxY = b.m_162400_(), maxZ = b.m_162401_();
        for (StructurePiece piece : pieces) {
            b = piece.m_73547_();
            minX = Math.min(minX, b.m_162395_()); minY = Math.min(minY, b.m_162396_()); minZ = Math.min(minZ, b.m_162398_());
            maxX = Math.max(maxX, b.m_162399_()); maxY = Math.max(maxY, b.m_162400_()); maxZ = Math.max(maxZ, b.m_162401_());
        }
        return new BoundingBox(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** The first piece's bottom centre: where the structure stands. */
    public BlockPos origin() {
        BoundingBox first = pieces.get(0).m_73547_();
        return new BlockPos((first.m_162395_() + first.m_162399_()) / 2, first.m_162396_(), (first.m_162398_() + first.m_162401_()) / 2);
    }

    /** The chunks the start's box covers. */
    public List<ChunkPos> chunks() {
        BoundingBox box = m_73601_();
        List<ChunkPos> chunks = new ArrayList<>();
        for (int cx = box.m_162395_() >> 4; cx <= box.m_162399_() >> 4; cx++)
            for (int cz = box.m_162398_() >> 4; cz <= box.m_162401_() >> 4; cz++) chunks.add(new ChunkPos(cx, cz));
        return chunks;
    }

    /** placeInChunk over the chunk's whole column, from the level's bottom to its top. */
    public void placeInChunk(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                             RandomSource random, ChunkPos chunk) {
        m_226850_(level, structureManager, generator, random, new BoundingBox(chunk.m_45604_(), level.m_141937_(),
                chunk.m_45605_(), chunk.m_45604_() + 15, level.m_151558_(), chunk.m_45605_() + 15), chunk);
    }

    /** placeInChunk: each piece reaching into the chunk's box places its part, from the first piece's bottom centre. */
    public void m_226850_(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator,
                          RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos) {
        BlockPos pos = origin();
        for (StructurePiece piece : pieces) {
            BoundingBox b = piece.m_73547_();
            if (b.m_162399_() >= chunkBox.m_162395_() && b.m_162395_() <= chunkBox.m_162399_()
                    && b.m_162401_() >= chunkBox.m_162398_() && b.m_162398_() <= chunkBox.m_162401_())
                piece.m_213694_(level, structureManager, generator, random, chunkBox, chunkPos, pos);
        }
    }
}
