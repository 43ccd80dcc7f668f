/*
 * Builds a four-cornered barrier with a top and bottom height that, on the server every second
 * tick, blocks and hurts living entities and projectiles at its walls and faces, and loses health
 * as it does. The shape (corner columns plus top and bottom Y), health, max health and color sit
 * in synched entity data, while the owner UUID and WardProperties are plain fields. Each active
 * tick gathers candidates in one widened box, then tests each against the faces with isInsideWard
 * and against the four edges with pointToSegmentDist and rayIntersectsSegment. setWardData must be
 * called first, because every geometry method does nothing until the shape keys exist.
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class WardEntity extends Entity {

    /**
     * Holds the shape as keys cx0..cx3, cz0..cz3, topY and bottomY. It starts empty, which is what
     * hasValidData detects.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_WARD =
            SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Integer> DATA_HEALTH =
            SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MAX_HEALTH =
            SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Not synched. While null, the owner exemptions for the owner player and for owner projectiles
     * never apply.
     */
    private UUID ownerUUID;
    /**
     * Starts as the novice defaults and is replaced by setProperties or by loading a saved tag.
     */
    private WardProperties props;

    public WardEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.props = WardProperties.novice();
    }

    @Override
    protected void m_8097_() {
        // Defaults are an empty shape and 400 health, matching the default maxHealth in
        // WardProperties.
        this.f_19804_.m_135372_(DATA_WARD, new CompoundTag());
        this.f_19804_.m_135372_(DATA_HEALTH, 400);
        this.f_19804_.m_135372_(DATA_MAX_HEALTH, 400);
        this.f_19804_.m_135372_(DATA_COLOR, 0x4D80FF);
    }

    // ---- Owner ----

    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID() { return ownerUUID; }

    // ---- Color ----

    public void setColor(int packed) { this.f_19804_.m_135381_(DATA_COLOR, packed); }
    public int getColor() { return this.f_19804_.m_135370_(DATA_COLOR); }

    // ---- Properties ----

    public WardProperties getProperties() { return props; }

    /**
     * Resets current health to full. For example, a ward at 50/400 given maxHealth 600 becomes
     * 600/600.
     */
    public void setProperties(WardProperties p) {
        this.props = p;
        this.f_19804_.m_135381_(DATA_HEALTH, p.maxHealth);
        this.f_19804_.m_135381_(DATA_MAX_HEALTH, p.maxHealth);
    }

    // ---- Health ----

    public int getHealth() { return this.f_19804_.m_135370_(DATA_HEALTH); }
    public int getMaxHealth() { return this.f_19804_.m_135370_(DATA_MAX_HEALTH); }

    /**
     * Health is not clamped: 1 health damaged by 3 stores -2, and any result at or below zero
     * discards the ward.
     */
    public void damage(int amount) {
        int hp = getHealth() - amount;
        this.f_19804_.m_135381_(DATA_HEALTH, hp);
        if (hp <= 0) this.m_146870_();
    }

    // ---- Ward Shape ----

    public void setWardData(int[][] corners, int topY, int bottomY) {
        // corners needs four rows of {x, z} in perimeter order, because edges join corner i to i+1
        // and corner 3 back to 0. A fresh tag is built each time and stored whole.
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 4; i++) {
            tag.m_128405_("cx" + i, corners[i][0]);
            tag.m_128405_("cz" + i, corners[i][1]);
        }
        tag.m_128405_("topY", topY);
        tag.m_128405_("bottomY", bottomY);
        this.f_19804_.m_135381_(DATA_WARD, tag);
    }

    /**
     * Missing keys read as 0, so these return 0 before setWardData.
     */
    public int getCornerX(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cx" + i); }
    public int getCornerZ(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cz" + i); }
    public int getTopY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("topY"); }
    public int getBottomY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("bottomY"); }

    /**
     * Checks only cx0 and topY as the sign that setWardData has written the full key set.
     */
    public boolean hasValidData() {
        CompoundTag t = this.f_19804_.m_135370_(DATA_WARD);
        return t.m_128441_("cx0") && t.m_128441_("topY");
    }

    // ---- Server Tick: Barrier Logic ----

    private int tickCounter = 0;

    @Override
    public void m_8119_() {
        // Runs only when the level is not client-side and a shape has been set.
        if (!this.m_9236_().f_46443_ && hasValidData()) {
            // Run barrier logic every 2 ticks
            tickCounter++;
            if (tickCounter % 2 != 0) return;

            // Block coordinates shift to block centres, so corner (10, -3) becomes (10.5, -2.5).
            double[][] c = new double[4][2];
            for (int i = 0; i < 4; i++) {
                c[i][0] = getCornerX(i) + 0.5;
                c[i][1] = getCornerZ(i) + 0.5;
            }
            double topY = getTopY();
            double botY = getBottomY();

            // Single AABB encompassing the ward area, expanded by 5 blocks horizontally
            double minX = c[0][0], maxX = c[0][0], minZ = c[0][1], maxZ = c[0][1];
            for (int i = 1; i < 4; i++) {
                minX = Math.min(minX, c[i][0]); maxX = Math.max(maxX, c[i][0]);
                minZ = Math.min(minZ, c[i][1]); maxZ = Math.max(maxZ, c[i][1]);
            }
            // Widens the box 5 blocks horizontally but not vertically. Corners spanning x
            // 0.5..10.5 search x -4.5..15.5.
            AABB searchBox = new AABB(
                    minX - 5.0, botY, minZ - 5.0,
                    maxX + 5.0, topY, maxZ + 5.0
            );

            // Pre-fetch frequently used props
            UUID owner = getOwnerUUID();
            double wallThk = props.wallThickness;
            double mobRange = props.mobDetectionRange;
            double pushDist = props.pushDistance;

            // Keeps living entities and projectiles, skipping animals and the owner player. Any
            // other entity type is never examined.
            List<Entity> nearby = m_9236_().m_6249_(this, searchBox, e -> {
                if (e instanceof Player p && owner != null && p.m_20148_().equals(owner)) return false;
                // Skip animals
                if (e instanceof Animal) return false;
                return e instanceof LivingEntity || e instanceof Projectile;
            });

            for (Entity ent : nearby) {
                double ex = ent.m_20185_(), ez = ent.m_20189_();
                double ey = ent.m_20186_();
                double eh = ent.m_20206_();
                // Quick early-out: entity is entirely above or below the ward
                if (ey + eh < botY - 1.0 || ey > topY + 1.0) continue;

                // --- Top/bottom face barrier for players and mobs ---
                if (isInsideWard(ex, ez) && ent instanceof LivingEntity living) {
                    boolean isPlayer = ent instanceof Player;
                    if ((isPlayer && props.blockPlayers) || (!isPlayer && props.blockMobs)) {
                        // Entity falling through the top face -> place back on top
                        if (ey < topY && ey + eh > topY - wallThk && ent.m_20184_().f_82480_ < 0) {
                            ent.m_20256_(ent.m_20184_().m_82542_(1, 0, 1));
                            ent.m_6034_(ex, topY + 0.01, ez);
                            // Contact damage applies only while the entity's f_19802_ counter is
                            // zero.
                            if (props.contactDamage > 0 && living.f_19802_ == 0)
                                living.m_6469_(m_9236_().m_269111_().m_269425_(), props.contactDamage);
                            // A face hit skips the edge checks for this entity this tick.
                            continue;
                        }
                        // Entity rising through the bottom face -> push back below
                        if (ey < botY && ey + eh > botY && ent.m_20184_().f_82480_ > 0) {
                            ent.m_20256_(ent.m_20184_().m_82542_(1, 0, 1));
                            // Places the entity so its top sits just under botY.
                            ent.m_6034_(ex, botY - eh - 0.01, ez);
                            if (props.contactDamage > 0 && living.f_19802_ == 0)
                                living.m_6469_(m_9236_().m_269111_().m_269425_(), props.contactDamage);
                            continue;
                        }
                    }
                }

                // Edge i runs from corner i to corner (i + 1) % 4, closing the loop from corner 3
                // back to corner 0.
                for (int i = 0; i < 4; i++) {
                    int j = (i + 1) % 4;
                    double dist = pointToSegmentDist(ex, ez, c[i][0], c[i][1], c[j][0], c[j][1]);

                    // --- Projectile blocking ---
                    if (ent instanceof Projectile proj) {
                        // Blocks the projectile if owner pass-through is off, its shooter is not a
                        // player, no owner is set, or the shooter is not the owner.
                        if (props.blockProjectiles && (!props.ownerProjectilesPassThrough
                                || !(proj.m_19749_() instanceof Player shooter)
                                || owner == null
                                || !shooter.m_20148_().equals(owner))) {
                            // A hit is either being within wallThk + 0.5 of the edge or the path
                            // from (f_19790_, f_19792_) to the current position crossing the edge.
                            // The path test catches projectiles that skip over the band in one
                            // tick.
                            boolean hit = dist < wallThk + 0.5 || rayIntersectsSegment(ent.f_19790_, ent.f_19792_, ex, ez,
                                    c[i][0], c[i][1], c[j][0], c[j][1]);
                            if (hit) {
                                proj.m_146870_();
                                damage(1);
                                // Once the ward is destroyed, the whole tick stops. Otherwise
                                // break ends the edge checks for this projectile.
                                if (getHealth() <= 0) return;
                                break;
                            }
                        }
                    } else if (dist < mobRange && ent instanceof LivingEntity livingEnt) {
                        // --- Wall push-back and contact damage for entities ---
                        boolean isPlayer = ent instanceof Player;
                        // Does not depend on the edge, so an exempt entity skips every edge.
                        if ((isPlayer && !props.blockPlayers) || (!isPlayer && !props.blockMobs)) continue;

                        if (dist < wallThk && props.contactDamage > 0 && livingEnt.f_19802_ == 0) {
                            DamageSource src = m_9236_().m_269111_().m_269425_();
                            livingEnt.m_6469_(src, props.contactDamage);
                        }

                        // Only Mob instances inside the wall cost the ward health, 1 per check.
                        // Players do not.
                        if (dist < wallThk && !isPlayer && livingEnt instanceof Mob) {
                            damage(1);
                            if (getHealth() <= 0) return;
                        }

                        // Push-back: push away from this wall on the entity's side
                        double dx = c[j][0] - c[i][0];
                        double dz = c[j][1] - c[i][1];
                        double len = Math.sqrt(dx * dx + dz * dz);
                        // Guards the normal division against a zero-length edge.
                        if (len < 0.001) continue;

                        double sign = 1.0;
                        // (nx, nz) is the edge direction rotated to a unit normal. For an edge
                        // from (0,0) to (10,0) the normal is (0,1), and an entity at z = -1 gives
                        // a dot product of -1, so sign becomes -1 and the push points toward -z.
                        double nx = -dz / len, nz = dx / len;
                        if (((ex - c[i][0]) * nx + (ez - c[i][1]) * nz) < 0) sign = -1.0;

                        // Moves the entity out by pushDist - dist along the normal. With the
                        // defaults 1.7 and dist 0.5, it moves 1.2 blocks and gains 0.3 outward
                        // velocity.
                        double push = pushDist - dist;
                        if (push > 0) {
                            ent.m_20256_(ent.m_20184_().m_82520_(nx * sign * 0.3, 0, nz * sign * 0.3));
                            ent.m_6034_(ex + nx * sign * push, ey, ez + nz * sign * push);
                        }
                        // Only the first edge in corner order within mobRange pushes the entity.
                        break;
                    }
                }
            }
        }
    }

    /** Distance from point (px,pz) to line segment (ax,az)-(bx,bz). */
    private static double pointToSegmentDist(double px, double pz, double ax, double az, double bx, double bz) {
        // Projects the point onto the segment with t clamped to [0,1]. Segment (0,0)-(10,0) and
        // point (12,3) give t = 120/100 = 1.2, clamped to 1, so the distance is sqrt(4 + 9) ≈
        // 3.61.
        double dx = bx - ax, dz = bz - az;
        double lenSq = dx * dx + dz * dz;
        // A near-zero segment collapses to plain point distance, avoiding division by lenSq.
        if (lenSq < 0.001) return Math.sqrt((px - ax) * (px - ax) + (pz - az) * (pz - az));
        double t = Math.max(0, Math.min(1, ((px - ax) * dx + (pz - az) * dz) / lenSq));
        double cx = ax + t * dx, cz = az + t * dz;
        return Math.sqrt((px - cx) * (px - cx) + (pz - cz) * (pz - cz));
    }

    /** Simple 2D ray-segment intersection test. */
    private static boolean rayIntersectsSegment(double p1x, double p1z, double p2x, double p2z,
                                                 double w1x, double w1z, double w2x, double w2z) {
        // Both inputs are finite segments, since t and u must lie in [0,1]. Parallel or collinear
        // segments return false.
        double dx = p2x - p1x, dz = p2z - p1z;
        double wx = w2x - w1x, wz = w2z - w1z;
        double denom = dx * wz - dz * wx;
        if (Math.abs(denom) < 1e-10) return false;
        double t = ((w1x - p1x) * wz - (w1z - p1z) * wx) / denom;
        double u = ((w1x - p1x) * dz - (w1z - p1z) * dx) / denom;
        return t >= 0 && t <= 1 && u >= 0 && u <= 1;
    }

    // ---- Geometry ----

    public boolean isInsideWard(double x, double z) {
        // Even-odd test that counts edges crossed by a ray from the point toward +x. Square
        // 0.5..10.5 with point (5,5): only the x = 10.5 edge lies to the right, giving one toggle,
        // so the point is inside. The division runs only when the edge spans z, so its denominator
        // is never zero.
        if (!hasValidData()) return false;
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if (((c[i][1] > z) != (c[j][1] > z)) &&
                (x < (c[j][0] - c[i][0]) * (z - c[i][1]) / (c[j][1] - c[i][1]) + c[i][0])) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Returns true when the straight path between the two points crosses any edge. Y is ignored.
     */
    public boolean wallBetween(double x1, double z1, double x2, double z2) {
        if (!hasValidData()) return false;
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            if (rayIntersectsSegment(x1, z1, x2, z2, c[i][0], c[i][1], c[j][0], c[j][1])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the smallest t in [0, maxDist] at which the ray meets a wall within the Y range and
     * the edge's length, or -1. t counts multiples of (dx, dy, dz), so a unit direction gives
     * blocks.
     */
    public double rayHitsWall(double ox, double oy, double oz,
                               double dx, double dy, double dz, double maxDist) {
        if (!hasValidData()) return -1;
        double topY = getTopY();
        double botY = getBottomY();
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }

        double best = -1;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            double wx = c[j][0] - c[i][0], wz = c[j][1] - c[i][1];
            double nx = -wz, nz = wx;
            double nLen = Math.sqrt(nx * nx + nz * nz);
            if (nLen < 0.001) continue;
            nx /= nLen; nz /= nLen;

            double denom = dx * nx + dz * nz;
            // Skips walls the ray runs parallel to horizontally.
            if (Math.abs(denom) < 1e-8) continue;

            // Solves for where the ray reaches the line of edge i along its unit normal.
            double t = ((c[i][0] - ox) * nx + (c[i][1] - oz) * nz) / denom;
            if (t < 0 || t > maxDist) continue;

            double hitX = ox + dx * t;
            double hitZ = oz + dz * t;
            double hitY = oy + dy * t;

            if (hitY < botY || hitY > topY) continue;

            double segLen = Math.sqrt(wx * wx + wz * wz);
            // u is the hit's position along the edge, as a fraction of its length. Values outside
            // [0,1] miss the corners' span.
            double u = ((hitX - c[i][0]) * wx + (hitZ - c[i][1]) * wz) / (segLen * segLen);
            if (u < 0 || u > 1) continue;

            if (best < 0 || t < best) best = t;
        }
        return best;
    }

    // ---- Entity behavior ----

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_20068_() { return true; }

    @Override
    public boolean m_6097_() { return false; }

    @Override
    public boolean m_7313_(Entity entity) { return true; }

    @Override
    public boolean m_6783_(double dist) {
        // 262144 is 512 squared. dist is compared as given, so a squared distance yields a
        // 512-block limit.
        return dist < 262144.0;
    }

    @Override
    public AABB m_6921_() {
        // Without a shape, the parent's box is used. Otherwise the box covers the corners widened
        // by one block, from bottomY to topY.
        if (!hasValidData()) return super.m_6921_();

        double minX = getCornerX(0) + 0.5, maxX = minX;
        double minZ = getCornerZ(0) + 0.5, maxZ = minZ;
        for (int i = 1; i < 4; i++) {
            double x = getCornerX(i) + 0.5;
            double z = getCornerZ(i) + 0.5;
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z);
            maxZ = Math.max(maxZ, z);
        }
        // Expand by one block on each horizontal side
        return new AABB(minX - 1, getBottomY(), minZ - 1, maxX + 1, getTopY(), maxZ + 1);
    }

    // ---- NBT ----

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("WardData")) this.f_19804_.m_135381_(DATA_WARD, tag.m_128469_("WardData"));
        if (tag.m_128441_("WardProps")) props = WardProperties.load(tag.m_128469_("WardProps"));
        // Unlike the other keys, health is read without a presence check.
        this.f_19804_.m_135381_(DATA_HEALTH, tag.m_128451_("WardHealth"));
        this.f_19804_.m_135381_(DATA_MAX_HEALTH, tag.m_128451_("WardMaxHealth"));
        if (tag.m_128441_("WardColor")) this.f_19804_.m_135381_(DATA_COLOR, tag.m_128451_("WardColor"));
        // Reads the owner only when a UUID is stored under WardOwner, leaving it null otherwise.
        if (tag.m_128403_("WardOwner")) ownerUUID = tag.m_128342_("WardOwner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Keys written here mirror those read above, and WardProps goes through
        // WardProperties.save and load.
        tag.m_128365_("WardData", this.f_19804_.m_135370_(DATA_WARD).m_6426_());
        tag.m_128405_("WardHealth", getHealth());
        tag.m_128405_("WardMaxHealth", getMaxHealth());
        tag.m_128405_("WardColor", getColor());
        if (ownerUUID != null) tag.m_128362_("WardOwner", ownerUUID);
        tag.m_128365_("WardProps", props.save());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Builds the spawn packet through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
