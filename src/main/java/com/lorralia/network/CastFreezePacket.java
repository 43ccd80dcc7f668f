/*
 * Freezes the nearest living entity in the caster's line of sight. It spends mana first, then
 * traces a ray from the eye that is shortened at the first solid block. Among living entities near
 * the player whose slightly enlarged boxes the ray crosses, the closest is chosen. If none is
 * found the mana is refunded. Otherwise the target gets two scaled effects and a scaled freeze
 * value, and water around it is replaced. This spell has no cooldown map.
 */
package com.lorralia.network;

import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class CastFreezePacket {

    public CastFreezePacket() {}

    /**
     * Empty payload: nothing is written, and decode returns a new instance.
     */
    public static void encode(CastFreezePacket pkt, FriendlyByteBuf buf) {}
    public static CastFreezePacket decode(FriendlyByteBuf buf) { return new CastFreezePacket(); }

    public static void handle(CastFreezePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            // Mana is taken before any target is known; the no-target branch below gives it back.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("freeze"))) return;

            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "freeze");

            ServerLevel level = player.m_284548_();

            // Raycast to find target entity (Scalable Range)
            double range = WandSpellConfig.scaleValue(held, 32.0);
            Vec3 eye = player.m_20299_(1.0F);
            Vec3 look = player.m_20252_(1.0F);
            Vec3 end = eye.m_82549_(look.m_82490_(range));
            // end is moved to the first block collision, so entities behind a wall fall outside
            // the ray segment and cannot be picked.
            end = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_82450_();

            LivingEntity target = null;
            double closestDist = Double.MAX_VALUE;

            // Candidates come from the player's own box grown by range on every side. The filter
            // excludes the caster and keeps only entities for which m_6084_ is true.
            AABB searchBox = player.m_20191_().m_82400_(range);
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, searchBox,
                    e -> e != player && e.m_6084_());

            for (LivingEntity entity : entities) {
                // Each box is grown by 0.5 before the segment test, so rays passing just beside an
                // entity still count. The smallest eye-to-hit distance value wins.
                AABB entityBox = entity.m_20191_().m_82400_(0.5);
                Optional<Vec3> hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        target = entity;
                    }
                }
            }

            // The refund re-reads getManaCost("freeze"), the same amount consumed above, then
            // syncs again so the client sees the restored value.
            if (target == null) {
                // Refund mana - no target
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("freeze"));
                PlayerMana.syncToClient(player);
                return;
            }

            // A single scaled duration, from a base of 100 ticks, is shared by both effects below.
            int freezeDuration = WandSpellConfig.scaleInt(held, 100);

            // Apply slowing debuffs (Scalable Duration)
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, freezeDuration, 254, false, true, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, freezeDuration, 4, false, true, true));

            // The freeze value uses its own scaled base of 300, independent of freezeDuration.
            target.m_146917_(WandSpellConfig.scaleInt(held, 300)); // Scaled freeze ticks

            // Freeze water blocks near target
            BlockPos entityPos = target.m_20183_();
            // Checks the 27 positions of a 3x3x3 cube centred on the target's block. A position is
            // replaced with flag 3 only when its block matches and its fluid is one of the two
            // listed.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos pos = entityPos.m_7918_(dx, dy, dz);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60713_(Blocks.f_49990_) &&
                            (state.m_60819_().m_192917_(Fluids.f_76193_) ||
                            state.m_60819_().m_192917_(Fluids.f_76192_))) {
                            level.m_7731_(pos, Blocks.f_50126_.m_49966_(), 3);
                        }
                    }
                }
            }

            // Visual + Audio
            level.m_8767_(ParticleTypes.f_175821_, target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0F, target.m_20189_(), 40, 0.5, 0.8, 0.5, 0.05);
            level.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(), 15, 0.4, 0.6, 0.4, 0.02);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0f, 1.5f);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_144204_, SoundSource.PLAYERS, 1.0f, 0.8f);
        });
        ctx.get().setPacketHandled(true);
    }
}
