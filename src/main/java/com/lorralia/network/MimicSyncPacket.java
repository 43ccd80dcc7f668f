/*
 * Tracks which players are shown as another entity on the client, keyed by player UUID. The server
 * sends a UUID and an entity type string. handle stores the pair in MORPHED_PLAYERS, or removes
 * the entry when the string is empty, so an empty type returns that player to normal.
 */
package com.lorralia.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class MimicSyncPacket {
    /**
     * An entry stays until a packet with an empty type arrives for that player.
     */
    public static final Map<UUID, String> MORPHED_PLAYERS = new ConcurrentHashMap<>();

    private final UUID playerUUID;
    private final String entityType; // empty string = player

    public MimicSyncPacket(UUID playerUUID, String entityType) {
        this.playerUUID = playerUUID;
        this.entityType = entityType;
    }

    public static void encode(MimicSyncPacket pkt, FriendlyByteBuf buf) {
        buf.m_130077_(pkt.playerUUID);
        buf.m_130070_(pkt.entityType);
    }

    public static MimicSyncPacket decode(FriendlyByteBuf buf) {
        return new MimicSyncPacket(buf.m_130259_(), buf.m_130277_());
    }

    public static void handle(MimicSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            if (pkt.entityType.isEmpty()) {
                MORPHED_PLAYERS.remove(pkt.playerUUID);
            } else {
                MORPHED_PLAYERS.put(pkt.playerUUID, pkt.entityType);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
