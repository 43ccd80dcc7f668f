/*
 * Starts a timed breath for the caster, then drives it from a separate periodic call. handle runs
 * the cast check, the cooldown and the mana payment, and records both the cast time and an expiry
 * time in static maps keyed by player UUID. tickBreaths walks the expiry map on each call and
 * drops entries whose player is gone or whose time has passed. For the rest, it spawns particles
 * along the look line, damages targets in a cone on game times divisible by 20, and plays a sound
 * on times divisible by 8. The two maps are linked only through their UUID keys.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Fire Breath: a continuous cone of fire in front of the player for 3 seconds.
 *
 * Each active breath is ticked by {@link #tickBreaths()}: flame particles along the look
 * direction, and once per second damage and burning for living entities inside the cone.
 */
public class CastFireBreathPacket {

    /**
     * The 100-tick base cooldown is longer than the 60-tick duration, so a new breath overlaps a
     * running one only when the effective cooldown comes out shorter.
     */
    private static final long COOLDOWN_TICKS = 100;
    private static final int  DURATION_TICKS = 60;  // 3 seconds
    private static final double RANGE        = 8.0;
    /**
     * This is the minimum cosine between the look vector and the direction to a target; 0.8
     * corresponds to about 36.9 degrees off the look line.
     */
    private static final double CONE_DOT     = 0.8;

    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    private static final Map<UUID, Long> activeUntil  = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    public static void encode(CastFireBreathPacket p, FriendlyByteBuf buf) {}
    public static CastFireBreathPacket decode(FriendlyByteBuf buf) { return new CastFireBreathPacket(); }

    public static void handle(CastFireBreathPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long eff = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < eff) {
                int secs = (int) ((eff - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Fire Breath on cooldown (" + secs + "s)"), true);
                return;
            }
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("firebreath"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "firebreath");

            lastCastTime.put(player.m_20148_(), now);
            // This overwrites any earlier expiry, so a recast while a breath is still active
            // restarts the 60-tick window.
            activeUntil.put(player.m_20148_(), now + DURATION_TICKS);

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11705_, SoundSource.PLAYERS, 1.5f, 0.7f);
            player.m_5661_(Component.m_237113_("Fire Breath!"), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Each call advances every active breath by one step, so the visual rate follows how often
     * this method is invoked. Game time, not the call count, decides expiry and the damage and
     * sound beats.
     */
    public static void tickBreaths() {
        if (activeUntil.isEmpty()) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // An explicit iterator lets finished entries be removed during the loop without a
        // concurrent modification error.
        Iterator<Map.Entry<UUID, Long>> it = activeUntil.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            UUID id = e.getKey();
            long expiry = e.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(id);
            if (player == null) { it.remove(); continue; }
            long now = player.m_9236_().m_46467_();
            // Example: a cast at game time 1000 stores 1060, so calls from 1000 through 1059 act
            // and the call at 1060 removes the entry.
            if (now >= expiry) { it.remove(); continue; }

            ServerLevel level = player.m_284548_();
            Vec3 look = player.m_20154_();
            Vec3 eye  = player.m_146892_();

            // Fourteen points are spaced evenly up to RANGE: i=1 gives t of about 0.57 and i=14
            // gives 8.0. The spread grows from about 0.28 to 1.91 to widen the cone, and every
            // third point (3, 6, 9, 12) adds one extra particle.
            for (int i = 1; i <= 14; i++) {
                double t = (i / 14.0) * RANGE;
                Vec3 p = eye.m_82549_(look.m_82490_(t));
                double spread = 0.15 + t * 0.22;
                level.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, 3, spread, spread, spread, 0.04);
                level.m_8767_(ParticleTypes.f_175834_, p.f_82479_, p.f_82480_, p.f_82481_, 2, spread, spread, spread, 0.02);
                if (i % 3 == 0)
                    level.m_8767_(ParticleTypes.f_123762_, p.f_82479_, p.f_82480_, p.f_82481_, 1, spread, spread, spread, 0.02);
            }

            // Damage beats follow absolute game time, not the cast time, so any 60-tick breath
            // covers exactly three multiples of 20 and hits each target up to three times.
            if (now % 20 == 0) {
                // A cube of side 16 around the eye acts as a coarse prefilter; the distance and
                // cone tests below make the real selection.
                AABB area = new AABB(
                        eye.f_82479_ - RANGE, eye.f_82480_ - RANGE, eye.f_82481_ - RANGE,
                        eye.f_82479_ + RANGE, eye.f_82480_ + RANGE, eye.f_82481_ + RANGE);
                List<LivingEntity> targets = level.m_6443_(LivingEntity.class, area,
                        en -> !en.m_20148_().equals(player.m_20148_()) && en.m_6084_());
                for (LivingEntity target : targets) {
                    // Aims at the target's mid-height, measured from the caster's eye.
                    Vec3 toTarget = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(eye);
                    double dist = toTarget.m_82553_();
                    // Skips anything beyond RANGE, and also very close targets whose direction
                    // vector would be too short to normalise reliably.
                    if (dist > RANGE || dist < 0.1) continue;
                    // When look has unit length, the dot product with the normalised direction is
                    // the cosine of the angle, which is compared against CONE_DOT.
                    if (toTarget.m_82541_().m_82526_(look) < CONE_DOT) continue;
                    target.m_6469_(target.m_269291_().m_269387_(), 25.0f);
                    target.m_20254_(4);
                }
            }

            // Fires every 8 ticks of game time, so a 60-tick breath plays the sound 7 or 8 times.
            if (now % 8 == 0)
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11936_, SoundSource.PLAYERS, 1.0f, 0.8f);
        }
    }
}
