/*
 * Sends a patrol radius for one golem, named by entity id, from client to server. The handler
 * resolves the id in the sender's level and applies the radius only when that entity is a
 * ClayGolemEntity owned by the sender; otherwise the packet does nothing.
 */
package com.lorralia.network;

import com.lorralia.entity.ClayGolemEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ClayGolemRadiusC2SPacket {

    private final int golemEntityId;
    private final int radius;

    public ClayGolemRadiusC2SPacket(int golemEntityId, int radius) {
        this.golemEntityId = golemEntityId;
        this.radius        = radius;
    }

    public static void encode(ClayGolemRadiusC2SPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.golemEntityId);
        // The wire order is id, then radius, matching the two reads in decode.
        buf.writeInt(pkt.radius);
    }

    public static ClayGolemRadiusC2SPacket decode(FriendlyByteBuf buf) {
        return new ClayGolemRadiusC2SPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(ClayGolemRadiusC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e =
                    player.m_9236_().m_6815_(pkt.golemEntityId);
            if (e instanceof ClayGolemEntity golem) {
                if (!golem.isOwnedBy(player)) return;
                golem.setPatrolRadius(pkt.radius);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
