// Stand-in for Minecraft's ServerChunkCache (not Mojang's code): a ServerLevel's chunk access (a chunk is loaded, and
// generated, when first asked for) and its generator.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.RandomState;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;
    private final RandomState randomState = new RandomState();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.generator = new ChunkGenerator(level);
    }

    /** getChunkNow. */
    public LevelChunk m_7131_(int chunkX, int chunkZ) { return level.m_6325_(chunkX, chunkZ); }

    /** getGenerator. */
    public ChunkGenerator m_8481_() { return generator; }

    /** randomState. */
    public RandomState m_214994_() { return randomState; }
}
