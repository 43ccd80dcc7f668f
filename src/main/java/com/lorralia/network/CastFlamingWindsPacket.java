/*
 * Handles a client request to summon a fire tornado, then runs a per-tick sweep that lifts and
 * ignites living entities inside it. handle runs on the server: it checks canCast, then the
 * cooldown, then spends mana, and only after that spawns the FireTornadoEntity and records a
 * TornadoData entry. tickTornados reads that shared static map, drops entries once their expiry
 * passes, and applies fire and upward velocity on every fifth tick. The cooldown map and the
 * tornado map are both keyed by the caster's UUID, so each player has at most one tracked tornado
 * at a time.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.FireTornadoEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastFlamingWindsPacket {

    /**
     * Base cooldown in ticks. getEffectiveCooldown may adjust it for the player and the held stack
     * before it is compared with elapsed ticks.
     */
    private static final long COOLDOWN_TICKS = 600L;

    /**
     * Holds the tick value read at the caster's last successful cast. When a player has no entry,
     * the cooldown check passes straight through.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    
    /**
     * Removing the entry makes the next handle call read null for this player, so the cast is not
     * blocked.
     */
    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    /** Tracks to know when to launch mobs */
    private static final Map<UUID, TornadoData> activeTornados = new HashMap<>();

    /**
     * Holds one tornado's fixed launch point, expiry tick, caster and world. The level is stored
     * so tickTornados can query that world without looking up the caster.
     */
    private static class TornadoData {
        final Vec3 center;
        final long expiry;
        final UUID casterUUID;
        final ServerLevel level;

        TornadoData(Vec3 center, long expiry, UUID casterUUID, ServerLevel level) {
            this.center = center;
            this.expiry = expiry;
            this.casterUUID = casterUUID;
            this.level = level;
        }
    }

    /**
     * The packet carries no payload: encode writes nothing and decode returns a fresh instance.
     */
    public static void encode(CastFlamingWindsPacket pkt, FriendlyByteBuf buf) { }
    public static CastFlamingWindsPacket decode(FriendlyByteBuf buf) { return new CastFlamingWindsPacket(); }

    public static void handle(CastFlamingWindsPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // All checks and spawning run inside the enqueued lambda. setPacketHandled is called right
        // after scheduling, without waiting for the work to run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);

            Long last = lastCastTime.get(player.m_20148_());
            // Example: with an effective cooldown of 600 and 150 ticks elapsed, 450 / 20 gives 22
            // seconds (integer division truncates).
            if (last != null && now - last < effectiveCooldown) {
                int secs = (int) ((effectiveCooldown - (now - last)) / 20L);
                player.m_5661_(Component.m_237113_("Flaming Winds on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana is spent only after the cooldown check passes. If consumeMana fails, the method
            // returns before the cast time is stamped, so no cooldown starts.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("flamingwinds"))) {
                return;
            }

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "flamingwinds");
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            
            // Spawn the tornado 5 blocks in front of the player
            Vec3 spawnPos = player.m_20182_().m_82520_(look.f_82479_ * 5.0, 0.0, look.f_82481_ * 5.0);

            FireTornadoEntity tornado = new FireTornadoEntity(ModEntities.FIRE_TORNADO.get(), level);
            tornado.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, 0.0F, 0.0F);
            tornado.setCasterUUID(player.m_20148_());
            level.m_7967_(tornado);
            
            // Store data (expires in 8 seconds / 160 ticks)
            activeTornados.put(player.m_20148_(), new TornadoData(spawnPos, now + 160L, player.m_20148_(), level));

            level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, SoundEvents.f_11705_, SoundSource.PLAYERS, 2.0f, 0.5f);
            player.m_5661_(Component.m_237113_("Flaming Winds summoned!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Expires tracked tornadoes and, every 5 ticks, sets mobs inside a tornado
     * on fire (5 seconds) and launches them into the sky (Y velocity 3.5).
     */
    public static void tickTornados() {
        if (activeTornados.isEmpty()) return;
        
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Expiry is compared against the time from the server's m_129783_() level, while handle
        // computed expiry from the caster's level time.
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, TornadoData>> it = activeTornados.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<UUID, TornadoData> entry = it.next();
            TornadoData data = entry.getValue();

            // If it's past the 8-second expiry, remove it from tracking
            if (now >= data.expiry) {
                // Removing through the iterator is what allows deletion while the map is being
                // looped over.
                it.remove();
                continue;
            }
            
            // Check for mobs every 5 ticks
            if (now % 5L != 0L) continue;

            ServerLevel level = data.level;
            
            // AABB representing the storm: Near the ground up to 20 blocks high
            AABB area = new AABB(
                data.center.f_82479_ - 6.0, data.center.f_82480_ - 2.0, data.center.f_82481_ - 6.0,
                data.center.f_82479_ + 6.0, data.center.f_82480_ + 20.0, data.center.f_82481_ + 6.0
            );

            // The box spans 12 by 22 by 12 blocks around the center. Only the caster is excluded,
            // so any other living entity, players included, is caught.
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area, 
                e -> !e.m_20148_().equals(data.casterUUID)); // Don't blast the wizard

            for (LivingEntity target : targets) {
                // Set on fire
                target.m_20254_(5);
                
                // Force upward velocity
                target.m_20334_(
                    (target.m_217043_().m_188501_() - 0.5) * 2.0, 
                    3.5, // Massive upward force
                    (target.m_217043_().m_188501_() - 0.5) * 2.0
                );
                target.f_19864_ = true; // Force update client motion
            }

            // Server-side particles
            level.m_8767_(ParticleTypes.f_123744_, 
                data.center.f_82479_, data.center.f_82480_ + 3.0, data.center.f_82481_, 
                30, 2.0, 5.0, 2.0, 0.1);
            level.m_8767_(ParticleTypes.f_123762_, 
                data.center.f_82479_, data.center.f_82480_ + 6.0, data.center.f_82481_, 
                15, 1.5, 3.0, 1.5, 0.05);
        }
    }
}
