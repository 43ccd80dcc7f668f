// Stand-in for Minecraft's LivingEntity (not Mojang's code): an entity with health, damage and death, effects,
// attributes (from its type's supplier) and equipment; ticks effects and moves by its motion with gravity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Keeps health, absorption, effects and equipment in plain fields and maps rather than in synced
 * entity data, and builds its attributes from the type's registered defaults. Hurt runs armor,
 * then resistance, then absorption before health falls, and death drops loot and experience
 * through Forge's drops event. Vanilla's swimming, climbing, air supply, combat tracker and
 * enchantment protection are absent, and only some of Forge's events fire.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    protected boolean f_20890_;
    public int f_20916_;
    public int f_20919_;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected int f_20889_;
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    public float f_20900_, f_20901_, f_20902_;
    protected boolean f_20899_;
    public boolean f_20911_;
    public InteractionHand f_20912_;
    public int f_20913_;
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    protected int f_20936_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private float speed;
    private int noJumpDelay;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_20883_ = this.f_20885_ = (float) (Math.random() * 360.0);
        this.m_274367_(0.6F);
    }

    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    protected void m_8097_() {
    }

    // --- attributes ---
    public AttributeMap m_21204_() {
        return attributes;
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    public double m_21172_(Attribute attribute) {
        return attributes.m_22185_(attribute);
    }

    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    // --- health ---
    public float m_21223_() {
        return health;
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    public void m_5634_(float amount) {
        // Forge's LivingHealEvent, which can change or cancel the amount, is not posted here.
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        this.absorption = Math.max(0.0F, amount);
    }

    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    // --- damage ---
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Forge first posts LivingAttackEvent, and vanilla lets a held totem of undying prevent
        // death; neither happens in this stub.
        if (m_6673_(source) || m_9236_().f_46443_ || m_21224_()) return false;
        if (isFire(source) && m_21023_(MobEffects.f_19607_)) return false;
        boolean blocked = amount > 0 && m_21275_(source);
        if (blocked) amount = 0; // the raised shield takes it: hurt answers false
        f_267362_.m_267771_(1.5F);
        boolean fresh = true;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            m_6475_(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20916_ = 10;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) m_6703_(living);
        if (attacker instanceof Player) f_20889_ = 100;
        if (fresh) {
            m_9236_().m_7605_(this, (byte) 2);
            f_19864_ = true;
            Entity direct = source.m_7640_();
            if (direct != null && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268415_)) {
                double dx = direct.m_20185_() - m_20185_();
                double dz = direct.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) {
            SoundEvent death = m_5592_();
            if (death != null) m_5496_(death, m_6121_(), 1.0F);
            m_6667_(source);
        } else if (fresh) {
            SoundEvent hurt = m_7975_(source);
            if (hurt != null) m_5496_(hurt, m_6121_(), 1.0F);
        }
        return !blocked;
    }

    private static boolean isFire(DamageSource source) {
        String id = source.m_19385_();
        return id.equals("inFire") || id.equals("onFire") || id.equals("lava") || id.equals("fireball");
    }

    /** actuallyHurt: LivingHurtEvent, armor, resistance, absorption, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        // Forge also posts LivingDamageEvent with the final amount before health drops; this stub
        // does not.
        if (m_6673_(source)) return;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        amount = event.getAmount();
        if (amount <= 0) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float absorbed = Math.min(amount, m_6103_());
        m_7911_(m_6103_() - absorbed);
        amount -= absorbed;
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        // Vanilla also wears down the worn armor here; this stub leaves armor items untouched.
        if (source.m_269415_().bypassesArmor()) return amount;
        float armor = m_21230_();
        float toughness = (float) m_21133_(Attributes.f_22285_);
        float f = 2.0F + toughness / 4.0F;
        float effective = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
        return amount * (1.0F - effective / 25.0F);
    }

    /** getDamageAfterMagicAbsorb: the resistance effect. */
    protected float m_6515_(DamageSource source, float amount) {
        // Vanilla checks the bypasses-resistance damage tag rather than a message id, then applies
        // enchantment protection, which this stub skips.
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_19385_().equals("outOfWorld")) {
            amount = Math.max(amount * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        }
        return amount;
    }

    /** causeFallDamage: a point of damage a block fallen past 3 (more with Jump Boost), times the multiplier. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        // Forge posts LivingFallEvent first and vanilla plays a fall sound; this stub does
        // neither.
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        int damage = (int) Math.ceil((fallDistance - 3.0F - (jump == null ? 0 : jump.m_19564_() + 1)) * multiplier);
        return damage > 0 && m_6469_(source, damage);
    }

    /** onBelowWorld: the void hurts, 4 a tick. */
    @Override
    protected void m_6088_() {
        m_6469_(m_269291_().m_269341_(), 4.0F);
    }

    public void m_147240_(double strength, double dx, double dz) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, dx, dz);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength() * (1.0 - m_21133_(Attributes.f_22278_));
        if (strength <= 0) return;
        f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0.0, event.getRatioZ()).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    public void m_6703_(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    public boolean m_7327_(Entity target) {
        return false;
    }

    // --- death ---
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
        if (!m_9236_().f_46443_) m_6668_(source);
        m_9236_().m_7605_(this, (byte) 3);
    }

    /** dropAllDeathLoot: drops collected, LivingDropsEvent, then added to the level. */
    protected void m_6668_(DamageSource source) {
        // Looting is always 0 here, and no mob-loot game rule or experience-drop event is
        // consulted, unlike Forge.
        captureDrops(new ArrayList<>());
        boolean recentlyHit = f_20889_ > 0;
        m_7472_(source, 0, recentlyHit);
        m_5907_();
        Collection<ItemEntity> drops = captureDrops(null);
        if (m_6149_() && recentlyHit) dropExperience();
        LivingDropsEvent event = new LivingDropsEvent(this, source, drops, 0, recentlyHit);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            for (ItemEntity item : event.getDrops()) m_9236_().m_7967_(item);
        }
    }

    private void dropExperience() {
        int xp = m_213860_();
        if (xp > 0 && m_9236_() instanceof net.minecraft.server.level.ServerLevel server) {
            ExperienceOrb.m_147082_(server, m_20182_(), xp);
        }
    }

    protected int m_213860_() {
        return 0;
    }

    public boolean m_6149_() {
        return true;
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    protected void m_5907_() {
    }

    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) {
            m_142687_(RemovalReason.KILLED);
        }
    }

    // --- sounds ---
    protected SoundEvent m_7975_(DamageSource source) {
        return null;
    }

    protected SoundEvent m_5592_() {
        return null;
    }

    protected float m_6121_() {
        return 1.0F;
    }

    // --- effects ---
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_7292_(MobEffectInstance instance) {
        if (!m_7301_(instance)) return false;
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old == null) {
            // Vanilla stores the caller's instance itself; this stub stores a new instance built
            // from it.
            MobEffectInstance added = new MobEffectInstance(instance);
            activeEffects.put(instance.m_19544_(), added);
            onEffectAdded(added);
            return true;
        }
        if (old.m_19558_(instance)) {
            onEffectUpdated(old);
            return true;
        }
        return false;
    }

    public boolean m_7301_(MobEffectInstance instance) {
        return !(m_6336_() == MobType.f_21641_ && (instance.m_19544_() == MobEffects.f_19605_ || instance.m_19544_() == MobEffects.f_19614_));
    }

    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        onEffectRemoved(removed);
        return true;
    }

    public boolean m_21219_() {
        if (m_9236_().f_46443_ || activeEffects.isEmpty()) return false;
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) m_21195_(instance.m_19544_());
        return true;
    }

    private void onEffectAdded(MobEffectInstance instance) {
        if (m_9236_().f_46443_) return;
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(Math.max(m_6103_(), 4 * (instance.m_19564_() + 1)));
        if (instance.m_19544_() == MobEffects.f_19609_) m_6842_(true);
    }

    private void onEffectUpdated(MobEffectInstance instance) {
        if (m_9236_().f_46443_) return;
        instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        instance.m_19544_().m_6385_(this, attributes, instance.m_19564_());
        if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(Math.max(m_6103_(), 4 * (instance.m_19564_() + 1)));
    }

    private void onEffectRemoved(MobEffectInstance instance) {
        if (m_9236_().f_46443_) return;
        instance.m_19544_().m_6386_(this, attributes, instance.m_19564_());
        if (instance.m_19544_() == MobEffects.f_19617_) m_7911_(0.0F);
        if (instance.m_19544_() == MobEffects.f_19609_) m_6842_(false);
        if (m_21223_() > m_21233_()) m_21153_(m_21233_());
    }

    protected void m_21217_() {
        List<MobEffectInstance> expired = new ArrayList<>();
        for (MobEffectInstance instance : new ArrayList<>(activeEffects.values())) {
            if (!activeEffects.containsKey(instance.m_19544_())) continue;
            if (!instance.m_19552_(this, () -> onEffectUpdated(instance)) && !m_9236_().f_46443_) expired.add(instance);
        }
        for (MobEffectInstance instance : expired) {
            if (activeEffects.get(instance.m_19544_()) == instance) {
                activeEffects.remove(instance.m_19544_());
                onEffectRemoved(instance);
            }
        }
    }

    public MobType m_6336_() {
        return MobType.f_21640_;
    }

    // --- equipment ---
    public ItemStack m_6844_(EquipmentSlot slot) {
        // Vanilla leaves slot storage to subclasses, such as mobs' item arrays and the player's
        // inventory; this stub keeps every slot in one map.
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getHandSlots: the main and off hand items. */
    public Iterable<ItemStack> m_6167_() {
        return List.of(m_6844_(EquipmentSlot.MAINHAND), m_6844_(EquipmentSlot.OFFHAND));
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    public void m_21166_(EquipmentSlot slot) {
        m_9236_().m_7605_(this, (byte) (47 + slot.ordinal()));
    }

    /** Item attribute modifiers follow what is equipped (vanilla's collectEquipmentChanges). */
    private void updateEquipmentModifiers() {
        // Forge posts LivingEquipmentChangeEvent for each changed slot and vanilla sends the
        // change to clients; neither happens here.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack old = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (ItemStack.m_41728_(old, now)) continue;
            if (!old.m_41619_()) attributes.m_22161_(old.m_41638_(slot));
            if (!now.m_41619_()) attributes.m_22178_(now.m_41638_(slot));
            lastEquipment.put(slot, now.m_41777_());
        }
    }

    // --- using items ---
    public void m_6672_(InteractionHand hand) {
        // Forge posts LivingEntityUseItemEvent.Start, which can cancel the use or change its
        // duration; this stub starts directly.
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        this.f_20935_ = stack;
        this.f_20936_ = stack.m_41779_();
        this.f_20912_ = hand;
    }

    public boolean m_6117_() {
        return !f_20935_.m_41619_();
    }

    public ItemStack m_21211_() {
        return f_20935_;
    }

    public void m_5810_() {
        if (!f_20935_.m_41619_()) f_20935_.m_41674_(m_9236_(), this, f_20936_);
        m_21253_();
    }

    public void m_21253_() {
        this.f_20935_ = ItemStack.f_41583_;
        this.f_20936_ = 0;
    }

    /** isDamageSourceBlocked: a raised shield blocks damage whose direct entity is in front of it. */
    public boolean m_21275_(DamageSource source) {
        Entity direct = source.m_7640_();
        if (!m_21254_() || direct == null) return false;
        Vec3 from = m_20182_().m_82546_(direct.m_20182_());
        return new Vec3(from.f_82479_, 0, from.f_82481_).m_82541_().m_82526_(Vec3.m_82498_(0, m_146908_())) < 0;
    }

    public boolean m_21254_() {
        // Vanilla counts a shield as blocking only after it has been raised for 5 ticks; here it
        // blocks from the first tick.
        return m_6117_() && f_20935_.m_41780_() == net.minecraft.world.item.UseAnim.BLOCK;
    }

    private void updatingUsingItem() {
        if (!m_6117_()) return;
        if (!ItemStack.m_41656_(m_21120_(f_20912_), f_20935_)) {
            m_21253_();
            return;
        }
        f_20935_.m_41731_(m_9236_(), this, f_20936_);
        if (--f_20936_ <= 0 && !m_9236_().f_46443_ && f_20935_.m_41779_() > 0) {
            ItemStack result = f_20935_.m_41671_(m_9236_(), this);
            m_21008_(f_20912_, result);
            m_21253_();
        }
    }

    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
        this.f_20913_ = 0;
        this.f_20912_ = hand;
    }

    public boolean m_21255_() {
        // Always false here; vanilla reads the elytra-flight flag.
        return false;
    }

    // --- looking ---
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = new Vec3(m_20185_(), m_20188_(), m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() == HitResult.Type.MISS;
    }

    @Override
    public float m_6080_() {
        return f_20885_;
    }

    @Override
    public void m_5616_(float yHeadRot) {
        this.f_20885_ = yHeadRot;
    }

    @Override
    public void m_5618_(float yBodyRot) {
        this.f_20883_ = yBodyRot;
    }

    // --- movement ---
    public float m_6113_() {
        return speed;
    }

    public void m_7910_(float speed) {
        this.speed = speed;
    }

    public void m_21564_(float zza) {
        this.f_20902_ = zza;
    }

    public void m_6862_(boolean jumping) {
        this.f_20899_ = jumping;
    }

    protected float m_6118_() {
        return 0.42F;
    }

    protected void m_6135_() {
        // Vanilla also adds a forward push when sprinting, and Forge posts LivingJumpEvent;
        // neither happens here.
        Vec3 motion = m_20184_();
        MobEffectInstance jump = m_21124_(MobEffects.f_19603_);
        double boost = jump == null ? 0.0 : 0.1F * (jump.m_19564_() + 1);
        m_20334_(motion.f_82479_, m_6118_() + boost, motion.f_82481_);
        f_19812_ = true;
    }

    /** travel: moves by the input (rotated by yRot) plus the motion, then applies gravity and friction; slow falling never builds up a fall. */
    public void m_7023_(Vec3 input) {
        double gravity = 0.08;
        boolean falling = m_20184_().f_82480_ <= 0.0;
        if (falling && m_21023_(MobEffects.f_19591_)) {
            gravity = 0.01;
            f_19789_ = 0.0F;
        }
        if (m_21255_()) f_19789_ = 1.0F; // a glider lands softly (its flight is not rebuilt)
        // Vanilla takes the friction of the block underfoot, so ice is slipperier; this stub
        // always uses 0.6 and has no water, lava or climbing movement.
        float friction = m_20096_() ? 0.6F * 0.91F : 0.91F;
        float moveSpeed = m_20096_() ? m_6113_() * (0.21600002F / (0.6F * 0.6F * 0.6F)) : flyingSpeed();
        moveRelative(moveSpeed, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double y = motion.f_82480_;
        MobEffectInstance levitation = m_21124_(MobEffects.f_19620_);
        if (levitation != null) y += (0.05 * (levitation.m_19564_() + 1) - y) * 0.2;
        else if (!m_20068_()) y -= gravity;
        m_20334_(motion.f_82479_ * friction, y * 0.98, motion.f_82481_ * friction);
    }

    protected float flyingSpeed() {
        return m_146895_() instanceof Player ? m_6113_() * 0.1F : 0.02F;
    }

    private void moveRelative(float amount, Vec3 input) {
        double len = input.m_82556_();
        if (len < 1.0E-7) return;
        Vec3 v = (len > 1.0 ? input.m_82541_() : input).m_82490_(amount);
        double sin = Math.sin(Math.toRadians(m_146908_()));
        double cos = Math.cos(Math.toRadians(m_146908_()));
        m_20256_(m_20184_().m_82520_(v.f_82479_ * cos - v.f_82481_ * sin, v.f_82480_, v.f_82481_ * cos + v.f_82479_ * sin));
    }

    // --- ticking ---
    @Override
    public void m_8119_() {
        super.m_8119_();
        updatingUsingItem();
        if (!m_9236_().f_46443_) updateEquipmentModifiers();
        m_8107_();
        double dx = m_20185_() - f_19854_, dz = m_20189_() - f_19856_;
        f_267362_.m_267566_((float) Math.min(Math.sqrt(dx * dx + dz * dz) * 4.0, 1.0), 0.4F);
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (Math.sqrt(dx * dx + dz * dz) > 0.0025) f_20883_ = m_146908_();
        if (f_20911_ && ++f_20913_ >= 6) {
            f_20913_ = 0;
            f_20911_ = false;
        }
    }

    @Override
    public void m_6075_() {
        // Vanilla's base tick also handles suffocation in walls and air under water; this stub
        // only counts down its timers and ticks death and effects.
        super.m_6075_();
        if (f_20916_ > 0) --f_20916_;
        if (f_19802_ > 0) --f_19802_;
        if (f_20889_ > 0) --f_20889_;
        if (m_21224_() && m_9236_() != null) m_6153_();
        m_21217_();
    }

    /** aiStep: the brain on the server, then jumping and travel. */
    public void m_8107_() {
        if (noJumpDelay > 0) --noJumpDelay;
        if (m_21224_()) {
            f_20899_ = false;
            f_20900_ = 0.0F;
            f_20902_ = 0.0F;
        } else if (!m_9236_().f_46443_) {
            m_6140_();
        }
        if (f_20899_ && m_20096_() && noJumpDelay == 0) {
            m_6135_();
            noJumpDelay = 10;
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        if (!m_20159_()) m_7023_(new Vec3(f_20900_, f_20901_, f_20902_));
    }

    protected void m_6140_() {
    }

    // --- saving ---
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag effects = new ListTag();
            for (MobEffectInstance instance : activeEffects.values()) effects.add(instance.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", effects);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        // Vanilla also reads back the saved attributes and effects; this stub restores only health
        // and absorption.
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
        if (tag.m_128441_("AbsorptionAmount")) m_7911_(tag.m_128457_("AbsorptionAmount"));
    }
}
