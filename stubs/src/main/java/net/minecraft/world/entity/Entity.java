// Stand-in for Minecraft's Entity (not Mojang's code): an object in a level with id, UUID, position, motion, rotation, bounding box.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    public enum RemovalReason {
        KILLED, DISCARDED, UNLOADED_TO_CHUNK, UNLOADED_WITH_PLAYER, CHANGED_DIMENSION
    }

    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID f_19820_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public double f_19854_, f_19855_, f_19856_;
    public double f_19790_, f_19791_, f_19792_;
    public float f_19859_, f_19860_;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private EntityDimensions dimensions;
    private boolean onGround;
    public boolean f_19862_, f_19863_;
    public boolean f_19864_;
    public boolean f_19812_;
    public boolean f_19794_;
    public boolean f_19850_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private boolean noGravity, invisible, invulnerable, customNameVisible, shiftKeyDown;
    private Component customName;
    private int remainingFireTicks;
    private int ticksFrozen;
    private float maxUpStep;
    private float walkDist, nextStep = 1.0F;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private Collection<ItemEntity> captureDrops;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19820_ = UUID.randomUUID();
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0, 0, 0);
    }

    // --- identity ---
    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return f_19820_;
    }

    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    public String m_20149_() {
        return f_19820_.toString();
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    public void m_284535_(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /** saveWithoutId: the entity's state (position, motion, rotation, UUID, flags, Forge persistent data) plus addAdditionalSaveData. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only these keys are written in this stub; Minecraft's Entity also saves keys such as
        // Air, CustomName, Silent, Glowing and Tags, so a custom name set here does not survive a
        // save and load.
        tag.m_128365_("Pos", m_20063_(position.f_82479_, position.f_82480_, position.f_82481_));
        tag.m_128365_("Motion", m_20063_(deltaMovement.f_82479_, deltaMovement.f_82480_, deltaMovement.f_82481_));
        tag.m_128365_("Rotation", m_20065_(yRot, xRot));
        tag.m_128362_("UUID", f_19820_);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** load: reads back what saveWithoutId writes (a motion component over 10 is dropped), then readAdditionalSaveData. */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.m_128437_("Motion", Tag.TAG_DOUBLE);
        ListTag rotation = tag.m_128437_("Rotation", Tag.TAG_FLOAT);
        double[] v = {motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2)};
        for (int i = 0; i < 3; i++) if (Math.abs(v[i]) > 10.0) v[i] = 0.0;
        m_20256_(new Vec3(v[0], v[1], v[2]));
        m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        m_146922_(rotation.m_128775_(0));
        m_146926_(rotation.m_128775_(1));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        noGravity = tag.m_128471_("NoGravity");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", Tag.TAG_COMPOUND)) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    /** newDoubleList. */
    protected ListTag m_20063_(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(new NumericTag(Tag.TAG_DOUBLE, v));
        return list;
    }

    /** newFloatList. */
    protected ListTag m_20065_(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(new NumericTag(Tag.TAG_FLOAT, v));
        return list;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    // --- position ---
    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_, position.f_82481_);
    }

    public BlockPos m_20097_() {
        return BlockPos.m_274561_(position.f_82479_, position.f_82480_ - 0.2, position.f_82481_);
    }

    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = makeBoundingBox();
    }

    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_20219_(Vec3 pos) {
        m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.f_19854_ = this.f_19790_ = x;
        this.f_19855_ = this.f_19791_ = y;
        this.f_19856_ = this.f_19792_ = z;
        m_146922_(yRot);
        m_146926_(xRot);
        this.f_19859_ = this.yRot;
        this.f_19860_ = this.xRot;
    }

    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        // This stub clamps pitch to the range -90 to 90; Minecraft's setter stores any finite
        // value unclamped.
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public float m_6080_() {
        return 0.0F;
    }

    public void m_5616_(float yHeadRot) {
    }

    public void m_5618_(float yBodyRot) {
    }

    public Vec3 m_20154_() {
        return m_20252_(1.0F);
    }

    public Vec3 m_20252_(float partialTick) {
        // The partial tick is ignored here, so this always gives the current look direction;
        // Minecraft blends the previous and current rotation by the partial tick.
        return Vec3.m_82498_(xRot, yRot);
    }

    public float m_20192_() {
        return dimensions.f_20378_ * 0.85F;
    }

    public double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    public Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    public Vec3 m_20299_(float partialTick) {
        // The partial tick is ignored and the current eye position is returned; Minecraft
        // interpolates between the previous and current position.
        return m_146892_();
    }

    public float m_20205_() {
        return dimensions.f_20377_;
    }

    public float m_20206_() {
        return dimensions.f_20378_;
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type.m_20680_();
    }

    private AABB makeBoundingBox() {
        if (dimensions == null) dimensions = m_6972_(Pose.STANDING);
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(position.f_82479_ - w, position.f_82480_, position.f_82481_ - w,
                position.f_82479_ + w, position.f_82480_ + dimensions.f_20378_, position.f_82481_ + w);
    }

    public AABB m_20191_() {
        return bb;
    }

    public AABB m_6921_() {
        return bb.m_82400_(0.5);
    }

    /** Forge's render bounding box (for frustum culling). */
    public AABB getRenderBoundingBox() {
        return m_6921_();
    }

    public boolean m_6783_(double distanceSq) {
        double d = bb.m_82309_() * 64.0;
        return distanceSq < d * d;
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return position.m_82557_(other.position);
    }

    public double m_20275_(double x, double y, double z) {
        return position.m_82531_(x, y, z);
    }

    // --- motion ---
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean m_20068_() {
        return noGravity;
    }

    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public float m_274421_() {
        return maxUpStep;
    }

    public void m_274367_(float maxUpStep) {
        this.maxUpStep = maxUpStep;
    }

    /** Moves by the given amount, axis by axis (y, x, z), stopped by the collision shapes of the blocks in the way. */
    public void m_6478_(MoverType moverType, Vec3 movement) {
        if (f_19794_) {
            m_6034_(m_20185_() + movement.f_82479_, m_20186_() + movement.f_82480_, m_20189_() + movement.f_82481_);
            return;
        }
        // Only block collision shapes stop movement in this stub; Minecraft's move also collides
        // with the world border and with entities that can be collided with, such as boats.
        double dx = movement.f_82479_, dy = movement.f_82480_, dz = movement.f_82481_;
        AABB box = bb;
        double ny = clip(box, 1, dy);
        box = box.m_82386_(0, ny, 0);
        double nx = clip(box, 0, dx);
        box = box.m_82386_(nx, 0, 0);
        double nz = clip(box, 2, dz);
        if ((nx != dx || nz != dz) && (onGround || ny != dy && dy < 0) && maxUpStep > 0) {
            AABB up = bb.m_82386_(0, clip(bb, 1, maxUpStep), 0);
            double sx = clip(up, 0, dx);
            double sz = clip(up.m_82386_(sx, 0, 0), 2, dz);
            double sy = clip(up.m_82386_(sx, 0, sz), 1, -maxUpStep);
            double stepY = up.f_82289_ - bb.f_82289_ + sy;
            if (sx * sx + sz * sz > nx * nx + nz * nz) {
                nx = sx;
                nz = sz;
                ny = stepY;
            }
        }
        this.f_19862_ = Math.abs(nx - dx) > 1.0E-5 || Math.abs(nz - dz) > 1.0E-5;
        this.f_19863_ = ny != dy;
        this.onGround = f_19863_ && dy < 0;
        m_6034_(m_20185_() + nx, m_20186_() + ny, m_20189_() + nz);
        BlockPos below = m_20097_();
        m_7840_(ny, onGround, level.m_8055_(below), below);
        if (f_19862_) m_20334_(nx != dx ? 0 : deltaMovement.f_82479_, deltaMovement.f_82480_, nz != dz ? 0 : deltaMovement.f_82481_);
        if (f_19863_) m_20334_(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        if (onGround && moverType == MoverType.SELF) {
            walkDist += (float) Math.sqrt(nx * nx + nz * nz);
            if (walkDist >= nextStep) {
                nextStep = walkDist + 1.0F;
                m_7355_(below, level.m_8055_(below));
            }
        }
    }

    private static double min(AABB b, int axis) {
        return axis == 0 ? b.f_82288_ : axis == 1 ? b.f_82289_ : b.f_82290_;
    }

    private static double max(AABB b, int axis) {
        return axis == 0 ? b.f_82291_ : axis == 1 ? b.f_82292_ : b.f_82293_;
    }

    /** How far box can move by d along axis (0 x, 1 y, 2 z) before it touches a block's collision shape. */
    private double clip(AABB box, int axis, double d) {
        if (d == 0) return 0;
        AABB swept = box.m_82363_(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0);
        int x0 = floor(swept.f_82288_) - 1, x1 = floor(swept.f_82291_);
        int y0 = floor(swept.f_82289_) - 1, y1 = floor(swept.f_82292_);
        int z0 = floor(swept.f_82290_) - 1, z1 = floor(swept.f_82293_);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB local : state.m_60812_(level, pos).m_83299_()) {
                        AABB shape = local.m_82386_(x, y, z);
                        boolean overlaps = true;
                        for (int other = 0; other < 3; other++) {
                            if (other != axis && (max(shape, other) <= min(box, other) + 1.0E-7 || min(shape, other) >= max(box, other) - 1.0E-7)) {
                                overlaps = false;
                            }
                        }
                        if (!overlaps) continue;
                        if (d > 0 && min(shape, axis) >= max(box, axis) - 1.0E-7) d = Math.min(d, Math.max(0.0, min(shape, axis) - max(box, axis)));
                        else if (d < 0 && max(shape, axis) <= min(box, axis) + 1.0E-7) d = Math.max(d, Math.min(0.0, max(shape, axis) - min(box, axis)));
                    }
                }
        return d;
    }

    private static int floor(double d) {
        return (int) Math.floor(d);
    }

    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // Fall damage is applied directly with multiplier 1 here; Minecraft hands the fall to
            // the landing block, which does the same for most blocks but not for hay bales, beds
            // or slime blocks.
            if (f_19789_ > 0.0F) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            this.f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            this.f_19789_ -= (float) dy;
        }
    }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    // --- ticking ---
    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        this.f_19854_ = this.f_19790_ = m_20185_();
        this.f_19855_ = this.f_19791_ = m_20186_();
        this.f_19856_ = this.f_19792_ = m_20189_();
        this.f_19859_ = yRot;
        this.f_19860_ = xRot;
        if (remainingFireTicks > 0) {
            if (!level.f_46443_ && remainingFireTicks % 20 == 0 && !m_5825_()) m_6469_(m_269291_().m_269387_(), 1.0F);
            remainingFireTicks--;
        }
        if (vehicle != null && vehicle.m_213877_()) m_8127_();
        if (vehicle != null) vehicle.m_7332_(this);
        m_146871_();
        f_19797_++;
    }

    /** checkBelowWorld: 64 blocks under the level's bottom, the entity is below the world. */
    protected void m_146871_() {
        if (m_20186_() < level.m_141937_() - 64) m_6088_();
    }

    /** onBelowWorld: the entity is gone. */
    protected void m_6088_() {
        m_146870_();
    }

    // --- removal ---
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        m_20153_();
        if (vehicle != null) m_8127_();
    }

    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    // --- damage ---
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !"outOfWorld".equals(source.m_19385_()) && !source.m_19390_();
    }

    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean m_5825_() {
        return type.m_20672_();
    }

    public void m_20254_(int seconds) {
        this.remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        this.remainingFireTicks = 0;
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    public boolean m_7313_(Entity attacker) {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    /** isInWater: standing in a (non-lava) fluid. */
    public boolean m_20069_() {
        // Computed on each call from the fluid in the entity's own block, and any fluid but lava
        // counts; Minecraft's Entity returns a flag updated during the tick and set only by water
        // touching the bounding box.
        FluidState fluid = level.m_8055_(m_20183_()).m_60819_();
        return !fluid.m_76178_() && !fluid.m_205070_(FluidTags.f_13132_);
    }

    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    public boolean m_6094_() {
        return false;
    }

    public boolean m_6097_() {
        return true;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6128_() {
        return false;
    }

    public boolean m_142391_() {
        return false;
    }

    public boolean m_142038_() {
        return false;
    }

    protected void m_20076_() {
    }

    public void m_7822_(byte id) {
    }

    /** playerTouch: a player's bounding box touched this entity. */
    public void m_6123_(Player player) {
    }

    /** thunderHit: struck by lightning (set on fire, 5 damage). */
    public void m_8038_(ServerLevel level, LightningBolt lightning) {
        m_20254_(8);
        m_6469_(m_269291_().m_269548_(), 5.0F);
    }

    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // --- flags, names ---
    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    public void m_20260_(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_6593_(Component name) {
        this.customName = name;
    }

    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    public Component m_5446_() {
        return customName != null ? customName : type.m_20676_();
    }

    public Component m_7755_() {
        return m_5446_();
    }

    // --- sounds ---
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    // --- riding ---
    public List<Entity> m_20197_() {
        return passengers;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean m_20363_(Entity passenger) {
        return passengers.contains(passenger);
    }

    public Entity m_146895_() {
        return null;
    }

    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20329_(Entity vehicle) {
        return m_7998_(vehicle, false);
    }

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        if (!force && !vehicle.m_7310_(this)) return false;
        if (this.vehicle != null) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.m_19956_(this, Entity::m_6034_);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.m_20351_(this);
        }
    }

    /** removePassenger: takes the passenger off this vehicle (its stopRiding calls this). */
    protected void m_20351_(Entity passenger) {
        passengers.remove(passenger);
    }

    public void m_20153_() {
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }

    protected boolean m_7310_(Entity passenger) {
        return passengers.isEmpty();
    }

    public void m_19956_(Entity passenger, MoveFunction moveFunction) {
        if (m_20363_(passenger)) {
            moveFunction.m_20372_(passenger, m_20185_(), m_20186_() + m_6048_() + passenger.m_6049_(), m_20189_());
        }
    }

    public void m_7332_(Entity passenger) {
        m_19956_(passenger, Entity::m_6034_);
    }

    public double m_6048_() {
        return dimensions.f_20378_ * 0.75;
    }

    public double m_6049_() {
        return 0.0;
    }

    // --- drops ---

    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    public ItemEntity m_5552_(ItemStack stack, float offsetY) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + offsetY, m_20189_(), stack);
        item.m_32060_();
        if (captureDrops != null) captureDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    public Collection<ItemEntity> captureDrops() {
        return captureDrops;
    }

    public Collection<ItemEntity> captureDrops(Collection<ItemEntity> value) {
        Collection<ItemEntity> old = captureDrops;
        captureDrops = value;
        return old;
    }

    // --- picking ---
    public HitResult m_19907_(double distance, float partialTick, boolean fluids) {
        Vec3 eye = m_20299_(partialTick);
        Vec3 end = eye.m_82549_(m_20252_(partialTick).m_82490_(distance));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    // --- spectators / packets ---
    public void m_6457_(ServerPlayer player) {
    }

    public void m_6452_(ServerPlayer player) {
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_20149_() + ", id=" + id + ", " + position + "]";
    }
}
