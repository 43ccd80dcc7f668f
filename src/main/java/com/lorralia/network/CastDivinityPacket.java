/*
 * Handles an empty client request to cast Divinity. After the gate, per-player cooldown and mana
 * steps, it picks a point ahead of the caster's eyes on the horizontal plane and keeps the
 * caster's foot height. Every LivingEntity in a tall box around that point takes 25 damage, with
 * the caster skipped by UUID. Spiral and burst particles and one sound then mark the column.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.List;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: Fire a Divinity beam 20 blocks ahead of where the caster looks.
 * Deals lightning damage in a column around the target point. 15 second cooldown (300 ticks).
 */
public class CastDivinityPacket {

    /**
     * Base cooldown handed to getEffectiveCooldown, whose result the check uses.
     */
    private static final long COOLDOWN_TICKS = 300;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastDivinityPacket msg, FriendlyByteBuf buf) {}
    public static CastDivinityPacket decode(FriendlyByteBuf buf) { return new CastDivinityPacket(); }

    public static void handle(CastDivinityPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack wand = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd  = WandSpellConfig.getEffectiveCooldown(player,
                    wand, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: a cooldown of 300 with 50 ticks elapsed shows 250 / 20 = 12s.
            if (last != null && now - last < cd) {
                player.m_5661_(Component.m_237113_(
                        "Divinity on cooldown (" + (int)((cd - (now - last)) / 20) + "s)"), true);
                return;
            }
            // Failing to pay returns before the timestamp is stored, and a player still on
            // cooldown never reaches this charge.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("divinity"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "divinity");
            lastCastTime.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();

            // Target point 20 blocks ahead along the look direction
            Vec3 look = player.m_20154_();
            Vec3 eye  = player.m_146892_();
            eye.m_82549_(look.m_82490_(30));

            // Only the x and z of the look are used, so pitch shortens the reach. Example: looking
            // 60 degrees up or down halves the horizontal part, putting the target 10 blocks out
            // instead of 20.
            double tx = eye.f_82479_ + look.f_82479_ * 20;
            double tz = eye.f_82481_ + look.f_82481_ * 20;
            double ty = player.m_20186_(); // beam descends from sky to caster's level

            // Damage everything except the caster in a column around the target point
            int beamWidth = 6;
            // The box is 12 blocks wide on x and z around the target, from 5 below to 50 above the
            // caster's foot height. Example: a target at (0, 64, 20) gives x from -6 to 6, y from
            // 59 to 114 and z from 14 to 26.
            AABB beamArea = new AABB(
                    tx - beamWidth, ty - 5, tz - beamWidth,
                    tx + beamWidth, ty + 50, tz + beamWidth);
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, beamArea,
                    e -> !e.m_20148_().equals(player.m_20148_()));
            for (LivingEntity t : targets) {
                // Each target in the list takes a flat 25 damage from the same source, whatever
                // its distance from the center.
                t.m_6469_(level.m_269111_().m_269425_(), 25f);
            }

            // Beam particles (spiral column rising 60 blocks)
            for (int y = 0; y < 60; y++) {
                // Places four particles per level, 90 degrees apart, turning 0.3 radians per block
                // of height. The radius swings between 0.5 and 3.5 with sin(y * 0.2), giving 240
                // particles over 60 blocks.
                for (int i = 0; i < 4; i++) {
                    double angle = y * 0.3 + i * Math.PI / 2;
                    double r = 2 + Math.sin(y * 0.2) * 1.5;
                    double px = tx + Math.cos(angle) * r;
                    double pz = tz + Math.sin(angle) * r;
                    level.m_8767_(ParticleTypes.f_123810_, px, ty + y, pz, 1, 0.1, 0.1, 0.1, 0.01);
                }
            }
            // Burst at impact
            level.m_8767_(ParticleTypes.f_123747_, tx, ty + 1, tz, 3, 2, 2, 2, 0.5);
            // The burst uses beamWidth as its horizontal spread, so it matches the footprint of
            // the damage box.
            level.m_8767_(ParticleTypes.f_123810_, tx, ty + 1, tz, 80, beamWidth, 2.0, beamWidth, 0.2);

            level.m_6263_(null, tx, ty, tz, SoundEvents.f_12090_,
                    SoundSource.WEATHER, 3.0f, 1.5f);
            player.m_5661_(Component.m_237113_("Divinity!"), true);
        });
        // Set right after queueing, before the queued spell body runs.
        ctx.get().setPacketHandled(true);
    }
}
