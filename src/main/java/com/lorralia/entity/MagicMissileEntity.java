/*
 * Homing projectile that picks a living, non-player target near itself, flies toward the target's
 * mid-height each tick and damages it on contact. The synced target id starts at -1, and the tick
 * method calls acquireTarget only while it is still -1. After that it steps SPEED toward the
 * target or hits it inside HIT_RANGE. It ends after MAX_LIFETIME ticks, when no target is found,
 * or when the target is gone or beyond LOSE_RANGE. The owner is stored only as a UUID and looked
 * up as a Player each time it is needed, for aiming and for the damage source.
 */
package com.lorralia.entity;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

public class MagicMissileEntity extends Entity {

    /**
     * Synced entity id of the current target; -1 means none, and the tick method treats -1 as the
     * signal to search again.
     */
    private static final EntityDataAccessor<Integer> DATA_TARGET_ID =
            SynchedEntityData.m_135353_(MagicMissileEntity.class, EntityDataSerializers.f_135028_);

    private UUID ownerUUID;
    /**
     * Incremented before the limit check, so the missile flies on ticks 1 to 100 and ends on tick
     * 101.
     */
    private int lifetime = 0;

    private static final float SPEED = 0.5f;
    private static final float DAMAGE = 10.0f;
    private static final int MAX_LIFETIME = 100;
    /**
     * ACQUIRE_RANGE bounds both the search cube and the distance filter; the larger LOSE_RANGE
     * lets a target that drifts past 20 blocks still be chased up to 30.
     */
    private static final double ACQUIRE_RANGE = 20.0;
    private static final double LOSE_RANGE = 30.0;
    /**
     * Measured from the missile to the target's mid-height point, not to its feet.
     */
    private static final double HIT_RANGE = 1.0;

