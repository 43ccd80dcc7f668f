// Stand-in for Minecraft's ServerGamePacketListenerImpl (not Mojang's code): a player's connection; packets sent to
// its client are kept in a list (no sockets), teleports move the player.
package net.minecraft.server.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    public final List<Packet<?>> sentPackets = new CopyOnWriteArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    /** teleport. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        f_9743_.m_7678_(x, y, z, yRot, xRot);
    }

    /** send. */
    public void m_9829_(Packet<?> packet) { sentPackets.add(packet); }
}
