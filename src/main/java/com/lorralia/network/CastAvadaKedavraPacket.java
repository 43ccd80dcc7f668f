package com.lorralia.network;

import com.lorralia.ModSounds;
import com.lorralia.SpellAchievements;
import com.lorralia.WandSpellConfig;
import com.lorralia.mana.PlayerMana;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

import org.joml.Vector3f;

/**
 * CastAvadaKedavraPacket — fires Avada Kedavra at the entity the player is looking at.
 *
 * Rules:
 *  - Only works if WandSpellConfig.canCast allows the player to cast.
 *  - Looks in the direction the player is looking, up to a wand-scaled 64 blocks, for the
 *    closest LivingEntity to intersect the ray. If none is found the cast fails, mana is
 *    refunded and the cooldown is cleared.
 *  - On a hit: the target receives Float.MAX_VALUE damage and is killed outright if it survives.
 *  - If the target is a player, the caster dies instead and is granted the
 *    back_to_brakebills advancement.
 *  - The caster is debuffed and locked out of spells afterwards.
 *
 * Cooldown: 12 000 ticks (10 minutes) server-side.
 * Mana cost: defined in WandSpellConfig ("avadakedavra").
 */
public class CastAvadaKedavraPacket {

    private static final int COOLDOWN_TICKS = 12000; // 10 minutes
    /**
     * The lockout end is the cast tick + 2400. For example, a cast at tick 1000 locks spells until
     * tick 3400.
     */
    private static final int LOCKOUT_TICKS = 2400;  // 2 minutes spell lockout on cast
    /**
     * Entries are removed by clearCooldown and by a cast that finds no target.
     */
    private static final Map<UUID, Long> lastCastTime = new HashMap<>();

    public static void clearCooldown(UUID id) {
        lastCastTime.remove(id);
    }

    public static void encode(CastAvadaKedavraPacket packet, FriendlyByteBuf buf) {}
    public static CastAvadaKedavraPacket decode(FriendlyByteBuf buf) {
        return new CastAvadaKedavraPacket();
    }

    public static void handle(CastAvadaKedavraPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!WandSpellConfig.canCast(player)) return;

            long now              = player.m_9236_().m_46467_();
            long effectiveCooldown = WandSpellConfig.getEffectiveCooldown(player, player.m_21205_(),
                COOLDOWN_TICKS);
            Long last = lastCastTime.get(player.m_20148_());
            if (last != null && (now - last) < effectiveCooldown) {
                long remaining = effectiveCooldown - (now - last);
                int secs = (int)(remaining / 20);
                player.m_5661_(
                    Component.m_237113_("Avada Kedavra on cooldown (" + secs + "s)"), true);
                return;
            }

            // Mana, achievement and cooldown are all applied before any target is known. A miss
            // below refunds the mana and clears the cooldown, but the achievement stays granted.
            if (!PlayerMana.consumeMana(player, WandSpellConfig.getManaCost("avadakedavra"))) return;
            PlayerMana.syncToClient(player);
            SpellAchievements.grant(player, "avadakedavra");
            lastCastTime.put(player.m_20148_(), now);

            ServerLevel level = player.m_284548_();

