/*
 * Handles an empty client request to cast Cutoff on the server. The queued work checks casting
 * rights, then a per-player cooldown kept in lastCastTime, then mana, in that order, and only then
 * records the cast and draws ring particles. The range and both lockout lengths come from the held
 * stack through WandSpellConfig. One box around the caster then drives four sweeps: other players
 * passing the filter get a spell lock, and wards, shields and portals inside are removed. The
 * caster's own lock is set last, followed by sounds and a summary message.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.PortalEntity;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.entity.WardEntity;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

/**
 * Client -> Server: Cutoff spell.
 * Spell-locks all nearby players, removes all wards, shields and portals in range,
 * and briefly locks out the caster. Range and lockouts scale with the wand.
 */
public class CastCutoffPacket {

    /**
     * Base value handed to getEffectiveCooldown; the check compares against that method's result,
     * not this number directly.
     */
    private static final int COOLDOWN_TICKS = 300; // 15 seconds
    private static final int BASE_TARGET_LOCKOUT_TICKS = 200; // 10 seconds
    private static final int BASE_CASTER_LOCKOUT_TICKS = 80;  // 4 seconds
    /**
     * Half-width of the area box before scaling. The box is the caster's bounds grown by this on
     * every side, so an unscaled 16 spans about 32 blocks plus the caster's own width.
     */
    private static final double BASE_AOE_RANGE = 16.0; // blocks, before wand scaling

    /**
     * Last cast tick per player UUID, and an absent entry means no cooldown applies. Entries are
     * written only after mana is paid and are removed only through clearCooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Dropping a player's entry lets their next cast skip the cooldown check entirely.
     */
    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The message carries no data, so encoding writes nothing and decoding builds a fresh
     * instance; handle never reads msg.
     */
    public static void encode(CastCutoffPacket msg, FriendlyByteBuf buf) {}
    public static CastCutoffPacket decode(FriendlyByteBuf buf) { return new CastCutoffPacket(); }

