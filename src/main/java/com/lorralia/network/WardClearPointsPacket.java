package com.lorralia.network;

import com.lorralia.item.NoviceWandItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: Forget the ward corners placed so far. Sent when the player stops holding
 * the wand, so the wand is no longer in hand: every wand in the inventory is cleared.
 */
public class WardClearPointsPacket {

    public WardClearPointsPacket() {}

    public static void encode(WardClearPointsPacket pkt, FriendlyByteBuf buf) {}

    public static WardClearPointsPacket decode(FriendlyByteBuf buf) {
        return new WardClearPointsPacket();
    }

    public static void handle(WardClearPointsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack stack = inv.m_8020_(i);
                if (!(stack.m_41720_() instanceof NoviceWandItem)) continue;
                CompoundTag tag = stack.m_41783_();
                if (tag == null) continue;
                tag.m_128473_(NoviceWandItem.TAG_WARD_POINTS);
                tag.m_128473_(NoviceWandItem.TAG_ULTIMATE_WARD_POINTS);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
