package com.lorralia.entity;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;
import com.lorralia.mana.PlayerMana;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;

/**
 * Mjolnir as a physical item entity — functions like a dropped item.
 * Stays where dropped, is picked up by right-click and falls under gravity.
 *
 * On pickup: adds Mjolnir to player's inventory and despawns.
 * When called back: spawns a ThrownMjolnirEntity that flies to the player.
 */
public class MjolnirEntity extends Entity {

    /**
     * The item stack and the returning flag are registered here and given their defaults in
     * m_8097_. Every read and write of the item goes through DATA_ITEM.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Drops by one on each m_8119_ call. While it is above zero, m_6096_ returns FAIL before the
     * magic-level check. It is saved as PickUpDelay.
     */
    private int pickUpDelay = 0;
    private boolean hasPlayedLandSound = false;
    private int fallTickCount = 0;
    private boolean droppedFromMaxDistance = false;
    private UUID ownerUUID; // UUID of the player who owns this Mjolnir

    /** Chunks currently force-loaded around the hammer. */
    private final Set<ChunkPos> forcedChunks = new HashSet<>();

    public MjolnirEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public MjolnirEntity(Level level, double x, double y, double z) {
        this(ModEntities.MJOLNIR.get(), level);
        this.m_6034_(x, y, z);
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

    public void setPickUpDelay(int delay) {
        this.pickUpDelay = delay;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public void setDroppedFromMaxDistance(boolean value) {
        this.droppedFromMaxDistance = value;
    }

    // --- Returning state ---

    public boolean isReturning() {
        return false; // MjolnirEntity is never returning — it's just an idle item
    }

    /**
     * Start return-to-player by spawning a ThrownMjolnirEntity.
     * This entity is discarded and replaced with the thrown one.
     */
    public void startReturning(ServerPlayer target) {
        ItemStack stack = this.getItem();
        // When the stored stack reports m_41619_, a new Mjolnir stack is used, so a return always
        // hands over a hammer.
        if (stack.m_41619_()) stack = new ItemStack(ModItems.MJOLNIR.get());

        // If the target player is in a different dimension, put the hammer straight
        // into their inventory instead of spawning a ThrownMjolnirEntity in this world.
        if (target.m_9236_() != this.m_9236_()) {
            // m_36176_ is called only when m_36054_ returns false.
            if (!target.m_150109_().m_36054_(stack.m_41777_())) {
                target.m_36176_(stack.m_41777_(), false);
            }
            target.m_9236_().m_5594_(null, target.m_20183_(),
                SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.2f);
            // Hammer is now in the player's inventory — safe to release chunks
            this.releaseForcedChunks();
            this.m_146870_();
            return;
        }

        // Spawn at the hammer's position, pulled in to at most 120 blocks from the
        // player along the line between them.
        double dist = this.m_20270_(target);
        double spawnX = this.m_20185_(), spawnY = this.m_20186_(), spawnZ = this.m_20189_();
        // Example: a hammer 300 blocks due east spawns its flying copy 120 blocks east of the
        // player's mid-height point. The direction is measured from that mid-height point (feet
        // plus half of m_20192_), not from the point m_20270_ measures from.
        if (dist > 120.0) {
            Vec3 dir = new Vec3(
                    this.m_20185_() - target.m_20185_(),
                    this.m_20186_() - (target.m_20186_() + target.m_20192_() * 0.5),
                    this.m_20189_() - target.m_20189_()).m_82541_();
            spawnX = target.m_20185_() + dir.f_82479_ * 120.0;
            spawnY = target.m_20186_() + target.m_20192_() * 0.5 + dir.f_82480_ * 120.0;
            spawnZ = target.m_20189_() + dir.f_82481_ * 120.0;
        }
        ThrownMjolnirEntity flyingHammer = new ThrownMjolnirEntity(this.m_9236_(), target);
        flyingHammer.m_6034_(spawnX, spawnY, spawnZ);
        flyingHammer.setItem(stack);
        flyingHammer.setReturning();

        // Aim toward the owner
        Vec3 toOwner = new Vec3(
                target.m_20185_() - spawnX,
                (target.m_20186_() + target.m_20192_() * 0.5) - spawnY,
                target.m_20189_() - spawnZ).m_82541_();
        // The direction is normalised and scaled by 2.0, so the starting speed is 2 blocks per
        // tick at any distance. From 120 blocks that is about 60 ticks in a straight line.
        flyingHammer.m_20256_(toOwner.m_82490_(2.0));

        this.m_9236_().m_7967_(flyingHammer);
        this.m_9236_().m_5594_(null, this.m_20183_(),
            SoundEvents.f_12516_, SoundSource.PLAYERS, 1.0f, 0.8f);
        // Chunks are released only after the flying hammer has been added to the level.
        this.releaseForcedChunks();
        this.m_146870_();
    }

    // --- Physics ---

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Chunk tickets are updated on the server before any movement this tick, so they follow
        // the block position the hammer started the tick at.
        if (!this.m_9236_().f_46443_) {
            updateForcedChunks();
        }

        if (pickUpDelay > 0) pickUpDelay--;

        // Ground detection: if the block below is air, clear onGround so the hammer keeps falling
        if (this.m_20096_() && !this.m_9236_().f_46443_) {
            BlockPos below = this.m_20183_().m_7495_();
            // Clearing the flag here lets the falling branch below run in this same tick.
            if (this.m_9236_().m_8055_(below).m_60795_()) {
                this.m_6853_(false);
            }
        }

        if (!this.m_20096_()) {
            fallTickCount++;
            Vec3 v = this.m_20184_();
            // Apply gravity and air drag
            this.m_20334_(v.f_82479_ * 0.98, v.f_82480_ - 0.04, v.f_82481_ * 0.98);
            this.m_6478_(MoverType.SELF, this.m_20184_());
        } else {
            // Velocity is zeroed while grounded so the hammer cannot slide.
            this.m_20256_(Vec3.f_82478_);
            fallTickCount = 0;
        }

        if (this.m_20096_() && !hasPlayedLandSound) {
            hasPlayedLandSound = true;
            this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11668_, SoundSource.BLOCKS, 0.6f, 0.8f);
        }
        if (!this.m_20096_()) hasPlayedLandSound = false;
    }