    public static void handle(CastCutoffPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The spell body runs later as queued work on the server thread. The packet is marked
        // handled right after queueing, before this body has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means the packet did not come from a server player, so nothing
            // happens.
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();

            // Cooldown check
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player,
                    player.m_21205_(), COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // If fewer ticks than the effective cooldown have passed, the cast is refused before
            // any mana is taken. Example: a cooldown of 300 and a last cast 130 ticks ago show
            // (300 - 130) / 20 = 8 seconds, because integer division drops the half.
            if (lastCast != null && now - lastCast < effectiveCooldown) {
                int rem = (int)((effectiveCooldown - (now - lastCast)) / 20);
                player.m_5661_(Component.m_237113_("Cutoff on cooldown (" + rem + "s)"), true);
                return;
            }

            // A failed payment returns before the timestamp is stored, so a cast with too little
            // mana does not start the cooldown.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("cutoff"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "cutoff");
            lastCastTime.put(player.m_20148_(), now);
            ServerLevel level = player.m_284548_();

            // Particles: expanding ring of white sparks
            DustParticleOptions whiteDust = new DustParticleOptions(new Vector3f(1.0f, 1.0f, 1.0f), 2.0f);
            DustParticleOptions softWhite = new DustParticleOptions(new Vector3f(0.9f, 0.9f, 0.95f), 1.2f);

            double px = player.m_20185_(), py = player.m_20186_() + 1.0, pz = player.m_20189_();
            // Draws three rings of radius 4, 9 and 14, with 8 points per block of radius: 32, 72
            // and 112 particles, 216 in all, spaced evenly by angle one block above the caster's
            // position.
            for (int ring = 0; ring < 3; ring++) {
                double radius = 4 + ring * 5;
                int points = (int)(radius * 8);
                for (int i = 0; i < points; i++) {
                    double angle = 2 * Math.PI * i / points;
                    double rx = px + Math.cos(angle) * radius;
                    double rz = pz + Math.sin(angle) * radius;
                    level.m_8767_(whiteDust, rx, py, rz, 1, 0.1, 0.3, 0.1, 0.0);
                }
            }
            // Burst at center
            level.m_8767_(whiteDust, px, py, pz, 60, 1.5, 1.5, 1.5, 0.1);
            level.m_8767_(softWhite, px, py, pz, 40, 2.0, 1.0, 2.0, 0.05);
            level.m_8767_(ParticleTypes.f_123810_, px, py, pz, 30, 1.0, 1.5, 1.0, 0.15);

            // Scale with wand
            double aoeRange = WandSpellConfig.scaleValue(held, BASE_AOE_RANGE);
            int targetLockoutTicks = WandSpellConfig.scaleInt(held, BASE_TARGET_LOCKOUT_TICKS);
            int casterLockoutTicks = WandSpellConfig.scaleInt(held, BASE_CASTER_LOCKOUT_TICKS);

            AABB aoe = player.m_20191_().m_82400_(aoeRange);

            // Lock out all nearby players (not self)
            List<ServerPlayer> nearbyPlayers = level.m_6443_(
                    ServerPlayer.class, aoe, p -> p != player && p.m_6084_());
            // Counts each locked player and, in the sweeps below, each ward, shield and portal
            // removed. The total chooses between the two final messages.
            int affected = 0;
            for (ServerPlayer target : nearbyPlayers) {
                // The lock takes an absolute expiry tick, now plus the scaled length. It is synced
                // straight away so the target's client sees it.
                PlayerMana.setSpellLock(target, now + targetLockoutTicks);
                PlayerMana.syncToClient(target);
                level.m_8767_(whiteDust,
                        target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                        25, 0.5, 0.8, 0.5, 0.05);
                level.m_8767_(ParticleTypes.f_123810_,
                        target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                        10, 0.3, 0.5, 0.3, 0.1);
                target.m_5661_(Component.m_237113_("Your magic has been cut off!"), true);
                affected++;
            }

            // Expire all wards in range
            List<WardEntity> wards = level.m_6443_(
                    WardEntity.class, aoe, w -> w.m_6084_());
            // Each ward found in the box gets a particle burst and is then removed. The shield and
            // portal sweeps below repeat the same steps.
            for (WardEntity ward : wards) {
                level.m_8767_(whiteDust,
                        ward.m_20185_(), ward.m_20186_() + 1.0, ward.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.05);
                ward.m_146870_();
                affected++;
            }

            // Expire all shields in range
            List<ShieldEntity> shields = level.m_6443_(
                    ShieldEntity.class, aoe, s -> s.m_6084_());
            for (ShieldEntity shield : shields) {
                level.m_8767_(whiteDust,
                        shield.m_20185_(), shield.m_20186_() + 1.0, shield.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.05);
                shield.m_146870_();
                affected++;
            }

            // Expire all portals in range
            List<PortalEntity> portals = level.m_6443_(
                    PortalEntity.class, aoe, p -> p.m_6084_());
            for (PortalEntity portal : portals) {
                level.m_8767_(whiteDust,
                        portal.m_20185_(), portal.m_20186_() + 1.0, portal.m_20189_(),
                        20, 0.5, 0.5, 0.5, 0.05);
                portal.m_146870_();
                affected++;
            }

            // Lock out the caster themselves
            PlayerMana.setSpellLock(player, now + casterLockoutTicks);
            // The caster was left out of the player sweep, so this lock, set after every sweep, is
            // the only one this cast gives them. Syncing it pushes the lock to their client.
            PlayerMana.syncToClient(player);

            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 1.5f, 1.8f);
            level.m_6263_(null, px, py, pz,
                    SoundEvents.f_11983_, SoundSource.PLAYERS, 0.6f, 0.5f);

            // Example: two players locked and one ward removed give affected = 3 and the plural
            // message. A total of zero sends the plain Cutoff! line instead.
            if (affected > 0) {
                player.m_5661_(
                        Component.m_237113_("Cut off " + affected + " player" + (affected > 1 ? "s" : "") + "!"),
                        true);
            } else {
                player.m_5661_(Component.m_237113_("Cutoff!"), true);
            }
        });
        // This runs before the queued body, so the handled flag never depends on whether the spell
        // went through.
        ctx.get().setPacketHandled(true);
    }
}
