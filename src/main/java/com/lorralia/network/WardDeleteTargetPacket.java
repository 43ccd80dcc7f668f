/*
 * Client-to-server request that carries one entity id. On the server thread the handler looks the
 * id up in the sender's level. It removes the entity only when it is a ward whose owner UUID
 * matches the sender's. Then it sends the sender a status message and plays a sound at their
 * position.
 */
package com.lorralia.network;

import com.lorralia.entity.WardEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Delete targeted ward permanently.
 */
public class WardDeleteTargetPacket {

    private final int entityId;

    public WardDeleteTargetPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(WardDeleteTargetPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
    }

    public static WardDeleteTargetPacket decode(FriendlyByteBuf buf) {
        return new WardDeleteTargetPacket(buf.m_130242_());
    }

    public static void handle(WardDeleteTargetPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Lookup and removal are queued onto the main server thread rather than run on the network
        // thread that received the packet.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            Entity entity = level.m_6815_(pkt.entityId);

            // Missing ids, non-ward entities and wards owned by another player all get the same
            // failure message and leave the entity untouched.
            if (!(entity instanceof WardEntity ward) ||
                !player.m_20148_().equals(ward.getOwnerUUID())) {
                player.m_5661_(Component.m_237113_("No valid ward targeted"), true);
                return;
            }

            // Delete permanently
            ward.m_146870_();

            player.m_5661_(Component.m_237113_("Ward dismissed"), true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8F, 1.2F);
        });
        // The packet is marked handled at once, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
