/*
 * Refills the caster's food data by an amount scaled from the held wand, then plays particles and
 * a sound. The refill sits behind the cast check, a per-player cooldown and a mana cost. Last-cast
 * times are kept in a static map keyed by UUID; clearCooldown removes one player's entry. This
 * spell grants no achievement.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Feed: restores the player's food and saturation.
 */
public class CastFeedPacket {

    private static final int COOLDOWN_TICKS = 200; // 10 seconds
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID playerId) {
        lastCastTime.remove(playerId);
    }

    public static void encode(CastFeedPacket p, FriendlyByteBuf buf) {}
    public static CastFeedPacket decode(FriendlyByteBuf buf) { return new CastFeedPacket(); }

    public static void handle(CastFeedPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            // The held item is read again for the cooldown calculation; both reads come from the
            // same player inside one synchronous block.
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // With the 200-tick base, a cast 150 ticks after the last one leaves 50 ticks, shown
            // as 2s after truncating division by 20.
            if (last != null && now - last < effectiveCooldown) {
                int secs = (int) ((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Feed on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("feed"))) return;
            PlayerMana.syncToClient(player);
            // The time is stored only after mana is paid, so a failed payment never starts the
            // cooldown.
            lastCastTime.put(player.m_20148_(), now);

            FoodData food = player.m_36324_();
            // Passes the scaled amount, from a base of 10, and a fixed 1.0 as the second argument.
            food.m_38707_(WandSpellConfig.scaleInt(held, 10), 1.0f); // 5 drumsticks base

            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123748_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20, 0.5, 0.8, 0.5, 0.03);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12321_, SoundSource.PLAYERS, 0.8f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }
}
