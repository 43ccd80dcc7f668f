/*
 * Handles a payload-free request to cast Arctic Blast, then drives the blast on later server
 * ticks. handle runs on the server thread via enqueueWork and checks, in order: cast permission,
 * the per-player cooldown, then mana. Only after all three pass does it write the cast tick to
 * lastCastTime and the expiry tick to activeUntil. tickBlasts is meant to be called repeatedly. It
 * reads activeUntil, draws a particle cone on every call, hits living entities in the cone every
 * 20 ticks and plays a sound every 10 ticks. An entry is dropped once its player is gone or its
 * expiry is reached. Both static maps are plain HashMaps touched only from these two methods.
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
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class CastArcticBlastPacket {

    /**
     * 100 ticks is 5 seconds at 20 ticks per second. This is only the base value:
     * getEffectiveCooldown may adjust it per player and held item.
     */
    private static final long COOLDOWN_TICKS     = 100L;
    private static final int  DURATION_TICKS     = 60;   // 3 seconds of blast
    private static final double RANGE            = 10.0;
    /**
     * For example, a target 10 blocks ahead and 6 to the side gives 10/√136 ≈ 0.857, which is
     * inside the cone. At 8 to the side it gives ≈ 0.78, which is outside.
     */
    private static final double CONE_DOT         = 0.8;  // cos of half-angle (~37°)

    // Server-side cooldown tracking
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /** Clears a player's Artic Blast cooldown. */
    public static void clearCooldown(UUID id) {
        // With no entry, the next handle call sees last == null and skips the cooldown check. A
        // blast already running keeps going because activeUntil is left untouched.
        lastCastTime.remove(id);
    }

    // Active blasts: player UUID → tick at which it expires
    private static final Map<UUID, Long> activeUntil = new HashMap<>();

    /**
     * The packet carries no fields, so nothing is written and decode builds an empty instance.
     * Everything the cast needs comes from the sending player.
     */
    public static void encode(CastArcticBlastPacket packet, FriendlyByteBuf buf) {}

    public static CastArcticBlastPacket decode(FriendlyByteBuf buf) {
        return new CastArcticBlastPacket();
    }

    public static void handle(CastArcticBlastPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means no player is attached to the packet, so the request is ignored.
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();

            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Worked example: cooldown 100, last 1000, now 1050 gives remaining 50 and secs 2.
            // Integer division truncates, so the final second shows as 0s.
            if (last != null && (now - last) < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - last);
                int secs = (int)(remaining / 20);
                player.m_5661_(Component.m_237113_("Artic Blast on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana is taken only after the cooldown check, so a spell still on cooldown costs
            // nothing. A failed payment returns before any map is written.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("arcticblast"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "arcticblast");

            lastCastTime.put(player.m_20148_(), now);
            // A recast replaces the old expiry, so each player has at most one running blast.
            activeUntil.put(player.m_20148_(), now + DURATION_TICKS);

            // Cast sound
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 1.5f, 0.6f);

            player.m_5661_(Component.m_237113_("Artic Blast!"), true);
        });
        // The packet is marked handled right away, even though the queued work runs later.
        ctx.get().setPacketHandled(true);
    }

    /** Ticks all active blasts: cone particles, damage to targets in the cone and ambient sound. */
    public static void tickBlasts() {
        if (activeUntil.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        Iterator<Map.Entry<UUID, Long>> it = activeUntil.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Long> e = it.next();
            UUID id       = e.getKey();
            long expiry   = e.getValue();

            // Players no longer online are removed through the iterator. Removing through the
            // iterator avoids a ConcurrentModificationException.
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) { it.remove(); continue; }

            long now = player.m_9236_().m_46467_();
            // An entry stored as cast tick + 60 stays active for the 60 ticks before that value.
            if (now >= expiry) { it.remove(); continue; }

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            Vec3 eye  = player.m_146892_();

            // Ice cone particles along the look direction; the spread widens with distance.
            final int STEPS = 16;
            // Starting at i = 1 puts the first point 10/16 = 0.625 blocks out and the last at the
            // full 10 blocks.
            for (int i = 1; i <= STEPS; i++) {
                double frac = i / (double) STEPS;      // 0 = hand, 1 = max range
                double dist = frac * RANGE;
                Vec3 p = eye.m_82549_(look.m_82490_(dist));

                // Spread grows linearly with distance (base spread + what grows as it extends)
                double spread = 0.2 + dist * 0.25;

                // The spread runs from 0.2 + 0.625·0.25 ≈ 0.36 at the first point to 0.2 + 10·0.25
                // = 2.7 at the last.
                level.m_8767_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_, p.f_82481_,
                    2, spread, spread, spread, 0.02);
                level.m_8767_(ParticleTypes.f_123796_, p.f_82479_, p.f_82480_, p.f_82481_,
                    1, spread, spread, spread, 0.01);
            }

            // Every second: freeze mobs and apply slowness in cone
            if (now % 20 == 0) {
                // The 60 consecutive active ticks always contain exactly three multiples of 20. If
                // the method runs once per tick, each blast therefore pulses three times, whatever
                // tick it started on.
                double applyRange = RANGE;
                // This is a cube of half-width 10 around the eye. Its corners reach past RANGE,
                // and the distance check below removes those targets.
                AABB area = new AABB(
                    eye.f_82479_ - applyRange, eye.f_82480_ - applyRange, eye.f_82481_ - applyRange,
                    eye.f_82479_ + applyRange, eye.f_82480_ + applyRange, eye.f_82481_ + applyRange
                );
                // The caster is excluded by UUID comparison.
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                    en -> !en.m_20148_().equals(player.m_20148_()) && en.m_6084_());

                // Each pulse deals 10 damage, so a target held in the cone for all three pulses
                // takes 30. The freeze value is raised to at least 200 but never lowered.
                for (LivingEntity target : targets) {
                    // The target point is the entity's position raised by half its height,
                    // measured relative to the eye.
                    Vec3 toTarget = target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0).m_82546_(eye);
                    double dist = toTarget.m_82553_();
                    // The 0.1 floor avoids normalizing a near-zero vector.
                    if (dist > RANGE || dist < 0.1) continue;
                    double dot = toTarget.m_82541_().m_82526_(look);
                    if (dot < CONE_DOT) continue;

                    // 10 damage per second (20 ticks) from blizzard
                    target.m_6469_(target.m_269291_().m_269109_(), 10.0f);

                    // Freeze + slowness refresh
                    target.m_146917_(Math.max(target.m_146888_(), 200));
                    // The effect lasts 40 ticks, twice the 20-tick pulse gap. It therefore stays
                    // on without a break while the target remains in the cone.
                    target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
                }
            }

            // Ambient ice sound every 0.5 s
            if (now % 10 == 0) {
                // This sound plays at the caster's position.
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_144204_, SoundSource.PLAYERS, 0.8f, 1.4f);
            }
        }
    }
}