    /**
     * Keeps the 3×3 chunks around the hammer's CURRENT location force-loaded and
     * releases the ones it has moved off. Everything is released when the hammer is
     * picked up, returned or removed.
     */
    private void updateForcedChunks() {
        // On the client this returns early, so forcedChunks stays empty there.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        ChunkPos center = new ChunkPos(this.m_20183_());
        Set<ChunkPos> desired = new HashSet<>();
        // The hammer's chunk plus its 8 neighbours gives 9 chunks.
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                desired.add(new ChunkPos(center.f_45578_ + dx, center.f_45579_ + dz));

        // Release chunks we force-loaded that the hammer has since moved off.
        Set<ChunkPos> toRelease = new HashSet<>(forcedChunks);
        // Release happens before add. Moving one chunk east releases the 3 western chunks and adds
        // 3 new eastern ones, and the 6 shared chunks are not touched.
        toRelease.removeAll(desired);
        for (ChunkPos cp : toRelease) {
            // The Forge ticket is keyed by mod id "lorralia" and this entity. false removes it,
            // and true marks it as ticking.
            ForgeChunkManager.forceChunk(sl, "lorralia", this, cp.f_45578_, cp.f_45579_, false, true);
            forcedChunks.remove(cp);
        }
        // Force-load any newly-needed chunks.
        for (ChunkPos cp : desired) {
            if (!forcedChunks.contains(cp)) {
                ForgeChunkManager.forceChunk(sl, "lorralia", this, cp.f_45578_, cp.f_45579_, true, true);
                forcedChunks.add(cp);
            }
        }
    }

    /** Release every chunk this hammer was force-loading. Called on pickup/return/removal. */
    private void releaseForcedChunks() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (ChunkPos cp : forcedChunks) {
            ForgeChunkManager.forceChunk(sl, "lorralia", this, cp.f_45578_, cp.f_45579_, false, true);
        }
        // The set is cleared after the loop, not during it, because removing elements while
        // iterating a HashSet throws.
        forcedChunks.clear();
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Every removal path frees the tickets, including ones that never pass through pickup or
        // return.
        releaseForcedChunks();
        super.m_142687_(reason);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // The client only returns CONSUME, and all pickup effects happen on the server.
        if (this.m_9236_().f_46443_){
            return InteractionResult.CONSUME;
        }

        if (pickUpDelay > 0) return InteractionResult.FAIL;

        int magicLevel = PlayerMana.getLevel(player);
        // Below level 30 the hammer stays where it is. The player gets a message and a quiet,
        // low-pitched sound.
        if (magicLevel < 30) {
            player.m_5661_(
                    Component.m_237113_("§5§lThe Arcanir resists you... §r§7(Magic Level 30 required)"),
                            true);
            this.m_9236_().m_5594_(null, this.m_20183_(),
                    SoundEvents.f_11668_, SoundSource.BLOCKS, 0.2f, 0.3f);
            return InteractionResult.FAIL;
        }

        ItemStack stack = this.getItem();
        if (stack.m_41619_()) stack = new ItemStack(ModItems.MJOLNIR.get());

        if (!player.m_150109_().m_36054_(stack.m_41777_())) {
            player.m_36176_(stack.m_41777_(), false);
        }

        this.m_9236_().m_5594_(null, this.m_20183_(),
            SoundEvents.f_12019_, SoundSource.PLAYERS, 0.2f,
            ((this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 1.4f + 2.0f));

        this.releaseForcedChunks();
        this.m_146870_();
        return InteractionResult.SUCCESS;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false; // Indestructible
    }

    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6128_() { return true; }
    @Override public boolean m_142391_() { return true; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is optional. A missing Item keeps the default from m_8097_, and a missing Owner
        // leaves ownerUUID null.
        if (tag.m_128441_("Item")) {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        if (tag.m_128441_("PickUpDelay")) {
            pickUpDelay = tag.m_128451_("PickUpDelay");
        }
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
        }
        droppedFromMaxDistance = tag.m_128471_("DroppedFromMaxDistance");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack stack = this.getItem();
        // An empty stack is not written, so after loading, pickup and return fall back to a fresh
        // Mjolnir stack.
        if (!stack.m_41619_()) {
            tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        }
        tag.m_128405_("PickUpDelay", pickUpDelay);
        if (ownerUUID != null) {
            tag.m_128362_("Owner", ownerUUID);
        }
        tag.m_128379_("DroppedFromMaxDistance", droppedFromMaxDistance);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so the client can create this mod entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
