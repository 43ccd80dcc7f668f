/*
 * Grants the sender invisibility for a duration scaled from the base constant by the held item.
 * The only gates are a sender, canCast and a successful mana payment. With no cooldown, every cast
 * that can pay applies the effect again.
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
 * Turns the caster invisible; the duration scales with the held item.
 */
public class CastInvisibilityPacket {

    private static final int BASE_DURATION_TICKS = 600; // 30 seconds

    public static void encode(CastInvisibilityPacket packet, FriendlyByteBuf buf) {}

    public static CastInvisibilityPacket decode(FriendlyByteBuf buf) {
        return new CastInvisibilityPacket();
    }

    public static void handle(CastInvisibilityPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Mana is the last gate. Once it is paid, the effect, particles and sound all follow
            // unconditionally.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("invisibility"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "invisibility");

            // No particles so the caster is not given away
            player.m_7292_(new MobEffectInstance(
                MobEffects.f_19609_,
                WandSpellConfig.scaleInt(held, BASE_DURATION_TICKS),
                0, false, false, true
            ));

            // This one-off burst marks the moment of casting and is separate from the effect's own
            // particles, which are turned off.
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123796_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                20, 0.5, 0.5, 0.5, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12052_, SoundSource.PLAYERS, 0.8f, 1.2f);
        });
        ctx.get().setPacketHandled(true);
    }
}
