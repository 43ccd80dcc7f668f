/*
 * Casts Revelio around the sender: after the cooldown and mana checks it removes the effect tested
 * by m_21023_ from every other living entity in a 60-block cube centred on the player, then
 * reverts each Percevia block within 30 blocks through CastPerceviaPacket. It finishes with
 * particles, a sound and a message counting both kinds of result. The cooldown map is static per
 * player UUID; Percevia entries are removed through the iterator of the map getActiveBlocks
 * returns.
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

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

public class CastRevelioPacket {

    /**
     * Base value only; the applied wait comes from WandSpellConfig.getEffectiveCooldown with the
     * held item.
     */
    private static final long COOLDOWN_TICKS = 200; // 10 seconds

    /**
     * Written only after mana succeeds, so a failed cast does not start the cooldown.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();
    public static void clearCooldown(java.util.UUID id) { lastCastTime.remove(id); }

    public CastRevelioPacket() {}

    public static void encode(CastRevelioPacket packet, FriendlyByteBuf buf) {}

    public static CastRevelioPacket decode(FriendlyByteBuf buf) {
        return new CastRevelioPacket();
    }

    public static void handle(CastRevelioPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, held, COOLDOWN_TICKS);

            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && now - last < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - last);
                // Truncated to whole seconds, e.g. a 200-tick cooldown with 30 ticks elapsed
                // leaves 170 ticks and shows 8s.
                int secs = (int) (remaining / 20);
                player.m_5661_(Component.m_237113_("Revelio on cooldown (" + secs + "s)"), true);
                return;
            }

            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("revelio"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "revelio");
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();
            double px = player.m_20185_(), py = player.m_20186_(), pz = player.m_20189_();

            // Reveal all invisible entities within 30 blocks
            AABB area = new AABB(px - 30, py - 30, pz - 30, px + 30, py + 30, pz + 30);
            // The caster is excluded by UUID, so the caster's own effect is kept.
            List<LivingEntity> nearbyEntities = level.m_6443_(
                    LivingEntity.class, area, e -> !e.m_20148_().equals(player.m_20148_()));

            // Counts only entities that actually had the effect, not everything in the box.
            int revealed = 0;
            for (LivingEntity target : nearbyEntities) {
                if (target.m_21023_(MobEffects.f_19609_)) {
                    target.m_21195_(MobEffects.f_19609_);
                    revealed++;
                    // Spray sparkles at the target location for visual feedback
                    level.m_8767_(ParticleTypes.f_123810_,
                            target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(),
                            30, 0.5, 1.0, 0.5, 0.2);
                    // Only player targets can be told they were revealed.
                    if (target instanceof ServerPlayer sp) {
                        sp.m_5661_(Component.m_237113_("You have been revealed!"), true);
                    }
                }
            }

            // Also dispel every Percevia block within 30 blocks
            int revertedBlocks = 0;
            Map<BlockPos, CastPerceviaPacket.PerceviaInfo> activeBlocks = CastPerceviaPacket.getActiveBlocks();
            Iterator<Map.Entry<BlockPos, CastPerceviaPacket.PerceviaInfo>> it =
                    activeBlocks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<BlockPos, CastPerceviaPacket.PerceviaInfo> entry = it.next();
                BlockPos pos = entry.getKey();
                // Square root of m_123331_, compared with 30, so blocks are tested in a sphere
                // while entities came from a cube; e.g. an offset of (18, 0, 24) gives exactly 30
                // and is reverted.
                double dist = Math.sqrt(pos.m_123331_(player.m_20183_()));
                if (dist <= 30) {
                    // revertBlock gets the stored info first; the entry is then dropped through
                    // the iterator so removal during the loop does not break iteration.
                    CastPerceviaPacket.revertBlock(pos, entry.getValue());
                    it.remove();
                    revertedBlocks++;
                }
            }

            // Big burst of particles around the player
            level.m_8767_(ParticleTypes.f_123810_,
                    px, py + 1.0, pz, 80, 5.0, 3.0, 5.0, 0.3);
            level.m_6263_(null, px, py, pz, SoundEvents.f_11736_,
                    SoundSource.PLAYERS, 2.0f, 1.5f);

            // Counts are appended only when non-zero, so a cast that finds nothing shows just
            // "Revelio!".
            String msg = "Revelio!";
            if (revealed > 0) msg += " Revealed " + revealed + " entity(s)!";
            if (revertedBlocks > 0) msg += " Dispelled " + revertedBlocks + " percevia block(s)!";
            player.m_5661_(Component.m_237113_(msg), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
