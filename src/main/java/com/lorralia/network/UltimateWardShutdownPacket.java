/*
 * Handles an empty request that removes each UltimateWardEntity the sender owns within a large
 * region around them in the sender's own level, then clears the sender's cooldown in
 * CastUltimateWardPacket. The player is told how many wards were removed, or that none were found,
 * in which case the cooldown is left unchanged.
 */
package com.lorralia.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client → Server: halt/shutdown all active Ultimate Wards owned by the player */
public class UltimateWardShutdownPacket {
    /**
     * There are no fields, so nothing is written.
     */
    public static void encode(UltimateWardShutdownPacket pkt, FriendlyByteBuf buf) {}

    public static UltimateWardShutdownPacket decode(FriendlyByteBuf buf) {
        return new UltimateWardShutdownPacket();
    }

    public static void handle(UltimateWardShutdownPacket pkt,
                               java.util.function.Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            net.minecraft.server.level.ServerLevel level = player.m_284548_();
            // The region is derived from the player with extents 10000, 500 and 10000, and only
            // this level is queried, so wards in other levels are not found.
            net.minecraft.world.phys.AABB searchBox = player.m_20191_()
                .m_82377_(10000.0, 500.0, 10000.0);
            java.util.List<com.lorralia.entity.UltimateWardEntity> wards =
                level.m_6443_(com.lorralia.entity.UltimateWardEntity.class,
                    searchBox, w -> player.m_20148_().equals(w.getOwnerUUID()));

            if (wards.isEmpty()) {
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "No active Ultimate Wards"), true);
                return;
            }

            for (com.lorralia.entity.UltimateWardEntity w : wards) {
                w.m_146870_();
            }
            // Reached only after at least one ward was removed, so an empty search never resets
            // the cooldown.
            CastUltimateWardPacket.clearCooldown(player.m_20148_());
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "Ultimate Wards reset (" + wards.size() + ")"), true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                net.minecraft.sounds.SoundEvents.f_11738_,
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.7F);
        });
        ctx.get().setPacketHandled(true);
    }
}
