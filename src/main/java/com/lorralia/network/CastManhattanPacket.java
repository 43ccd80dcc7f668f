/*
 * Runs a server-side area spell when a client sends an empty request. After the permission check,
 * a per-caster cooldown and a mana payment, it records the cast time and kills every other living
 * entity in a box around the caster's block. Only when the LorraLia.RULE_DESTROY game rule is on
 * does it also set off random explosions around that point. A particle burst, a loud sound and a
 * message to the caster finish the cast.
 */
package com.lorralia.network;

import com.lorralia.LorraLia;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: player casts Manhattan.
 * Kills all living entities except the caster within a 100-block cube instantly.
 * Destroys blocks up to 50 blocks around center when the destroy gamerule is enabled.
 */
public class CastManhattanPacket {

    /**
     * This is 3600 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN_TICKS = 72000; // 1 hour in ticks
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    public static void clearCooldown(java.util.UUID id) {
        lastCastTime.remove(id);
    }

    public static void encode(final CastManhattanPacket pkt, final FriendlyByteBuf buf) {}
    public static CastManhattanPacket decode(final FriendlyByteBuf buf) { return new CastManhattanPacket(); }

    public static void handle(final CastManhattanPacket pkt, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < cd) {
                // Dividing by 1200 ticks per minute truncates; for example, 30000 ticks left gives
                // 25m, and anything under 1200 shows 0m.
                int mins = (int)((cd - (now - last)) / 1200);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Manhattan on cooldown ("+mins+"m)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("manhattan"))) {
                return;
            }
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "manhattan");
            lastCastTime.put(player.m_20148_(), now);

            final var level = player.m_284548_();
            final BlockPos center = player.m_20183_();
            final int radius = 50; // 50 blocks each direction

            // Kill all living entities except the caster within the cube
            final AABB area = new AABB(center).m_82377_(radius, radius, radius);
            final List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> !e.m_20148_().equals(player.m_20148_()));
            for (final LivingEntity entity : targets) {
                entity.m_6074_();
            }

            // Destroy blocks only if gamerule allows
            if (level.m_46469_().m_46207_(LorraLia.RULE_DESTROY)) {
                final Random rng = new Random();
                final int blockAttempts = 200;
                for (int i = 0; i < blockAttempts; i++) {
                    // ox and oz fall in [-50, 50) and oy in [-15, 15), so the candidate points
                    // start in a 100 by 30 by 100 box.
                    final double ox = (rng.nextDouble() - 0.5) * radius * 2;
                    final double oy = (rng.nextDouble() - 0.5) * 30; // shallower vertical spread
                    final double oz = (rng.nextDouble() - 0.5) * radius * 2;
                    // only destroy within cylindrical radius
                    if (ox * ox + oz * oz > (double) radius * radius) continue;
                    final double tx = center.m_123341_() + ox;
                    final double ty = center.m_123342_() + oy;
                    final double tz = center.m_123343_() + oz;
                    // Each kept point gets a power-8 explosion with TNT-style block interaction
                    // and no source entity.
                    level.m_254849_(null, tx, ty, tz, 8.0f, Level.ExplosionInteraction.TNT);
                }
            }

            // Apocalyptic particle effect
            level.m_8767_(ParticleTypes.f_123812_,
                center.m_123341_(), center.m_123342_() + 10, center.m_123343_(),
                50, radius * 0.5, 15, radius * 0.5, 0.5);
            
            level.m_6263_(null, center.m_123341_(), center.m_123342_(), center.m_123343_(),
                SoundEvents.f_11913_, SoundSource.BLOCKS, 10.0f, 0.3f);

            player.m_5661_(Component.m_237113_("MANHATTAN!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
