// Stand-in for Forge's ForgeChunkManager (not Forge's code): the forced-chunk tickets of each level. Chunks are not
// loaded or unloaded here, so a ticket only records that a chunk is kept loaded, and by whom (a block, or an entity by
// its UUID).
package net.minecraftforge.common.world;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ForgeChunkManager {
    private record Ticket(String modId, Object owner, int chunkX, int chunkZ, boolean ticking) {}

    /**
     * Memory only, unlike Forge, which saves tickets with the level across restarts.
     */
    private static final Map<ServerLevel, Set<Ticket>> TICKETS = new WeakHashMap<>();

    /** Adds (add=true) or removes a ticket; answers whether the tickets changed. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
                                                  boolean add, boolean ticking) {
        return ticket(level, new Ticket(modId, owner.m_7949_(), chunkX, chunkZ, ticking), add);
    }

    /** The same for a ticket owned by an entity, kept by its UUID. */
    public static synchronized boolean forceChunk(ServerLevel level, String modId, Entity owner, int chunkX, int chunkZ,
                                                  boolean add, boolean ticking) {
        return ticket(level, new Ticket(modId, owner.m_20148_(), chunkX, chunkZ, ticking), add);
    }

    private static boolean ticket(ServerLevel level, Ticket ticket, boolean add) {
        Set<Ticket> tickets = TICKETS.computeIfAbsent(level, l -> ConcurrentHashMap.newKeySet());
        return add ? tickets.add(ticket) : tickets.remove(ticket);
    }
}
