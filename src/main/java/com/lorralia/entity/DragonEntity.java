/*
 * Implements a rideable flying creature whose movement is split between the per-call method
 * m_8119_ and a set of goals that steer mostly by adding to velocity. Three synced values (saddle
 * state, a behavior byte cycled through roam, follow and sit, and a landed flag) are registered in
 * m_8097_, changed by player interaction, the rider code and the goals, and read back by all of
 * them. When a player rider is aboard and the saddle and m_21824_ checks pass, m_8119_ turns the
 * rider's yaw and input into ground walking or flight, with the vertical motion chosen by
 * setFlightMode. Otherwise it sets gravity from the landed, landing and sit state, while the
 * goals, ordered by priority, handle attacking, sitting, following, landing, swooping and
 * circling. Only saddle and behavior are written to and read from the saved tag.
 */
package com.lorralia.entity;

import com.lorralia.ModSounds;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class DragonEntity extends TamableAnimal implements FlyingAnimal {

    /**
     * Set by using the saddle item, and checked by m_6071_ before mounting and by m_8119_ before
     * rider steering.
     */
    private static final EntityDataAccessor<Boolean> SADDLED =
            SynchedEntityData.m_135353_(DragonEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Holds one of the three BEHAVIOR_ constants; the sit, follow, land, swoop and patrol goals
     * each read it to decide whether they may start.
     */
    private static final EntityDataAccessor<Byte> BEHAVIOR =
            SynchedEntityData.m_135353_(DragonEntity.class, EntityDataSerializers.f_135027_);


    /**
     * True while the dragon stands on the ground under a walking rider, the sit goal or the land
     * goal. While it is set, m_8119_ keeps gravity on, patrol and swoop cannot start, and the fall
     * slowdown and flap sounds are skipped.
     */
    private static final EntityDataAccessor<Boolean> LANDED =
            SynchedEntityData.m_135353_(DragonEntity.class, EntityDataSerializers.f_135035_);

    /**
     * The shift-use branch of m_6071_ cycles 0, 1, 2, 0 with (value + 1) % 3, so these three must
     * stay consecutive from zero.
     */
    public static final byte BEHAVIOR_ROAM = 0;
    public static final byte BEHAVIOR_FOLLOW = 1;
    public static final byte BEHAVIOR_SIT = 2;

    /**
     * Counts down only on unridden calls while airborne and not landed; after each flap sound it
     * is reset to between 30 and 59.
     */
    private int flapSoundCooldown = 0;
    /**
     * Counts down on every unridden call; it starts at 0, so the first such call roars, and each
     * roar resets it to between 200 and 599.
     */
    private int roarCooldown = 0;

    /**
     * Rider vertical mode read by m_8119_: 1 sets upward speed to 0.4, 2 holds it at 0, 3 sets it
     * to -0.35, and any other value takes the default sinking branch. It is not saved, so it
     * starts at 0 after loading.
     */
    private int flightMode = 0;
    /**
     * Set for the whole run of DragonLandGoal so that m_8119_ keeps gravity on during the descent,
     * before the landed flag is set on touchdown.
     */
    private boolean landing = false;

    /**
     * Installs DragonMoveControl, gives the two path types a cost of -1.0, and starts with
     * m_20242_(true). In m_8119_, m_20242_ receives !shouldGravity, which marks true as the
     * gravity-off setting.
     */
    public DragonEntity(EntityType<? extends DragonEntity> type, Level level) {
        super(type, level);
        this.f_21342_ = new DragonMoveControl(this);
        this.m_21441_(BlockPathTypes.DANGER_FIRE, -1.0f);
        this.m_21441_(BlockPathTypes.WATER, -1.0f);
        this.m_20242_(true);
        this.f_21364_ = 50;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Chains seven attribute values onto the base builder from Mob.m_21552_; callers receive
        // the builder unbuilt.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 150.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22280_, 0.45D)
                .m_22268_(Attributes.f_22281_, 10.0D)
                .m_22268_(Attributes.f_22277_, 64.0D)
                .m_22268_(Attributes.f_22278_, 0.9D)
                .m_22268_(Attributes.f_22284_, 6.0D);
    }

    @Override
    protected void m_8097_() {
        // The super call must come first so the inherited keys are defined. After it, the three
        // keys get their starting values: not saddled, roaming, not landed.
        super.m_8097_();
        this.f_19804_.m_135372_(SADDLED, false);
        this.f_19804_.m_135372_(BEHAVIOR, BEHAVIOR_ROAM);
        this.f_19804_.m_135372_(LANDED, false);
    }

    public boolean isSaddled() { return this.f_19804_.m_135370_(SADDLED); }
    public void setSaddled(boolean saddled) { this.f_19804_.m_135381_(SADDLED, saddled); }

    public byte getBehavior() { return this.f_19804_.m_135370_(BEHAVIOR); }
    public void setBehavior(byte behavior) { this.f_19804_.m_135381_(BEHAVIOR, behavior); }

    public boolean isLanded() { return this.f_19804_.m_135370_(LANDED); }
    public void setLanded(boolean landed) { this.f_19804_.m_135381_(LANDED, landed); }

    /**
     * No range check; as the switch in m_8119_ shows, any value other than 1, 2 or 3 behaves like
     * mode 0.
     */
    public void setFlightMode(int mode) { this.flightMode = mode; }

    @Override
    protected PathNavigation m_6037_(Level level) {
        // The goals in this file move the dragon by changing velocity directly and never request
        // paths from this navigation.
        FlyingPathNavigation nav = new FlyingPathNavigation(this, level);
        nav.m_26440_(false);
        nav.m_7008_(true);
        nav.m_26443_(true);
        return nav;
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win. DragonSitGoal declares no flags, so it never excludes the MOVE goals,
        // while attack (1) can preempt follow, land, swoop and patrol.
        this.f_21345_.m_25352_(1, new DragonAttackGoal(this));
        this.f_21345_.m_25352_(2, new DragonSitGoal(this));
        this.f_21345_.m_25352_(3, new DragonFollowOwnerGoal(this));
        this.f_21345_.m_25352_(4, new DragonLandGoal(this));
        this.f_21345_.m_25352_(5, new DragonSwoopGoal(this));
        this.f_21345_.m_25352_(6, new DragonPatrolGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this).m_26044_());
    }

    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // While m_21824_() is false, only the f_42585_ item does anything, and every other
        // interaction passes.
        if (!this.m_21824_()) {
            if (stack.m_150930_(Items.f_42585_)) {
                if (!this.m_9236_().f_46443_) {
                    // On the server, a 1-in-3 roll (m_188503_(3) == 0) calls m_21828_ with the
                    // player and broadcasts event 7; other rolls broadcast event 6. Either way one
                    // item is consumed unless the player's f_35937_ ability flag is set.
                    int chance = this.f_19796_.m_188503_(3);
                    if (chance == 0) {
                        this.m_21828_(player);
                        this.m_9236_().m_7605_(this, (byte) 7);
                    } else {
                        this.m_9236_().m_7605_(this, (byte) 6);
                    }
                    if (!player.m_150110_().f_35937_) {
                        stack.m_41774_(1);
                    }
                }
                // Both sides return here, and m_19078_ gives a different result depending on the
                // client flag, so the client does not fall through to the checks below.
                return InteractionResult.m_19078_(this.m_9236_().f_46443_);
            }
            return InteractionResult.PASS;
        }

        // Every later branch is limited to players that m_21830_ accepts.
        if (!this.m_21830_(player)) {
            return InteractionResult.PASS;
        }

        if (player.m_36341_()) {
            if (!this.m_9236_().f_46443_) {
                // For example, sitting (2) becomes (2 + 1) % 3 = 0, roaming, and the status
                // message names the new state.
                byte next = (byte) ((this.getBehavior() + 1) % 3);
                this.setBehavior(next);
                String name = next == BEHAVIOR_SIT ? "Sitting" : next == BEHAVIOR_FOLLOW ? "Following" : "Roaming";
                player.m_5661_(Component.m_237113_("Dragon: " + name), true);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // This check comes after the m_36341_ branch, so a player for whom m_36341_() is true and
        // who holds the saddle item cycles behavior instead of saddling. The item is consumed
        // under the same ability-flag rule as above.
        if (!this.isSaddled() && stack.m_150930_(Items.f_42450_)) {
            if (!this.m_9236_().f_46443_) {
                this.setSaddled(true);
                if (!player.m_150110_().f_35937_) {
                    stack.m_41774_(1);
                }
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        // Only reached with some other item, or when already saddled. m_7310_ allows a passenger
        // only while the passenger list is empty, so a second rider cannot board.
        if (this.isSaddled() && !this.m_20160_()) {
            if (!this.m_9236_().f_46443_) {
                player.m_20329_(this);
            }
            return InteractionResult.m_19078_(this.m_9236_().f_46443_);
        }

        return InteractionResult.PASS;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Everything below runs only on the server side; clients just run the super call.
        if (this.m_9236_().f_46443_) return;

        // m_146895_ returns the first passenger only when it is a Player, so a non-player
        // passenger leaves the dragon under autonomous control.
        if (this.m_21824_() && this.isSaddled() && this.m_20160_() && this.m_146895_() instanceof Player rider) {
            this.f_19789_ = 0.0F;
            // The rider's yaw is copied into the entity's own yaw and its other rotation fields,
            // so body and head turn with the rider. fwd is the unit direction for that yaw.
            float yaw = rider.m_146908_();
            this.m_146922_(yaw);
            this.f_19859_ = yaw;
            this.m_5618_(yaw);
            this.m_5616_(yaw);
            Vec3 fwd = Vec3.m_82498_(0.0F, yaw);
            // With flightMode 1, a grounded dragon skips walking and enters the flight branch,
            // which lets the climb mode take off from the ground.
            if (this.m_20096_() && flightMode != 1) {
                this.m_20242_(false);
                double groundSpeed = 0.28;
                double fwdInput = rider.f_20902_;
                // Strafe input is negated and applied along the yaw+90 vector, so sideways input
                // moves the dragon to the matching side of the rider's view.
                double strafe = -rider.f_20900_;
                Vec3 right = Vec3.m_82498_(0.0F, yaw + 90.0F);
                double mx = fwd.f_82479_ * fwdInput + right.f_82479_ * strafe;
                double mz = fwd.f_82481_ * fwdInput + right.f_82481_ * strafe;
                double len = Math.sqrt(mx * mx + mz * mz);
                // Diagonal input is normalised: forward 1 and strafe 1 give length √2 ≈ 1.41, and
                // dividing by it keeps speed at 0.28 instead of about 0.40. Near-zero input below
                // 0.01 is left unscaled, so the dragon barely moves.
                if (len > 0.01) { mx /= len; mz /= len; }
                this.m_20334_(mx * groundSpeed, this.m_20184_().f_82480_, mz * groundSpeed);
                // The landed flag set here is cleared again by the m_20351_ override, so after the
                // rider leaves, the unridden branch does not keep gravity on.
                this.setLanded(true);
            } else {
                this.setLanded(false);
                // The 0.12 forward push is added on every airborne call whatever the input, so a
                // ridden dragon always moves forward while flying, and the speed cap below is what
                // limits it.
                double push = 0.12;
                this.m_20256_(this.m_20184_().m_82520_(fwd.f_82479_ * push, 0, fwd.f_82481_ * push));
                boolean shouldGravity = flightMode == 0 && this.m_20096_();
                this.m_20242_(!shouldGravity);
                Vec3 mv = this.m_20184_();
                // Modes 1 to 3 overwrite vertical speed on each call. The default branch subtracts
                // 0.06 per airborne call down to -0.30; from 0 it reaches the limit after five
                // calls.
                switch (flightMode) {
                    case 1:
                        this.m_20334_(mv.f_82479_, 0.4, mv.f_82481_);
                        break;
                    case 2:
                        this.m_20334_(mv.f_82479_, 0.0, mv.f_82481_);
                        break;
                    case 3:
                        this.m_20334_(mv.f_82479_, -0.35, mv.f_82481_);
                        break;
                    default:
                        if (!this.m_20096_()) {
                            this.m_20334_(mv.f_82479_, Math.max(mv.f_82480_ - 0.06, -0.30), mv.f_82481_);
                        }
                        break;
                }
                Vec3 clampVel = this.m_20184_();
                double hSpeed = Math.sqrt(clampVel.f_82479_ * clampVel.f_82479_ + clampVel.f_82481_ * clampVel.f_82481_);
                // Caps horizontal speed only. For example, (1.2, y, 1.2) has hSpeed ≈ 1.70 and is
                // rescaled to about (0.99, y, 0.99), with the vertical part untouched.
                if (hSpeed > 1.4) {
                    this.m_20334_(clampVel.f_82479_ / hSpeed * 1.4, clampVel.f_82480_, clampVel.f_82481_ / hSpeed * 1.4);
                }
            }
            // Returning here skips the gravity rule, the fall slowdown and both sounds, so a
            // ridden dragon makes no periodic flap or roar.
            return;
        }

        // Recomputed on every unridden call, so gravity is on only while landed, during
        // DragonLandGoal, or when the behavior is sit.
        this.m_20242_(!this.isLanded() && !this.landing && this.getBehavior() != BEHAVIOR_SIT);

        if (!this.m_20096_() && this.m_20184_().f_82480_ < 0 && !this.isLanded()) {
            // Scales falling speed by 0.7 per call: for example, -0.5 becomes -0.35. Both
            // horizontal parts are kept.
            this.m_20256_(this.m_20184_().m_82542_(1.0, 0.7, 1.0));
        }

        if (!this.isLanded() && !this.m_20096_()) {
            this.flapSoundCooldown--;
            if (this.flapSoundCooldown <= 0) {
                // Pitch ranges from 0.6 to 0.9, because m_188501_() is multiplied by 0.3.
                this.m_5496_(SoundEvents.f_11893_, 2.0f, 0.6f + this.f_19796_.m_188501_() * 0.3f);
                this.flapSoundCooldown = 30 + this.f_19796_.m_188503_(30);
            }
        }

        this.roarCooldown--;
        if (this.roarCooldown <= 0) {
            // Volume 1.95, the same value m_6121_ returns; pitch ranges from 0.85 to 1.15.
            this.m_5496_(ModSounds.DRAGON_ROAR.get(), 1.95f, 0.85f + this.f_19796_.m_188501_() * 0.3f);
            this.roarCooldown = 200 + this.f_19796_.m_188503_(400);
        }
    }

    @Override
    public void m_19956_(Entity passenger, Entity.MoveFunction moveFunction) {
        // Only passengers that m_20363_ accepts are moved. They sit at the dragon's x and z and at
        // a height equal to its y plus 3.5 from m_6048_ plus the passenger's own m_6049_ offset;
        // for example, y 100 with a zero passenger offset gives 103.5.
        if (this.m_20363_(passenger)) {
            moveFunction.m_20372_(passenger, this.m_20185_(), this.m_20186_() + this.m_6048_() + passenger.m_6049_(), this.m_20189_());
        }
    }

    @Override
    public double m_6048_() { return 3.5D; }

    /**
     * Limits the dragon to a single passenger.
     */
    @Override
    protected boolean m_7310_(Entity passenger) { return this.m_20197_().isEmpty(); }

    @Override
    protected void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        // Clears the flag set by ground walking, so the unridden branch of m_8119_ turns gravity
        // back off unless the sit or land state keeps it on.
        this.setLanded(false);
    }

    // The riding player steers (the flight code in m_8119_ reads this)
    @Nullable
    @Override
    public LivingEntity m_146895_() { return this.m_20197_().isEmpty() ? null : this.m_20197_().get(0) instanceof Player rider ? rider : null; }

    @Nullable
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob otherParent) { return null; }

    @Override
    public boolean m_6898_(ItemStack stack) { return false; }

    /**
     * Returns false for any fall input, and the empty m_7840_ override below ignores the dy and
     * onGround updates as well.
     */
    @Override
    public boolean m_142535_(float fall, float multiplier, DamageSource source) { return false; }

    @Override
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {}

    @Override
    public boolean m_29443_() { return !this.m_20096_(); }

    @Override
    public boolean m_8023_() { return this.m_21824_(); }

    @Override
    public boolean m_6785_(double distToPlayer) { return false; }

    @Override
    public AABB getRenderBoundingBox() { return this.m_20191_().m_82400_(8.0); }

    /**
     * m_7975_ and m_5592_ below return this same roar event.
     */
    @Nullable
    @Override
    protected SoundEvent m_7515_() { return ModSounds.DRAGON_ROAR.get(); }

    @Override
    protected float m_6121_() { return 1.95f; }

    @Nullable
    @Override
    protected SoundEvent m_7975_(DamageSource source) { return ModSounds.DRAGON_ROAR.get(); }

    @Nullable
    @Override
    protected SoundEvent m_5592_() { return ModSounds.DRAGON_ROAR.get(); }

    @Override
    public int m_8100_() { return 300; }

    @Override
    public MobType m_6336_() { return MobType.f_21640_; }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Only saddle and behavior are written; landed, flightMode, landing and both cooldowns
        // start from their defaults after loading.
        super.m_7380_(tag);
        tag.m_128379_("Saddled", this.isSaddled());
        tag.m_128344_("Behavior", this.getBehavior());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // The setters push the restored values into the synced data, so they reach clients as well
        // as the server copy.
        super.m_7378_(tag);
        this.setSaddled(tag.m_128471_("Saddled"));
        this.setBehavior(tag.m_128445_("Behavior"));
    }

    // Natural spawns only in the overworld, high up and under open sky; spawn eggs always work
    public static boolean checkDragonSpawnRules(EntityType<DragonEntity> type, LevelAccessor level,
            MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        if (spawnType == MobSpawnType.SPAWN_EGG) {
            return true;
        }
        // The dimension test runs only when the level is a ServerLevel; other LevelAccessor
        // implementations go straight to the height check.
        if (level instanceof ServerLevel serverLevel && serverLevel.m_46472_() != Level.f_46428_) {
            return false;
        }
        // A height of 149 is rejected; 150 or higher passes only if m_45527_ also returns true for
        // the position.
        return pos.m_123342_() >= 150 && level.m_45527_(pos);
    }

    /**
     * Acts only in MOVE_TO. It adds 0.06 of acceleration toward the target each call, caps speed
     * at 0.4, and within 1 block halves velocity and switches to WAIT. Converting atan2(dz, dx) to
     * degrees and subtracting 90 matches the walking code's convention of x = -sin(yaw), z =
     * cos(yaw).
     */
    private static class DragonMoveControl extends MoveControl {
        private final DragonEntity dragon;

        DragonMoveControl(DragonEntity dragon) {
            super(dragon);
            this.dragon = dragon;
        }

        @Override
        public void m_8126_() {
            if (this.f_24981_ == MoveControl.Operation.MOVE_TO) {
                double dx = this.f_24975_ - dragon.m_20185_();
                double dy = this.f_24976_ - dragon.m_20186_();
                double dz = this.f_24977_ - dragon.m_20189_();
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                if (dist < 1.0) {
                    this.f_24981_ = MoveControl.Operation.WAIT;
                    dragon.m_20256_(dragon.m_20184_().m_82490_(0.5));
                    return;
                }
                dragon.m_20256_(dragon.m_20184_().m_82520_(dx / dist * 0.06, dy / dist * 0.06, dz / dist * 0.06));
                Vec3 v = dragon.m_20184_();
                // The 0.16 threshold is 0.4 squared: a faster velocity is rescaled to exactly 0.4
                // in the same direction.
                if (v.m_82556_() > 0.16) {
                    dragon.m_20256_(v.m_82541_().m_82490_(0.4));
                }
                float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                dragon.m_146922_(Mth.m_14189_(0.08F, dragon.m_146908_(), targetYaw));
            }
        }
    }

    /**
     * Runs while m_5448_() is alive and the dragon is not ridden, and keeps running while those
     * conditions hold. It accelerates 0.12 per call toward a point 2 blocks above the target,
     * turns at a 0.15 rate, strikes within squared distance 16 (4 blocks) and then kicks upward by
     * 0.5. Because the decrement follows the reset to 40, strikes come at most once every 40
     * calls, and the first one is immediate.
     */
    private static class DragonAttackGoal extends Goal {
        private final DragonEntity dragon;
        private int attackCooldown;

        DragonAttackGoal(DragonEntity dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return !dragon.m_20160_() && dragon.m_5448_() != null && dragon.m_5448_().m_6084_();
        }

        @Override
        public void m_8056_() {
            attackCooldown = 0;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = dragon.m_5448_();
            if (target == null) return;

            double dx = target.m_20185_() - dragon.m_20185_();
            double dy = target.m_20186_() + 2.0 - dragon.m_20186_();
            double dz = target.m_20189_() - dragon.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (dist > 0) {
                dragon.m_20256_(dragon.m_20184_().m_82520_(dx / dist * 0.12, dy / dist * 0.12, dz / dist * 0.12));
            }

            float targetYaw = (float) (Mth.m_14136_(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            dragon.m_146922_(Mth.m_14189_(0.15F, dragon.m_146908_(), targetYaw));

            if (dragon.m_20280_(target) < 16.0 && attackCooldown <= 0) {
                dragon.m_7327_(target);
                dragon.m_5496_(ModSounds.DRAGON_ROAR.get(), 2.6f, 0.75f);
                attackCooldown = 40;
                dragon.m_20256_(dragon.m_20184_().m_82520_(0, 0.5, 0));
            }

            attackCooldown--;
        }

        @Override
        public void m_8041_() {
            // When the goal stops, an upward push of 0.3 lifts the dragon off whatever it was
            // chasing.
            dragon.m_20256_(dragon.m_20184_().m_82520_(0, 0.3, 0));
        }
    }

    /**
     * Declares no flags and stays active while the start conditions hold. On start it turns
     * gravity on; once grounded, it sets landed and zeroes velocity on every call. On stop it
     * clears landed and turns gravity back off, although m_8119_ recomputes gravity on later calls
     * anyway.
     */
    private static class DragonSitGoal extends Goal {
        private final DragonEntity dragon;

        DragonSitGoal(DragonEntity dragon) {
            this.dragon = dragon;
        }

        @Override
        public boolean m_8036_() {
            return dragon.m_21824_() && dragon.getBehavior() == BEHAVIOR_SIT && !dragon.m_20160_();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            dragon.m_20242_(false);
        }

        @Override
        public void m_8037_() {
            if (dragon.m_20096_()) {
                dragon.setLanded(true);
                dragon.m_20334_(0, 0, 0);
            }
        }

        @Override
        public void m_8041_() {
            dragon.setLanded(false);
            dragon.m_20242_(true);
        }
    }

    /**
     * Pulls toward a point 6 blocks above the owner only beyond 8 blocks (squared 64). Vertical
     * pull is half the horizontal (0.03 against 0.06), and speed is capped at 0.4. The distance
     * test also keeps dist from being zero in the division.
     */
    private static class DragonFollowOwnerGoal extends Goal {
        private final DragonEntity dragon;
        private static final double MIN_DIST = 8.0;

        DragonFollowOwnerGoal(DragonEntity dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return dragon.m_21824_()
                    && dragon.getBehavior() == BEHAVIOR_FOLLOW
                    && dragon.m_269323_() != null
                    && !dragon.m_20160_();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8037_() {
            LivingEntity owner = dragon.m_269323_();
            if (owner == null) return;

            double distSq = dragon.m_20280_(owner);
            if (distSq > MIN_DIST * MIN_DIST) {
                double dx = owner.m_20185_() - dragon.m_20185_();
                double dy = owner.m_20186_() + 6.0 - dragon.m_20186_();
                double dz = owner.m_20189_() - dragon.m_20189_();
                double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                dragon.m_20256_(dragon.m_20184_().m_82520_(dx / dist * 0.06, dy / dist * 0.03, dz / dist * 0.06));
            }

            Vec3 v = dragon.m_20184_();
            // Heading follows the velocity only when m_165925_() exceeds 0.001, which avoids
            // erratic turning at near-standstill.
            if (v.m_165925_() > 0.001) {
                float targetYaw = (float) (Mth.m_14136_(v.f_82481_, v.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                dragon.m_146922_(Mth.m_14189_(0.05F, dragon.m_146908_(), targetYaw));
            }
            if (v.m_82556_() > 0.16) {
                dragon.m_20256_(v.m_82541_().m_82490_(0.4));
            }
        }
    }

    private static class DragonLandGoal extends Goal {
        /**
         * LAND_DURATION counts only calls spent on the ground, so time spent descending does not
         * shorten the stay.
         */
        private static final int LAND_CHANCE = 1200; // 1 in 1200 per tick
        private static final int LAND_DURATION = 400;
        private final DragonEntity dragon;
        private int landedTicks;
        private float walkYaw;

        DragonLandGoal(DragonEntity dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            // Can start only while airborne, unridden and without a target, and only for roaming
            // or non-m_21824_ dragons; the final random roll is the one in LAND_CHANCE.
            return !dragon.m_20160_()
                    && dragon.m_5448_() == null
                    && !dragon.m_20096_()
                    && (dragon.getBehavior() == BEHAVIOR_ROAM || !dragon.m_21824_())
                    && dragon.f_19796_.m_188503_(LAND_CHANCE) == 0;
        }

        @Override
        public boolean m_8045_() {
            return landedTicks < LAND_DURATION && !dragon.m_20160_() && dragon.m_5448_() == null;
        }

        @Override
        public void m_8056_() {
            landedTicks = 0;
            walkYaw = dragon.m_146908_();
            dragon.m_20242_(false);
            // Sets landing so that m_8119_ keeps gravity on until touchdown, when the goal sets
            // the landed flag.
            dragon.landing = true;
        }

        @Override
        public void m_8037_() {
            if (dragon.m_20096_()) {
                dragon.setLanded(true);
                landedTicks++;

                // Wander around on the ground
                walkYaw += 0.4f + dragon.f_19796_.m_188501_() * 0.2f - 0.1f;
                // walkYaw grows by 0.3 to 0.5 degrees per grounded call, so the dragon walks a
                // slow curve: at about 0.4 per call, a full turn takes around 900 calls at 0.12
                // speed.
                double walkSpeed = 0.12;
                float rad = walkYaw * (float) (Math.PI / 180.0);
                dragon.m_20334_(
                    -Math.sin(rad) * walkSpeed,
                    dragon.m_20184_().f_82480_,
                    Math.cos(rad) * walkSpeed
                );
                dragon.m_146922_(Mth.m_14189_(0.08f, dragon.m_146908_(), walkYaw));
            } else {
                Vec3 v = dragon.m_20184_();
                // While still descending, falling speed is held to no more than 0.3 downward.
                if (v.f_82480_ < -0.3) {
                    dragon.m_20334_(v.f_82479_, -0.3, v.f_82481_);
                }
            }
        }

        @Override
        public void m_8041_() {
            // On stop it clears both flags, turns gravity off and sets upward speed to 0.6, so the
            // dragon takes off again.
            dragon.landing = false;
            dragon.setLanded(false);
            dragon.m_20242_(true);
            dragon.m_20334_(dragon.m_20184_().f_82479_, 0.6, dragon.m_20184_().f_82481_);
        }
    }

    /**
     * Circles a centre point at a radius of 40 ± 15 and a target altitude of 160 to 179, pulling
     * 0.18 horizontally and 0.09 vertically with speed capped at 0.8. It uses the default continue
     * check, so each restart re-centres on the current position, and the land (4) and swoop (5)
     * goals can preempt it when their random rolls pass.
     */
    private static class DragonPatrolGoal extends Goal {
        private final DragonEntity dragon;
        private float circleAngle;
        private double centerX;
        private double centerZ;
        private double targetAlt;
        private int ticksUntilNew;

        DragonPatrolGoal(DragonEntity dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return !dragon.m_20160_()
                    && !dragon.isLanded()
                    && dragon.m_5448_() == null
                    && (dragon.getBehavior() == BEHAVIOR_ROAM || !dragon.m_21824_());
        }

        @Override
        public void m_8056_() {
            centerX = dragon.m_20185_();
            centerZ = dragon.m_20189_();
            circleAngle = dragon.f_19796_.m_188501_() * 360.0f;
            targetAlt = 160 + dragon.f_19796_.m_188503_(20);
            ticksUntilNew = 600 + dragon.f_19796_.m_188503_(600);
        }

        @Override
        public void m_8037_() {
            // circleAngle is in degrees, so at 0.4 per call one lap takes 900 calls. The radius
            // term treats angle × 0.01 as radians: for example, at 157 degrees, sin(1.57) ≈ 1
            // gives a radius of 55.
            circleAngle += 0.4f;
            float radius = 40.0f + (float) Math.sin(circleAngle * 0.01) * 15.0f;
            double tx = centerX + Math.cos(Math.toRadians(circleAngle)) * radius;
            double tz = centerZ + Math.sin(Math.toRadians(circleAngle)) * radius;

            double dx = tx - dragon.m_20185_();
            double dy = targetAlt - dragon.m_20186_();
            double dz = tz - dragon.m_20189_();
            double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

            if (dist > 1.0) {
                dragon.m_20256_(dragon.m_20184_().m_82520_(dx / dist * 0.18, dy / dist * 0.09, dz / dist * 0.18));
            }

            Vec3 v = dragon.m_20184_();
            if (v.m_165925_() > 0.001) {
                float targetYaw = (float) (Mth.m_14136_(v.f_82481_, v.f_82479_) * (180.0 / Math.PI)) - 90.0F;
                dragon.m_146922_(Mth.m_14189_(0.05F, dragon.m_146908_(), targetYaw));
            }
            if (v.m_82556_() > 0.64) {
                dragon.m_20256_(v.m_82541_().m_82490_(0.8));
            }

            ticksUntilNew--;
            // Every 600 to 1199 calls it picks a new centre within ±50 blocks of the current
            // position and a new altitude.
            if (ticksUntilNew <= 0) {
                centerX = dragon.m_20185_() + (dragon.f_19796_.m_188500_() - 0.5) * 100;
                centerZ = dragon.m_20189_() + (dragon.f_19796_.m_188500_() - 0.5) * 100;
                targetAlt = 160 + dragon.f_19796_.m_188503_(20);
                ticksUntilNew = 600 + dragon.f_19796_.m_188503_(600);
            }
        }
    }

    /**
     * Starts on a 1-in-800 roll under the same conditions as patrol. It dives toward 5 blocks
     * above a height of 35 to 79, then climbs, and ends after 200 calls or once it climbs high
     * enough. Speed is capped at 0.6, and forward pushes follow the current yaw using the (-sin,
     * cos) convention.
     */
    private static class DragonSwoopGoal extends Goal {
        private final DragonEntity dragon;
        private int ticksRemaining;
        private double targetY;
        private boolean diving;

        DragonSwoopGoal(DragonEntity dragon) {
            this.dragon = dragon;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return !dragon.m_20160_()
                    && !dragon.isLanded()
                    && dragon.m_5448_() == null
                    && (dragon.getBehavior() == BEHAVIOR_ROAM || !dragon.m_21824_())
                    && dragon.f_19796_.m_188503_(800) == 0;
        }

        @Override
        public boolean m_8045_() {
            return ticksRemaining > 0 && !dragon.m_20160_();
        }

        @Override
        public void m_8056_() {
            diving = true;
            targetY = 35 + dragon.f_19796_.m_188503_(45);
            ticksRemaining = 200;
            dragon.m_5496_(ModSounds.DRAGON_ROAR.get(), 2.6f, 0.7f);
        }

        @Override
        public void m_8037_() {
            ticksRemaining--;

            float yaw = dragon.m_146908_() * (float) (Math.PI / 180.0);

            if (diving) {
                // Each dive call adds 0.08 downward and 0.04 forward. Once the dragon is within 5
                // blocks above targetY, it switches to the climb for the rest of the goal.
                if (dragon.m_20186_() > targetY + 5) {
                    dragon.m_20256_(dragon.m_20184_().m_82520_(0, -0.08, 0));
                    dragon.m_20256_(dragon.m_20184_().m_82520_(-Math.sin(yaw) * 0.04, 0, Math.cos(yaw) * 0.04));
                } else {
                    diving = false;
                }
            } else {
                // A fresh height from 160 to 179 is drawn on every call, so the climb ends at the
                // first call where the dragon's y is at or above that call's draw.
                double cruiseY = 160 + dragon.f_19796_.m_188503_(20);
                if (dragon.m_20186_() < cruiseY) {
                    dragon.m_20256_(dragon.m_20184_().m_82520_(0, 0.06, 0));
                    dragon.m_20256_(dragon.m_20184_().m_82520_(-Math.sin(yaw) * 0.03, 0, Math.cos(yaw) * 0.03));
                } else {
                    ticksRemaining = 0;
                }
            }

            Vec3 v = dragon.m_20184_();
            if (v.m_82556_() > 0.36) {
                dragon.m_20256_(v.m_82541_().m_82490_(0.6));
            }
        }
    }
}
