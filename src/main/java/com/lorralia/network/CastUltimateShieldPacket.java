/*
 * Serves a client request to cast the Ultimate Shield, with no payload, by running every check and
 * effect on the server thread. The handler gates on WandSpellConfig.canCast, a per-player cooldown
 * and mana. It then trims the caster's existing ultimate shields in range and spawns a new
 * ShieldEntity two blocks along the look vector. The static lastCastTime map is shared by all
 * players and is touched only inside the queued work.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.entity.ShieldEntity;
import com.lorralia.mana.PlayerMana;

import java.util.ArrayList;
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S: server-authoritative Ultimate Shield cast.
 * <p>
 *   - At most 2 shields nearby; casting beyond that removes one of the existing ones.
 *   - Effectively indestructible (shield health set to {@code Integer.MAX_VALUE}).
 *   - Tagged with {@code ultimate = true} in the entity's persistent data.
 * <p>
 * Cost is {@code 2 × NORMAL shield cost} per cast.
 * <p>
 * Base cooldown is 40 server ticks, adjusted by the held wand.
 */
public class CastUltimateShieldPacket {

    /**
     * Cap on the caster's own ultimate shields counted before the new one spawns; the trim loop
     * keeps the total at this value once the new shield is added.
     */
    private static final int MAX_SHIELDS = 2;
    /**
     * Base ticks passed to getEffectiveCooldown, which adjusts it for the held item.
     */
    private static final long COOLDOWN_TICKS = 40L;

    /** UUID → last cast server tick. */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    /**
     * Dropping the entry makes the next lookup return null, so the next cast skips the cooldown
     * test entirely.
     */
    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    /**
     * The packet carries no fields, so nothing is written and decode just builds a fresh instance.
     */
    public static void encode(CastUltimateShieldPacket packet, FriendlyByteBuf buf) {}
    public static CastUltimateShieldPacket decode(FriendlyByteBuf buf) {
        return new CastUltimateShieldPacket();
    }

    public static void handle(CastUltimateShieldPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The checks run later on the server thread. setPacketHandled below runs at once, without
        // waiting for them.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            ServerLevel level = player.m_284548_();

            // Cooldown
            long gameTime = level.m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long lastCast = lastCastTime.get(player.m_20148_());
            // Integer division truncates: with a 40-tick cooldown and 25 ticks elapsed, 15 ticks
            // remain and the message shows 0s.
            if (lastCast != null && (gameTime - lastCast) < effectiveCooldown) {
                int secs = (int) ((effectiveCooldown - (gameTime - lastCast)) / 20L);
                player.m_5661_(Component.m_237113_(
                    "Ultimate Shield on cooldown (" + secs + "s)"), true);
                return;
            }

            // Cost = 2× normal shield.
            if (!PlayerMana.consumeMana(player,
                    WandSpellConfig.getManaCost("shield") * 2)) {
                // A failed mana charge returns before lastCastTime is written, so it starts no
                // cooldown.
                return;
            }
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "ultimateshield");

            // Cap: 2 ultimate shields.
            AABB nearby = new AABB(player.m_20183_()).m_82400_(256.0);
            List<ShieldEntity> nearbyShields = new ArrayList<>(level.m_45976_(ShieldEntity.class, nearby));
            // Only shields flagged "ultimate" in persistent data and owned by this caster count,
            // so other players' and ordinary shields are never trimmed.
            nearbyShields.removeIf(s -> !s.getPersistentData().m_128471_("ultimate")
                || !player.m_20148_().equals(s.getOwnerUUID()));
            if (nearbyShields.size() >= MAX_SHIELDS) {
                // Sorting by getLifetime descending puts the highest-lifetime shields first, and
                // those are the ones the loop picks.
                nearbyShields.sort((a, b) -> Integer.compare(b.getLifetime(), a.getLifetime()));
                // The loop covers size minus MAX_SHIELDS plus one entries. With 2 found it picks
                // index 0; with 3 found it picks indices 0 and 1.
                for (int i = 0; i <= nearbyShields.size() - MAX_SHIELDS; i++) {
                    nearbyShields.get(i).m_146870_();
                }
            }

            // The cast tick is recorded only after mana and the cap step succeed.
            lastCastTime.put(player.m_20148_(), gameTime);

            // Spawn the Ultimate Shield 2 blocks ahead of the player.
            float yaw = player.m_146908_();
            float yawRad = (float) Math.toRadians(yaw);
            Vec3 lookDir = player.m_20154_();
            // The offset uses the full look vector, vertical part included. Looking straight along
            // +z from z=10 gives z=12; looking down puts the shield lower.
            double shieldX = player.m_20185_() + lookDir.f_82479_ * 2.0;
            double shieldY = player.m_20186_() + lookDir.f_82480_ * 2.0;
            double shieldZ = player.m_20189_() + lookDir.f_82481_ * 2.0;

            ShieldEntity shield = new ShieldEntity(ModEntities.SHIELD.get(), level);
            // Rotation is passed as zero here; the wall's facing comes from setFacingYaw instead.
            shield.m_7678_(shieldX, shieldY, shieldZ, 0, 0);
            shield.setFacingYaw(yaw);
            // Effectively indestructible — bump HP way past any plausible hit count.
            shield.setShieldHealth(Integer.MAX_VALUE);
            shield.setOwner(player.m_20148_());
            shield.setColor(WandSpellConfig.getWandColorPacked(player.m_21205_()));
            // The filter above reads this flag, so later casts recognise this shield.
            shield.getPersistentData().m_128379_("ultimate", true);
            level.m_7967_(shield);

            // Loud arrival effect.
            level.m_6263_(null, shieldX, shieldY, shieldZ,
                SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 1.2F);

            // Particle burst spread across the wall.
            float cos = (float) Math.cos(yawRad);
            float sin = (float) Math.sin(yawRad);
            // (-cos, -sin) of the yaw is the wall's sideways axis. At yaw 0 it is (-1, 0), so
            // particles spread along x; at yaw 90 it is about (0, -1), so they spread along z.
            float rightX = -cos;
            float rightZ = -sin;
            for (int i = 0; i < 20; i++) {
                double offsetRight = (level.f_46441_.m_188500_() - 0.5) * 2.0 * 2.0; // ±2
                double offsetUp = level.f_46441_.m_188500_() * 3.0;                  // 0..3
                double px = shieldX + rightX * offsetRight;
                double pz = shieldZ + rightZ * offsetRight;
                level.m_8767_(ParticleTypes.f_123810_,
                    px, shieldY + offsetUp, pz, 1, 0.05, 0.05, 0.05, 0.02);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
