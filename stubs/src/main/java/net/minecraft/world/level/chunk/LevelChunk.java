// Stand-in for Minecraft's LevelChunk (not Mojang's code): a 16x16 column of a level and its block entities.
package net.minecraft.world.level.chunk;

import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk extends ChunkAccess {
    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos);
        this.level = level;
    }

    public Map<BlockPos, BlockEntity> m_62954_() { return level.blockEntitiesIn(f_187604_); }

    public Set<BlockPos> m_5928_() { return m_62954_().keySet(); }
}
