/*
 * Handles a payloadless request to cast bless on the caster. After the cast check and paying the
 * mana cost, it removes every active effect in the HARMFUL category from the caster. It then plays
 * particles and a sound at the caster's position. There is no cooldown and no target search.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.network.NetworkEvent;

public class CastBlessPacket {

    /**
     * No payload, so encoding writes nothing and decode returns a fresh instance.
     */
    public static void encode(CastBlessPacket pkt, FriendlyByteBuf buf) {}
    public static CastBlessPacket decode(FriendlyByteBuf buf) { return new CastBlessPacket(); }

    public static void handle(CastBlessPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.m_21205_();
            // If casting is not allowed or mana is short, the handler stops before any effect is
            // touched.
            if (!WandSpellConfig.canCast(player)) return;
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("bless"))) return;
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "bless");

            // Remove all harmful effects
            java.util.List<net.minecraft.world.effect.MobEffectInstance> harmful = new java.util.ArrayList<>();
            // Harmful effects are gathered first and removed in a second loop, so the collection
            // is not changed while it is being iterated, which would risk a
            // ConcurrentModificationException.
            for (net.minecraft.world.effect.MobEffectInstance effect : player.m_21220_()) {
                if (effect.m_19544_().m_19483_() ==
                        net.minecraft.world.effect.MobEffectCategory.HARMFUL) {
                    harmful.add(effect);
                }
            }
            for (net.minecraft.world.effect.MobEffectInstance effect : harmful) {
                // Removal is by effect type, taken from the collected instance.
                player.m_21195_(effect.m_19544_());
            }

            // Heavy visual effect
            ServerLevel level = player.m_284548_();
            // Both particle bursts are centred one block above the caster's feet.
            level.m_8767_(ParticleTypes.f_123810_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    30, 0.5, 1.0, 0.5, 0.08);
            level.m_8767_(ParticleTypes.f_123748_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                    20, 0.6, 0.8, 0.6, 0.02);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    net.minecraft.sounds.SoundEvents.f_11736_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 1.6f);

        });
        // Marked handled at once; the enqueued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
