// Stand-in for Minecraft's Mob (not Mojang's code): a living entity with goal and target selectors run by priority each
// server tick, a navigation that moves it straight toward its target, move/look controls and an attack target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;

public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl f_21365_;
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    protected int f_21364_;
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;
    private int ambientSoundTime;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Map<BlockPathTypes, Float> pathfindingMalus = new HashMap<>();
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21365_ = new LookControl(this);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = m_6037_(level);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, 0.085F);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    // --- target ---
    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    public boolean m_6779_(LivingEntity target) {
        return target.m_6084_() && !(target instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        float knockback = m_21204_().m_22171_(Attributes.f_22282_) ? (float) m_21133_(Attributes.f_22282_) : 0.0F;
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) {
            if (knockback > 0.0F && target instanceof LivingEntity living) {
                double yaw = Math.toRadians(m_146908_());
                // Unlike Minecraft's Mob, which adds the held item's enchantment damage and
                // knockback bonuses, applies fire aspect, may disable a shield and records the
                // last hurt mob, this stub uses only the attack damage and knockback attributes.
                living.m_147240_(knockback * 0.5F, Math.sin(yaw), -Math.cos(yaw));
                m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            }
        }
        return hurt;
    }

    // --- AI ---
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && f_19796_.m_188503_(1000) < ambientSoundTime++) {
            ambientSoundTime = -m_8100_();
            m_8032_();
        }
    }

    @Override
    public void m_8107_() {
        if (noAi) {
            f_20902_ = 0.0F;
            f_20900_ = 0.0F;
        }
        super.m_8107_();
    }

    /** serverAiStep: target goals, goals, navigation, custom step, move and look controls. */
    @Override
    protected void m_6140_() {
        if (noAi) return;
        m_6862_(false);
        // Minecraft staggers the full goal update by tick count plus entity id and also ticks the
        // sensing and the jump control, while this stub uses the tick count alone and ticks
        // neither.
        if (f_19797_ % 2 != 0 && f_19797_ > 1) {
            f_21346_.m_186081_(false);
            f_21345_.m_186081_(false);
        } else {
            f_21346_.m_25373_();
            f_21345_.m_25373_();
        }
        f_21344_.m_7638_();
        m_8024_();
        f_21342_.m_8126_();
        f_21365_.m_8128_();
    }

    protected void m_8024_() {
    }

    @Override
    public void m_7910_(float speed) {
        super.m_7910_(speed);
        m_21564_(speed);
    }

    public int m_8132_() {
        return 40;
    }

    // --- sounds ---
    public int m_8100_() {
        return 80;
    }

    public void m_8032_() {
        SoundEvent sound = m_7515_();
        if (sound != null) m_5496_(sound, m_6121_(), 1.0F);
    }

    protected SoundEvent m_7515_() {
        return null;
    }

    // --- spawning and persistence ---
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType,
                                  SpawnGroupData groupData, CompoundTag tag) {
        return groupData;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** isPersistenceRequired. */
    public boolean m_21532_() {
        return persistenceRequired;
    }

    public boolean m_8023_() {
        return false;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return true;
    }

    protected boolean m_6125_() {
        return false;
    }

    // --- drops ---
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            float chance = dropChances.get(slot);
            // Minecraft also skips items with the curse of vanishing and randomizes the damage of
            // items it drops by chance, but this stub does neither.
            if (!stack.m_41619_() && (chance > 1.0F || recentlyHit && f_19796_.m_188501_() < chance + looting * 0.01F)) {
                m_19983_(stack);
                m_8061_(slot, ItemStack.f_41583_);
            }
        }
    }

    @Override
    protected int m_213860_() {
        return f_21364_;
    }

    // --- restriction and path costs ---
    public void m_21446_(BlockPos center, int radius) {
        this.restrictCenter = center;
        this.restrictRadius = radius;
    }

    public boolean m_21533_() {
        return m_21444_(m_20183_());
    }

    public boolean m_21444_(BlockPos pos) {
        return restrictRadius == -1.0F || restrictCenter.m_123331_(pos) < (double) (restrictRadius * restrictRadius);
    }

    public BlockPos m_21534_() {
        return restrictCenter;
    }

    public boolean m_21536_() {
        return restrictRadius != -1.0F;
    }

    public void m_21441_(BlockPathTypes type, float malus) {
        pathfindingMalus.put(type, malus);
    }

    // --- interaction ---
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public boolean m_6573_(Player player) {
        return true;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Minecraft's Mob also saves equipment, drop chances, loot pickup, leash and handedness
        // here, while this stub writes only these two flags.
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.persistenceRequired = tag.m_128471_("PersistenceRequired");
        this.noAi = tag.m_128471_("NoAI");
    }
}
