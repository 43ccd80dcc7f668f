// Stand-in for Minecraft's ChunkGenerator (not Mojang's code): terrain generation is not rebuilt, so the generator
// reports the blocks its level already holds (air where nothing was placed).
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final BlockGetter blocks;

    public ChunkGenerator(BlockGetter blocks) { this.blocks = blocks; }

    private BlockState at(int x, int y, int z) {
        return blocks == null ? Blocks.f_50016_.m_49966_() : blocks.m_8055_(new BlockPos(x, y, z));
    }

    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        BlockState[] column = new BlockState[height.m_141928_()];
        for (int i = 0; i < column.length; i++) column[i] = at(x, height.m_141937_() + i, z);
        return new NoiseColumn(height.m_141937_(), column);
    }

    /**
     * The nearest recorded start of one of the structures within radius chunks of pos, as (position, structure);
     * null when there is none.
     */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
                                                      int radius, boolean skipKnown) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestSq = Double.MAX_VALUE;
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (LevelChunk chunk : level.loadedChunks()) {
            ChunkPos cp = chunk.m_7697_();
            if (Math.abs(cp.f_45578_ - cx) > radius || Math.abs(cp.f_45579_ - cz) > radius) continue;
            for (Map.Entry<Structure, StructureStart> e : chunk.m_6633_().entrySet()) {
                if (!e.getValue().m_73603_()) continue;
                for (Holder<Structure> h : structures) {
                    if (h.m_203334_() != e.getKey()) continue;
                    BoundingBox b = e.getValue().m_73602_().get(0).m_73547_();
                    BlockPos at = new BlockPos((b.m_162395_() + b.m_162399_()) / 2, b.m_162396_(), (b.m_162398_() + b.m_162401_()) / 2);
                    double d = at.m_123331_(pos);
                    if (d < bestSq) { bestSq = d; best = Pair.of(at, h); }
                }
            }
        }
        return best;
    }

    /** The first free height above the column's top block of the given kind. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        for (int y = height.m_151558_() - 1; y >= height.m_141937_(); y--) {
            if (type.m_64299_().test(at(x, y, z))) return y + 1;
        }
        return height.m_141937_();
    }

    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        return m_214096_(x, z, type, height, randomState) - 1;
    }
}
