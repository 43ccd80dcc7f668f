package com.lorralia.network;

import com.lorralia.item.ArcaneChalkItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: A rune was drawn with the Arcane Chalk in the main hand; wear the chalk
 * by one rune's worth of durability. The chalk breaks when it runs out.
 */
public class ChalkDurabilityC2SPacket {

    public ChalkDurabilityC2SPacket() {}

    public static void encode(ChalkDurabilityC2SPacket pkt, FriendlyByteBuf buf) {}

    public static ChalkDurabilityC2SPacket decode(FriendlyByteBuf buf) {
        return new ChalkDurabilityC2SPacket();
    }

    public static void handle(ChalkDurabilityC2SPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack chalk = player.m_21205_();
            if (!ArcaneChalkItem.isArcaneChalk(chalk)) return;

            chalk.m_41622_(ArcaneChalkItem.DURABILITY_PER_RUNE, player,
                    p -> p.m_21166_(EquipmentSlot.MAINHAND));
        });
        ctx.get().setPacketHandled(true);
    }
}
