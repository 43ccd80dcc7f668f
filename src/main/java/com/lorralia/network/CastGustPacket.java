/*
 * Handles an empty client request to cast Gust. On the server thread it checks cast permission, a
 * per-player tick cooldown and mana, then pushes every living entity within a scaled range that
 * also lies inside a forward cone along the caster's look. Cooldown timestamps live in a static
 * map keyed by player UUID, which clearCooldown can reset, and a cast is recorded only after mana
 * is spent. Push range and strength are both scaled by WandSpellConfig from the held item. The
 * cast ends with wind particles and a sound.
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
 * Pushes living entities in a cone in front of the player.
 * Base cooldown of 3 seconds, adjusted by the held item.
 */
public class CastGustPacket {

    /**
     * Base value handed to WandSpellConfig.getEffectiveCooldown, which may change it for the
     * caster and the held item.
     */
    private static final int   COOLDOWN_TICKS = 60;   // 3 seconds
    private static final double BASE_PUSH_RANGE = 20;
    private static final double BASE_PUSH_STRENGTH = 4.0;
    /**
     * Compared against the dot product of the look vector and the unit vector to a target; 0.5
     * admits targets within about 60 degrees of where the player looks.
     */
    private static final double CONE_ANGLE = 0.5;    // dot product threshold

    /**
     * Game tick of each player's last successful cast; a missing entry means the player may cast
     * at once.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) { lastCastTime.remove(id); }

    /**
     * The packet carries no payload, since its arrival alone requests the cast, so encode writes
     * nothing and decode builds an empty instance.
     */
    public static void encode(CastGustPacket packet, FriendlyByteBuf buf) {}

    public static CastGustPacket decode(FriendlyByteBuf buf) {
        return new CastGustPacket();
    }

    public static void handle(CastGustPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // Work is queued onto the server thread, so the static cooldown map is read and written
        // there; the packet is marked handled right after queuing, before the cast runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();

            if (!WandSpellConfig.canCast(player)) return;
            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                // Remaining ticks are shown in whole seconds by integer division: with a 60-tick
                // cooldown and 25 ticks elapsed, 35 / 20 shows 1s.
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(Component.m_237113_("Gust on cooldown (" + secs + "s)"), true);
                return;
            }
            // If mana cannot be paid the cast stops here with no cooldown recorded, so the player
            // can retry at once.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("gust"))) return;
            PlayerMana.syncToClient(player);

            SpellAchievements.grant(player, "gust");

            ServerLevel level = player.m_284548_();

            lastCastTime.put(player.m_20148_(), now);

            Vec3 look = player.m_20154_();
            Vec3 eye = player.m_20299_(1.0f);

            double pushRange = WandSpellConfig.scaleValue(held, BASE_PUSH_RANGE);
            double pushStrength = WandSpellConfig.scaleValue(held, BASE_PUSH_STRENGTH);
            // The box is a cube around the player's bounding box; the distance check below trims
            // it to a sphere of pushRange around the eye.
            AABB searchBox = player.m_20191_().m_82400_(pushRange);
            List<LivingEntity> entities = level.m_6443_(
                    LivingEntity.class, searchBox,
                    e -> e != player && e.m_6084_()
            );

            int pushed = 0;
            for (LivingEntity entity : entities) {
                // Aims at the target's mid-height rather than its feet, measured from the caster's
                // eye.
                Vec3 toEntity = entity.m_20182_()
                        .m_82520_(0, entity.m_20206_() / 2.0f, 0)
                        .m_82546_(eye);
                double dist = toEntity.m_82553_();
                // Targets closer than half a block are skipped, which also avoids normalizing a
                // near-zero vector.
                if (dist > pushRange || dist < 0.5) continue;

                Vec3 dir = toEntity.m_82541_();
                double dot = look.m_82526_(dir);
                if (dot < CONE_ANGLE) continue;

                // Strength falls linearly to half at the edge of range: with pushStrength 4.0 and
                // range 20, a target at 10 blocks gets 4.0 * (1 - 0.25) = 3.0.
                double strength = pushStrength * (1.0 - (dist / pushRange) * 0.5);
                // Velocity is replaced, not added to. The vertical part always includes a 0.4
                // upward lift plus only 30% of the look's vertical push.
                entity.m_20334_(
                        look.f_82479_ * strength,
                        0.4 + look.f_82480_ * strength * 0.3,
                        look.f_82481_ * strength
                );
                entity.f_19864_ = true;
                level.m_8767_(ParticleTypes.f_123796_,
                        entity.m_20185_(), entity.m_20186_() + entity.m_20206_() / 2.0f, entity.m_20189_(),
                        10, 0.3, 0.3, 0.3, 0.05);
                pushed++;
            }

            // Wind particles along cone
            for (int i = 0; i < 30; i++) {
                // Points step 0.3 blocks along the look ray, from 0.5 to 9.2 blocks ahead, and
                // each is jittered up to 0.4 blocks per axis.
                double t = 0.5 + i * 0.3;
                double px = eye.f_82479_ + look.f_82479_ * t + (Math.random() - 0.5) * 0.8;
                double py = eye.f_82480_ + look.f_82480_ * t + (Math.random() - 0.5) * 0.8;
                double pz = eye.f_82481_ + look.f_82481_ * t + (Math.random() - 0.5) * 0.8;
                level.m_8767_(ParticleTypes.f_123796_,
                        px, py, pz, 1,
                        look.f_82479_ * 0.2, look.f_82480_ * 0.1, look.f_82481_ * 0.2, 0.05);
            }

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5f, 0.5f);
        });
        ctx.get().setPacketHandled(true);
    }
}
