/*
 * A player-owned golem entity whose behaviour is driven by a synced bitmask of work modes, an
 * owner id, a follow toggle, a dye tint and a patrol radius around an optional home position. The
 * held item decides what a right-click does: the arcane stick claims ownership and toggles
 * following, a sneaking click with a dye sets the tint, the repair item heals, and any other use
 * claims ownership and opens the menu for the owner. The single tool slot is listened to so its
 * contents reach the main hand, and both inventories are written to and read from the saved tag
 * and dropped on death. On each tick of m_8024_ the golem is steered back toward home once it has
 * left the patrol sphere, unless its current target is still inside.
 */
package com.lorralia.entity;

import com.lorralia.ModItems;
import com.lorralia.entity.goal.ClayGolemDefendOwnerGoal;
import com.lorralia.entity.goal.ClayGolemFarmGoal;
import com.lorralia.entity.goal.ClayGolemFishGoal;
import com.lorralia.entity.goal.ClayGolemFollowOwnerGoal;
import com.lorralia.entity.goal.ClayGolemGatherGoal;
import com.lorralia.entity.goal.ClayGolemHusbandryGoal;
import com.lorralia.entity.goal.ClayGolemPatrolGoal;
import com.lorralia.menu.ClayGolemMenu;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * Acts as its own container listener, but only toolInventory registers it, so changes to
 * carryInventory never touch the main hand.
 */
public class ClayGolemEntity extends IronGolem implements ContainerListener {

    // ---- Mode bit flags ----
    public static final int MODE_FARM      = 1;
    /**
     * Each mode is a distinct bit so several can be active at once; the five bits together make
     * 0x1F, the mask setModeFlags applies, and a value of 0 means standby.
     */
    public static final int MODE_DEFEND    = 2;
    public static final int MODE_GATHER    = 4;
    public static final int MODE_HUSBANDRY = 8;
    public static final int MODE_FISH      = 16;

