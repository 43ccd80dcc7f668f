/*
 * Handles an empty client request for Haste. On the server thread it checks cast permission, a
 * single cooldown shared by every player, and mana, then gives the caster Haste III for 5 minutes
 * with sound, particles and a chat message. The cooldown is one static wall-clock timestamp, so
 * any player's cast blocks everyone else for 10 minutes.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

/**
 * Haste III for 5 minutes.
 * Enforces a 10-minute server-side cooldown shared by all players.
 */
public class CastHastePacket {

    /**
     * Measured in wall-clock milliseconds from System.currentTimeMillis rather than game ticks,
     * unlike the tick-based cooldowns of the other spells.
     */
    private static final long COOLDOWN_MS = 600_000L; // 10 minutes

    // In-memory cooldown — resets on server restart
    private static long lastCast = 0L;

    /**
     * Empty payload; receiving the packet alone triggers the cast.
     */
    public static void encode(CastHastePacket packet, FriendlyByteBuf buf) {}

    public static CastHastePacket decode(FriendlyByteBuf buf) { return new CastHastePacket(); }

    public static void handle(CastHastePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!WandSpellConfig.canCast(player)) return;

            long now = System.currentTimeMillis();
            // Because lastCast starts at 0, the first cast always passes, since now is far beyond
            // COOLDOWN_MS.
            if (now - lastCast < COOLDOWN_MS) {
                // Adding 1 rounds the remaining time up: 59,500 ms left gives 59 + 1 = 60s.
                long secs = (COOLDOWN_MS - (now - lastCast)) / 1000L + 1;
                player.m_5661_(
                    Component.m_237113_("Haste on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("haste"))) return;
            SpellAchievements.grant(player, "haste");

            // The shared timestamp is set only after mana is paid, so a failed payment does not
            // start the cooldown for anyone.
            lastCast = now;
            PlayerMana.syncToClient(player);

            // 20 * 300 = 6000 ticks. Amplifier 2 is level III because amplifiers count from 0.
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19598_,
                20 * 300,   // 5 minutes
                2,          // Haste III
                false, true, true
            ));

            ServerLevel level = player.m_284548_();
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11736_,
                SoundSource.PLAYERS, 0.8f, 1.5f);
            level.m_8767_(ParticleTypes.f_123748_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.5, 1.0, 0.5, 0.1);
            // The § codes make the chat text yellow and bold.
            player.m_5661_(Component.m_237113_("§e§lHaste III granted for 5 minutes!"), false);
        });
        ctx.get().setPacketHandled(true);
    }
}
