/*
 * Sends a flight mode number from client to server, where it goes to the DragonEntity held in the
 * sender's vehicle reference; if that entity is not a dragon, the packet has no effect.
 */
package com.lorralia.network;

import com.lorralia.entity.DragonEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class DragonFlightPacket {

    private final int mode;

    public DragonFlightPacket(int mode) {
        this.mode = mode;
    }

    public static void encode(DragonFlightPacket pkt, FriendlyByteBuf buf) {
        buf.writeByte(pkt.mode);
    }

    public static DragonFlightPacket decode(FriendlyByteBuf buf) {
        // readByte is signed, so only modes from -128 to 127 arrive unchanged; a mode of 200 would
        // decode as -56.
        return new DragonFlightPacket(buf.readByte());
    }

    public static void handle(DragonFlightPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity vehicle = player.m_20202_();
            if (vehicle instanceof DragonEntity dragon) {
                dragon.setFlightMode(pkt.mode);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
