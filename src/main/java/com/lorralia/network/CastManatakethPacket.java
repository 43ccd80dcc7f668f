/*
 * Takes all of another player's mana and gives it to the caster, choosing the target by line of
 * sight. After the permission check, a per-caster cooldown and a mana payment, the handler casts a
 * ray from the caster's eyes that stops at the first solid block. It then picks the nearest other
 * player whose slightly enlarged hitbox the ray crosses. If there is no target, the mana is
 * refunded and the cooldown does not start; on a hit it records the cast time, moves the mana,
 * syncs both players, draws a particle line from target to caster and messages both of them.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastManatakethPacket {

    /**
     * This is 60 seconds at 20 ticks per second, before getEffectiveCooldown adjusts it for the
     * held item.
     */
    private static final long COOLDOWN_TICKS = 1200; // 1 minute in ticks
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    public static void clearCooldown(java.util.UUID id) {
        lastCastTime.remove(id);
    }

    public CastManatakethPacket() {
    }

    public static void encode(final CastManatakethPacket packet, final FriendlyByteBuf buf) {
        // No additional data needed
    }

    public static CastManatakethPacket decode(final FriendlyByteBuf buf) {
        return new CastManatakethPacket();
    }

    public static void handle(final CastManatakethPacket packet, final Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            final var player = ctx.get().getSender();
            if (player == null) return;
            var held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;
            
            // Cooldown check
            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), com.lorralia.network.CastManatakethPacket.COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Manataketh on cooldown ("+secs+"s)"), true);
                return;
            }

            // Consume mana
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("manataketh"))) {
                return;
            }
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "manataketh");
            
            final var level = player.m_284548_();
            
            // Raytrace to find target player
            double range = com.lorralia.WandSpellConfig.scaleValue(held, 32.0);
            Vec3 eye = player.m_20299_(1.0F);
            Vec3 look = player.m_20252_(1.0F);
            Vec3 end = eye.m_82549_(look.m_82490_(range));
            // Clipping against block colliders, with fluids ignored, cuts the ray short at the
            // first block it hits, so players behind walls are not chosen; with no block in the
            // way, the end stays at full range.
            end = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_82450_();
            
            // Find player in line of sight
            ServerPlayer targetPlayer = null;
            double closestDist = Double.MAX_VALUE;
            
            // Check all players in the level
            net.minecraft.world.phys.AABB searchBox = player.m_20191_().m_82400_(range);
            // The box is the caster's hitbox grown by the range in every direction, so it holds
            // every point the ray can reach; the filter drops the caster and keeps only candidates
            // that pass its second check.
            java.util.List<ServerPlayer> players = level.m_6443_(ServerPlayer.class, searchBox, 
                p -> p != player && p.m_6084_());
            
            for (ServerPlayer candidate : players) {
                // Growing each hitbox by 0.5 lets near misses count as hits.
                net.minecraft.world.phys.AABB entityBox = candidate.m_20191_().m_82400_(0.5);
                Optional<Vec3> hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    // The crossing point closest to the eye wins, so the first player in view is
                    // chosen over one further along the ray.
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        targetPlayer = candidate;
                    }
                }
            }
            
            if (targetPlayer == null) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("manataketh")); // refund
                PlayerMana.syncToClient(player);
                player.m_5661_(Component.m_237113_("No player target found"), true);
                return;
            }
            // Record cast time only on success
            lastCastTime.put(player.m_20148_(), now);
            
            // Drain all mana from target player
            int drainedAmount = PlayerMana.getMana(targetPlayer);
            PlayerMana.setMana(targetPlayer, 0);
            PlayerMana.addMana(player, drainedAmount);
            PlayerMana.syncToClient(player);
            PlayerMana.syncToClient(targetPlayer);
            
            // Draw particle effect - line from target to caster
            Vec3 targetPos = targetPlayer.m_20182_().m_82520_(0, 1, 0);
            Vec3 casterPos = player.m_20182_().m_82520_(0, 1, 0);
            Vec3 direction = casterPos.m_82546_(targetPos);
            double distance = direction.m_82553_();
            // Each step is 0.5 blocks toward the caster, matching the loop's increment.
            Vec3 step = direction.m_82541_().m_82490_(0.5);
            
            Vec3 particlePos = targetPos;
            // The loop runs once per half block; for example, a distance of 3.2 gives d = 0, 0.5,
            // up to 3.0, which is seven particle bursts, the last one 0.2 short of the caster.
            for (double d = 0; d < distance; d += 0.5) {
                level.m_8767_(ParticleTypes.f_123745_, particlePos.f_82479_, particlePos.f_82480_, particlePos.f_82481_, 
                    2, 0.1, 0.1, 0.1, 0.01);
                particlePos = particlePos.m_82549_(step);
            }
            
            // Add some particles at target location
            level.m_8767_(ParticleTypes.f_123745_, 
                targetPlayer.m_20185_(), targetPlayer.m_20186_() + 1, targetPlayer.m_20189_(),
                20, 0.5, 0.8, 0.5, 0.05);
            
            // Play sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12558_, SoundSource.PLAYERS, 1.0F, 1.0F);
            
            player.m_5661_(Component.m_237113_("Drained " + drainedAmount + " mana from " + 
                targetPlayer.m_7755_().getString() + "!"), true);
            targetPlayer.m_5661_(Component.m_237113_("Your mana has been drained by " + 
                player.m_7755_().getString() + "!"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
