/*
 * A straight-flying projectile whose direction lives in three synced float channels, set by one of
 * the shoot methods and read every tick to move the position by SPEED times that direction. When
 * the level's f_46443_ flag is false, each tick first sweeps for living targets and then for
 * blocks along the step. A hit damages the targets and sets them alight, or stops the projectile
 * at the block surface, then bursts particles, plays a sound and removes the entity. Otherwise it
 * moves, and when the flag is true it draws a trail. Direction, owner and age go into a
 * CompoundTag and are read back, so a saved projectile resumes mid-flight.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FireballProjectileEntity extends Entity {

    // Synced direction components. The server writes them at spawn; the
    // vanilla entity-data sync replicates them to clients automatically.
    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Y =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Null means no owner: the hit filter then excludes no one, and damage uses the source that
     * needs no player. When set, the entity with this UUID is never picked as a target.
     */
    private UUID ownerUUID;
    /**
     * Incremented before the expiry check, so with MAX_LIFETIME 100 the projectile moves on ticks
     * 1 to 100 and is removed on tick 101 unless it hit something first.
     */
    private int lifetime = 0;

    /**
     * Multiplies the stored direction as given. A unit look vector covers 1.5 blocks a tick, but a
     * longer vector from shootFromEntity moves proportionally faster.
     */
    private static final float SPEED = 1.5f;       // blocks/tick
    private static final float DAMAGE = 15.0f;     // hit damage
    private static final int MAX_LIFETIME = 100;   // 5 seconds
    private static final int FIRE_SECONDS = 5;

    /**
     * Accepts a wildcard EntityType and casts it unchecked to the type the superclass constructor
     * takes.
     */
    public FireballProjectileEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends Entity>) type, level);
        // No physics: movement and collision are handled manually in tick
        this.f_19794_ = true;
        this.m_20242_(true); // no gravity
    }

    // ------------------------------------------------------------------
    //  Entity abstract overrides
    // ------------------------------------------------------------------

    @Override
    protected void m_8097_() {
        // Register synced data channels
        this.f_19804_.m_135372_(DATA_DIR_X, 0.0f);
        // Zero defaults mean a projectile that is neither shot nor loaded gets a zero step: it
        // stays in place until expiry, though its box is still searched for living targets.
        this.f_19804_.m_135372_(DATA_DIR_Y, 0.0f);
        this.f_19804_.m_135372_(DATA_DIR_Z, 0.0f);
    }

    // ------------------------------------------------------------------
    //  Public API
    // ------------------------------------------------------------------

    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID() { return ownerUUID; }

    /** Direction components synced to client. */
    public float getDirX() { return this.f_19804_.m_135370_(DATA_DIR_X); }
    public float getDirY() { return this.f_19804_.m_135370_(DATA_DIR_Y); }
    public float getDirZ() { return this.f_19804_.m_135370_(DATA_DIR_Z); }

    /** Shoot from in front of the player's eye position in their look direction. */
    public void shootFromPlayer(Player player) {
        // The look vector is stored unchanged, and the start is placed two blocks along it and 0.3
        // lower. For example, look (1,0,0) from x 10 with m_20188_ 65.6 gives a start at x 12, y
        // 65.3.
        Vec3 look = player.m_20154_();
        this.f_19804_.m_135381_(DATA_DIR_X, (float)look.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float)look.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float)look.f_82481_);
        this.m_6034_(player.m_20185_() + look.f_82479_ * 2.0,
                     player.m_20188_() + look.f_82480_ * 2.0 - 0.3,
                     player.m_20189_() + look.f_82481_ * 2.0);
    }

    /** Shoot from in front of the shooter's eye position in the given direction. */
    public void shootFromEntity(LivingEntity shooter, Vec3 direction) {
        // Same placement as shootFromPlayer, but the direction is not normalized, so its length
        // scales both the offset and the speed. A length-2 vector starts four blocks out and moves
        // 3 blocks a tick.
        this.f_19804_.m_135381_(DATA_DIR_X, (float)direction.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float)direction.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float)direction.f_82481_);
        this.m_6034_(shooter.m_20185_() + direction.f_82479_ * 2.0,
                     shooter.m_20188_() + direction.f_82480_ * 2.0 - 0.3,
                     shooter.m_20189_() + direction.f_82481_ * 2.0);
    }

    // ------------------------------------------------------------------
    //  Ticking
    // ------------------------------------------------------------------

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.lifetime++;

        // Expiry is checked before movement, so the last tick neither moves nor collides. Expiry
        // shows the impact burst but deals no damage and plays no sound.
        if (this.lifetime > MAX_LIFETIME) {
            if (!this.m_9236_().f_46443_) {
                spawnImpactParticles();
            }
            this.m_146870_();
            return;
        }

        // Both sides compute the same step from the synced direction, so the client's position
        // follows the server's path without a velocity.
        float dx = getDirX() * SPEED;
        float dy = getDirY() * SPEED;
        float dz = getDirZ() * SPEED;

        // Compute next position before committing to it so we can sweep-check for collisions.
        double newX = this.m_20185_() + dx;
        double newY = this.m_20186_() + dy;
        double newZ = this.m_20189_() + dz;

        // ── SERVER-ONLY: collision / impact detection ──
        if (!this.m_9236_().f_46443_) {
            // The search box is built from the current box, the full step and a 0.5 margin. A
            // candidate must be a LivingEntity, pass m_6084_, fail m_5833_ and not carry the
            // owner's UUID.
            AABB hitBox = this.m_20191_().m_82363_(dx, dy, dz).m_82400_(0.5);
            List<Entity> hits = this.m_9236_().m_6249_(this, hitBox,
                    target -> target instanceof LivingEntity
                            && target.m_6084_()
                            && !target.m_5833_()
                            && (this.ownerUUID == null
                                || !target.m_20148_().equals(this.ownerUUID)));

            // Every filtered target is hit in the same tick, so one projectile can damage several
            // entities. Entities are checked before blocks, so a target standing against a wall
            // still takes damage.
            if (!hits.isEmpty()) {
                // If there is no owner UUID or m_46003_ finds no player, the other source from
                // m_269111_ is used, so damage is still dealt.
                Player owner = this.ownerUUID != null
                        ? this.m_9236_().m_46003_(this.ownerUUID) : null;
                DamageSource src = (owner != null)
                        ? this.m_9236_().m_269111_().m_269075_(owner)
                        : this.m_9236_().m_269111_().m_269425_();
                for (Entity e : hits) {
                    if (e instanceof LivingEntity le) {
                        le.m_6469_(src, DAMAGE);
                        le.m_20254_(FIRE_SECONDS);
                    }
                }
                spawnImpactParticles();
                playImpactSound();
                this.m_146870_();
                return;
            }

            // Reached only when no entity was found. The trace runs from the current position to
            // the next one against COLLIDER shapes with Fluid.NONE, so fluids do not stop the
            // projectile.
            BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                    this.m_20182_(),
                    new Vec3(newX, newY, newZ),
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this
            ));
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                Vec3 loc = blockHit.m_82450_();
                // Moving to the hit point first makes the particles and sound appear at the
                // surface instead of at the last tick's position.
                this.m_6034_(loc.f_82479_, loc.f_82480_, loc.f_82481_);
                spawnImpactParticles();
                playImpactSound();
                this.m_146870_();
                return;
            }
        }

        // ── COMMON: move ──
        this.m_6034_(newX, newY, newZ);

        // ── CLIENT-ONLY: visual trail ──
        if (this.m_9236_().f_46443_) {
            // Runs after the move, so the trail is drawn around the new position.
            spawnTrailParticles();
        }
    }

    // ------------------------------------------------------------------
    //  Helpers
    // ------------------------------------------------------------------

    private void igniteBlocks() {
        // Blocks are changed only when f_46443_ is false.
        if (this.m_9236_().f_46443_) return;
        BlockPos center = this.m_20183_();
        int radius = 3;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // Of the 7x7x7 cube of offsets, only those with a squared distance of at most
                    // 9 are kept. For example, (2,2,1) gives 9 and is kept, while (2,2,2) gives 12
                    // and is skipped.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        BlockState state = this.m_9236_().m_8055_(pos);
                        // Fire goes only where the state passes m_60795_ and the block directly
                        // below passes m_60804_. The state placed is what BaseFireBlock returns
                        // for that position.
                        if (state.m_60795_()) {
                            BlockPos below = pos.m_7495_();
                            if (this.m_9236_().m_8055_(below).m_60804_(m_9236_(), below)) {
                                this.m_9236_().m_46597_(pos, BaseFireBlock.m_49245_(this.m_9236_(), pos));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Six particles are offset by (r - 0.5) * 1.2 on each axis and given a speed of minus 0.05
     * times the direction, so they drift backwards. A second type spawns when m_188503_(2) returns
     * 0, and a third spawns 1.5 direction-lengths behind the centre with an upward speed of 0.02.
     */
    private void spawnTrailParticles() {
        float dx = getDirX();
        float dy = getDirY();
        float dz = getDirZ();
        // Client-only: spawn trail particles around and behind the fireball.
        for (int i = 0; i < 6; i++) {
            double ox = (this.f_19796_.m_188500_() - 0.5) * 1.2;
            double oy = (this.f_19796_.m_188500_() - 0.5) * 1.2;
            double oz = (this.f_19796_.m_188500_() - 0.5) * 1.2;
            this.m_9236_().m_7106_(ParticleTypes.f_123744_,
                    this.m_20185_() + ox, this.m_20186_() + oy, this.m_20189_() + oz,
                    -dx * 0.05, -dy * 0.05, -dz * 0.05);
        }
        if (this.f_19796_.m_188503_(2) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 0, 0, 0);
        }
        this.m_9236_().m_7106_(ParticleTypes.f_123755_,
                this.m_20185_() - dx * 1.5, this.m_20186_() - dy * 1.5, this.m_20189_() - dz * 1.5,
                (this.f_19796_.m_188500_() - 0.5) * 0.03, 0.02,
                (this.f_19796_.m_188500_() - 0.5) * 0.03);
    }

    /**
     * Sends four particle batches centred on the entity, with counts 80, 25, 40 and 15, each with
     * its own spread and speed. On a level that is not a ServerLevel nothing is spawned.
     */
    private void spawnImpactParticles() {
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123744_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    80, 2, 2, 2, 0.15);
            sl.m_8767_(ParticleTypes.f_123756_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    25, 1.5, 1.5, 1.5, 0.1);
            sl.m_8767_(ParticleTypes.f_123755_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    40, 2.5, 2.5, 2.5, 0.08);
            sl.m_8767_(ParticleTypes.f_123777_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    15, 1, 1, 1, 0.05);
        }
    }

    /**
     * Plays at the current position, which after a block hit is the surface point, at volume 1.5
     * and pitch 1.0 in the PLAYERS category.
     */
    private void playImpactSound() {
        this.m_9236_().m_6263_(null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5f, 1.0f);
    }

    // ------------------------------------------------------------------
    //  Entity framework overrides
    // ------------------------------------------------------------------

    @Override
    public AABB m_6921_() {
        return super.m_6921_().m_82400_(3.0);
    }

    @Override
    public boolean m_6783_(double dist) {
        return dist < 16384.0; // 128 blocks, squared
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Owner is replaced only when m_128403_ passes for its key. Restoring Life keeps the age,
        // so a reloaded projectile does not get a fresh 100 ticks.
        this.f_19804_.m_135381_(DATA_DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DATA_DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DATA_DIR_Z, tag.m_128457_("DirZ"));
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
        this.lifetime = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Keys must match those read in the loader. Owner is written only when set, so a null
        // owner stays null after reloading.
        tag.m_128350_("DirX", getDirX());
        tag.m_128350_("DirY", getDirY());
        tag.m_128350_("DirZ", getDirZ());
        if (this.ownerUUID != null) tag.m_128362_("Owner", this.ownerUUID);
        tag.m_128405_("Life", this.lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
