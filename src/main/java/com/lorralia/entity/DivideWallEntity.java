/*
 * Places a vertical barrier 50 blocks wide and 15 high, centred on the entity and turned by a
 * synced facing yaw. Each m_8119_ call advances a synced lifetime counter, and past MAX_LIFETIME
 * the wall bursts into particles and is removed. On every second call, unless the level's f_46443_
 * flag is set, it gathers projectiles and living entities from an axis-aligned box around the
 * wall. It then tests each one against the true rotated slab in isInWallPlane, removes matching
 * projectiles and pushes matching living entities away, sparing the owner. Facing, lifetime,
 * colour and owner persist through the tag methods.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

/** Divide spell wall: about 50 x 15 blocks; removes projectiles and pushes mobs away; expires after MAX_LIFETIME ticks. */
public class DivideWallEntity extends Entity {

    /**
     * Facing, lifetime and colour are kept in SynchedEntityData rather than in fields, while the
     * owner UUID is a plain field outside it.
     */
    private static final EntityDataAccessor<Float>   DATA_FACING = SynchedEntityData.m_135353_(DivideWallEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.m_135353_(DivideWallEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.m_135353_(DivideWallEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Half of the 50-block span; the bounding box adds 0.5 at each end and the plane test allows
     * 0.3 beyond it.
     */
    public static final float HALF_WIDTH = 25.0f;
    public static final float HEIGHT = 15.0f;
    /**
     * Lifetime rises from 0, so the wall is removed on the call that takes the counter to 2401.
     */
    public static final int MAX_LIFETIME = 2400;
    public static final int BLINK_START = 2240;
    /**
     * Largest distance from the wall's centre plane, measured along its normal, at which
     * isInWallPlane still matches.
     */
    private static final double WALL_THICKNESS = 1.2;

    private UUID ownerUUID;

    public DivideWallEntity(EntityType<?> type, Level level) {
        super((EntityType)type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public DivideWallEntity(Level level) {
        this((EntityType<?>) ModEntities.DIVIDE_WALL.get(), level);
    }

    @Override
    protected void m_8097_() {
        // Defaults are facing 0, lifetime 0 and the packed colour 0xA0643C, which loading keeps
        // when the tag has no WallColor.
        this.f_19804_.m_135372_(DATA_FACING, 0.0f);
        this.f_19804_.m_135372_(DATA_LIFETIME, 0);
        this.f_19804_.m_135372_(DATA_COLOR, 0xA0643C);
    }

    public int getLifetime() { return (Integer)this.f_19804_.m_135370_(DATA_LIFETIME); }
    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID() { return this.ownerUUID; }
    public void setColor(int packed) { this.f_19804_.m_135381_(DATA_COLOR, packed); }
    public int getColor() { return (Integer)this.f_19804_.m_135370_(DATA_COLOR); }

    public float getFacingYaw() { return (Float)this.f_19804_.m_135370_(DATA_FACING); }
    public void setFacingYaw(float yaw) { this.f_19804_.m_135381_(DATA_FACING, yaw); }

    @Override
    public AABB m_6921_() { return this.getWallAABB(); }

    /**
     * Axis-aligned bounds of the rotated wall, whose two endpoints lie HALF_WIDTH along the right
     * vector on either side of the centre. At yaw 0 the right vector is (-1, 0), so the box spans
     * x-25.5..x+25.5 and z-0.5..z+0.5. At yaw 45 both axes span about ±18.2, a square far larger
     * than the thin wall, which is why callers re-check with isInWallPlane.
     */
    public AABB getWallAABB() {
        float rad = (float) Math.toRadians(this.getFacingYaw());
        float sinA = (float) Math.sin(rad);
        float cosA = (float) Math.cos(rad);
        float rightX = -cosA;
        float rightZ = -sinA;
        double x1 = this.m_20185_() + rightX * HALF_WIDTH;
        double z1 = this.m_20189_() + rightZ * HALF_WIDTH;
        double x2 = this.m_20185_() - rightX * HALF_WIDTH;
        double z2 = this.m_20189_() - rightZ * HALF_WIDTH;
        double minX = Math.min(x1, x2) - 0.5;
        double maxX = Math.max(x1, x2) + 0.5;
        double minZ = Math.min(z1, z2) - 0.5;
        double maxZ = Math.max(z1, z2) + 0.5;
        return new AABB(minX, this.m_20186_(), minZ, maxX, this.m_20186_() + HEIGHT, maxZ);
    }

    @Override
    public AABB getRenderBoundingBox() {
        // Widens the wall box by 10 on every side for rendering.
        return this.m_6921_().m_82400_(10.0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The incremented value is written back before any check, so the expiry branch sees the
        // new count.
        int currentLifetime = this.getLifetime() + 1;
        this.f_19804_.m_135381_(DATA_LIFETIME, currentLifetime);

        if (currentLifetime > MAX_LIFETIME) {
            this.spawnBreakParticles();
            this.m_146870_();
            return;
        }

        // Everything below runs only when f_46443_ is false, and then only on even counts, halving
        // the scans.
        if (this.m_9236_().f_46443_) return;
        if (currentLifetime % 2 != 0) return;

        AABB wallBox = this.getWallAABB();
        // The 1.0 inflation is only a coarse candidate search; the oriented check below decides
        // which projectiles are removed.
        List<Projectile> projectiles = this.m_9236_().m_45976_(Projectile.class, wallBox.m_82400_(1.0));
        for (Projectile proj : projectiles) {
            if (this.isInWallPlane(proj)) {
                proj.m_146870_();
            }
        }

        // Living entities use a 0.5 inflation; the owner, when set, is never pushed, and with no
        // owner nobody is exempt.
        List<LivingEntity> entities = this.m_9236_().m_45976_(LivingEntity.class, wallBox.m_82400_(0.5));
        for (LivingEntity living : entities) {
            if (this.ownerUUID != null && living.m_20148_().equals(this.ownerUUID)) continue;
            if (this.isInWallPlane(living)) {
                this.pushAwayFromWall(living);
            }
        }
    }

    /**
     * Tests the entity's position in the wall's own frame. Its distance along the normal (-sin,
     * cos) must be under 1.2 and its distance along the right vector (-cos, -sin) at most 25.3,
     * and its vertical span must overlap the 15-block height. At yaw 0, an entity at dx 10, dz 1
     * has plane distance 1 and along distance 10, so it matches when its feet are below the top
     * and its head is above the base.
     */
    private boolean isInWallPlane(Entity entity) {
        float rad = (float) Math.toRadians(this.getFacingYaw());
        float sinA = (float) Math.sin(rad);
        float cosA = (float) Math.cos(rad);
        float normalX = -sinA;
        float normalZ = cosA;
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double distToPlane = Math.abs(dx * normalX + dz * normalZ);
        float rightX = -cosA;
        float rightZ = -sinA;
        double distAlong = Math.abs(dx * rightX + dz * rightZ);
        double ey = entity.m_20186_();
        double eh = entity.m_20206_();
        return distToPlane < WALL_THICKNESS
                && distAlong <= HALF_WIDTH + 0.3
                && ey + eh > this.m_20186_()
                && ey < this.m_20186_() + HEIGHT;
    }

    /**
     * Pushes along the normal toward the side the entity already stands on; a non-negative dot
     * product picks +normal, so an entity exactly on the plane goes to the + side. It adds 0.5
     * sideways and 0.1 upward to the vector from m_20184_ and stores the sum with m_20256_. The
     * push repeats every second call while the entity stays in the slab, so it accumulates.
     */
    private void pushAwayFromWall(Entity entity) {
        float rad = (float) Math.toRadians(this.getFacingYaw());
        float sinA = (float) Math.sin(rad);
        float cosA = (float) Math.cos(rad);
        float normalX = -sinA;
        float normalZ = cosA;
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double dot = dx * normalX + dz * normalZ;
        double dir = dot >= 0 ? 1.0 : -1.0;
        entity.m_20256_(entity.m_20184_().m_82520_(normalX * dir * 0.5, 0.1, normalZ * dir * 0.5));
    }

    /**
     * Scatters 60 particles over the wall face, each with a random offset across the full 50-block
     * width along the right vector and a random height up to 15; nothing spawns unless the level
     * is a ServerLevel.
     */
    private void spawnBreakParticles() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            float rad = (float) Math.toRadians(this.getFacingYaw());
            float cosA = (float) Math.cos(rad);
            float sinA = (float) Math.sin(rad);
            float rightX = -cosA;
            float rightZ = -sinA;
            for (int i = 0; i < 60; i++) {
                double ox = (m_9236_().f_46441_.m_188500_() - 0.5) * HALF_WIDTH * 2.0;
                double oy = m_9236_().f_46441_.m_188500_() * HEIGHT;
                double px = this.m_20185_() + rightX * ox;
                double pz = this.m_20189_() + rightZ * ox;
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        px, this.m_20186_() + oy, pz,
                        1, 0.1, 0.1, 0.1, 0.05);
            }
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_6097_() { return false; }
    @Override public boolean m_7313_(Entity entity) { return true; }
    /**
     * Accepts dist below 256 * 256 = 65536.
     */
    @Override public boolean m_6783_(double dist) { return dist < 256.0 * 256.0; }

    /**
     * Facing and lifetime are read unconditionally, but colour and owner only when their keys
     * exist, so a tag without them leaves the default colour and no owner.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        this.f_19804_.m_135381_(DATA_FACING, tag.m_128457_("WallFacing"));
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128451_("WallLifetime"));
        if (tag.m_128441_("WallColor"))  this.f_19804_.m_135381_(DATA_COLOR, tag.m_128451_("WallColor"));
        if (tag.m_128403_("WallOwner")) this.ownerUUID = tag.m_128342_("WallOwner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Colour is always written, but the owner only when set, matching the conditional reads in
        // m_7378_.
        tag.m_128350_("WallFacing", this.getFacingYaw());
        tag.m_128405_("WallLifetime", this.getLifetime());
        tag.m_128405_("WallColor", this.getColor());
        if (this.ownerUUID != null) tag.m_128362_("WallOwner", this.ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet comes from Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
