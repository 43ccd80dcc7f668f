/*
 * Casts a protective rune at the caster's position and keeps it on the server until it expires.
 * handle applies the cooldown and mana checks, then stores one RuneData per caster in activeRunes,
 * replacing any earlier rune of that player. hasProtection reads that map to answer position
 * queries, and tickRunes removes expired runes and draws their rotating particle rings, so runes
 * only expire while tickRunes keeps being called. All state is static and keyed by player UUID.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastProtectiveRunePacket {

    /**
     * Base value only; the real wait comes from WandSpellConfig.getEffectiveCooldown with the held
     * item.
     */
    private static final long COOLDOWN_TICKS = 1200L; // 60 seconds
    private static final int DURATION_TICKS = 300; // 15 seconds

    /**
     * Written only after mana succeeds, so a failed cast does not start the cooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // ── Active rune tracking ──────────────────────────────────────────────────
    private static class RuneData {
        /**
         * Fixed at cast time; expiry is the cast tick plus DURATION_TICKS, e.g. cast at tick 1000
         * expires at 1300.
         */
        final Vec3 center;
        final long expiry;
        final ServerLevel level;
        RuneData(Vec3 center, long expiry, ServerLevel level) { this.center = center; this.expiry = expiry; this.level = level; }
    }

    /**
     * At most one rune per player: a new cast overwrites the old entry, moving the centre and
     * restarting the 300 ticks.
     */
    private static final Map<UUID, RuneData> activeRunes = new HashMap<>();

    /**
     * Looks up only the given player's own rune and compares its distance from the centre with 10,
     * matching the cast message; expiry is enforced solely by tickRunes removing the entry, and a
     * player with no rune gets false.
     */
    public static boolean hasProtection(UUID playerUUID, Vec3 playerPos) {
        RuneData rune = activeRunes.get(playerUUID);
        if (rune == null) return false;
        return playerPos.m_82554_(rune.center) <= 10;
    }

    public CastProtectiveRunePacket() {}

    public static void encode(CastProtectiveRunePacket pkt, FriendlyByteBuf buf) {}

    public static CastProtectiveRunePacket decode(FriendlyByteBuf buf) {
        return new CastProtectiveRunePacket();
    }

    public static void handle(CastProtectiveRunePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long cd = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Remaining seconds are truncated, e.g. a 1200-tick cooldown with 1190 ticks elapsed
            // shows 0s.
            if (last != null && now - last < cd) {
                player.m_5661_(Component.m_237113_(
                        "Protective Rune on cooldown (" + (int)((cd - (now - last)) / 20) + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("protectiverune"))) return;
            PlayerMana.syncToClient(player);
            // The achievement is granted only once mana has been consumed.
            SpellAchievements.grant(player, "protectiverune");
            lastCastTime.put(player.m_20148_(), now);

            // The centre is captured once; the rune does not follow the player afterwards.
            Vec3 pos = player.m_20182_();
            activeRunes.put(player.m_20148_(), new RuneData(pos, now + DURATION_TICKS, player.m_284548_()));

            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123809_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                    60, 3.0, 0.5, 3.0, 0.3);
            level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11736_,
                    SoundSource.PLAYERS, 1.5f, 1.2f);

            player.m_5661_(Component.m_237113_("Protective Rune placed! Damage halved within 10 blocks for 15s."), true);
        });
        ctx.get().setPacketHandled(true);
    }

    // ── World tick: expire runes + spawn particles ────────────────────────────
    public static void tickRunes() {
        // Returns early when nothing is active, skipping the server lookup.
        if (activeRunes.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Expiry and the animation phase both use the tick from m_129783_(), not from each rune's
        // stored level.
        long now = server.m_129783_().m_46467_();

        // Removal goes through the iterator so expired entries can be dropped while looping.
        Iterator<Map.Entry<UUID, RuneData>> it = activeRunes.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, RuneData> entry = it.next();
            RuneData rune = entry.getValue();
            if (now >= rune.expiry) {
                it.remove();
                continue;
            }

            // Every 3 ticks, spawn particles along multiple rings around the center
            if (now % 3 != 0) continue;
            // Particles go to the level stored at cast time, not the caster's current one.
            ServerLevel level = rune.level;
            double radius = 5.0; // particle ring radius
            // 0.15707964 is π/20, so now % 40 sweeps a full turn every 40 ticks; e.g. tick 10
            // gives π/2.
            float angle = (now % 40) * 0.15707964f; // current rotation

            // Outer ring - 24 points
            for (int i = 0; i < 24; i++) {
                // 0.2617994 is 2π/24, spacing the 24 points evenly round the circle.
                float theta = angle + (i * 0.2617994f);
                double px = rune.center.f_82479_ + Math.cos(theta) * radius;
                double pz = rune.center.f_82481_ + Math.sin(theta) * radius;
                level.m_8767_(ParticleTypes.f_123809_,
                        px, rune.center.f_82480_ + 0.2, pz, 3, 0.1, 0.1, 0.1, 0.01);
            }

            // Inner ring - 16 points, counter-rotating
            radius = 3.0;
            for (int i = 0; i < 16; i++) {
                // Negated and scaled by 1.5, this ring turns the other way at one and a half times
                // the speed; 0.3926991 is 2π/16.
                float theta = -angle * 1.5f + (i * 0.3926991f);
                double px = rune.center.f_82479_ + Math.cos(theta) * radius;
                double pz = rune.center.f_82481_ + Math.sin(theta) * radius;
                level.m_8767_(ParticleTypes.f_123809_,
                        px, rune.center.f_82480_ + 0.2, pz, 3, 0.1, 0.1, 0.1, 0.01);
            }

            // Six slowly rotating points on a ring between the other two
            for (int i = 0; i < 6; i++) {
                // Half the base angle makes this ring slowest; 1.0471976 is 2π/6, spacing six
                // points.
                float theta = angle * 0.5f + (i * 1.0471976f);
                double px = rune.center.f_82479_ + Math.cos(theta) * 4.0;
                double pz = rune.center.f_82481_ + Math.sin(theta) * 4.0;
                level.m_8767_(ParticleTypes.f_123810_,
                        px, rune.center.f_82480_ + 0.3, pz, 1, 0.05, 0.05, 0.05, 0.01);
            }

            // Central burst - small ambient particles at center
            level.m_8767_(ParticleTypes.f_123810_,
                    rune.center.f_82479_, rune.center.f_82480_ + 0.5, rune.center.f_82481_,
                    2, 0.1, 0.1, 0.1, 0.02);
        }
    }
}
