/*
 * Copies the server's mana, max mana, lockout ticks, unlock flag and magic level to the client,
 * where handle writes them into the static fields of ClientManaState for client code to read.
 * encode and decode handle these five values in that fixed order, and the order must match on both
 * sides.
 */
package com.lorralia.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class ManaSyncPacket {

    private final int mana;
    private final int maxMana;
    private final int lockoutTicks;
    private final boolean magicUnlocked;
    private final int magicLevel;

    public ManaSyncPacket(int mana, int maxMana, int lockoutTicks, boolean magicUnlocked, int magicLevel) {
        this.mana = mana;
        this.maxMana = maxMana;
        this.lockoutTicks = lockoutTicks;
        this.magicUnlocked = magicUnlocked;
        this.magicLevel = magicLevel;
    }

    public static void encode(ManaSyncPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.mana);
        buf.writeInt(msg.maxMana);
        buf.writeInt(msg.lockoutTicks);
        buf.writeBoolean(msg.magicUnlocked);
        buf.writeInt(msg.magicLevel);
    }

    public static ManaSyncPacket decode(FriendlyByteBuf buf) {
        return new ManaSyncPacket(
            buf.readInt(),
            buf.readInt(),
            buf.readInt(),
            buf.readBoolean(),
            buf.readInt()
        );
    }

    public static void handle(ManaSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // All five fields are assigned in one queued task, so they are replaced together from
            // a single packet.
            ClientManaState.currentMana = msg.mana;
            ClientManaState.maxMana = msg.maxMana;
            ClientManaState.lockoutTicksRemaining = msg.lockoutTicks;
            ClientManaState.magicUnlocked = msg.magicUnlocked;
            ClientManaState.magicLevel = msg.magicLevel;
        });
        ctx.get().setPacketHandled(true);
    }

    public static class ClientManaState {
        /**
         * Until the first sync arrives, these defaults describe 100 of 100 mana, no lockout, magic
         * locked and level zero.
         */
        public static int currentMana = 100;
        public static int maxMana = 100;
        /**
         * No packet writes displayMana, so it keeps its starting 100 unless other code changes it.
         */
        public static float displayMana = 100f;
        public static int lockoutTicksRemaining = 0;
        public static boolean magicUnlocked = false;
        public static int magicLevel = 0;
    }
}
