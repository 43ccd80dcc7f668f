/*
 * Casts the ward spell on the server from an empty client request. It checks canCast and a
 * per-player cooldown, requires four ward corners recorded on the held stack, and spends mana. The
 * effect itself is then delegated to NoviceWandItem.castWard with the stack, player and level. The
 * last-cast times live in a static UUID map that clearCooldown clears for one player.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.item.NoviceWandItem;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CastWardByRunePacket {

    /**
     * Base cooldown is 40 ticks, which is 2 seconds, before getEffectiveCooldown adjusts it.
     */
    private static final int COOLDOWN_TICKS = 40;
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID playerId) {
        lastCastTime.remove(playerId);
    }

    /**
     * No payload is sent; the corners are read from the held stack, not from the packet.
     */
    public static void encode(CastWardByRunePacket msg, FriendlyByteBuf buf) {}
    public static CastWardByRunePacket decode(FriendlyByteBuf buf) { return new CastWardByRunePacket(); }

    public static void handle(CastWardByRunePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long time = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            if (lastCast != null && (time - lastCast) < cd) {
                int remaining = (int)((cd - (time - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Ward on cooldown (" + remaining + "s)"), true);
                return;
            }

            // The corner check comes after the cooldown check, so a player on cooldown sees the
            // cooldown message first; with fewer than four corners, no mana or cooldown is spent.
            int pointCount = NoviceWandItem.getWardPointCount(held);
            if (pointCount < 4) {
                player.m_5661_(Component.m_237113_("Place 4 ward corners first (left click)"), true);
                return;
            }

            // Consume mana, sync, award achievement, then cast
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("ward"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ward");
            // The cooldown is stamped before castWard runs, so it applies whatever castWard then
            // does.
            lastCastTime.put(player.m_20148_(), time);

            NoviceWandItem.castWard(held, player, player.m_284548_());
        });
        // The packet is marked handled before the queued cast has run.
        ctx.get().setPacketHandled(true);
    }
}
