/*
 * Carries a flight-mode number from a client to the server, where handle applies it to the
 * PegasusEntity the sender is riding; encode and decode stay symmetric by writing and reading one
 * byte.
 */
package com.lorralia.network;

import com.lorralia.entity.PegasusEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class PegasusAscendPacket {
    private final int mode;

    public PegasusAscendPacket(int mode) {
        this.mode = mode;
    }

    public static void encode(PegasusAscendPacket pkt, FriendlyByteBuf buf) {
        // Only one byte is sent, so modes outside -128..127 wrap; a mode of 300 is written as its
        // low byte and read back as 44.
        buf.writeByte(pkt.mode);
    }

    public static PegasusAscendPacket decode(FriendlyByteBuf buf) {
        return new PegasusAscendPacket(buf.readByte());
    }

    public static void handle(PegasusAscendPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // Runs on the main server thread, and the mode is ignored unless a sender is present and
        // the entity from m_20202_ is a PegasusEntity.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player != null) {
                Entity vehicle = player.m_20202_();
                if (vehicle instanceof PegasusEntity pegasus) {
                    pegasus.setFlightMode(pkt.mode);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
