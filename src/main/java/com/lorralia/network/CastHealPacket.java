/*
 * Handles an empty client request to heal. On the server thread it checks cast permission, spends
 * mana and grants the spell achievement, then gives the caster Regeneration. Both the duration and
 * the amplifier are scaled from the held item by WandSpellConfig.scaleInt. No cooldown is kept, so
 * mana is the only limit on recasting.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Grants the caster Regeneration; duration and amplifier scale with the held item.
 */
public class CastHealPacket {

    /**
     * Base ticks handed to scaleInt; 100 ticks is 5 seconds at 20 ticks per second.
     */
    private static final int BASE_REGEN_DURATION_TICKS = 100; // 5 seconds
    private static final int BASE_REGEN_AMPLIFIER      = 2;   // Regen III → slot 2 (0-indexed)

    /**
     * No payload; receiving the packet alone triggers the cast.
     */
    public static void encode(CastHealPacket packet, FriendlyByteBuf buf) {}

    public static CastHealPacket decode(FriendlyByteBuf buf) {
        return new CastHealPacket();
    }

    public static void handle(CastHealPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Queued onto the server thread; the packet is marked handled as soon as the work is
        // queued.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            // A failed payment ends the handler before any sync, achievement or effect.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("heal"))) return;
            PlayerMana.syncToClient(player);

            SpellAchievements.grant(player, "heal");

            // Regeneration — base amplifier 2 = Level III, scaled by the held item
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19605_,
                WandSpellConfig.scaleInt(held, BASE_REGEN_DURATION_TICKS),
                WandSpellConfig.scaleInt(held, BASE_REGEN_AMPLIFIER),
                false, true, true
            ));

            ServerLevel level = player.m_284548_();
            // Two particle bursts appear around the caster, at 1.0 and 0.5 blocks above its
            // position, followed by a sound.
            level.m_8767_(ParticleTypes.f_123750_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                15, 0.5, 0.8, 0.5, 0.05);
            level.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                20, 0.6, 1.0, 0.6, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
