package com.lorralia.niffin;

import com.lorralia.mana.PlayerMana;
import com.lorralia.network.ModPackets;
import com.lorralia.network.NiffinSyncPacket;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

/**
 * Manages Niffin transformation state.
 *
 * Transform: drink 20 mana potions within one MC day (24000 ticks).
 * Death: mana drained, 30-block AOE dealing 20 damage to all living entities, lightning effect.
 * Respawn: 120s Slowness + Weakness, extra max health re-applied.
 */
public class PlayerNiffin {

    private static final String TAG_NIFFIN = "lorralia:niffin";
    private static final String TAG_MANA_POTIONS_DRUNK = "lorralia:niffin_potions";
    private static final String TAG_POTION_TIMER = "lorralia:niffin_potion_timer";
    private static final String TAG_RESPAWN_PENALTY_TICKS = "lorralia:niffin_respawn_penalty";
    private static final String TAG_HEALTH_APPLIED = "lorralia:niffin_health_applied";

    /** 20 mana potions within the potion window to transform */
    public static final int POTIONS_REQUIRED = 20;
    /** 1 MC day = 24000 ticks */
    public static final int POTION_WINDOW_TICKS = 24000;

    /** 2 minutes (120s) of Slowness + Weakness after respawn */
    public static final int RESPAWN_PENALTY_TICKS = 2400;

    /** AOE radius for niffin death */
    public static final float AOE_RADIUS = 30.0f;
    /** Damage dealt to all entities in AOE on niffin death */
    public static final float AOE_DAMAGE = 20.0f;

    /**
     * All niffin state lives in the player's persistent data under these tags; copyOnClone carries
     * the relevant tags to the respawned player.
     */
    public static boolean isNiffin(Player player) {
        return player.getPersistentData().m_128471_(TAG_NIFFIN);
    }

    public static void setNiffin(Player player, boolean niffin) {
        player.getPersistentData().m_128379_(TAG_NIFFIN, niffin);
        if (niffin) {
            applyHealthBoost(player);
        } else {
            // Leaving niffin clears the flag, the boost and all tracking, so a later
            // transformation starts from zero potions.
            removeHealthBoost(player);
            // Reset potion tracking
            player.getPersistentData().m_128473_(TAG_MANA_POTIONS_DRUNK);
            player.getPersistentData().m_128473_(TAG_POTION_TIMER);
            player.getPersistentData().m_128473_(TAG_RESPAWN_PENALTY_TICKS);
            player.getPersistentData().m_128473_(TAG_HEALTH_APPLIED);
        }
    }

    // ==================== POTION TRACKING ====================

    /**
     * Called when a player drinks a mana potion. Tracks potion count and timer.
     */
    public static void onManaPotionDrunk(ServerPlayer player) {
        if (isNiffin(player)) return; // already transformed

        CompoundTag data = player.getPersistentData();
        // The first potion yields count 1, which is what starts the window below.
        int count = data.m_128451_(TAG_MANA_POTIONS_DRUNK) + 1;
        data.m_128405_(TAG_MANA_POTIONS_DRUNK, count);

        // Start the timer on first potion
        if (count == 1) {
            // The window is measured from the first potion, not the most recent one; tickNiffin
            // advances it and wipes the count when it expires.
            data.m_128405_(TAG_POTION_TIMER, 0);
        }
    }

    /**
     * Returns how many mana potions the player has drunk towards the niffin transformation.
     */
    public static int getPotionsDrunk(Player player) {
        return player.getPersistentData().m_128451_(TAG_MANA_POTIONS_DRUNK);
    }

    /**
     * Returns true if the player has drunk enough potions within the time window.
     */
    public static boolean isPotionRequirementMet(Player player) {
        // No timer check is needed here because tickNiffin clears the count once the window runs
        // out.
        return getPotionsDrunk(player) >= POTIONS_REQUIRED;
    }

    // ==================== HEALTH BOOST ====================

    // Stable UUID for the health modifier so it isn't duplicated on re-apply
    private static final UUID HEALTH_UUID = UUID.fromString("c3d4e5f6-a7b8-9012-cdef-123456789abc");