    // ---- Entity Data ----
    private static final EntityDataAccessor<Integer> DATA_MODE_FLAGS =
            SynchedEntityData.m_135353_(ClayGolemEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Optional.empty() stands for an unclaimed golem; getOwnerUUID turns it into null for callers.
     */
    private static final EntityDataAccessor<Optional<java.util.UUID>> DATA_OWNER_UUID =
            SynchedEntityData.m_135353_(ClayGolemEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DATA_PATROL_RADIUS =
            SynchedEntityData.m_135353_(ClayGolemEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Holds -1 by default, meaning no dye; getDyeColorValue treats every value outside 0..15 as
     * white.
     */
    private static final EntityDataAccessor<Integer> DATA_DYE_COLOR =
            SynchedEntityData.m_135353_(ClayGolemEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_FOLLOWING =
            SynchedEntityData.m_135353_(ClayGolemEntity.class, EntityDataSerializers.f_135035_);

    /**
     * setPatrolRadius clamps to these bounds, so the default radius equals the maximum.
     */
    public static final int MIN_PATROL_RADIUS = 5;
    public static final int MAX_PATROL_RADIUS = 200;
    public static final int DEFAULT_PATROL_RADIUS = 200;

    /** Slot 0 = chosen tool. Changes are mirrored into the main hand. */
    public final SimpleContainer toolInventory = new SimpleContainer(1);

    /** Bulk carry inventory (9 slots). */
    public final SimpleContainer carryInventory = new SimpleContainer(9);

    /**
     * Not part of the synced data: it lives only on this instance and is saved as
     * HomeX/HomeY/HomeZ. Null means there is no patrol zone, and every withinPatrol check then
     * passes.
     */
    private BlockPos homePos;

    public ClayGolemEntity(EntityType<? extends ClayGolemEntity> type, Level level) {
        super(type, level);
        // Registers this entity on the tool slot so each change calls m_5757_, which copies slot 0
        // into the main hand.
        this.toolInventory.m_19164_(this);
        // The main hand only mirrors the tool slot; the tool itself drops with the inventories
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * Starts from the iron golem's attribute set and overrides two of its values, with 0.3 and
     * 256.0.
     */
    public static AttributeSupplier.Builder m_28883_() {
        return IronGolem.m_28883_()
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 256.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Defaults: no modes (standby), no owner, radius 200, dye -1 (rendered white), not
        // following.
        this.f_19804_.m_135372_(DATA_MODE_FLAGS, 0);
        this.f_19804_.m_135372_(DATA_OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(DATA_PATROL_RADIUS, DEFAULT_PATROL_RADIUS);
        this.f_19804_.m_135372_(DATA_DYE_COLOR, -1);
        this.f_19804_.m_135372_(DATA_FOLLOWING, false);
    }

    // ---- State flags ----

    public boolean isFollowing() { return this.f_19804_.m_135370_(DATA_FOLLOWING); }
    public void setFollowing(boolean v) { this.f_19804_.m_135381_(DATA_FOLLOWING, v); }

    /** Returns dye color ID (0-15) or -1 for default. */
    public int getDyeColorId() { return this.f_19804_.m_135370_(DATA_DYE_COLOR); }
    public void setDyeColorId(int id) { this.f_19804_.m_135381_(DATA_DYE_COLOR, id); }

    /** Returns the visual tint color (0xRRGGBB) for rendering. Default = white. */
    public int getDyeColorValue() {
        int id = getDyeColorId();
        // Out-of-range ids, including the -1 default, return white before any DyeColor lookup;
        // e.g. id 20 renders 0xFFFFFF.
        if (id < 0 || id > 15) return 0xFFFFFF;
        return DyeColor.m_41053_(id).m_41071_();
    }

    // ---- Patrol zone ----

    public int getPatrolRadius() { return this.f_19804_.m_135370_(DATA_PATROL_RADIUS); }
    public void setPatrolRadius(int r) {
        // Clamps into [5, 200]: a request of 2 stores 5 and 300 stores 200. With a home set, the
        // clamped radius is also passed to m_21446_ so both stay in step.
        int clamped = Math.max(MIN_PATROL_RADIUS, Math.min(MAX_PATROL_RADIUS, r));
        this.f_19804_.m_135381_(DATA_PATROL_RADIUS, clamped);
        if (this.homePos != null) {
            this.m_21446_(this.homePos, clamped);
        }
    }

    public BlockPos getHomePos() { return this.homePos; }
    public void setHomePos(BlockPos pos) {
        this.homePos = pos.m_7949_();
        // Applies the current synced radius at once, so a new home never runs with a stale range.
        this.m_21446_(this.homePos, getPatrolRadius());
    }

    /** True if pos is within patrol radius of home (always true if no home set). */
    public boolean withinPatrol(BlockPos pos) {
        if (this.homePos == null) return true;
        int r = getPatrolRadius();
        // Compares the m_123331_ value against the squared radius, widened to double before
        // squaring, so no square root is taken.
        return pos.m_123331_(this.homePos) <= (double) r * r;
    }

    /**
     * Same sphere test for exact coordinates, measured from the home block's corner without a +0.5
     * offset; e.g. r = 5 and a point offset (3, 0, 4) gives 9 + 0 + 16 = 25 <= 25, so it is
     * inside.
     */
    public boolean withinPatrol(double x, double y, double z) {
        if (this.homePos == null) return true;
        int r = getPatrolRadius();
        double dx = x - this.homePos.m_123341_();
        double dy = y - this.homePos.m_123342_();
        double dz = z - this.homePos.m_123343_();
        return dx * dx + dy * dy + dz * dz <= (double) r * r;
    }

    // ---- AI ----

    @Override
    protected void m_8099_() {
        // Lower numbers run first: floating and melee attack beat the four work goals, which beat
        // following, patrol and idle looking.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));

        this.f_21345_.m_25352_(2, new ClayGolemGatherGoal(this));
        this.f_21345_.m_25352_(3, new ClayGolemFarmGoal(this));
        this.f_21345_.m_25352_(4, new ClayGolemHusbandryGoal(this));
        this.f_21345_.m_25352_(5, new ClayGolemFishGoal(this));

        this.f_21345_.m_25352_(6, new ClayGolemFollowOwnerGoal(this));
        this.f_21345_.m_25352_(7, new ClayGolemPatrolGoal(this, 0.6D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));

        // Target order is retaliation first, then owner defence, then nearby hostile mobs.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
        this.f_21346_.m_25352_(2, new ClayGolemDefendOwnerGoal(this));
        // The predicate re-reads MODE_DEFEND for each candidate, so clearing that bit stops new
        // hostile targets without rebuilding the goals.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                this, Mob.class, 5, false, false,
                e -> hasMode(MODE_DEFEND) && e instanceof Enemy));
    }

    // ---- Mode flag API (bitmask) ----

    public int getModeFlags() { return this.f_19804_.m_135370_(DATA_MODE_FLAGS); }

    public void setModeFlags(int flags) {
        // Masks to the five defined bits, so a value like 0x25 is stored as 0x05 (FARM and
        // GATHER).
        this.f_19804_.m_135381_(DATA_MODE_FLAGS, flags & 0x1F);
    }

    /**
     * Meant for a single MODE_ constant; a combined mask returns true if any one of its bits is
     * set.
     */
    public boolean hasMode(int bit) { return (getModeFlags() & bit) != 0; }

    public boolean isStandby() { return getModeFlags() == 0; }

    // ---- Owner ----

    public java.util.UUID getOwnerUUID() {
        return this.f_19804_.m_135370_(DATA_OWNER_UUID).orElse(null);
    }
    public void setOwnerUUID(java.util.UUID uuid) {
        this.f_19804_.m_135381_(DATA_OWNER_UUID, Optional.ofNullable(uuid));
    }
    public boolean isOwnedBy(Player player) {
        java.util.UUID id = getOwnerUUID();
        // An unclaimed golem has a null owner and so is owned by nobody; this then returns false
        // for every player.
        return id != null && id.equals(player.m_20148_());
    }
    public Player getOwnerPlayer() {
        java.util.UUID id = getOwnerUUID();
        if (id == null) return null;
        // Looks the owner up by id in the golem's current level; with no owner id it returns null
        // without a lookup.
        return this.m_9236_().m_46003_(id);
    }

    // ---- Interaction ----

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        // Checks run in a fixed order: stick, sneaking, repair item, plain use. Because the
        // sneaking branch always returns, a sneaking player holding the repair item gets PASS, not
        // a heal.
        ItemStack stack = player.m_21120_(hand);

        // Arcane Stick: Follow toggle
        if (stack.m_150930_(ModItems.ARCANE_STICK.get())) {
            // Only the server claims and toggles; the client skips to the shared result below.
            if (!this.m_9236_().f_46443_) {
                // The first player to use the stick on an unclaimed golem becomes its owner, so
                // the ownership check that follows passes for that player.
                if (getOwnerUUID() == null) {
                    setOwnerUUID(player.m_20148_());
                }
                if (!isOwnedBy(player)) {
                    player.m_5661_(
                            Component.m_237113_("This Clay Golem belongs to someone else."), true);
                    return InteractionResult.FAIL;
                }
                // The sound pitch tells the new state: 1.4 when following starts, 0.8 when it
                // stops.
                boolean nowFollowing = !isFollowing();
                setFollowing(nowFollowing);
                player.m_5661_(
                        Component.m_237113_(nowFollowing ? "§aClay Golem is now following you." : "§7Clay Golem stopped following."),
                        true);
                this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                        SoundEvents.f_12010_, this.m_5720_(), 0.6F,
                        nowFollowing ? 1.4F : 0.8F);
            }
            // Both sides return m_19078_ of the client flag, so the client reports a result even
            // though it did none of the work.
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Shift + right-click: dye attunement
        if (player.m_36341_()) {
            // Only dye items act while sneaking; any other held item returns PASS.
            if (stack.m_41720_() instanceof DyeItem dye) {
                if (!this.m_9236_().f_46443_) {
                    setDyeColorId(dye.m_41089_().m_41060_());
                    // The stack shrinks by one only when the player's f_35937_ ability is off.
                    if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                    }
                    this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            SoundEvents.f_12642_, this.m_5720_(), 1.0F, 1.2F);
                }
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
            return InteractionResult.PASS;
        }

        // Heal with the repair item
        if (stack.m_150930_(Items.f_42461_)) {
            // This branch has no side check, so it runs on both sides. Health is compared before
            // and after healing 25; if nothing changed (e.g. already at full health), PASS is
            // returned and no item or sound is spent.
            float startingHealth = this.m_21223_();
            this.m_5634_(25.0F);
            if (this.m_21223_() == startingHealth) return InteractionResult.PASS;
            // Pitch is 1.0 plus the difference of two random draws scaled by 0.2, so repeated
            // heals sound slightly different.
            float pitch = 1.0F + (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F;
            this.m_9236_().m_6263_(player, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12009_, this.m_5720_(), 1.0F, pitch);
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Plain interaction → open menu (server-side only)
        if (!this.m_9236_().f_46443_) {
            // Plain use claims an unclaimed golem the same way as the stick, and only the owner
            // gets the menu; the ServerPlayer cast sits inside the non-client branch.
            if (getOwnerUUID() == null) {
                setOwnerUUID(player.m_20148_());
            }
            if (!isOwnedBy(player)) {
                player.m_5661_(
                        Component.m_237113_("This Clay Golem belongs to someone else."), true);
                return InteractionResult.FAIL;
            }
            ClayGolemMenu.open((ServerPlayer) player, this);
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    // ---- Persistence ----

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Scalar state is written under named keys that m_7378_ reads back; Owner and the Home
        // keys are written only when set, so their absence on load means unset.
        tag.m_128405_("ModeFlags", getModeFlags());
        tag.m_128405_("PatrolRadius", getPatrolRadius());
        tag.m_128405_("DyeColor", getDyeColorId());
        tag.m_128379_("Following", isFollowing());
        if (getOwnerUUID() != null) tag.m_128362_("Owner", getOwnerUUID());
        if (this.homePos != null) {
            tag.m_128405_("HomeX", this.homePos.m_123341_());
            tag.m_128405_("HomeY", this.homePos.m_123342_());
            tag.m_128405_("HomeZ", this.homePos.m_123343_());
        }

        // Only non-empty stacks are saved, each with its byte Slot index so loading restores it to
        // the same place; CarryItems uses the same layout.
        ListTag toolList = new ListTag();
        for (int i = 0; i < this.toolInventory.m_6643_(); i++) {
            ItemStack s = this.toolInventory.m_8020_(i);
            if (!s.m_41619_()) {
                CompoundTag e = new CompoundTag();
                e.m_128344_("Slot", (byte) i);
                s.m_41739_(e);
                toolList.add(e);
            }
        }
        tag.m_128365_("ToolItems", toolList);

        ListTag carryList = new ListTag();
        for (int i = 0; i < this.carryInventory.m_6643_(); i++) {
            ItemStack s = this.carryInventory.m_8020_(i);
            if (!s.m_41619_()) {
                CompoundTag e = new CompoundTag();
                e.m_128344_("Slot", (byte) i);
                s.m_41739_(e);
                carryList.add(e);
            }
        }
        tag.m_128365_("CarryItems", carryList);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // ModeFlags is read without a presence check, so a tag without it loads as 0 (standby);
        // setModeFlags masks it again.
        setModeFlags(tag.m_128451_("ModeFlags"));
        // Going through the setter re-clamps the saved radius, and it runs before setHomePos so
        // the home restriction gets the loaded radius.
        if (tag.m_128441_("PatrolRadius")) setPatrolRadius(tag.m_128451_("PatrolRadius"));
        if (tag.m_128441_("DyeColor")) setDyeColorId(tag.m_128451_("DyeColor"));
        if (tag.m_128441_("Following")) setFollowing(tag.m_128471_("Following"));
        if (tag.m_128403_("Owner")) setOwnerUUID(tag.m_128342_("Owner"));
        // Only HomeX is tested; HomeY and HomeZ are read on the basis that m_7380_ always writes
        // all three together.
        if (tag.m_128441_("HomeX")) {
            setHomePos(new BlockPos(tag.m_128451_("HomeX"), tag.m_128451_("HomeY"), tag.m_128451_("HomeZ")));
        }

        // Type 10 is the NBT compound tag, so only compound entries are returned.
        ListTag toolList = tag.m_128437_("ToolItems", 10);
        for (int i = 0; i < toolList.size(); i++) {
            CompoundTag e = toolList.m_128728_(i);
            // Slot is stored as a signed byte, so & 255 turns it back into 0..255; indexes at or
            // beyond the container size are skipped instead of failing.
            int slot = e.m_128445_("Slot") & 255;
            if (slot < this.toolInventory.m_6643_()) {
                this.toolInventory.m_6836_(slot, ItemStack.m_41712_(e));
            }
        }

        ListTag carryList = tag.m_128437_("CarryItems", 10);
        for (int i = 0; i < carryList.size(); i++) {
            CompoundTag e = carryList.m_128728_(i);
            int slot = e.m_128445_("Slot") & 255;
            if (slot < this.carryInventory.m_6643_()) {
                this.carryInventory.m_6836_(slot, ItemStack.m_41712_(e));
            }
        }
    }

    // ---- Tool helper ----

    public ItemStack getToolItem() { return this.toolInventory.m_8020_(0); }

    @Override
    public void m_5757_(Container container) {
        ItemStack tool = getToolItem();
        // Runs on every tool slot change and rebuilds the hand from slot 0; the constructor set
        // the hand's drop chance to 0, so the tool drops once, from the inventory, on death.
        this.m_8061_(EquipmentSlot.MAINHAND, tool.m_41777_());
    }

    @Override
    protected void m_5907_() {
        // After the base drops, each non-empty stack in both inventories is dropped and its slot
        // emptied, so an item can leave the golem only once.
        super.m_5907_();
        for (int i = 0; i < this.toolInventory.m_6643_(); i++) {
            ItemStack s = this.toolInventory.m_8020_(i);
            if (!s.m_41619_()) {
                this.m_19983_(s);
                this.toolInventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
        for (int i = 0; i < this.carryInventory.m_6643_(); i++) {
            ItemStack s = this.carryInventory.m_8020_(i);
            if (!s.m_41619_()) {
                this.m_19983_(s);
                this.carryInventory.m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    // Smaller than the iron golem: 1.0 wide, 1.7 tall
    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // The same size is returned for every pose.
        return EntityDimensions.m_20395_(1.0F, 1.7F);
    }

    @Override
    protected void m_20076_() {
        // intentionally empty
    }

    // Enforce patrol zone: if outside radius, steer back toward home
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // A golem with no home is never steered, and one inside the sphere is left to its goals.
        if (this.homePos != null && !withinPatrol(this.m_20183_())) {
            // Keep chasing a target that is still inside the zone
            if (this.m_5448_() != null && withinPatrol(this.m_5448_().m_20183_())) return;
            // Steer back home
            if (this.m_21573_().m_26571_()) {
                // A path home is requested only when the navigation reports m_26571_, so a running
                // path is not replaced every tick; the target is the centre of the home block at
                // speed 0.8.
                this.m_21573_().m_26519_(
                        homePos.m_123341_() + 0.5, homePos.m_123342_(), homePos.m_123343_() + 0.5, 0.8D);
            }
        }
    }

    @Override
    public boolean m_6573_(Player player) {
        // Only the owner passes; an unclaimed golem returns false for every player.
        return this.isOwnedBy(player);
    }
}