    public MagicMissileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TARGET_ID, -1);
    }

    public void setOwner(UUID owner) {
        this.ownerUUID = owner;
    }

    public UUID getOwnerUUID() {
        return this.ownerUUID;
    }

    public int getTargetId() {
        return this.f_19804_.m_135370_(DATA_TARGET_ID);
    }

    public void setTargetId(int id) {
        this.f_19804_.m_135381_(DATA_TARGET_ID, id);
    }

    /**
     * Acquire the best target in the direction the owner is looking.
     * Prioritizes enemies closest to the look vector, not just closest overall.
     */
    public void acquireTarget() {
        if (m_9236_().f_46443_) return;

        // Get owner's look direction
        Player owner = ownerUUID != null ? m_9236_().m_46003_(ownerUUID) : null;
        Vec3 lookDir = owner != null ? owner.m_20154_() : null;
        // Without an owner, lookDir stays null and the closest-candidate branch below is used
        // instead of the aim score.
        Vec3 eyePos = owner != null ? owner.m_20299_(1.0f) : m_20182_();

        // Find all valid targets in range
        AABB searchBox = new AABB(
                m_20185_() - ACQUIRE_RANGE, m_20186_() - ACQUIRE_RANGE, m_20189_() - ACQUIRE_RANGE,
                m_20185_() + ACQUIRE_RANGE, m_20186_() + ACQUIRE_RANGE, m_20189_() + ACQUIRE_RANGE
        );

        // The cube is trimmed to a sphere by the distance test; players, including the owner, are
        // never candidates. An empty list leaves the target id at -1.
        List<LivingEntity> candidates = m_9236_().m_6443_(
                LivingEntity.class, searchBox,
                e -> e.m_6084_()
                        && !e.m_5833_()
                        && !(e instanceof Player)
                        && m_20270_(e) <= ACQUIRE_RANGE
        );

        if (lookDir != null) {
            // Pick target most aligned with look direction
            // Score = distance * 0.5 - (dot product * weight) — lower is better
            final Vec3 dir = lookDir;
            final Vec3 eye = eyePos;
            // Example: a mob 10 blocks dead ahead (dot 1) scores -10 + 5 = -5, while one 4 blocks
            // away at right angles (dot 0) scores 2, so the farther but aligned mob wins.
            candidates.stream()
                    .min(Comparator.comparingDouble(e -> {
                        Vec3 toEntity = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0).m_82546_(eye);
                        double dist = toEntity.m_82553_();
                        // Normal scores are at least -10 + 0.25, so -1000 always beats them.
                        if (dist < 0.5) return -1000.0; // If it's on top of you, take it
                        // Normalizing first makes the dot a cosine; dist is at least 0.5 here, so
                        // the vector is never zero.
                        double dot = toEntity.m_82541_().m_82526_(dir); // -1 to 1, 1 = directly ahead
                        // Mostly weight by direction, slightly by distance
                        return -dot * 10.0 + dist * 0.5;
                    }))
                    .ifPresent(target -> setTargetId(target.m_19879_()));
        } else {
            // Fallback: pick closest
            candidates.stream()
                    .min(Comparator.comparingDouble(this::m_20270_))
                    .ifPresent(target -> setTargetId(target.m_19879_()));
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        lifetime++;
        if (lifetime > MAX_LIFETIME) {
            m_146870_();
            return;
        }

        if (!m_9236_().f_46443_) {
            int targetId = getTargetId();

            // Acquisition and movement run only when m_9236_().f_46443_ is false; a failed search
            // ends the missile on the same tick.
            if (targetId == -1) {
                acquireTarget();
                targetId = getTargetId();
            }

            if (targetId == -1) {
                m_146870_();
                return;
            }

            Entity target = m_9236_().m_6815_(targetId);
            // The target's distance is rechecked every tick against LOSE_RANGE, not ACQUIRE_RANGE.
            if (target == null || !target.m_6084_() || m_20270_(target) > LOSE_RANGE) {
                m_146870_();
                return;
            }

            Vec3 toTarget = target.m_20182_()
                    .m_82520_(0, target.m_20206_() * 0.5, 0)
                    .m_82546_(m_20182_());

            double distance = toTarget.m_82553_();

            // Because each step is 0.5 and the hit radius is 1.0, a missile closing on a still
            // target always reaches a distance between 0.5 and 1 before it could pass it.
            if (distance < HIT_RANGE) {
                Player owner = ownerUUID != null ? m_9236_().m_46003_(ownerUUID) : null;
                // With the owner online the damage is credited to that player; otherwise the
                // fallback source from m_269425_ is used.
                DamageSource source = owner != null
                        ? m_9236_().m_269111_().m_269075_(owner)
                        : m_9236_().m_269111_().m_269425_();

                // A target that is not a LivingEntity takes no damage, but the burst and removal
                // still happen.
                if (target instanceof LivingEntity living) {
                    living.m_6469_(source, DAMAGE);
                }

                if (m_9236_() instanceof ServerLevel serverLevel) {
                    serverLevel.m_8767_(
                            new DustParticleOptions(new Vector3f(0.2f, 0.4f, 1.0f), 1.5f),
                            m_20185_(), m_20186_(), m_20189_(), 15, 0.3, 0.3, 0.3, 0.1
                    );
                }

                m_146870_();
                return;
            }

            // Each tick moves exactly SPEED along the line to the target, regardless of distance.
            Vec3 direction = toTarget.m_82541_().m_82490_(SPEED);
            m_6034_(m_20185_() + direction.f_82479_, m_20186_() + direction.f_82480_, m_20189_() + direction.f_82481_);
        }

        // The branch that calls spawnTrailParticles adds two jittered dust particles locally; the
        // ServerLevel branch sends one dust particle per tick.
        if (m_9236_().f_46443_) {
            spawnTrailParticles();
        } else if (m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                    new DustParticleOptions(new Vector3f(0.3f, 0.5f, 1.0f), 1.0f),
                    m_20185_(), m_20186_(), m_20189_(), 1, 0.05, 0.05, 0.05, 0.01
            );
        }
    }

    private void spawnTrailParticles() {
        for (int i = 0; i < 2; i++) {
            // Each offset lies in [-0.1, 0.1).
            double ox = (f_19796_.m_188500_() - 0.5) * 0.2;
            double oy = (f_19796_.m_188500_() - 0.5) * 0.2;
            double oz = (f_19796_.m_188500_() - 0.5) * 0.2;

            m_9236_().m_7106_(
                    new DustParticleOptions(new Vector3f(0.3f, 0.5f, 1.0f), 1.0f),
                    m_20185_() + ox, m_20186_() + oy, m_20189_() + oz,
                    0, 0, 0
            );
        }
    }

    @Override
    public AABB m_6921_() {
        // The base box is grown by 2 in every direction.
        return super.m_6921_().m_82400_(2.0);
    }

    @Override
    public boolean m_6783_(double distance) {
        // The incoming distance is compared against 128 squared, so it is treated as a squared
        // distance.
        return distance < 128 * 128;
    }

    @Override
    protected void m_7378_(CompoundTag compound) {
        if (compound.m_128403_("Owner")) {
            ownerUUID = compound.m_128342_("Owner");
        }
        lifetime = compound.m_128451_("Life");
        // A saved -1 restarts acquisition on the first tick after loading.
        setTargetId(compound.m_128451_("TargetId"));
    }

    @Override
    protected void m_7380_(CompoundTag compound) {
        if (ownerUUID != null) {
            compound.m_128362_("Owner", ownerUUID);
        }
        compound.m_128405_("Life", lifetime);
        compound.m_128405_("TargetId", getTargetId());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
