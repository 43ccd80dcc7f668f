/*
 * Handles an empty client request to cast Hawking. On the server thread it checks cast permission,
 * a per-player tick cooldown and mana, then spawns a BlackHoleEntity 8 blocks along the caster's
 * look. It records the hole's center, expiry and dimension in a static map keyed by caster UUID.
 * tickBlackHoles must be called every server tick: it walks that map, drops expired entries or
 * ones whose dimension is gone, pulls living entities near each center, and damages them once
 * every 20 ticks. Recasting replaces the caster's previous map entry, so only the newest pull
 * stays active for each player.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.BlackHoleEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Spawns a black hole that pulls nearby entities toward it for 5 seconds.
 *
 * The pull is applied by a server-side tick task tracked per-player.
 * Base cooldown: 30 seconds.
 */
public class CastHawkingPacket {

    /**
     * Base value handed to getEffectiveCooldown, which may change it for the caster and the held
     * item.
     */
    private static final long COOLDOWN_TICKS = 600; // 30 seconds
    /**
     * Pull lifetime in ticks, added to the cast tick to form HoleData.expiry.
     */
    private static final int  DURATION_TICKS = 100; // 5 seconds

    /**
     * Game tick of each player's last successful cast; clearCooldown removes the entry so the next
     * cast passes the check.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // ── Persistent active black-hole tasks ────────────────────────────────────

    /** Tracks active black holes: caster UUID → [center Vec, expiry tick, caster UUID]. */
    private static final Map<UUID, HoleData> activeHoles = new HashMap<>();

    /**
     * One active pull: the center it pulls toward, the tick it stops, the caster it spares, and
     * the dimension used to look up its level.
     */
    private static class HoleData {
        final Vec3   center;
        final long   expiry;
        final UUID   casterUUID;
        final ResourceKey<Level> dimension;

        HoleData(Vec3 center, long expiry, UUID casterUUID, ResourceKey<Level> dimension) {
            this.center     = center;
            this.expiry     = expiry;
            this.casterUUID = casterUUID;
            this.dimension  = dimension;
        }
    }

    // ── Packet plumbing ───────────────────────────────────────────────────────

    public static void encode(CastHawkingPacket pkt, FriendlyByteBuf buf) {}
    /**
     * No payload; receiving the packet alone triggers the cast.
     */
    public static CastHawkingPacket decode(FriendlyByteBuf buf) { return new CastHawkingPacket(); }

    public static void handle(CastHawkingPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;

            // ── Cooldown check ────────────────────────────────────────────────
            long now = player.m_9236_().m_46467_();
            long cd  = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < cd) {
                // Example: with cd 600 and 100 ticks elapsed, 500 / 20 shows 25s.
                player.m_5661_(Component.m_237113_(
                    "Hawking on cooldown (" + ((int)((cd - (now - last)) / 20)) + "s)"), true);
                return;
            }

            // ── Mana check ────────────────────────────────────────────────────
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("hawking"))) return;
            // Mana is paid before the cooldown is stamped, so an unaffordable cast leaves the
            // cooldown untouched.
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "hawking");

            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();

            // Place the black hole 8 blocks in front of the player
            Vec3 look   = player.m_20154_();
            // The hole sits 8 blocks out along the full look vector, so looking up or down places
            // it above or below the player.
            Vec3 spawnPos = player.m_146892_().m_82549_(look.m_82490_(8.0));

            BlackHoleEntity hole = new BlackHoleEntity(ModEntities.BLACK_HOLE.get(), level);
            hole.m_6027_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_);
            hole.setCasterUUID(player.m_20148_());
            level.m_7967_(hole);

            // The map entry, not the entity, drives the pull. Expiry is DURATION_TICKS after the
            // cast tick, and storing under the caster's UUID overwrites any earlier hole by the
            // same player.
            activeHoles.put(player.m_20148_(), new HoleData(spawnPos, now + DURATION_TICKS, player.m_20148_(), level.m_46472_()));
            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 2.0f, 0.3f);
            player.m_5661_(Component.m_237113_("Hawking!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Called every server tick to apply the pull of active black holes. */
    public static void tickBlackHoles() {
        // Returns early when nothing is active, skipping the server lookup on idle ticks.
        if (activeHoles.isEmpty()) return;
        MinecraftServer server =
                ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // One tick value is used for every hole in every dimension, both for expiry and for the
        // damage timing.
        long now = server.m_129783_().m_46467_();

        // An explicit iterator is used so entries can be removed while the map is walked.
        Iterator<Map.Entry<UUID, HoleData>> it = activeHoles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, HoleData> entry = it.next();
            HoleData data = entry.getValue();
            if (now >= data.expiry) { it.remove(); continue; }

            // Pull nearby living entities toward the center
            ServerLevel level = server.m_129880_(data.dimension);
            if (level == null) { it.remove(); continue; }
            // A 40-block cube centered on the hole; every living entity in it except the caster is
            // pulled, other players included.
            AABB area = new AABB(
                data.center.f_82479_ - 20, data.center.f_82480_ - 20, data.center.f_82481_ - 20,
                data.center.f_82479_ + 20, data.center.f_82480_ + 20, data.center.f_82481_ + 20
            );
            List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class, area, e -> !e.m_20148_().equals(data.casterUUID)
            );
            for (LivingEntity target : targets) {
                Vec3 toCenter = data.center.m_82546_(target.m_20182_()).m_82541_();
                double dist   = target.m_20182_().m_82554_(data.center);
                // The pull shrinks with distance and is capped at 0.8: at 4 blocks, 5 / 5 = 1.0
                // clamps to 0.8; at 9 blocks it is 0.5; at 19 blocks it is 0.25.
                double pullStrength = Math.min(0.8, 5.0 / (dist + 1.0));
                // The pull is added to the current velocity, so it builds up over consecutive
                // ticks.
                target.m_20256_(target.m_20184_().m_82549_(toCenter.m_82490_(pullStrength)));
                target.f_19864_ = true;
                // Damage every 20 ticks
                if (now % 20 == 0) {
                    // Damage fires only on ticks divisible by 20, so each target takes 4 damage
                    // about once per second while the hole lasts.
                    target.m_6469_(level.m_269111_().m_269425_(), 4.0f);
                }
            }
        }
    }
}
