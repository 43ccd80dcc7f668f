/*
 * A stationary wall entity, 4 blocks wide and 3 tall, whose orientation, health, age and color
 * live in synced entity data. Every tick advances the age and breaks the wall once it passes
 * MAX_LIFETIME. When the level's f_46443_ flag is false, every second tick the wall calls
 * m_146870_ on projectiles inside its band, and pushes and hurts living entities other than the
 * owner. Each of these costs the wall health through damageShield. All geometry methods rebuild
 * one basis from the yaw: a unit normal (-sin, cos) and a unit span direction (-cos, -sin), which
 * are perpendicular.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class ShieldEntity extends Entity {

    // -----------------------------------------------------------------------
    // Synced data
    // -----------------------------------------------------------------------
    private static final EntityDataAccessor<Integer> DATA_HEALTH   =
            SynchedEntityData.m_135353_(ShieldEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Stored in degrees; every geometry method converts it with Math.toRadians before taking sin
     * and cos.
     */
    private static final EntityDataAccessor<Float>   DATA_FACING   =
            SynchedEntityData.m_135353_(ShieldEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_LIFETIME =
            SynchedEntityData.m_135353_(ShieldEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR    =
            SynchedEntityData.m_135353_(ShieldEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The wall reaches 2 blocks to each side of the entity position along the span direction, 4
     * blocks in all before padding.
     */
    public static final float HALF_WIDTH  = 2.0f;
    public static final float HEIGHT      = 3.0f;
    /**
     * Counted in ticks; the check is strictly greater, so the wall breaks on the tick its age
     * becomes 1201.
     */
    public static final int   MAX_LIFETIME = 1200;
    public static final int   BLINK_START  = 1040;
    private static final float CONTACT_DAMAGE = 1.0f;
    /**
     * Largest distance from the plane, on either side, that isInWallPlane still accepts, so the
     * blocking band is 1.6 blocks thick.
     */
    private static final double WALL_THICKNESS = 0.8;

    /**
     * Not part of the synced data; its only reader in the tick runs after the f_46443_ return.
     */
    private UUID ownerUUID;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------
    public ShieldEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public ShieldEntity(Level level) {
        this(ModEntities.SHIELD.get(), level);
    }

    // -----------------------------------------------------------------------
    // Entity data
    // -----------------------------------------------------------------------
    @Override
    protected void m_8097_() {
        // With 25 starting health the wall absorbs five projectiles at 5 each, or 25 contacts at 1
        // each.
        f_19804_.m_135372_(DATA_HEALTH,   25);
        f_19804_.m_135372_(DATA_FACING,   0f);
        f_19804_.m_135372_(DATA_LIFETIME, 0);
        f_19804_.m_135372_(DATA_COLOR,    0x4D80FF);
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------
    public int getLifetime() { return f_19804_.m_135370_(DATA_LIFETIME); }

    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID()      { return ownerUUID; }

    public void setColor(int packed) { f_19804_.m_135381_(DATA_COLOR, packed); }
    public int  getColor()           { return f_19804_.m_135370_(DATA_COLOR); }

    public int  getShieldHealth()          { return f_19804_.m_135370_(DATA_HEALTH); }
    public void setShieldHealth(int hp)    { f_19804_.m_135381_(DATA_HEALTH, hp); }

    /**
     * Health is not clamped: 3 health hit for 5 becomes -2, which still triggers the break because
     * the test is hp <= 0.
     */
    public void damageShield(int amount) {
        int hp = getShieldHealth() - amount;
        f_19804_.m_135381_(DATA_HEALTH, hp);
        if (hp <= 0) {
            spawnBreakParticles();
            this.m_146870_();
        }
    }

    public float getFacingYaw()          { return f_19804_.m_135370_(DATA_FACING); }
    public void  setFacingYaw(float yaw) { f_19804_.m_135381_(DATA_FACING, yaw); }

    // -----------------------------------------------------------------------
    // Bounding box
    // -----------------------------------------------------------------------
    @Override
    public AABB m_6921_() { return getWallAABB(); }

    /**
     * Example at yaw 0: sin is 0 and cos is 1, so the span is (-1, 0). The corners are x-2 and x+2
     * at the same z, which gives x-2.2..x+2.2 by z-0.2..z+0.2 after the 0.2 padding. The height
     * runs from y to y+3.
     */
    public AABB getWallAABB() {
        float yaw = (float) Math.toRadians(getFacingYaw());
        float fx  = (float) Math.sin(yaw);
        float fz  = (float) Math.cos(yaw);
        double perpX = -fz, perpZ = -fx;

        double cx0 = this.m_20185_() + perpX *  HALF_WIDTH;
        double cz0 = this.m_20189_() + perpZ *  HALF_WIDTH;
        double cx1 = this.m_20185_() - perpX *  HALF_WIDTH;
        double cz1 = this.m_20189_() - perpZ *  HALF_WIDTH;

        double minX = Math.min(cx0, cx1) - 0.2;
        double maxX = Math.max(cx0, cx1) + 0.2;
        double minZ = Math.min(cz0, cz1) - 0.2;
        double maxZ = Math.max(cz0, cz1) + 0.2;

        return new AABB(minX, this.m_20186_(), minZ, maxX, this.m_20186_() + HEIGHT, maxZ);
    }

    // -----------------------------------------------------------------------
    // Tick
    // -----------------------------------------------------------------------
    @Override
    public void m_8119_() {
        super.m_8119_();

        // The age is written before the f_46443_ return, so both branches count it and can hit the
        // lifetime break.
        int lifetime = getLifetime() + 1;
        f_19804_.m_135381_(DATA_LIFETIME, lifetime);
        if (lifetime > MAX_LIFETIME) { spawnBreakParticles(); this.m_146870_(); return; }
        if (m_9236_().f_46443_) return;
        // Odd ages return here, so the blocking and contact checks below run every second tick.
        if (lifetime % 2 != 0) return;

        // The searches grow this box by 1.0 for projectiles and 0.5 for living entities.
        // isInWallPlane then applies the exact band test, which is wider than the box's 0.2
        // padding.
        AABB wallBox = getWallAABB();

        // Block projectiles crossing the wall plane
        for (Projectile proj : m_9236_().m_45976_(Projectile.class, wallBox.m_82400_(1.0))) {
            if (isInWallPlane(proj)) {
                proj.m_146870_();
                damageShield(5);
                // damageShield has already broken the wall at zero health, so the loop stops
                // instead of acting on further entities.
                if (getShieldHealth() <= 0) return;
            }
        }

        // Push back and damage living entities (except the owner)
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, wallBox.m_82400_(0.5))) {
            // With no owner set, no entity is skipped.
            if (ownerUUID != null && living.m_20148_().equals(ownerUUID)) continue;
            if (!isInWallPlane(living)) continue;

            // The push runs on every checked tick, even when the f_19802_ test below skips the
            // damage.
            pushAwayFromWall(living);

            // Damage and the 1-point shield cost apply only while f_19802_ is 0.
            if (living.f_19802_ == 0) {
                DamageSource src = m_9236_().m_269111_().m_269425_();
                living.m_6469_(src, CONTACT_DAMAGE);
                damageShield(1);
                if (getShieldHealth() <= 0) return;
            }
        }
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------
    private boolean isInWallPlane(Entity entity) {
        // The tests run in order: distance from the plane, then position along the span, then
        // vertical overlap. Each test works on the horizontal offset between the entity position
        // and the wall position.
        float yaw = (float) Math.toRadians(getFacingYaw());
        float fx  = (float) Math.sin(yaw);
        float fz  = (float) Math.cos(yaw);

        double nx = -fx, nz = fz;
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();

        // The normal has unit length, so this dot product is the true distance from the plane. At
        // yaw 0 the normal is (0, 1) and the distance is |dz|.
        double distToPlane = Math.abs(dx * nx + dz * nz);
        if (distToPlane >= WALL_THICKNESS) return false;

        double perpX = -fz, perpZ = -fx;
        double distAlong = Math.abs(dx * perpX + dz * perpZ);
        // Allows 0.3 past each end, so offsets up to 2.3 along the span still count.
        if (distAlong > HALF_WIDTH + 0.3) return false;

        double ey = entity.m_20186_(), eh = entity.m_20206_();
        // Passes when the entity's vertical span, from ey to ey + eh, overlaps the wall's span
        // from y to y+3.
        return ey + eh > this.m_20186_() && ey < this.m_20186_() + HEIGHT;
    }

    /**
     * Adds a velocity change rather than a position change, so repeated contacts stack with the
     * entity's own motion.
     */
    private void pushAwayFromWall(Entity entity) {
        float yaw = (float) Math.toRadians(getFacingYaw());
        float fx  = (float) Math.sin(yaw);
        float fz  = (float) Math.cos(yaw);

        double nx = -fx, nz = fz;
        double dx = entity.m_20185_() - this.m_20185_();
        double dz = entity.m_20189_() - this.m_20189_();
        double dot = dx * nx + dz * nz;
        // An entity exactly on the plane (dot 0) is pushed along the positive normal.
        double dir = dot >= 0 ? 1.0 : -1.0;
        // Adds 0.4 along the normal toward the entity's side and a 0.1 lift.
        entity.m_20256_(entity.m_20184_().m_82520_(nx * dir * 0.4, 0.1, nz * dir * 0.4));
        entity.f_19864_ = true;
    }

    private void spawnBreakParticles() {
        // Any other level type returns before spawning, so no particles appear there.
        if (!(m_9236_() instanceof ServerLevel sl)) return;

        float yaw = (float) Math.toRadians(getFacingYaw());
        float fx  = (float) Math.sin(yaw);
        float fz  = (float) Math.cos(yaw);
        float px  = -fz, pz = -fx;

        for (int i = 0; i < 30; i++) {
            // Maps each random draw r to (r-0.5)*4: a draw of 0 gives -2, 0.5 gives 0 and 1 gives
            // 2, spreading particles over the full width.
            double along = (m_9236_().f_46441_.m_188500_() - 0.5) * 2.0 * HALF_WIDTH;
            double upY   = m_9236_().f_46441_.m_188500_() * HEIGHT;

            double wx = this.m_20185_() + px * along;
            double wz = this.m_20189_() + pz * along;

            sl.m_8767_(ParticleTypes.f_123810_,
                    wx, this.m_20186_() + upY, wz,
                    1, 0.1, 0.1, 0.1, 0.05);
        }
    }

    /**
     * Ray‑cast against shield plane. Returns the ray parameter at the hit, or -1.
     */
    public double rayHitsShield(double ox, double oy, double oz,
                                double dx, double dy, double dz,
                                double maxDist) {
        float yaw = (float) Math.toRadians(getFacingYaw());
        float fx  = (float) Math.sin(yaw);
        float fz  = (float) Math.cos(yaw);

        double nx = -fx, nz = fz;
        // The denominator is the direction's component along the normal. A direction nearly
        // parallel to the plane returns -1 instead of dividing by almost zero.
        double denom = dx * nx + dz * nz;
        if (Math.abs(denom) < 1e-8) return -1;

        // Example: a wall at the origin with yaw 0 has normal (0, 1). A ray from (0, 1, -5) with
        // direction (0, 0, 1) gives t = 5 / 1 = 5 and hits (0, 1, 0). The along offset is 0 there,
        // so the method returns 5.
        double t = ((this.m_20185_() - ox) * nx + (this.m_20189_() - oz) * nz) / denom;
        // t is measured in lengths of (dx, dy, dz), so maxDist is in those units too, not in
        // blocks unless the direction is unit length.
        if (t < 0 || t > maxDist) return -1;

        double hx = ox + dx * t;
        double hy = oy + dy * t;
        double hz = oz + dz * t;

        if (hy < this.m_20186_() || hy > this.m_20186_() + HEIGHT) return -1;

        double perpX = -fz, perpZ = -fx;
        double hAlong = (hx - this.m_20185_()) * perpX + (hz - this.m_20189_()) * perpZ;
        // Uses the bare half width, without the 0.2 padding of getWallAABB or the 0.3 slack of
        // isInWallPlane.
        if (Math.abs(hAlong) > HALF_WIDTH) return -1;

        return t;
    }

    // -----------------------------------------------------------------------
    // Misc overrides
    // -----------------------------------------------------------------------
    @Override public boolean m_6087_()                  { return false; }
    @Override public boolean m_6094_()                  { return false; }
    @Override public boolean m_20068_()                 { return true;  }
    @Override public boolean m_6097_()                  { return false; }
    @Override public boolean m_7313_(Entity attacker)   { return true;  }
    /**
     * Returns true only for arguments strictly below 65536.
     */
    @Override public boolean m_6783_(double dist)       { return dist < 65536; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Health, facing and age are read unconditionally. Color and owner are read only when
        // their guards pass; otherwise color keeps the 0x4D80FF from m_8097_, and ownerUUID keeps
        // its current value.
        f_19804_.m_135381_(DATA_HEALTH,   tag.m_128451_("ShieldHealth"));
        f_19804_.m_135381_(DATA_FACING,   tag.m_128457_("ShieldFacing"));
        f_19804_.m_135381_(DATA_LIFETIME, tag.m_128451_("ShieldLifetime"));
        if (tag.m_128441_("ShieldColor"))
            f_19804_.m_135381_(DATA_COLOR, tag.m_128451_("ShieldColor"));
        if (tag.m_128403_("ShieldOwner"))
            ownerUUID = tag.m_128342_("ShieldOwner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Uses the same key names that m_7378_ reads back. The owner is written only when one is
        // set.
        tag.m_128405_("ShieldHealth",   getShieldHealth());
        tag.m_128350_("ShieldFacing", getFacingYaw());
        tag.m_128405_("ShieldLifetime", getLifetime());
        tag.m_128405_("ShieldColor",    getColor());
        if (ownerUUID != null)
            tag.m_128362_("ShieldOwner", ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