            // --- Ray-cast to find the target ---
            double akRange = WandSpellConfig.scaleValue(held, 64.0);
            Vec3 eye  = player.m_20299_(1.0f);
            Vec3 look = player.m_20252_(1.0f);
            Vec3 end  = eye.m_82549_(look.m_82490_(akRange));
            // The ray is cut short at the first block collider, and fluids are ignored. Entities
            // behind a wall therefore lie past the segment end and cannot be hit.
            end = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, player)).m_82450_();

            // Find the closest LivingEntity whose bounding box intersects the ray
            LivingEntity target = null;
            double closestDist  = Double.MAX_VALUE;

            // The search box is the caster's box grown by akRange on every side. Candidates in it
            // still have to cross the ray.
            AABB searchBox = player.m_20191_().m_82400_(akRange);
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, searchBox,
                e -> e != player && e.m_6084_());

            for (LivingEntity entity : entities) {
                // Check if the ray passes through (roughly) the entity's bounding box
                AABB entityBox = entity.m_20191_().m_82400_(0.5);
                Optional<Vec3> hitOpt = entityBox.m_82371_(eye, end);
                if (hitOpt.isPresent()) {
                    // This distance is used only to pick the nearest hit, so whatever scale it has
                    // is enough for ordering.
                    double dist = eye.m_82557_(hitOpt.get());
                    if (dist < closestDist) {
                        closestDist = dist;
                        target = entity;
                    }
                }
            }

            if (target == null) {
                // No target found — refund mana, no cooldown penalty
                PlayerMana.addMana(player, WandSpellConfig.getManaCost("avadakedavra"));
                // Removing the entry also forgets any earlier cast, so the next attempt is not
                // limited by a cooldown at all.
                lastCastTime.remove(player.m_20148_());
                PlayerMana.syncToClient(player);
                return;
            }

            // Beam and effects aim at the target's mid-height.
            Vec3 targetPos = target.m_20182_().m_82520_(0, target.m_20206_() / 2.0f, 0);
            Vec3 beamStart = eye.m_82549_(look.m_82490_(0.5)); // start just in front of player's eyes
            double beamLen = beamStart.m_82554_(targetPos);

            // --- Green death beam from wand to target ---
            // Bright green core with a darker green aura around it.
            DustParticleOptions greenDust     = new DustParticleOptions(new Vector3f(0.1f, 1.0f, 0.15f), 1.8f);
            DustParticleOptions darkGreen     = new DustParticleOptions(new Vector3f(0.0f, 0.6f, 0.1f), 1.2f);
            // The step count is truncated, so a beam shorter than 0.25 blocks gets no beam
            // particles. Since t runs from 0 to just below 1, the last point stops one step short
            // of the target.
            int beamSteps = (int)(beamLen * 4); // 4 steps per block = dense beam
            for (int i = 0; i < beamSteps; i++) {
                double t = (double) i / beamSteps;
                double bx = beamStart.f_82479_ + (targetPos.f_82479_ - beamStart.f_82479_) * t;
                double by = beamStart.f_82480_ + (targetPos.f_82480_ - beamStart.f_82480_) * t;
                double bz = beamStart.f_82481_ + (targetPos.f_82481_ - beamStart.f_82481_) * t;
                level.m_8767_(greenDust, bx, by, bz, 1, 0.02, 0.02, 0.02, 0);
                // Dark outer aura around the beam
                if (i % 2 == 0) {
                    // The outer aura appears on every other step, half as many points as the core.
                    level.m_8767_(darkGreen, bx, by, bz, 1, 0.08, 0.08, 0.08, 0);
                }
            }
            // Burst of green particles at target
            level.m_8767_(greenDust, target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                60, 0.5, 0.8, 0.5, 0.15);
            level.m_8767_(darkGreen, target.m_20185_(),
                target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                40, 0.8, 1.0, 0.8, 0.1);
            // Spray particles outward from target impact point
            for (int i = 0; i < 20; i++) {
                double angle = Math.random() * Math.PI * 2;
                // The speed falls between 0.3 and 0.7.
                double speed = 0.3 + Math.random() * 0.4;
                level.m_8767_(greenDust,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() / 2.0f, target.m_20189_(),
                    1, Math.cos(angle) * speed, 0.2 + Math.random() * 0.3, Math.sin(angle) * speed, 0.1);
            }
            // Small green flash at the caster
            level.m_8767_(greenDust,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.4, 0.6, 0.4, 0.05);

            // --- Instant kill ---
            // Targeting a player kills the caster instead and grants back_to_brakebills.
            final float maxDamage = Float.MAX_VALUE;
            // In this branch the target itself takes no damage; only the caster is hit.
            if (target.m_6095_() == EntityType.f_20532_) {
                player.m_6469_(level.m_269111_().m_269341_(), maxDamage);
                // If the caster survives the damage, the kill is forced directly.
                if (player.m_6084_()) {
                    player.m_21153_(0);
                    player.m_6667_(level.m_269111_().m_269341_());
                }
                // The advancement is looked up by id. If it is not found, granting is skipped
                // without any message.
                Advancement btbAdv = level
                    .m_7654_()
                    .m_129889_()
                    .m_136041_(new ResourceLocation("lorralia", "back_to_brakebills"));
                if (btbAdv != null) {
                    AdvancementProgress btbProg = player.m_8960_().m_135996_(btbAdv);
                    // Every criterion from the progress is awarded, so the advancement is
                    // completed in one pass.
                    for (String criterion : btbProg.m_8219_()) {
                        player.m_8960_().m_135988_(btbAdv, criterion);
                    }
                }
            } else {
                // Mob kill
                target.m_6469_(level.m_269111_().m_269341_(), maxDamage);
                if (target.m_6084_()) {
                    target.m_21153_(0);
                    target.m_6667_(level.m_269111_().m_269341_());
                }
            }

            // --- Effects on the victim ---
            // Particle burst at target
            level.m_8767_(ParticleTypes.f_123762_,
                target.m_20185_(), target.m_20186_() + 0.5, target.m_20189_(),
                30, 0.3, 0.5, 0.3, 0.05);

            // Cast sound
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.AVADA_KEDAVRA_CAST.get(), SoundSource.PLAYERS, 0.9f, 1.0f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_215771_, SoundSource.PLAYERS, 0.6f, 0.5f);
            // Death sound at target
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12089_, SoundSource.PLAYERS, 1.5f, 0.3f);

            // --- Dark spell lockout on the caster ---
            // Debuffs on the caster
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 600, 1, false, true, true));
            // The debuffs and lockout below apply in both branches, even after the caster has
            // died. Each effect lasts 600 ticks, that is 30 s.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 600, 1, false, true, true));
            player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 600, 1, false, true, true));

            // Personal spell lockout for 2 minutes
            PlayerMana.setSpellLock(player, now + LOCKOUT_TICKS);

            // The final sync pushes the spell lock set above to the client.
            PlayerMana.syncToClient(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
