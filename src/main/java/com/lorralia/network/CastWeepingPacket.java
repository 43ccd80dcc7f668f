/*
 * Freezes the mobs near the caster for a fixed time and releases them later. handle runs the same
 * gate as the web cast (cast permission, cooldown, mana, then the cast stamp), collects mobs
 * within a scaled radius, freezes them and records each in the static frozenMobs map with the cast
 * tick. tickFrozenMobs reads that map on each tick, unfreezes entries whose duration has passed
 * and drops an entry only once its mob has been found. Both maps are static and shared across all
 * players.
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastWeepingPacket {

    private static final int COOLDOWN_TICKS = 1200; // 60 seconds
    private static final int DURATION_TICKS = 200;  // 10 seconds
    private static final double RADIUS = 20.0;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    // Mobs currently frozen by weeping (UUID → tick they were frozen)
    private static final Map<UUID, Long> frozenMobs = new HashMap<>();

    public static void encode(CastWeepingPacket packet, FriendlyByteBuf buf) {
        // No data needed
    }

    public static CastWeepingPacket decode(FriendlyByteBuf buf) {
        return new CastWeepingPacket();
    }

    /**
     * Called every server tick to unfreeze expired mobs.
     */
    public static void tickFrozenMobs() {
        // The early exit keeps the per-tick cost near zero while no mob is frozen.
        if (frozenMobs.isEmpty()) return;

        MinecraftServer server =
                ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        ServerLevel level = server.m_129783_();
        long currentTick = level.m_46467_();

        var iterator = frozenMobs.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            // An entry expires once 200 or more ticks have passed since its stamp: a mob frozen at
            // tick 1000 is released on the first pass at tick 1200 or later.
            if (currentTick - entry.getValue() >= DURATION_TICKS) {
                // Find the entity in any level and unfreeze; keep the entry until it is loaded
                boolean found = false;
                // Every level is searched because the stored UUID carries no level, and the first
                // Mob match ends the search.
                for (ServerLevel sLevel : server.m_129785_()) {
                    Entity e = sLevel.m_8791_(entry.getKey());
                    if (e instanceof Mob mob) {
                        mob.m_21557_(false);
                        found = true;
                        break;
                    }
                }
                // Removal goes through the iterator, so the map can change during this loop
                // without a ConcurrentModificationException.
                if (found) iterator.remove();
            }
        }
    }

    public static void handle(CastWeepingPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long currentTick = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held,
                    COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            if (lastCast != null && (currentTick - lastCast) < effectiveCooldown) {
                // With an effective cooldown of 1200, a cast at tick 1000 checked at tick 1500
                // leaves 700 ticks, which truncating division shows as 35s.
                int remaining = (int) ((effectiveCooldown - (currentTick - lastCast)) / 20);
                player.m_5661_(
                        Component.m_237113_(
                                "Weeping on cooldown (" + remaining + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("weeping"))) {
                return;
            }

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "weeping");

            // The stamp comes after mana is taken, so a cast refused for lack of mana starts no
            // cooldown.
            lastCastTime.put(player.m_20148_(), currentTick);

            ServerLevel level = player.m_284548_();
            // The radius comes from the held item and the 20-block base, and this one value sizes
            // the search box, the distance filter and both particle rings.
            double radius = WandSpellConfig.scaleValue(held, RADIUS);

            AABB area = new AABB(
                    player.m_20185_() - radius, player.m_20186_() - radius, player.m_20189_() - radius,
                    player.m_20185_() + radius, player.m_20186_() + radius, player.m_20189_() + radius);

            // The box is a cube with sides twice the radius, and the predicate trims it to a
            // sphere, so a mob in a box corner, at radius times the square root of 3, is left out.
            List<Mob> mobs = level.m_6443_(Mob.class, area,
                    mob -> mob.m_20270_(player) <= radius && mob.m_6084_());

            int count = 0;
            for (Mob mob : mobs) {
                mob.m_21557_(true);
                // The effect lasts the same 200 ticks as the freeze entry, with 127 as the
                // amplifier.
                mob.m_7292_(new MobEffectInstance(MobEffects.f_19597_, DURATION_TICKS, 127, false, true));
                // Recasting on a mob that is still frozen overwrites its stamp, which moves its
                // release to a full duration after the new cast.
                frozenMobs.put(mob.m_20148_(), currentTick);
                count++;
            }

            // Particles scattered around the caster
            for (int i = 0; i < 60; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // Distance is uniform in [0, radius), so points cluster toward the caster instead
                // of spreading evenly over the disc.
                double dist = level.f_46441_.m_188500_() * radius;
                double px = player.m_20185_() + Math.cos(angle) * dist;
                double pz = player.m_20189_() + Math.sin(angle) * dist;
                // The height offset falls in [0, 2) above the caster's y.
                double py = player.m_20186_() + level.f_46441_.m_188500_() * 2;
                level.m_8767_(ParticleTypes.f_175821_, px, py, pz, 1, 0, 0.1, 0, 0.02);
            }
            // Central mist
            for (int i = 0; i < 30; i++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2;
                // The mist uses half the radius and sits 1 to 2 blocks above the caster's y.
                double dist = level.f_46441_.m_188500_() * radius * 0.5;
                double px = player.m_20185_() + Math.cos(angle) * dist;
                double pz = player.m_20189_() + Math.sin(angle) * dist;
                level.m_8767_(ParticleTypes.f_123746_,
                        px, player.m_20186_() + 1 + level.f_46441_.m_188500_(), pz, 1, 0, 0.05, 0, 0.01);
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_215771_, SoundSource.PLAYERS, 0.8f, 0.5f);

            // count is the number of mobs the filter matched, including any that were already
            // frozen.
            player.m_5661_(
                    Component.m_237113_("\u00a7b" + count + " mobs frozen by Weeping"), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
