/*
 * Short-lived spiral of flame particles. The synced lifetime starts at 160 and drops by one per
 * m_8119_ call, and the entity is removed when it reaches 0. While the level's f_46443_ flag is
 * set, each call draws two interleaved spiral layers whose rotation follows f_19797_. The caster's
 * UUID is stored and kept through save and load.
 */
package com.lorralia.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/** Flaming winds tornado: a two-layer spiral of flame particles that expires after MAX_LIFETIME ticks. */
public class FireTornadoEntity extends Entity {

    /**
     * Counts down from MAX_LIFETIME, so the entity is removed on the 160th call.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.m_135353_(FireTornadoEntity.class, EntityDataSerializers.f_135028_);
    private static final int MAX_LIFETIME = 160;

    private UUID casterUUID;

    public FireTornadoEntity(EntityType<?> type, Level level) {
        super((EntityType)type, level);
        this.f_19794_ = true;
    }

    public void setCasterUUID(UUID uuid) { this.casterUUID = uuid; }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_LIFETIME, MAX_LIFETIME);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The decrement is stored before the check, so the saved count reflects this call.
        int lifetime = this.f_19804_.m_135370_(DATA_LIFETIME);
        lifetime--;
        this.f_19804_.m_135381_(DATA_LIFETIME, lifetime);
        if (lifetime <= 0) {
            this.m_146870_();
            return;
        }

        if (this.m_9236_().f_46443_) {
            double cx = this.m_20185_();
            double cy = this.m_20186_();
            double cz = this.m_20189_();
            // Dividing f_19797_ by 5 turns the whole spiral 0.2 radians per increment.
            float progress = (f_19797_) / 5.0f;
            // Two layers offset by pi hold 30 particles each, spaced 12 degrees apart. Because i %
            // 15 repeats heights 0..14, particles i and i + 15 share a height but sit 180 degrees
            // apart within a layer. The radius grows 0.3 per block, from 1.0 at the base to 5.2 at
            // height 14.
            for (int layer = 0; layer < 2; layer++) {
                float layerOffset = layer * (float) Math.PI;
                for (int i = 0; i < 30; i++) {
                    double angle = progress + layerOffset + (i * Math.PI * 2 / 30);
                    double height = (i % 15) * 1.0;
                    double radius = 1.0 + height * 0.3;
                    double px = cx + Math.cos(angle) * radius;
                    double pz = cz + Math.sin(angle) * radius;
                    // The last three arguments form a tangent vector of length 0.2 along (-sin,
                    // cos), with 0.1 upward.
                    this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                            px, cy + height, pz,
                            -Math.sin(angle) * 0.2, 0.1, Math.cos(angle) * 0.2);
                }
            }
        }
    }

    public int getLifetime() {
        return this.f_19804_.m_135370_(DATA_LIFETIME);
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public AABB m_6921_() {
        // Bounds inflated by 10 on every side.
        return super.m_6921_().m_82400_(10.0);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Lifetime is read unconditionally, but the caster only when the CasterUUID key exists.
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128451_("Lifetime"));
        if (tag.m_128403_("CasterUUID")) {
            this.casterUUID = tag.m_128342_("CasterUUID");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Lifetime", this.f_19804_.m_135370_(DATA_LIFETIME));
        if (this.casterUUID != null) {
            tag.m_128362_("CasterUUID", this.casterUUID);
        }
    }
}
