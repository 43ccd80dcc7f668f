/*
 * Handles a payloadless request to cage the nearest living entity in the caster's line of sight.
 * It runs the cast check and a per-player cooldown, then the raycast, and only then pays mana. It
 * spawns a CageEntity at the target's position, tied to the target's id, the caster's UUID and the
 * wand colour. Because the search comes before payment, a miss costs nothing. The static cooldown
 * map is keyed by UUID, written only after the cage is spawned and cleared through clearCooldown.
 */
package com.lorralia.network;

import com.lorralia.ModEntities;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CastCagePacket {

    /**
     * Base cooldown of 200 ticks; divided by 20 in the message, it shows as 10s before
     * WandSpellConfig adjusts it.
     */
    private static final int COOLDOWN_TICKS = 200; // 10 seconds
    private static final java.util.Map<java.util.UUID, Long> lastCastTime = new java.util.HashMap<>();

    /**
     * A missing entry counts as never cast, so removal lets the next cage go through immediately.
     */
    public static void clearCooldown(java.util.UUID id) { lastCastTime.remove(id); }

    /**
     * The packet carries no data, so encode writes nothing.
     */
    public static void encode(CastCagePacket pkt, FriendlyByteBuf buf) {}
    public static CastCagePacket decode(FriendlyByteBuf buf) { return new CastCagePacket(); }

    public static void handle(CastCagePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            net.minecraft.server.level.ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(), COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            // Example: effective cooldown 200, last cast at tick 500, now tick 560; 60 < 200, so
            // the cast is refused and (200 - 60) / 20 = 7s is shown.
            if (last != null && (now - last) < effectiveCooldown) {
                int secs = (int)((effectiveCooldown - (now - last)) / 20);
                player.m_5661_(net.minecraft.network.chat.Component.m_237113_("Cage on cooldown (" + secs + "s)"), true);
                return;
            }
            // Raycast for the closest living entity along the player's line of sight
            net.minecraft.server.level.ServerLevel level = player.m_284548_();
            // The same 32-block base reach as banish, scaled by the held item.
            double cageRange = WandSpellConfig.scaleValue(held, 32.0);
            net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
            net.minecraft.world.phys.Vec3 look = player.m_20252_(1.0f);
            net.minecraft.world.phys.Vec3 end = eye.m_82549_(look.m_82490_(cageRange));
            // The ray end is cut at the first block collider; fluids are ignored.
            end = level.m_45547_(new net.minecraft.world.level.ClipContext(eye, end,
                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE, player)).m_82450_();

            LivingEntity target = null;
            double closestDist = Double.MAX_VALUE;
            var searchBox = player.m_20191_().m_82400_(cageRange);
            var entities = level.m_6443_(LivingEntity.class, searchBox,
                    e -> e != player && e.m_6084_());

            // Each candidate's box is grown by 0.5, and the entity whose box the ray enters
            // nearest the eye wins by squared distance.
            for (LivingEntity entity : entities) {
                var entityBox = entity.m_20191_().m_82400_(0.5);
                var hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) { closestDist = dist; target = entity; }
                }
            }

            // With no target the handler returns before mana and cooldown, so the player can retry
            // at once.
            if (target == null) {
                player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_("No target found"), true);
                return;
            }

            // If mana is short it returns here, and no cooldown is started.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("cage"))) return;
            PlayerMana.syncToClient(player);
            com.lorralia.SpellAchievements.grant(player, "cage");

            double cx = target.m_20185_(), cy = target.m_20186_(), cz = target.m_20189_();

            // Spawn cage entity at target position
            com.lorralia.entity.CageEntity cage =
                    new com.lorralia.entity.CageEntity(ModEntities.CAGE.get(), level);
            cage.m_6034_(cx, cy, cz);
            // The cage gets the target's position at cast time plus the target's m_19879_ id.
            cage.setCageData(cx, cy, cz, target.m_19879_());
            cage.setOwner(player.m_20148_());
            // The colour comes from the held item through WandSpellConfig.
            cage.setColor(WandSpellConfig.getWandColorPacked(player.m_21205_()));
            // The cage is added to the level only after all its data is set.
            level.m_7967_(cage);

            // Visual and sound effects
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123809_,
                    cx, cy + 1.0, cz, 40, 1.0, 1.0, 1.0, 0.2);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123810_,
                    cx, cy + 0.5, cz, 20, 0.8, 0.5, 0.8, 0.03);
            level.m_6263_(null, cx, cy, cz,
                    net.minecraft.sounds.SoundEvents.f_11736_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.8f);
            level.m_6263_(null, cx, cy, cz,
                    net.minecraft.sounds.SoundEvents.f_12055_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.6f);

            String name = target.m_5446_().getString();
            player.m_5661_(
                    net.minecraft.network.chat.Component.m_237113_(name + " caged!"), true);
            // The cooldown is stamped last, so it starts only after a cage was actually spawned.
            lastCastTime.put(player.m_20148_(), now);
        });
        // Marked handled right away; the queued work runs later on the server thread.
        ctx.get().setPacketHandled(true);
    }

}
