package com.lorralia.network;

import com.lorralia.ServerEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: The player swung at empty air (LeftClickEmpty fires only on the client);
 * the server hits the ward or shield the player looks at.
 */
public class MeleeHitWardC2SPacket {

    public MeleeHitWardC2SPacket() {}

    public static void encode(MeleeHitWardC2SPacket pkt, FriendlyByteBuf buf) {}

    public static MeleeHitWardC2SPacket decode(FriendlyByteBuf buf) {
        return new MeleeHitWardC2SPacket();
    }

    public static void handle(MeleeHitWardC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerEvents.meleeHitWardOrShield(player, player.m_284548_());
        });
        ctx.get().setPacketHandled(true);
    }
}
