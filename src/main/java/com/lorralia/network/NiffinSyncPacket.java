/*
 * Carries a single boolean: encode writes it as one byte, decode reads it back, and handle stores
 * it in the static ClientNiffinState.isNiffin field.
 */
package com.lorralia.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class NiffinSyncPacket {
    public final boolean isNiffin;

    public NiffinSyncPacket(boolean isNiffin) {
        this.isNiffin = isNiffin;
    }

    public static void encode(NiffinSyncPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.isNiffin);
    }

    public static NiffinSyncPacket decode(FriendlyByteBuf buf) {
        return new NiffinSyncPacket(buf.readBoolean());
    }

    public static void handle(NiffinSyncPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork moves the field write off the network thread and onto the main thread.
        ctx.get().enqueueWork(() -> {
            ClientNiffinState.isNiffin = pkt.isNiffin;
        });
        ctx.get().setPacketHandled(true);
    }

    // Simple client-side state holder
    public static class ClientNiffinState {
        public static boolean isNiffin = false;
    }
}
