/*
 * Defines a hostile mage mob that keeps away from players and runs a tick-driven casting cycle:
 * once its cooldown has run out and a visible target is between 3 and 28 blocks away, it stands
 * still for a 20-tick wind-up, casts, holds a slowed casting pose for 10 ticks, then counts down
 * 100 ticks before it can start again. castSpell alternates between a fireball and a lightning
 * strike. The other cast methods use the same pattern of aiming at the target's mid-height,
 * applying damage or effects, then emitting particles and sound. The synced DATA_CASTING flag
 * tells clients when the wind-up and hold are active. On death, independent random rolls decide
 * which scrolls, books, rods and held-item copies are dropped.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;

import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.RegistryObject;

public class MageEntity extends Monster {

    // Synced to clients so they know when the mage is casting
    private static final EntityDataAccessor<Boolean> DATA_CASTING =
            SynchedEntityData.m_135353_(MageEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Ticks left before a new wind-up may begin. It counts down only when neither wind-up nor hold
     * is active, and it is saved with the entity.
     */
    private int attackCooldown = 0;
    /**
     * Only read while windingUp is true. It is set to WIND_UP_TICKS when a wind-up starts and
     * reaches zero on the tick the spell fires.
     */
    private int windUpTimer = 0;
    /**
     * Non-zero only during the post-cast hold. The tick on which it reaches zero clears
     * DATA_CASTING.
     */
    private int castAnimTimer = 0;
    /**
     * Flipped only inside castSpell, so a wind-up that ends without a valid target keeps the same
     * spell queued.
     */
    private boolean nextSpellIsFireball = true;
    private boolean windingUp = false;

    /**
     * Because the hold branch returns before the cooldown decrement, one full cycle is 20 wind-up
     * ticks, then 10 hold ticks, then 100 cooldown ticks, so wind-ups start about 130 ticks apart
     * against a target that stays in range.
     */
    private static final int ATTACK_COOLDOWN = 100; // 5 seconds
    private static final int WIND_UP_TICKS = 20;    // 1 second wind-up before cast
    private static final int CAST_HOLD_TICKS = 10;  // casting state held after release

    /**
     * Suppliers delay the registry lookup until spawn time. Each entry added here is equally
     * likely to be picked.
     */
    private static final List<Supplier<Item>> WAND_POOL = List.of(
            () -> ModItems.MAGES_WAND.get()
    );

    public MageEntity(EntityType<? extends MageEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 15;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        // The bound passed to m_188503_ is the pool size, so with the single entry the index is
        // always 0.
        Item wand = WAND_POOL.get(this.m_217043_().m_188503_(WAND_POOL.size())).get();
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(wand));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        return data;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CASTING, false);
    }

    public boolean isCasting() {
        return this.f_19804_.m_135370_(DATA_CASTING);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Flees players within 6 blocks, at a higher priority than strolling. Together with the
        // 3-block minimum casting distance, this keeps the mage at range.
        this.f_21345_.m_25352_(1, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0D, 1.3D));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // Passing true makes the goal pick only players the mage can see. Retaliation at priority
        // 1 takes precedence over this.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22281_, 3.0D)
                .m_22268_(Attributes.f_22284_, 2.0D)
                .m_22268_(Attributes.f_22277_, 32.0D);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // When the level's f_46443_ flag is set, the casting state machine is skipped entirely,
        // and the other side learns of casting only through DATA_CASTING.
        if (m_9236_().f_46443_) return;

        LivingEntity target = this.m_5448_();

        // Wind-up phase — freeze in place, track target, then cast
        if (windingUp) {
            // Horizontal motion is cleared and the vertical component is kept, so a mage in the
            // air still falls during the wind-up.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            m_21573_().m_26573_();

            if (target != null && target.m_6084_()) {
                this.m_21563_().m_24960_(target, 30.0F, 30.0F);
                double dx = target.m_20185_() - this.m_20185_();
                double dz = target.m_20189_() - this.m_20189_();
                // The atan2 angle is converted to degrees and shifted by -90 to match the yaw
                // convention. For example, a target straight along +z gives dx=0, dz=1, atan2=90°,
                // yaw 0.
                float targetYaw = (float)(Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                this.m_146922_(targetYaw);
                // Body and head yaw are set to the same value as the entity yaw so that the whole
                // model faces the target without lagging.
                this.f_20883_ = targetYaw;
                this.f_20885_ = targetYaw;
            }

            windUpTimer--;
            // The tick that starts a wind-up does not decrement the timer, so the spell fires on
            // the 20th following tick.
            if (windUpTimer <= 0) {
                windingUp = false;
                // Liveness and sight are checked again at release. If the target has died or moved
                // out of view, no spell goes off, but the hold and the cooldown below still run.
                if (target != null && target.m_6084_() && this.m_142582_(target)) {
                    castSpell(target);
                }
                // Both timers are set together. The hold runs first, and the cooldown stays frozen
                // until the hold has ended.
                castAnimTimer = CAST_HOLD_TICKS;
                attackCooldown = ATTACK_COOLDOWN;
            }
            return;
        }

        // Cast hold — stay slowed and keep the casting state briefly after release
        if (castAnimTimer > 0) {
            castAnimTimer--;
            // While the hold lasts, horizontal velocity is multiplied by 0.3 on each tick, so a
            // speed of 1.0 drops to 0.3 and then to 0.09.
            this.m_20334_(this.m_20184_().f_82479_ * 0.3, this.m_20184_().f_82480_, this.m_20184_().f_82481_ * 0.3);
            if (castAnimTimer == 0) {
                this.f_19804_.m_135381_(DATA_CASTING, false);
            }
            return;
        }

        // Cooldown tick
        if (attackCooldown > 0) attackCooldown--;

        // Initiate wind-up when target is in range and visible
        if (attackCooldown <= 0 && target != null && target.m_6084_()) {
            double dist = this.m_20270_(target);
            // The spell fires only when the target is strictly between 3 and 28 blocks away and in
            // sight. A closer target leaves the cooldown at zero, so the check is repeated on
            // every tick until the distance is acceptable.
            if (dist < 28.0D && dist > 3.0D && this.m_142582_(target)) {
                windingUp = true;
                windUpTimer = WIND_UP_TICKS;
                this.f_19804_.m_135381_(DATA_CASTING, true);
            }
        }
    }

    @Override
    public float m_6113_() {
        // Reports zero speed during the wind-up and the hold, so that movement code reading this
        // value cannot move the mage between the velocity resets above.
        if (windingUp || castAnimTimer > 0) return 0.0F;
        return super.m_6113_();
    }

    protected void castSpell(LivingEntity target) {
        // Alternates spells in strict order, starting with a fireball for a fresh entity or for
        // one loaded without the saved flag set.
        if (nextSpellIsFireball) {
            castFireball(target);
        } else {
            castLightning(target);
        }
        nextSpellIsFireball = !nextSpellIsFireball;
    }

    protected void castFireball(LivingEntity target) {
        FireballProjectileEntity fireball = new FireballProjectileEntity(ModEntities.FIREBALL.get(), this.m_9236_());
        // The fireball is launched 0.3 below the m_20188_ height and aimed at the target's
        // position raised by half of m_20206_, which is its mid-height.
        Vec3 origin = new Vec3(this.m_20185_(), this.m_20188_() - 0.3D, this.m_20189_());
        Vec3 toTarget = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(origin);
        // The direction is normalised, so the projectile's speed is left to shootFromEntity and
        // does not depend on the target's distance.
        Vec3 dir = toTarget.m_82541_();
        fireball.shootFromEntity(this, dir);
        m_9236_().m_7967_(fireball);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.0F, 0.8F);
    }

    protected void castFreeze(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        // Both effects last 140 ticks. Amplifiers 4 and 2 correspond to levels 5 and 3.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 140, 4, false, true)); // Slowness 5
        target.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 140, 2, false, true)); // Weakness 3
        // Math.max means the existing m_146888_ value is never lowered. A target already at 400
        // keeps 400, and one at 100 is raised to 300.
        target.m_146917_(Math.max(target.m_146888_(), 300));
        target.m_6469_(m_9236_().m_269111_().m_269109_(), 3.0F);
        serverLevel.m_8767_(ParticleTypes.f_175821_,
                target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                30, 0.4D, 0.8D, 0.4D, 0.02D);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11983_, SoundSource.HOSTILE, 1.0F, 1.4F);
    }

    protected void castArcticBlast(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        Vec3 eye = new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
        // The cone axis runs from the eye point to the target's mid-height and is fixed at cast
        // time.
        Vec3 dir = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(eye).m_82541_();
        double range = 10.0D;

        // Spray particles in a widening cone
        for (int i = 1; i <= 16; i++) {
            // Sixteen samples are spread evenly along the 10-block range: step 1 is at 0.625 with
            // a spread of 0.356, and step 16 is at 10 with a spread of 2.7.
            double t = (double) i / 16 * range;
            Vec3 p = eye.m_82549_(dir.m_82490_(t));
            double spread = 0.2D + t * 0.25D;
            serverLevel.m_8767_(ParticleTypes.f_175821_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 3, spread, spread, spread, 0.02D);
            serverLevel.m_8767_(ParticleTypes.f_123796_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 2, spread, spread, spread, 0.01D);
        }

        // Damage and freeze everything caught in the cone
        AABB area = new AABB(
                eye.f_82479_ - range, eye.f_82480_ - range, eye.f_82481_ - range,
                eye.f_82479_ + range, eye.f_82480_ + range, eye.f_82481_ + range);
        // The box is only a coarse filter. The mage itself, matched by m_20148_, and entities that
        // fail m_6084_ are excluded before the exact distance and angle tests below.
        for (LivingEntity en : serverLevel.m_6443_(LivingEntity.class, area,
                e -> !e.m_20148_().equals(this.m_20148_()) && e.m_6084_())) {
            Vec3 toTarget = en.m_20182_().m_82520_(0.0D, en.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
            double dist = toTarget.m_82553_();
            // Entities beyond 10 blocks, which can still sit in the box corners, are skipped, as
            // are those almost exactly at the eye point, whose direction would be unstable.
            if (dist > range || dist < 0.1D) continue;
            // A dot product of 0.8 with the unit axis admits entities within about 36.9 degrees of
            // it. Because the filter does not restrict targets to the target passed in, mobs near
            // the aimed-at target are hit too.
            if (toTarget.m_82541_().m_82526_(dir) < 0.8D) continue;
            en.m_6469_(m_9236_().m_269111_().m_269109_(), 16.0F);
            // As in castFreeze, this only raises the m_146888_ value, here to at least 200.
            en.m_146917_(Math.max(en.m_146888_(), 200));
            en.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2, false, true)); // Slowness 3
        }

        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11983_, SoundSource.HOSTILE, 1.5F, 0.6F);
    }

    protected void castFireBreath(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        Vec3 eye = new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
        Vec3 dir = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D).m_82546_(eye).m_82541_();
        double range = 8.0D;

        // Spray particles in a widening cone
        for (int i = 1; i <= 14; i++) {
            // This uses fourteen samples over 8 blocks, with spread growing from 0.276 at the
            // first step to 1.91 at the last.
            double t = (double) i / 14 * range;
            Vec3 p = eye.m_82549_(dir.m_82490_(t));
            double spread = 0.15D + t * 0.22D;
            serverLevel.m_8767_(ParticleTypes.f_123744_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 4, spread, spread, spread, 0.04D);
            serverLevel.m_8767_(ParticleTypes.f_175834_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 3, spread, spread, spread, 0.02D);
        }

        // Damage and ignite everything caught in the cone
        AABB area = new AABB(
                eye.f_82479_ - range, eye.f_82480_ - range, eye.f_82481_ - range,
                eye.f_82479_ + range, eye.f_82480_ + range, eye.f_82481_ + range);
        for (LivingEntity en : serverLevel.m_6443_(LivingEntity.class, area,
                e -> !e.m_20148_().equals(this.m_20148_()) && e.m_6084_())) {
            Vec3 toTarget = en.m_20182_().m_82520_(0.0D, en.m_20206_() * 0.5D, 0.0D).m_82546_(eye);
            double dist = toTarget.m_82553_();
            if (dist > range || dist < 0.1D) continue;
            // Uses the same 0.8 dot-product cone and distance gate as castArcticBlast, so both
            // spells cover the same angular width over different ranges.
            if (toTarget.m_82541_().m_82526_(dir) < 0.8D) continue;
            // Deals 16 damage through a different damage source than the arctic blast, and sets
            // m_20254_ to 6 in place of a freeze effect.
            en.m_6469_(m_9236_().m_269111_().m_269387_(), 16.0F);
            en.m_20254_(6);
        }

        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.5F, 0.7F);
    }

    protected void castFlamingWinds(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        target.m_20254_(6);
        target.m_6469_(m_9236_().m_269111_().m_269333_(this), 5.0F);
        // Knockback the target away from the mage's current position
        Vec3 push = target.m_20182_().m_82546_(this.m_20182_()).m_82541_().m_82490_(1.2D);
        target.m_5997_(push.f_82479_, 0.4D, push.f_82481_);
        target.f_19864_ = true;
        serverLevel.m_8767_(ParticleTypes.f_123744_,
                target.m_20185_(), target.m_20186_() + 0.5D, target.m_20189_(),
                40, 0.5D, 0.8D, 0.5D, 0.15D);
        serverLevel.m_8767_(ParticleTypes.f_123762_,
                target.m_20185_(), target.m_20186_() + 0.5D, target.m_20189_(),
                20, 0.5D, 0.8D, 0.5D, 0.1D);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 1.2F, 0.6F);
    }

    protected void castLightning(LivingEntity target) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        LightningBolt bolt = EntityType.f_20465_.m_20615_(m_9236_());
        // m_20615_ may return null, in which case no bolt spawns, but the thunder sound below
        // still plays.
        if (bolt != null) {
            bolt.m_20219_(target.m_20182_());
            serverLevel.m_7967_(bolt);
        }
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12521_, SoundSource.HOSTILE, 1.5F, 0.8F);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        RandomSource rand = this.m_217043_();

        // The scroll chance rises by 0.1 per looting level, so level 0 gives 40% and level 3 gives
        // 70%. At level 6 it reaches 100%.
        if (rand.m_188501_() < 0.4F + (looting * 0.1F)) {
            List<RegistryObject<Item>> scrolls = List.of(
                    ModItems.SPELL_SCROLL_FIREBALL,
                    ModItems.SPELL_SCROLL_WARD,
                    ModItems.SPELL_SCROLL_INVISIBILITY,
                    ModItems.SPELL_SCROLL_HEAL,
                    ModItems.SPELL_SCROLL_LEVITATION,
                    ModItems.SPELL_SCROLL_TELEPORT,
                    ModItems.SPELL_SCROLL_ACTIVATE,
                    ModItems.SPELL_SCROLL_LIGHTNING,
                    ModItems.SPELL_SCROLL_STUN,
                    ModItems.SPELL_SCROLL_MAGICMISSLE,
                    ModItems.SPELL_SCROLL_SMELT,
                    ModItems.SPELL_SCROLL_LIGHT,
                    ModItems.SPELL_SCROLL_ECHO,
                    ModItems.SPELL_SCROLL_MEND,
                    ModItems.SPELL_SCROLL_SHIELD,
                    ModItems.SPELL_SCROLL_GROWTH,
                    ModItems.SPELL_SCROLL_VEINMINE,
                    ModItems.SPELL_SCROLL_CHOP,
                    ModItems.SPELL_SCROLL_FEED,
                    ModItems.SPELL_SCROLL_HOME,
                    ModItems.SPELL_SCROLL_HARVEST,
                    ModItems.SPELL_SCROLL_FREEZE,
                    ModItems.SPELL_SCROLL_BLESS,
                    ModItems.SPELL_SCROLL_CAGE,
                    ModItems.SPELL_SCROLL_GUST,
                    ModItems.SPELL_SCROLL_WEB,
                    ModItems.SPELL_SCROLL_STUPIFY,
                    ModItems.SPELL_SCROLL_CUTOFF,
                    ModItems.SPELL_SCROLL_SIXFEETUNDER,
                    ModItems.SPELL_SCROLL_SUNLESS,
                    ModItems.SPELL_SCROLL_MOONLESS,
                    ModItems.SPELL_SCROLL_PORTAL,
                    ModItems.SPELL_SCROLL_COPY,
                    ModItems.SPELL_SCROLL_BIND,
                    ModItems.SPELL_SCROLL_CRAFTIO,
                    ModItems.SPELL_SCROLL_ENDERBAG,
                    ModItems.SPELL_SCROLL_MAGIBAG,
                    ModItems.SPELL_SCROLL_IMPRISM
            );
            // The list holds 38 scrolls, each with a 1 in 38 chance once the roll above succeeds.
            Item scroll = scrolls.get(rand.m_188503_(scrolls.size())).get();
            m_19983_(new ItemStack(scroll));
        }
        // Each later roll is independent, so a single death can drop several of these items
        // together.
        if (rand.m_188501_() < 0.1F)
            m_19983_(new ItemStack(ModItems.ADVANCED_SPELL_BOOK.get()));
        if (rand.m_188501_() < 0.02F)
            m_19983_(new ItemStack(ModItems.MASTER_SPELL_BOOK.get()));
        // The isPresent checks let the rods be left unregistered: when one is absent its roll
        // still consumes a random value, but nothing drops.
        if (rand.m_188501_() < 0.05F && ModItems.BREADS_WAND.isPresent())
            m_19983_(new ItemStack(ModItems.BREADS_WAND.get()));
        if (rand.m_188501_() < 0.05F && ModItems.SKOGS_ROD.isPresent())
            m_19983_(new ItemStack(ModItems.SKOGS_ROD.get()));
        if (rand.m_188501_() < 0.05F && ModItems.SAMS_ROD.isPresent())
            m_19983_(new ItemStack(ModItems.SAMS_ROD.get()));
        // The 50% roll copies whatever is in the main hand, usually the wand from spawn. It drops
        // nothing when that slot is empty.
        if (rand.m_188501_() < 0.5F) {
            ItemStack held = this.m_21205_();
            if (!held.m_41619_()) m_19983_(held.m_41777_());
        }
    }

    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_11861_; }

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_11866_; }

    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_11864_; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only the cooldown and the spell alternation are saved. Wind-up and hold timers start
        // from their field defaults after a reload.
        tag.m_128405_("AttackCooldown", attackCooldown);
        tag.m_128379_("NextFireball", nextSpellIsFireball);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The keys must match those written above, or the cooldown and the spell order would reset
        // on load.
        attackCooldown = tag.m_128451_("AttackCooldown");
        nextSpellIsFireball = tag.m_128471_("NextFireball");
    }
}
