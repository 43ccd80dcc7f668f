/*
 * Implements a thrown hammer as an entity with two states. The synced DATA_RETURNING flag picks
 * flyAndHit or steerHome on each call when f_46443_ is false, and each helper either keeps the
 * entity flying or replaces it. Outbound flight adds GRAVITY each call, damages every living
 * entity in its swept box at once and then turns back. A block hit or the range limit leaves a
 * MjolnirEntity behind instead. Return flight caps speed at RETURN_SPEED and hands the stack over
 * through giveBack, with hammerStack supplying the stack for every handoff.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.ModSounds;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Mjolnir in flight.
 *
 * Thrown: flies along its throw, strikes the first living thing in its path and
 * then comes back. Hitting a block or flying past MAX_DISTANCE from the owner drops
 * it to the ground as a MjolnirEntity, which the owner can recall.
 * Returning: flies straight through blocks to its owner and goes back into their
 * hand (or inventory).
 */
public class ThrownMjolnirEntity extends Entity {

    /**
     * Both values live in SynchedEntityData so that both sides see them. m_8097_ registers them
     * with an empty stack and false.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ThrownMjolnirEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(ThrownMjolnirEntity.class, EntityDataSerializers.f_135035_);

    private static final float DAMAGE = 30.0F;
    private static final double GRAVITY = 0.02;
    private static final double RETURN_SPEED = 2.0;
    private static final double CATCH_DISTANCE = 1.5;
    private static final double MAX_DISTANCE = 120.0;
    /**
     * This limit only applies when no owner resolves: 200 outbound calls.
     */
    private static final int MAX_UNOWNED_FLIGHT_TICKS = 200;

    /**
     * Stays null when the entity is built through the type-only constructor and no Owner key is
     * restored. Every owner check in this class allows for null.
     */
    private UUID ownerUUID;
    /**
     * Counts outbound calls only, since steerHome never changes it. It is saved and restored, so
     * the unowned limit carries over a reload.
     */
    private int flightTicks = 0;

    public ThrownMjolnirEntity(EntityType<? extends ThrownMjolnirEntity> type, Level level) {
        super(type, level);
    }

    public ThrownMjolnirEntity(Level level, Player owner) {
        this(ModEntities.THROWN_MJOLNIR.get(), level);
        this.ownerUUID = owner.m_20148_();
        // Starts at the owner's horizontal position, 0.1 below their m_20188_ height.
        this.m_6034_(owner.m_20185_(), owner.m_20188_() - 0.1, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_RETURNING, false);
    }

