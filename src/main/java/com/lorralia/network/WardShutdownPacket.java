/*
 * Client-to-server request with no payload. On arrival the server collects every ward entity owned
 * by the sender inside a large box around them and discards each one. It then reports how many
 * were removed and plays a sound, or says that none were active.
 */
package com.lorralia.network;

import com.lorralia.entity.WardEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Shut down ALL active wards for the caster.
 */
public class WardShutdownPacket {

    /**
     * The request carries no data; its arrival alone is the command, so nothing is written and
     * decode reads nothing.
     */
    public static void encode(WardShutdownPacket pkt, FriendlyByteBuf buf) {
    }

    public static WardShutdownPacket decode(FriendlyByteBuf buf) {
        return new WardShutdownPacket();
    }

    public static void handle(WardShutdownPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();

            // Find all wards owned by this player within a large box around them
            AABB searchBox = player.m_20191_().m_82377_(10000, 500, 10000);
            // The player's bounding box is grown by 10000 blocks on each horizontal side and 500
            // vertically. Wards outside that box, or in another level, are not found and stay
            // active.
            List<WardEntity> wards = level.m_6443_(WardEntity.class, searchBox,
                    w -> player.m_20148_().equals(w.getOwnerUUID()));

            if (wards.isEmpty()) {
                player.m_5661_(Component.m_237113_("No active wards"), true);
                return;
            }

            for (WardEntity w : wards) {
                w.m_146870_();
            }

            // The reported number is the size of the list collected above, which is every ward
            // just discarded.
            player.m_5661_(Component.m_237113_("All wards shut down (" + wards.size() + ")"), true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0F, 1.0F);
        });
        ctx.get().setPacketHandled(true);
    }
}
