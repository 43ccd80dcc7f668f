/*
 * Applies two effects to the sender at once, after canCast and a mana payment, with no cooldown.
 * Each duration is scaled from its own base constant by the held item. Both effects show particles
 * and an icon. Because both start on the same tick, the longer Slow Falling keeps running after
 * Levitation ends and covers the descent.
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
 * Lifts the caster with Levitation II, followed by Slow Falling for a safe landing.
 */
public class CastLevitationPacket {

    /**
     * At base values, levitation lasts 60 ticks and slow falling 200, which leaves 140 ticks of
     * slow falling once the lift stops.
     */
    private static final int BASE_LEVITATION_TICKS   = 60;  // 3 seconds
    /**
     * Amplifiers count from 0, so 1 gives the second level.
     */
    private static final int LEVITATION_AMPLIFIER    = 1;   // Levitation II
    private static final int BASE_SLOW_FALLING_TICKS = 200; // 10 seconds

    public static void encode(CastLevitationPacket packet, FriendlyByteBuf buf) {}

    public static CastLevitationPacket decode(FriendlyByteBuf buf) {
        return new CastLevitationPacket();
    }

    public static void handle(CastLevitationPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("levitation"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "levitation");

            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19620_,
                WandSpellConfig.scaleInt(held, BASE_LEVITATION_TICKS),
                LEVITATION_AMPLIFIER, false, true, true
            ));
            // Applied straight after levitation, so both effects count down from the same tick.
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19591_,
                WandSpellConfig.scaleInt(held, BASE_SLOW_FALLING_TICKS),
                0, false, true, true
            ));

            ServerLevel level = player.m_284548_();
            // These particles start at the caster's feet, with no vertical offset.
            level.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                15, 0.5, 0.3, 0.5, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11886_, SoundSource.PLAYERS, 0.5f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
