/*
 * Lets a client ask the server to switch the page of an open UltimateMagiBagMenu, sending the page
 * number as one int. The server handler looks up the sender's open container and calls switchPage
 * only when it is that menu type. Otherwise the packet is ignored.
 */
package com.lorralia.network;

import com.lorralia.menu.UltimateMagiBagMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkEvent;

public class MagiBagPagePacket {
    private final int page;

    public MagiBagPagePacket(int page) {
        this.page = page;
    }

    public static void encode(MagiBagPagePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.page);
    }

    public static MagiBagPagePacket decode(FriendlyByteBuf buf) {
        return new MagiBagPagePacket(buf.readInt());
    }

    public static void handle(MagiBagPagePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no open menu to change, so the request is dropped.
            if (player == null) return; // safety check
            AbstractContainerMenu menu = player.f_36096_;
            if (menu instanceof UltimateMagiBagMenu magiMenu) {
                magiMenu.switchPage(msg.page);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
