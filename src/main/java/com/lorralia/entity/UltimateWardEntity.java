/*
 * Keeps a four-cornered ward area in one synced compound tag and, on each update outside the
 * client-side level, acts on entities whose centre lies inside it: players other than the owner
 * and mobs that are not animals get pushed out, and hanging entities inside it are removed.
 * Corners, vertical limits, owner and an optional heightmap all share that tag. setWardData builds
 * a fresh tag, so it must run before setOwner and setHeightmap or their entries are lost.
 * isInside, pushOutOfPolygon and the box override all read corners shifted to block centres
 * (+0.5).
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.decoration.HangingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class UltimateWardEntity extends Entity {
    /**
     * Holds corners, topY/bottomY, the owner and heightmap entries together; every getter reads
     * this tag rather than fields, so the values reach clients as well.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_WARD =
            SynchedEntityData.m_135353_(UltimateWardEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Integer> DATA_HEALTH =
            SynchedEntityData.m_135353_(UltimateWardEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MAX_HEALTH =
            SynchedEntityData.m_135353_(UltimateWardEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Server-side owner, restored from "UWardOwner" on load; the update loop compares against this
     * field, not against getOwnerUUID.
     */
    private UUID ownerUUID;

    public UltimateWardEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_WARD, new CompoundTag());
        // Both health values start at 800 until setMaxHealth or a saved tag replaces them.
        this.f_19804_.m_135372_(DATA_HEALTH, 800);
        this.f_19804_.m_135372_(DATA_MAX_HEALTH, 800);
    }

    public void setOwner(UUID uuid) {
        this.ownerUUID = uuid;
        // Starts from the current tag so corner and heightmap entries survive; a null uuid writes
        // nothing and leaves any earlier owner entry in place.
        CompoundTag tag = this.f_19804_.m_135370_(DATA_WARD).m_6426_();
        if (uuid != null) tag.m_128362_("owner", uuid);
        this.f_19804_.m_135381_(DATA_WARD, tag);
    }

    public UUID getOwnerUUID() {
        // Prefers the field and falls back to the synced tag, which lets a side that only has the
        // synced data still see the owner.
        if (this.ownerUUID != null) return this.ownerUUID;
        CompoundTag tag = this.f_19804_.m_135370_(DATA_WARD);
        if (tag.m_128403_("owner")) return tag.m_128342_("owner");
        return null;
    }

    public int getHealth() { return this.f_19804_.m_135370_(DATA_HEALTH); }
    public int getMaxHealth() { return this.f_19804_.m_135370_(DATA_MAX_HEALTH); }
    /**
     * Resets current health to the new maximum as well.
     */
    public void setMaxHealth(int max) { this.f_19804_.m_135381_(DATA_MAX_HEALTH, max); this.f_19804_.m_135381_(DATA_HEALTH, max); }
    public void takeDamage(int amount) { } // индестручкабл

    public void setWardData(int[][] corners, int topY, int bottomY) {
        // A new tag replaces everything, including any owner or heightmap entries written earlier;
        // corners must hold at least four rows of two values, x then z.
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 4; i++) { tag.m_128405_("cx" + i, corners[i][0]); tag.m_128405_("cz" + i, corners[i][1]); }
        tag.m_128405_("topY", topY); tag.m_128405_("bottomY", bottomY);
        this.f_19804_.m_135381_(DATA_WARD, tag);
    }

    // сохраняем heightmap
    public void setHeightmap(int minX, int minZ, int width, int depth, int[] heights) {
        // Merges into the existing tag, so call this after setWardData.
        CompoundTag tag = this.f_19804_.m_135370_(DATA_WARD).m_6426_();
        tag.m_128405_("hmMinX", minX);
        tag.m_128405_("hmMinZ", minZ);
        tag.m_128405_("hmW", width);
        tag.m_128405_("hmD", depth);
        tag.m_128385_("heights", heights);
        this.f_19804_.m_135381_(DATA_WARD, tag);
    }

    public int getHmMinX() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("hmMinX"); }
    public int getHmMinZ() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("hmMinZ"); }
    public int getHmWidth() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("hmW"); }
    public int getHmDepth() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("hmD"); }
    public int[] getHeights() { return this.f_19804_.m_135370_(DATA_WARD).m_128465_("heights"); }
    public boolean hasHeightmap() {
        CompoundTag t = this.f_19804_.m_135370_(DATA_WARD);
        // Needs both the array and a positive width; a zero width counts as no heightmap even if
        // heights exist.
        return t.m_128441_("heights") && t.m_128451_("hmW") > 0;
    }

    public int getCornerX(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cx" + i); }
    public int getCornerZ(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cz" + i); }
    public int getTopY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("topY"); }
    public int getBottomY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("bottomY"); }
    public boolean hasValidData() {
        CompoundTag t = this.f_19804_.m_135370_(DATA_WARD);
        // Only checks the first corner's x and topY, assuming setWardData wrote the rest together.
        return t.m_128441_("cx0") && t.m_128441_("topY");
    }

    /**
     * Even-odd ray casting over the four edges: each edge crossing the line at this z, to the
     * right of x, toggles the result. With corners (0,0),(10,0),(10,10),(0,10), the point (5,5)
     * crosses only the edge at x=10.5, giving true. The division is reached only when the edge's
     * two z values straddle z, so it never divides by zero.
     */
    public boolean isInside(double x, double z) {
        if (!hasValidData()) return false;
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) { c[i][0] = getCornerX(i) + 0.5; c[i][1] = getCornerZ(i) + 0.5; }
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            if ((c[i][1] > z) != (c[j][1] > z) && x < (c[j][0] - c[i][0]) * (z - c[i][1]) / (c[j][1] - c[i][1]) + c[i][0]) inside = !inside;
        }
        return inside;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !hasValidData()) return;
        AABB box = this.m_6921_();

        List<Player> players = this.m_9236_().m_45976_(Player.class, box);
        for (Player p : players) {
            if (ownerUUID != null && p.m_20148_().equals(ownerUUID)) continue;
            // чек по высоте игрока — X,Z И Y проверяются
            double py = p.m_20186_() + p.m_20206_() * 0.5;
            // Uses the entity's vertical midpoint; both limits are inclusive.
            if (py < getBottomY() || py > getTopY()) continue;
            if (isInside(p.m_20185_(), p.m_20189_())) pushOutOfPolygon(p);
        }
        List<Mob> mobs = this.m_9236_().m_45976_(Mob.class, box);
        for (Mob mob : mobs) {
            // Animals are never pushed, only other mobs.
            if (mob instanceof Animal) continue;
            double my = mob.m_20186_() + mob.m_20206_() * 0.5;
            if (my < getBottomY() || my > getTopY()) continue;
            if (isInside(mob.m_20185_(), mob.m_20189_())) pushOutOfPolygon(mob);
        }
        List<HangingEntity> hangings = this.m_9236_().m_45976_(HangingEntity.class, box);
        for (HangingEntity h : hangings) {
            double hy = h.m_20186_() + h.m_20206_() * 0.5;
            if (hy < getBottomY() || hy > getTopY()) continue;
            if (isInside(h.m_20185_(), h.m_20189_())) { h.m_5553_(null); h.m_146870_(); }
        }
    }

    /**
     * Finds the closest point on any edge by clamped projection, then moves the entity 0.6 past it
     * along that edge's outward normal. Example in the square above, from (5,2): the edge from
     * (10.5,0.5) to (0.5,0.5) gives t=0.55, closest point (5,0.5), distance 1.5, normal (0,-1), so
     * the entity lands at z=-0.1.
     */
    private void pushOutOfPolygon(LivingEntity p) {
        double px = p.m_20185_(), pz = p.m_20189_();
        double bestDist = Double.MAX_VALUE, bestX = px, bestZ = pz, bestNx = 0, bestNz = 0;
        for (int i = 0, j = 3; i < 4; j = i++) {
            double ax = getCornerX(i) + 0.5, az = getCornerZ(i) + 0.5;
            double bx = getCornerX(j) + 0.5, bz = getCornerZ(j) + 0.5;
            double dx = bx - ax, dz = bz - az;
            double lenSq = dx * dx + dz * dz;
            // Skips edges whose corners coincide; if all four do, the best point stays at the
            // entity with a zero normal, so it is only moved in place.
            if (lenSq < 1e-6) continue;
            double t = Math.max(0, Math.min(1, ((px - ax) * dx + (pz - az) * dz) / lenSq));
            double cx = ax + t * dx, cz = az + t * dz;
            double ex = px - cx, ez = pz - cz;
            double d = Math.sqrt(ex * ex + ez * ez);
            if (d < bestDist) {
                bestDist = d; bestX = cx; bestZ = cz;
                double nx = -dz, nz = dx;
                double nLen = Math.sqrt(nx * nx + nz * nz);
                nx /= nLen; nz /= nLen;
                // The raw normal (-dz, dx) may point inward depending on corner order; a probe 0.1
                // along it decides whether to flip it.
                if (isInside(cx + nx * 0.1, cz + nz * 0.1)) { nx = -nx; nz = -nz; }
                bestNx = nx; bestNz = nz;
            }
        }
        double push = 0.6;
        double newX = bestX + bestNx * push;
        double newZ = bestZ + bestNz * push;
        p.m_6021_(newX, p.m_20186_(), newZ);
        // Adds an outward nudge of 0.4 and a small upward 0.1 so the entity keeps moving away from
        // the edge.
        p.m_20334_(bestNx * 0.4, 0.1, bestNz * 0.4);
        if (p instanceof ServerPlayer sp) {
            // A server player's position is also set through its connection, alongside the direct
            // position update above.
            sp.f_8906_.m_9774_(newX, p.m_20186_(), newZ, p.m_146908_(), p.m_146909_());
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_6097_() { return false; }
    @Override public boolean m_7313_(Entity entity) { return true; }
    /**
     * The threshold is 512 squared (262144).
     */
    @Override public boolean m_6783_(double dist) { return dist < 512 * 512; }
    /**
     * Corner extents padded by one block on X and Z, spanning bottomY to topY; the update loop
     * uses this box as its entity search area, so entities just outside the corners are still
     * found and then filtered by isInside.
     */
    @Override public AABB m_6921_() {
        if (!hasValidData()) return super.m_6921_();
        double minX = getCornerX(0) + 0.5, maxX = minX, minZ = getCornerZ(0) + 0.5, maxZ = minZ;
        for (int i = 1; i < 4; i++) {
            double x = getCornerX(i) + 0.5, z = getCornerZ(i) + 0.5;
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
        }
        return new AABB(minX - 1, getBottomY(), minZ - 1, maxX + 1, getTopY(), maxZ + 1);
    }

    /**
     * Every key is optional; a missing one keeps the defaults from the synced-data setup.
     */
    @Override protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("UWardData")) this.f_19804_.m_135381_(DATA_WARD, tag.m_128469_("UWardData"));
        if (tag.m_128403_("UWardOwner")) this.ownerUUID = tag.m_128342_("UWardOwner");
        if (tag.m_128441_("UWardHp")) this.f_19804_.m_135381_(DATA_HEALTH, tag.m_128451_("UWardHp"));
        if (tag.m_128441_("UWardMaxHp")) this.f_19804_.m_135381_(DATA_MAX_HEALTH, tag.m_128451_("UWardMaxHp"));
    }

    @Override protected void m_7380_(CompoundTag tag) {
        // Saves the whole ward tag, owner and heightmap included, next to the separate owner key
        // that restores the field.
        tag.m_128365_("UWardData", this.f_19804_.m_135370_(DATA_WARD).m_6426_());
        if (this.ownerUUID != null) tag.m_128362_("UWardOwner", ownerUUID);
        tag.m_128405_("UWardHp", getHealth());
        tag.m_128405_("UWardMaxHp", getMaxHealth());
    }

    @Override public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
