/*
 * Grants the caster a two-minute Strength III effect after the wand check, a wall-clock cooldown
 * and a mana spend, then plays a sound and particles. Unlike the UUID-keyed spells, the cooldown
 * is one static timestamp shared by every caster, so any successful cast holds off all players for
 * five minutes.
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

public class CastSuperPacket {
    private static final long COOLDOWN_MS = 300000; // 5 min
    /**
     * Starts at 0, so the first check since the class loaded always passes.
     */
    private static long lastCast = 0;

    public static void encode(CastSuperPacket packet, FriendlyByteBuf buf) {}
    public static CastSuperPacket decode(FriendlyByteBuf buf) { return new CastSuperPacket(); }

    public static void handle(CastSuperPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!WandSpellConfig.canCast(player)) return;

            long now = System.currentTimeMillis();
            if (now - lastCast < COOLDOWN_MS) {
                // Adding one rounds partial seconds up: 120500 ms left gives 120 + 1 = 121 s.
                long secs = (COOLDOWN_MS - (now - lastCast)) / 1000 + 1;
                player.m_5661_(Component.m_237113_("Super on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("super"))) return;

            SpellAchievements.grant(player, "super");
            lastCast = now;
            PlayerMana.syncToClient(player);

            // Amplifier 2 is level III, and the trailing flags make the effect non-ambient with
            // visible particles and an icon.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 2400, 2, false, true, true)); // 2 min Strength III

            ServerLevel level = player.m_284548_();
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12513_, SoundSource.PLAYERS, 0.8F, 1.2F);
            level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.5, 1.0, 0.5, 0.05);

            // The section-sign codes colour this message red and bold.
            player.m_5661_(Component.m_237113_("§c§lStrength III granted for 2 minutes!"), false);
        });
        ctx.get().setPacketHandled(true);
    }
}
