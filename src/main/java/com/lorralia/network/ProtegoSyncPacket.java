/*
 * Mirrors each player's Protego state into a client map. A packet carries a UUID, a color and an
 * on/off flag, handle adds or removes the map entry on the main thread, and hasProtego and
 * getProtegoColor read that map for other code.
 */
package com.lorralia.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ProtegoSyncPacket {
    // Client-side map to track which players have Protego active and their color
    public static final Map<UUID, Integer> PROTEGO_PLAYERS = new ConcurrentHashMap<>();

    private final UUID playerUUID;
    private final int color;
    private final boolean active;

    public ProtegoSyncPacket(UUID playerUUID, int color, boolean active) {
        this.playerUUID = playerUUID;
        this.color = color;
        this.active = active;
    }

    public static void encode(ProtegoSyncPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.playerUUID);
        buf.writeInt(packet.color);
        buf.writeBoolean(packet.active);
    }

    /**
     * Arguments are evaluated left to right, which matches encode's order of UUID, int and
     * boolean.
     */
    public static ProtegoSyncPacket decode(FriendlyByteBuf buf) {
        return new ProtegoSyncPacket(buf.m_130259_(), buf.readInt(), buf.readBoolean());
    }

    public static void handle(ProtegoSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // An inactive packet removes the entry instead of storing it, so hasProtego turns
            // false and the color sent with it is not used.
            if (packet.active) {
                PROTEGO_PLAYERS.put(packet.playerUUID, packet.color);
            } else {
                PROTEGO_PLAYERS.remove(packet.playerUUID);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public static boolean hasProtego(UUID id) { return PROTEGO_PLAYERS.containsKey(id); }
    /**
     * A player with no entry gets 0xFFFFFF, so after an inactive packet the color falls back to
     * that value.
     */
    public static int getProtegoColor(UUID id) { return PROTEGO_PLAYERS.getOrDefault(id, 0xFFFFFF); }
}