    private static void applyHealthBoost(Player player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_); // Generic Max Health
        // The fixed UUID makes this idempotent: if the modifier is already present, nothing is
        // added and there is no heal.
        if (attr != null && attr.m_22111_(HEALTH_UUID) == null) {
            // +20 max health, which is ten extra hearts.
            attr.m_22125_(new AttributeModifier(HEALTH_UUID, "niffin_health_boost",
                    20.0, AttributeModifier.Operation.ADDITION));
            // Full heal on transformation
            player.m_21153_(player.m_21233_());
        }
        // Set even when nothing was added, so tickNiffin stops retrying every tick.
        player.getPersistentData().m_128379_(TAG_HEALTH_APPLIED, true);
    }

    private static void removeHealthBoost(Player player) {
        AttributeInstance attr = player.m_21051_(Attributes.f_22276_);
        if (attr != null) {
            attr.m_22120_(HEALTH_UUID);
        }
        player.getPersistentData().m_128473_(TAG_HEALTH_APPLIED);
    }

    // ==================== DEATH ====================

    /**
     * Handle niffin death: AOE explosion with lightning, damage all entities in 30-block radius.
     */
    public static void onNiffinDeath(ServerPlayer player) {
        if (!isNiffin(player)) return;

        // Drain all mana
        PlayerMana.setMana(player, 0);
        PlayerMana.syncToClient(player);

        ServerLevel level = (ServerLevel) player.m_9236_();
        // A box around the death block, inflated by 30 on each side, so corners reach farther than
        // 30 blocks in a straight line.
        AABB area = new AABB(player.m_20183_()).m_82400_(AOE_RADIUS);

        // Damage all entities in AOE
        List<LivingEntity> entities = level.m_6443_(LivingEntity.class, area,
                e -> e != player && e.m_6084_());

        DamageSource source = player.m_269291_().m_269425_(); // generic magic damage

        for (LivingEntity entity : entities) {
            entity.m_6469_(source, AOE_DAMAGE);
        }

        // Spawn visual-only lightning bolts at the death position
        double x = player.m_20185_();
        double y = player.m_20186_();
        double z = player.m_20189_();

        // Queue 5 lightning strikes, 2 ticks apart
        for (int i = 0; i < 5; i++) {
            // Delays 0, 2, 4, 6, 8: the bolts spawn on the 1st, 3rd, 5th, 7th and 9th call of
            // tickPendingBolts after the death.
            PENDING_BOLTS.add(new PendingBolt(level, x, y, z, i * 2));
        }

        // Big sound
        level.m_6263_(null, x, y, z, SoundEvents.f_11913_,
                SoundSource.PLAYERS, 2.0F, 0.5F);
    }

    /**
     * Records are immutable, so each tick replaces an entry with a copy that has one fewer tick
     * remaining.
     */
    private record PendingBolt(ServerLevel level, double x, double y, double z, int ticksRemaining) {}
    /**
     * A shared list across all levels; every entry holds its own level reference.
     */
    private static final java.util.List<PendingBolt> PENDING_BOLTS = new java.util.ArrayList<>();

    /**
     * Process pending lightning bolts. Call from a tick event.
     */
    public static void tickPendingBolts() {
        if (PENDING_BOLTS.isEmpty()) return;
        var it = PENDING_BOLTS.iterator();
        // New entries are collected separately and added after the loop, because adding to the
        // list while iterating over it would break the iterator.
        java.util.List<PendingBolt> updated = new java.util.ArrayList<>();
        while (it.hasNext()) {
            PendingBolt pb = it.next();
            it.remove();
            if (pb.ticksRemaining <= 0) {
                LightningBolt bolt = EntityType.f_20465_.m_20615_(pb.level);
                if (bolt != null) {
                    // The bolt is flagged before spawning, in line with the visual-only strike
                    // noted above.
                    bolt.m_20874_(true);
                    bolt.m_6027_(pb.x, pb.y, pb.z);
                    pb.level.m_7967_(bolt);
                }
            } else {
                updated.add(new PendingBolt(pb.level, pb.x, pb.y, pb.z, pb.ticksRemaining - 1));
            }
        }
        PENDING_BOLTS.addAll(updated);
    }

    // ==================== TICK HANDLING ====================

    /**
     * Called each server tick for a player.
     * Decrements respawn penalty timer and potion window timer.
     */
    public static void tickNiffin(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();

        // Tick potion window timer (for non-niffin players tracking potions)
        if (!isNiffin(player) && data.m_128451_(TAG_MANA_POTIONS_DRUNK) > 0) {
            int timer = data.m_128451_(TAG_POTION_TIMER) + 1;
            // Once 24000 ticks have passed since the first potion, the window is over and both
            // count and timer are cleared.
            if (timer >= POTION_WINDOW_TICKS) {
                // Window expired — reset count
                data.m_128473_(TAG_MANA_POTIONS_DRUNK);
                data.m_128473_(TAG_POTION_TIMER);
            } else {
                data.m_128405_(TAG_POTION_TIMER, timer);
            }
        }

        if (!isNiffin(player)) return;

        // Ensure health boost is applied (e.g., after respawn)
        if (!data.m_128471_(TAG_HEALTH_APPLIED)) {
            applyHealthBoost(player);
        }

        if (data.m_128441_(TAG_RESPAWN_PENALTY_TICKS)) {
            int ticks = data.m_128451_(TAG_RESPAWN_PENALTY_TICKS);
            if (ticks > 0) {
                data.m_128405_(TAG_RESPAWN_PENALTY_TICKS, ticks - 1);

                // Maintain Slowness + Weakness during respawn penalty
                if (!player.m_21023_(MobEffects.f_19597_) || // MOVEMENT_SLOWDOWN
                        player.m_21124_(MobEffects.f_19597_).m_19557_() < 40) {
                    player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19597_, 60, 1, false, false));
                }
                if (!player.m_21023_(MobEffects.f_19613_) || // WEAKNESS
                        player.m_21124_(MobEffects.f_19613_).m_19557_() < 40) {
                    player.m_7292_(new MobEffectInstance(
                            MobEffects.f_19613_, 60, 1, false, false));
                }
            } else {
                data.m_128473_(TAG_RESPAWN_PENALTY_TICKS);
            }
        }
    }

    /**
     * Returns true if the niffin player is in the respawn penalty window.
     */
    public static boolean isInRespawnPenalty(Player player) {
        // Both checks are needed: after the last decrement the tag still exists with value 0 until
        // the next tick removes it.
        return player.getPersistentData().m_128441_(TAG_RESPAWN_PENALTY_TICKS) &&
                player.getPersistentData().m_128451_(TAG_RESPAWN_PENALTY_TICKS) > 0;
    }

    // ==================== NETWORK SYNC ====================

    public static void syncToClient(ServerPlayer player) {
        ModPackets.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new NiffinSyncPacket(isNiffin(player))
        );
    }

    // ==================== CLONE TRANSFER ====================

    /**
     * Called on death/clone to transfer niffin state.
     * Niffin retains status but starts with respawn penalty.
     */
    public static void copyOnClone(Player original, Player clone) {
        CompoundTag origData = original.getPersistentData();
        CompoundTag cloneData = clone.getPersistentData();

        if (origData.m_128471_(TAG_NIFFIN)) {
            cloneData.m_128379_(TAG_NIFFIN, true);
            // Apply respawn penalty
            cloneData.m_128405_(TAG_RESPAWN_PENALTY_TICKS, RESPAWN_PENALTY_TICKS);
            // Health boost will be re-applied on the next tickNiffin call
            cloneData.m_128379_(TAG_HEALTH_APPLIED, false);
        }

        // Preserve potion tracking across death
        if (origData.m_128441_(TAG_MANA_POTIONS_DRUNK)) {
            cloneData.m_128405_(TAG_MANA_POTIONS_DRUNK, origData.m_128451_(TAG_MANA_POTIONS_DRUNK));
            cloneData.m_128405_(TAG_POTION_TIMER, origData.m_128451_(TAG_POTION_TIMER));
        }
    }
}
