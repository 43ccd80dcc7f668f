// Stand-in for Minecraft's ServerGamePacketListenerImpl (not Mojang's code): a player's connection (no sockets);
// teleports move the player; a packet sent to its client only carries client visuals (animations), which are not rebuilt.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    /** teleport. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    /** send: the packets the mod sends its client here are visual only (e.g. the totem animation). */
    public void m_9829_(Packet<?> packet) {}
}
