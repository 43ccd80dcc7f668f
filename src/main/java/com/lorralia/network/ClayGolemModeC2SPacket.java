/*
 * Carries a golem entity id and a mode bit mask from client to server. The handler looks the id up
 * in the sender's level and, only for a ClayGolemEntity owned by the sender, stores at most one
 * mode bit; any other entity or owner leaves everything unchanged.
 */
package com.lorralia.network;

import com.lorralia.entity.ClayGolemEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class ClayGolemModeC2SPacket {

    private final int golemEntityId;
    private final int modeFlags;

    public ClayGolemModeC2SPacket(int golemEntityId, int modeFlags) {
        this.golemEntityId = golemEntityId;
        this.modeFlags     = modeFlags;
    }

    public static void encode(ClayGolemModeC2SPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.golemEntityId);
        buf.writeInt(pkt.modeFlags);
    }

    public static ClayGolemModeC2SPacket decode(FriendlyByteBuf buf) {
        return new ClayGolemModeC2SPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(ClayGolemModeC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e =
                    player.m_9236_().m_6815_(pkt.golemEntityId);
            if (e instanceof ClayGolemEntity golem) {
                if (!golem.isOwnedBy(player)) return;
                // Only allow one mode flag to be set at a time
                int validated = pkt.modeFlags & (-pkt.modeFlags); // isolate lowest bit
                golem.setModeFlags(validated);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
