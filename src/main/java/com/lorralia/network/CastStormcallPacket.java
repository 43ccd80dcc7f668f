/*
 * Handles the Stormcall cast on the server and drives the storms it creates. The handler runs the
 * cast check, the cooldown and the mana payment, then stores a StormData holding the caster's
 * position, dimension and expiry tick under the caster's UUID. It then sets thundery weather and
 * plays a flash and a sound. tickStorms must be called repeatedly from elsewhere: it drops expired
 * storms and, on ticks that are multiples of 10, strikes and damages every living entity near each
 * storm's center except its caster. lastCastTime and activeStorms are static maps shared by both
 * paths.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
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
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastStormcallPacket {

    private static final long COOLDOWN_TICKS = 1200L; // 60 seconds
    private static final int BASE_STORM_DURATION_TICKS = 600; // 30 seconds
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /** Clear the cooldown for a player. */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // Map of player UUID -> { center position, expiry tick }
    private static final Map<UUID, StormData> activeStorms = new HashMap<>();

    /**
     * This is a snapshot taken at cast time. The center never moves, so the storm stays where it
     * was cast even if the caster walks away, and dimension selects the level that tickStorms
     * searches.
     */
    private static class StormData {
        final Vec3 center;
        final long expiry;
        final UUID casterUUID;
        final ResourceKey<Level> dimension;
        StormData(Vec3 center, long expiry, UUID caster, ResourceKey<Level> dimension) {
            this.center = center;
            this.expiry = expiry;
            this.casterUUID = caster;
            this.dimension = dimension;
        }
    }

    public static void encode(CastStormcallPacket pkt, FriendlyByteBuf buf) {}
    public static CastStormcallPacket decode(FriendlyByteBuf buf) { return new CastStormcallPacket(); }

    public static void handle(CastStormcallPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();

            // Cooldown check
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, stack, COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // Example: with an effective cooldown of 1200 ticks, a last cast at tick 2000 and a
            // retry at tick 2500 leave 700 ticks, shown as 35s.
            if (lastCast != null && (now - lastCast) < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - lastCast);
                int secs = (int)(remaining / 20);
                player.m_5661_(Component.m_237113_("Stormcall on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana check AFTER cooldown
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("stormcall"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "stormcall");
            // Storms are keyed by the caster's UUID, so a recast after the cooldown replaces that
            // caster's earlier storm instead of running two at once.
            lastCastTime.put(player.m_20148_(), now);
            int stormDuration = WandSpellConfig.scaleInt(stack, BASE_STORM_DURATION_TICKS);
            activeStorms.put(player.m_20148_(), new StormData(player.m_20182_(), now + stormDuration, player.m_20148_(), player.m_9236_().m_46472_()));

            ServerLevel level = player.m_284548_();
            // Sets rain and thunder for 600 ticks with no clear-weather period. This length is
            // fixed and does not follow the scaled storm duration.
            level.m_8606_(0, 600, true, true);

            // Lightning flash on the player
            double px = player.m_20185_(), py = player.m_20186_() + 1, pz = player.m_20189_();
            level.m_8767_(ParticleTypes.f_175830_, px, py, pz, 50, 2.0, 2.0, 2.0, 0.3);
            level.m_6263_(null, px, py, pz, SoundEvents.f_12090_, SoundSource.WEATHER, 2.0f, 0.8f);

            player.m_5661_(Component.m_237113_("Storm Call! Lightning strikes for 30s!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Spawns lightning on and damages entities near active storms, and expires finished storms.
     */
    public static void tickStorms() {
        if (activeStorms.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        Iterator<Map.Entry<UUID, StormData>> it = activeStorms.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, StormData> entry = it.next();
            StormData storm = entry.getValue();
            // Expiry is checked before the tick filter, so a storm is removed on the first call at
            // or after its expiry tick, not only on multiples of 10.
            if (now >= storm.expiry) {
                it.remove();
                continue;
            }
            // Spawn lightning bolts every 10 ticks in a 40-block-wide area
            if (now % 10 != 0) continue;
            // Strikes happen only when game time is a multiple of 10, twice per second at 20 ticks
            // per second. If the stored dimension's level is unavailable, the storm is skipped for
            // this round but kept.
            ServerLevel level = server.m_129880_(storm.dimension);
            if (level == null) continue;
            // The box reaches 20 blocks each way horizontally and 10 blocks vertically. For
            // example, a center at (100, 64, 100) covers x and z from 80 to 120 and y from 54 to
            // 74.
            AABB area = new AABB(storm.center.f_82479_ - 20, storm.center.f_82480_ - 10, storm.center.f_82481_ - 20,
                                  storm.center.f_82479_ + 20, storm.center.f_82480_ + 10, storm.center.f_82481_ + 20);
            // The caster is excluded by UUID, so every other living entity in the box is struck,
            // including other players.
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                e -> !e.m_20148_().equals(storm.casterUUID));
            for (LivingEntity target : targets) {
                LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
                // If the entity factory returns null, only the visible bolt is skipped; the direct
                // damage below still applies.
                if (lightning != null) {
                    lightning.m_6027_(target.m_20185_(), target.m_20186_(), target.m_20189_());
                    lightning.m_20879_(null);
                    level.m_7967_(lightning);
                }
                // Applied to every target on every strike round, so an entity that stays in the
                // box takes 5 damage twice per second, on top of whatever the spawned bolt deals.
                target.m_6469_(level.m_269111_().m_269425_(), 5.0f);
            }
        }
    }
}
