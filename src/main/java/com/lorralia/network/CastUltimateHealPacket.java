/*
 * Handles a client request to cast the ultimate heal on the sender, on the server thread. After
 * the cast check, the handler charges twice the configured heal mana cost, syncs mana to the
 * client and grants the achievement. It then restores the player to full health and adds a timed
 * effect. Two particle bursts and one sound play at the player's position.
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
import net.minecraftforge.network.NetworkEvent;

public class CastUltimateHealPacket {

    public static void encode(CastUltimateHealPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateHealPacket decode(FriendlyByteBuf buf) { return new CastUltimateHealPacket(); }

    public static void handle(CastUltimateHealPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            // Mana is charged before any healing, so a failed charge leaves health unchanged and
            // grants nothing.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("heal") * 2)) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimateheal");

            // Health is set to the maximum outright, so the amount healed depends on how much was
            // missing.
            player.m_21153_(player.m_21233_());
            // The effect lasts 600 ticks, which is 30 seconds at 20 ticks per second, at amplifier
            // 3 (level IV); it is not ambient, and both its particles and its icon are shown.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 600, 3, false, true, true));

            ServerLevel level = player.m_284548_();
            // Particle bursts around the player
            level.m_8767_(ParticleTypes.f_123750_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    30, 0.5, 0.8, 0.5, 0.05);
            // This second, wider and denser burst is centred lower on the body than the first one.
            level.m_8767_(ParticleTypes.f_123748_,
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                    40, 0.6, 1.0, 0.6, 0.02);
            // Sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12275_, SoundSource.PLAYERS, 0.7f, 1.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
