/*
 * Keeps one entity, whose id is stored in a synced tag together with a center point, inside a
 * horizontal circle of radius 1 around that center and within a band from 0.5 below to 2 above it,
 * while pushing other nearby living entities outward. setCageData must be called first, because
 * the tick returns early until the tag holds the key cx. On each tick where the level flag
 * f_46443_ is false, ticksRemaining counts down from 1200 and the elapsed count is published to
 * DATA_LIFETIME. The cage calls m_146870_ when the count reaches zero or the caged entity is not
 * found. Center, tag, remaining ticks, color and owner go into saved data and are read back.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class CageEntity extends Entity {

    /**
     * Holds the center coordinates cx, cy, cz and entityId in one tag, so that a single synced
     * value carries all of the cage geometry.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_CAGE =
            SynchedEntityData.m_135353_(CageEntity.class, EntityDataSerializers.f_135042_);
    /**
     * Counts elapsed ticks, not remaining ones; the tick writes 1200 minus ticksRemaining here.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(CageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(CageEntity.class, EntityDataSerializers.f_135028_);

    /** Max lifetime in ticks (1 minute) */
    public static final int MAX_LIFETIME = 1200;
    /** Elapsed ticks after which the cage starts blinking */
    public static final int BLINK_START = 1040;

    private static final int LIFETIME_TICKS = 1200; // 1 minute
    private static final double CAGE_RADIUS = 1.0; // 2m diameter = 1m radius
    private static final double PUSH_STRENGTH = 0.3;

    private UUID ownerUUID;
    private int ticksRemaining = LIFETIME_TICKS;
    /**
     * Kept only as a copy; the tick reads the id from DATA_CAGE, so a cage restored from saved
     * data still finds its entity even though this field stays -1.
     */
    private int cagedEntityId = -1;

    public CageEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends CageEntity>) type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_CAGE, new CompoundTag());
        this.f_19804_.m_135372_(DATA_LIFETIME, 0);
        this.f_19804_.m_135372_(DATA_COLOR, 0x4D80FF); // default sky blue
    }

    /**
     * Sets the cage center and the id of the caged entity
     */
    public void setCageData(double centerX, double centerY, double centerZ, int entityId) {
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("cx", centerX);
        tag.m_128347_("cy", centerY);
        tag.m_128347_("cz", centerZ);
        tag.m_128405_("entityId", entityId);
        this.f_19804_.m_135381_(DATA_CAGE, tag);
        this.cagedEntityId = entityId;
    }

    public double getCenterX() {
        return this.f_19804_.m_135370_(DATA_CAGE).m_128459_("cx");
    }

    public double getCenterY() {
        return this.f_19804_.m_135370_(DATA_CAGE).m_128459_("cy");
    }

    public double getCenterZ() {
        return this.f_19804_.m_135370_(DATA_CAGE).m_128459_("cz");
    }

    public int getCagedEntityId() {
        return this.f_19804_.m_135370_(DATA_CAGE).m_128451_("entityId");
    }

    /**
     * The key cx is present only after setCageData runs or a saved CageData tag is loaded, so this
     * value gates the whole tick.
     */
    public boolean hasValidData() {
        return this.f_19804_.m_135370_(DATA_CAGE).m_128441_("cx");
    }

    public void setOwner(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public int getTicksRemaining() {
        return ticksRemaining;
    }

    /** Elapsed ticks since cage started (synced to client) */
    public int getLifetime() {
        return this.f_19804_.m_135370_(DATA_LIFETIME);
    }

    public void setColor(int packed) {
        this.f_19804_.m_135381_(DATA_COLOR, packed);
    }

    public int getColor() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        if (!hasValidData()) return;

        // After the first counted tick, ticksRemaining is 1199 and the published lifetime is 1; on
        // the 1200th tick it reaches 0 and the cage ends before any pushing happens.
        ticksRemaining--;
        // Sync lifetime to client (elapsed ticks)
        int lifetime = LIFETIME_TICKS - ticksRemaining;
        this.f_19804_.m_135381_(DATA_LIFETIME, lifetime);

        if (ticksRemaining <= 0) {
            this.m_146870_();
            return;
        }

        double cx = getCenterX();
        double cy = getCenterY();
        double cz = getCenterZ();

        // Push caged entity back toward center if it wanders
        Entity caged = this.m_9236_().m_6815_(getCagedEntityId());
        if (caged != null && caged.m_6084_()) {
            double dx = caged.m_20185_() - cx;
            double dz = caged.m_20189_() - cz;
            double distXZ = Math.sqrt(dx * dx + dz * dz);

            // Only the horizontal distance is tested, so height is handled separately below.
            if (distXZ > CAGE_RADIUS) {
                // For example, with an offset of (3, 4) the distance is 5, the unit normal is
                // (0.6, 0.8) and pushBack is 4, so the entity moves to offset (0.6, 0.8), exactly
                // on the radius.
                double nx = dx / distXZ;
                double nz = dz / distXZ;
                double pushBack = distXZ - CAGE_RADIUS;
                caged.m_6034_(caged.m_20185_() - nx * pushBack, caged.m_20186_(), caged.m_20189_() - nz * pushBack);
                var vel = caged.m_20184_();
                // Only the outward part of the velocity is removed. Motion back toward the center
                // or along the wall is kept, which lets the entity slide along the edge.
                double dot = vel.f_82479_ * nx + vel.f_82481_ * nz;
                if (dot > 0) {
                    caged.m_20334_(vel.f_82479_ - dot * nx, vel.f_82480_, vel.f_82481_ - dot * nz);
                }
            }

            // Keep caged entity between 0.5 below and 2 blocks above cage center
            double dy = caged.m_20186_() - cy;
            // Upward speed is zeroed only at the top limit, and downward speed only at the bottom
            // limit, so the entity can still move away from the limit it hit.
            if (dy > 2.0) {
                caged.m_6034_(caged.m_20185_(), cy + 2.0, caged.m_20189_());
                var vel = caged.m_20184_();
                if (vel.f_82480_ > 0) {
                    caged.m_20334_(vel.f_82479_, 0, vel.f_82481_);
                }
            } else if (dy < -0.5) {
                caged.m_6034_(caged.m_20185_(), cy - 0.5, caged.m_20189_());
                var vel = caged.m_20184_();
                if (vel.f_82480_ < 0) {
                    caged.m_20334_(vel.f_82479_, 0, vel.f_82481_);
                }
            }

            // Push all other entities away from cage wall
            AABB searchBox = new AABB(
                    cx - 2, cy - 1, cz - 2,
                    cx + 2, cy + 3, cz + 2
            );
            // The box reaches 2 blocks out horizontally and spans from 1 below to 3 above the
            // center, which covers the push zone of radius 1.5.
            List<LivingEntity> nearby = this.m_9236_().m_6443_(LivingEntity.class,
                    searchBox, e -> e != caged && e.m_6084_());

            for (LivingEntity ent : nearby) {
                double edx = ent.m_20185_() - cx;
                double edz = ent.m_20189_() - cz;
                double eDist = Math.sqrt(edx * edx + edz * edz);

                // Affects only entities closer than 1.5 horizontally. An entity at offset (0.5, 0)
                // gets an added motion of (0.3, 0, 0).
                if (eDist < CAGE_RADIUS + 0.5) {
                    // Without this fallback, an entity standing on the center would be divided by
                    // a near-zero distance; instead it is pushed along +X.
                    if (eDist < 0.01) {
                        edx = 1; edz = 0; eDist = 1;
                    }
                    double pushOut = (CAGE_RADIUS + 0.5) - eDist + 0.1;
                    ent.m_5997_(edx / eDist * PUSH_STRENGTH, 0, edz / eDist * PUSH_STRENGTH);
                }
            }
        } else {
            // Caged entity died or is gone — remove cage
            this.m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("CageData")) {
            this.f_19804_.m_135381_(DATA_CAGE, tag.m_128469_("CageData"));
        }
        // The key is read without a presence check, unlike CageData and CageColor.
        this.ticksRemaining = tag.m_128451_("TicksRemaining");
        if (tag.m_128441_("CageColor")) this.f_19804_.m_135381_(DATA_COLOR, tag.m_128451_("CageColor"));
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The tag is copied with m_6426_ before it is stored, so later changes to the saved tag do
        // not reach the live synced value.
        tag.m_128365_("CageData", this.f_19804_.m_135370_(DATA_CAGE).m_6426_());
        tag.m_128405_("TicksRemaining", this.ticksRemaining);
        tag.m_128405_("CageColor", getColor());
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet comes from Forge's NetworkHooks rather than from a hand-built packet.
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_6097_() {
        return false;
    }
}