    public ItemStack getItem() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack.m_41777_());
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public boolean isReturning() {
        return this.f_19804_.m_135370_(DATA_RETURNING);
    }

    /** Turn back toward the owner; from here on blocks no longer stop it. */
    public void setReturning() {
        this.f_19804_.m_135381_(DATA_RETURNING, true);
        // f_19794_ is set only here and is never cleared. m_7378_ sends a saved true flag through
        // this method, so the field is set again after a reload.
        this.f_19794_ = true;
    }

    /** Throw along the player's look direction. */
    public void shoot(Player player, float velocity) {
        // Motion is the look vector times velocity. The rotation is set at once and also copied
        // into f_19859_ and f_19860_.
        Vec3 motion = player.m_20154_().m_82490_(velocity);
        this.m_20256_(motion);
        faceMotion(motion);
        this.f_19859_ = this.m_146908_();
        this.f_19860_ = this.m_146909_();
    }

    @Nullable
    private Player getOwner() {
        // Returns null when no UUID is set or when m_46003_ finds no player with it.
        return ownerUUID != null ? this.m_9236_().m_46003_(ownerUUID) : null;
    }

    // --- Ticking ---

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!this.m_9236_().f_46443_) {
            // Each helper returns false once this entity has been replaced or handed back, which
            // skips the position update below for a removed entity. When f_46443_ is true neither
            // helper runs, and only the motion update below happens.
            boolean stillFlying = isReturning() ? steerHome() : flyAndHit();
            if (!stillFlying) return;
        }

        // The position is advanced by hand from whatever motion the helpers set for this call, and
        // faceMotion then lines the rotation up with it.
        Vec3 motion = this.m_20184_();
        this.m_6034_(this.m_20185_() + motion.f_82479_, this.m_20186_() + motion.f_82480_,
                this.m_20189_() + motion.f_82481_);
        faceMotion(motion);
    }

    /** Outbound flight. Returns false once the hammer has left the world as this entity. */
    private boolean flyAndHit() {
        flightTicks++;
        // Gravity is applied before the sweep, so the hit box and the block ray both use this
        // call's motion.
        Vec3 motion = this.m_20184_().m_82520_(0, -GRAVITY, 0);
        this.m_20256_(motion);

        // The box covers the current box stretched by this call's motion and grown by 0.5 on each
        // side, so entities between the old and new positions are found.
        AABB sweep = this.m_20191_().m_82363_(motion.f_82479_, motion.f_82480_, motion.f_82481_).m_82400_(0.5);
        // A target must be a LivingEntity, pass m_6084_, fail m_5833_ and not carry the owner's
        // UUID. An unowned hammer can hit any living entity.
        List<Entity> hits = this.m_9236_().m_6249_(this, sweep,
                target -> target instanceof LivingEntity
                        && target.m_6084_()
                        && !target.m_5833_()
                        && (ownerUUID == null || !target.m_20148_().equals(ownerUUID)));
        // Every entity in the sweep takes DAMAGE and a push from the x and z parts of the
        // normalised motion times 1.5, plus 0.4 upward. Example: motion (1, 0, 0) gives a push of
        // (1.5, 0.4, 0).
        if (!hits.isEmpty()) {
            Player owner = getOwner();
            DamageSource src = owner != null
                    ? this.m_9236_().m_269111_().m_269075_(owner)
                    : this.m_9236_().m_269111_().m_269425_();
            Vec3 push = motion.m_82541_();
            for (Entity e : hits) {
                e.m_6469_(src, DAMAGE);
                e.m_5997_(push.f_82479_ * 1.5, 0.4, push.f_82481_ * 1.5);
                e.f_19864_ = true;
            }
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.8f, 1.2f);
            // Entities are tested before blocks, so a target standing in front of a wall is struck
            // and the hammer turns back instead of dropping.
            setReturning();
            return true;
        }

        // The ray runs from the current position to position plus motion, ignores fluids, and is
        // only reached when no entity was hit.
        BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                this.m_20182_(), this.m_20182_().m_82549_(motion),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (blockHit.m_6662_() != HitResult.Type.MISS) {
            Vec3 loc = blockHit.m_82450_();
            // The hammer moves to the hit point before dropToGround, so the grounded hammer
            // appears where the ray met the block.
            this.m_6034_(loc.f_82479_, loc.f_82480_, loc.f_82481_);
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 0.8f);
            dropToGround(false);
            return false;
        }

        Player owner = getOwner();
        // With an owner the limit is a distance of MAX_DISTANCE from them, otherwise it is
        // MAX_UNOWNED_FLIGHT_TICKS calls. Example: an owner 121 away ends the flight through
        // dropToGround(true).
        boolean tooFar = owner != null ? this.m_20270_(owner) > MAX_DISTANCE
                                       : flightTicks > MAX_UNOWNED_FLIGHT_TICKS;
        if (tooFar) {
            dropToGround(true);
            return false;
        }
        return true;
    }

    /** Return flight. Returns false once the hammer is caught or dropped. */
    private boolean steerHome() {
        Player owner = getOwner();
        // If the owner is not found or fails m_6084_, the stack goes to the player with that UUID
        // from the server's player list when they are present and pass m_6084_. Otherwise it is
        // dropped here with fromMaxDistance false.
        if (owner == null || !owner.m_6084_()) {
            // Owner elsewhere: straight into their inventory if they are online, else drop here
            ServerPlayer away = ownerUUID != null && this.m_20194_() != null
                    ? this.m_20194_().m_6846_().m_11259_(ownerUUID) : null;
            if (away != null && away.m_6084_()) {
                giveBack(away);
            } else {
                dropToGround(false);
            }
            return false;
        }

        // Aims at the owner's m_20186_ height plus half of m_20192_.
        Vec3 target = new Vec3(owner.m_20185_(), owner.m_20186_() + owner.m_20192_() * 0.5, owner.m_20189_());
        Vec3 toOwner = target.m_82546_(this.m_20182_());
        double dist = toOwner.m_82553_();
        if (dist < CATCH_DISTANCE) {
            giveBack(owner);
            return false;
        }
        // Speed is RETURN_SPEED, capped by the remaining distance so the step ends on the aim
        // point instead of passing it. Example: at 1.8 away the step is 1.8, and on the next call
        // the distance is under CATCH_DISTANCE if the owner has not moved.
        this.m_20256_(toOwner.m_82541_().m_82490_(Math.min(RETURN_SPEED, dist)));
        return true;
    }

    private ItemStack hammerStack() {
        ItemStack stack = getItem();
        // An empty carried stack is replaced by a new Mjolnir stack, so every handoff yields a
        // hammer even if setItem was never called.
        return stack.m_41619_() ? new ItemStack(ModItems.MJOLNIR.get()) : stack.m_41777_();
    }

    /** Back into the owner's empty main hand, else their inventory, else at their feet. */
    private void giveBack(Player owner) {
        ItemStack stack = hammerStack();
        // The empty main hand is tried first, then m_36054_ into the inventory. If that returns
        // false, the stack is passed to m_36176_.
        if (owner.m_21205_().m_41619_()) {
            owner.m_21008_(InteractionHand.MAIN_HAND, stack);
        } else if (!owner.m_150109_().m_36054_(stack)) {
            owner.m_36176_(stack, false);
        }
        owner.m_9236_().m_5594_(null, owner.m_20183_(), ModSounds.ARCANIR_RETURN.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        // The entity is removed after the handoff and the sound. Callers then return false so that
        // m_8119_ does not move it.
        this.m_146870_();
    }

    /** Leave the hammer lying here as a MjolnirEntity, still owned and recallable. */
    private void dropToGround(boolean fromMaxDistance) {
        // The owner UUID and the fromMaxDistance flag pass to the new MjolnirEntity before this
        // entity is removed.
        MjolnirEntity grounded = new MjolnirEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
        grounded.setItem(hammerStack());
        grounded.setOwnerUUID(ownerUUID);
        grounded.setDroppedFromMaxDistance(fromMaxDistance);
        this.m_9236_().m_7967_(grounded);
        this.m_146870_();
    }

    /** Point the model along its flight, as arrows do. */
    private void faceMotion(Vec3 motion) {
        double horizontal = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        // Zero motion keeps the previous rotation, because atan2(0, 0) would reset both angles to
        // 0.
        if (horizontal < 1.0E-7 && Math.abs(motion.f_82480_) < 1.0E-7) return;
        // Yaw comes from atan2(x, z) and pitch from atan2(y, horizontal), both in degrees.
        // Example: motion (1, 0, 0) gives yaw 90 and pitch 0.
        this.m_146922_((float) (Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI)));
        this.m_146926_((float) (Math.atan2(motion.f_82480_, horizontal) * (180.0 / Math.PI)));
    }

    // --- Persistence ---

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Every key is optional. A missing Owner leaves ownerUUID null, and a tag without a true
        // Returning leaves the hammer outbound.
        if (tag.m_128441_("Item")) {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
        }
        if (tag.m_128471_("Returning")) {
            setReturning();
        }
        flightTicks = tag.m_128451_("FlightTicks");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack stack = this.getItem();
        // An empty stack is not written. hammerStack later puts a new Mjolnir in its place.
        if (!stack.m_41619_()) {
            tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        }
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("Returning", isReturning());
        tag.m_128405_("FlightTicks", flightTicks);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
