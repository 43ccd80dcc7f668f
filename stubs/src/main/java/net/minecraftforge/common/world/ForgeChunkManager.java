// Stand-in for Forge's ForgeChunkManager (not Forge's code): the forced-chunk tickets of each level. Chunks are not
// loaded or unloaded here, so a ticket only records that a chunk is kept loaded, and by whom.
package net.minecraftforge.common.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ForgeChunkManager {
    private record Ticket(String modId, BlockPos owner, int chunkX, int chunkZ, boolean ticking) {}

    private static final Map<ServerLevel, Set<Ticket>> TICKETS = new WeakHashMap<>();

    /** Adds (add=true) or removes a ticket; answers whether the tickets changed. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
                                                  boolean add, boolean ticking) {
        Set<Ticket> tickets = TICKETS.computeIfAbsent(level, l -> ConcurrentHashMap.newKeySet());
        Ticket ticket = new Ticket(modId, owner.m_7949_(), chunkX, chunkZ, ticking);
        return add ? tickets.add(ticket) : tickets.remove(ticket);
    }
}
