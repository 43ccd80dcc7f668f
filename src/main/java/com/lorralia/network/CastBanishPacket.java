/*
 * Handles a client request to cast banish, which carries no payload. On the server thread, after
 * the cast check and a per-player cooldown, it spends mana and finds the nearest living entity
 * crossed by the caster's line of sight. That entity is then moved 500 blocks horizontally in the
 * caster's facing direction, with particles and sound at both ends. Cooldown state is a static map
 * keyed by player UUID, shared by every packet and cleared per player through clearCooldown. Mana
 * is refunded when no target is found or the target's type is excluded, and the cooldown is
 * recorded only once a valid target is chosen.
 */
package com.lorralia.network;

import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastBanishPacket {

    /**
     * Base cooldown in ticks; the remaining-time message divides by 20, so 900 shows as 45s before
     * WandSpellConfig adjusts it for the player and held item.
     */
    private static final long COOLDOWN_TICKS = 900; // 45 seconds
    /**
     * Tick of each player's last successful banish, keyed by UUID; entries remain until
     * clearCooldown removes them.
     */
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    /**
     * A missing entry counts as never cast, so the next attempt skips the cooldown check entirely.
     */
    public static void clearCooldown(java.util.UUID id) { lastCastTime.remove(id); }

    /**
     * The packet has no fields, so nothing is written and decode just builds a fresh instance.
     */
    public static void encode(CastBanishPacket pkt, FriendlyByteBuf buf) {}
    public static CastBanishPacket decode(FriendlyByteBuf buf) { return new CastBanishPacket(); }

    public static void handle(CastBanishPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            // Without a sending player there is no caster, so the work is dropped.
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Cooldown
            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: effective cooldown 900, last cast at tick 1000, now tick 1300; 300 < 900,
            // so the cast is refused and (900 - 300) / 20 = 30s is shown. Integer division rounds
            // down, so under a second shows 0s.
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Banish on cooldown (" + secs + "s)"), true);
                return;
            }
            // Mana is taken before any target search; the two failure branches below add the same
            // cost back.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("banish"))) return;
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "banish");

            ServerLevel level = player.m_284548_();
            // Base reach of 32 blocks, scaled by the held item.
            double range = WandSpellConfig.scaleValue(held, 32.0);

            // Find entity player is looking at
            Vec3 eye = player.m_20299_(1.0f);
            Vec3 look = player.m_20252_(1.0f);
            Vec3 end = eye.m_82549_(look.m_82490_(range));
            // The ray end is cut at the first block collider, so entities behind a wall are never
            // reached; fluids do not stop it.
            end = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_82450_();

            LivingEntity target = null;
            double closestDist = Double.MAX_VALUE;

            // Candidates come from the caster's box grown by the range on every side, excluding
            // the caster and keeping those that pass m_6084_.
            var searchBox = player.m_20191_().m_82400_(range);
            var entities = level.m_6443_(LivingEntity.class, searchBox,
                    e -> e != player && e.m_6084_());

            for (LivingEntity entity : entities) {
                // Each box is grown by 0.5 so thin targets are easier to hit; the clip gives the
                // point where the eye-to-end segment enters the box, if it does.
                var entityBox = entity.m_20191_().m_82400_(0.5);
                var hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    // Squared distances order the same way as real ones, so the entity whose box
                    // the ray enters first becomes the target.
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        target = entity;
                    }
                }
            }

            if (target == null) {
                // Refund mana on failure
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("banish"));
                PlayerMana.syncToClient(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("No target found"), true);
                return;
            }

            // Certain entity types cannot be banished; refund mana
            if (target.m_6095_() == EntityType.f_20565_ || target.m_6095_() == EntityType.f_20496_) {
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("banish"));
                PlayerMana.syncToClient(player);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Cannot banish this entity!"), true);
                return;
            }

            // The cooldown starts only here, so a missed or refused cast can be retried at once.
            lastCastTime.put(player.m_20148_(), now);

            String targetName = target.m_7755_().getString();

            // Teleport away — 500 blocks horizontally
            double oldX = target.m_20185_(), oldY = target.m_20186_(), oldZ = target.m_20189_();

            // Calculate horizontal direction player is looking
            Vec3 lookHoriz = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            double newX = oldX + lookHoriz.f_82479_ * 500;
            double newZ = oldZ + lookHoriz.f_82481_ * 500;

            // Particles at old position
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    oldX, oldY + 1.0, oldZ, 40, 0.4, 0.8, 0.4, 0.5);

            // Teleport
            if (target instanceof ServerPlayer targetPlayer) {
                // A player target also has the new coordinates and its current rotation passed
                // through f_8906_.m_9774_; other entities only get m_6021_. Y is kept in both
                // cases.
                targetPlayer.m_6021_(newX, target.m_20186_(), newZ);
                targetPlayer.f_8906_.m_9774_(newX, target.m_20186_(), newZ,
                        target.m_146908_(), target.m_146909_());
            } else {
                target.m_6021_(newX, target.m_20186_(), newZ);
            }

            // Particles at new position
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    newX, target.m_20186_() + 1.0, newZ, 40, 0.4, 0.8, 0.4, 0.5);

            // Sounds
            level.m_6263_(null, oldX, oldY, oldZ,
                    net.minecraft.sounds.SoundEvents.f_11852_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
            level.m_6263_(null, newX, target.m_20186_(), newZ,
                    net.minecraft.sounds.SoundEvents.f_11852_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);

            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "Banished " + targetName + "!"), true);
        });
        // Marked handled right away; the enqueued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }
}
