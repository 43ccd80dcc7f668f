/*
 * Adds a four-spell cycle on top of MageEntity: the castSpell override picks a spell from
 * spellRotation mod 4 and then advances the counter, so casts repeat fireball, freeze, Hawking,
 * Geomancy in that order. Spawn setup puts a new wand in the main hand and sets that slot's
 * m_21409_ value to 0.0F, while the m_7472_ override makes its own 50% wand roll.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;
import com.lorralia.ModItems;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.Vec3;

/**
 * Miniboss. Rotates through a set of signature spells:
 *   Fireball
 *   Freeze
 *   Hawking   -> strong status effect on the target
 *   Geomancy  -> boulder projectile
 *
 * Has a 50% chance to drop the Grand Wizard's Wand on death.
 */
public class GrandWizardEntity extends MageEntity
{
    /**
     * Starts at 0, so the first cast is the fireball.
     */
    private int spellRotation = 0;

    public GrandWizardEntity(EntityType<? extends MageEntity> type, Level level)
    {
        super(type, level);
        this.f_21364_ = 60;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag)
    {
        // Super runs first and its returned data is passed through unchanged; the wand then
        // replaces whatever was in the main hand.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.GRAND_WIZARDS_WAND.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        return data;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit)
    {
        super.m_7472_(source, looting, recentlyHit);
        // Rolled after the superclass drops; looting and recentlyHit do not change this 50%
        // chance.
        if (this.m_217043_().m_188501_() < 0.5F)
        {
            this.m_19983_(new ItemStack(ModItems.GRAND_WIZARDS_WAND.get()));
        }
    }

    public static AttributeSupplier.Builder createAttributes()
    {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 150.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    @Override
    protected void castSpell(LivingEntity target)
    {
        // Example: spellRotation 5 gives 5 % 4 = 1, so the freeze is cast and the counter becomes
        // 6.
        switch (spellRotation % 4)
        {
            case 0 -> castFireball(target);
            case 1 -> castFreeze(target);
            case 2 -> castHawking(target); 
            case 3 -> castGeomancy(target);
        }
        // Incremented even when the chosen spell returns early, so a skipped cast still advances
        // the cycle.
        spellRotation++;
    }

    /**
     * Hawking spell: applies a strong (amplifier 4) status effect to the target for 3 seconds.
     */
    private void castHawking(LivingEntity target)
    {
        // Returns before any effect when the level is not a ServerLevel; the pattern binding
        // supplies the typed level used for particles.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        target.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 60, 4, false, true));

        serverLevel.m_8767_(ParticleTypes.f_123810_,
                target.m_20185_(), target.m_20186_() + 0.5D, target.m_20189_(),
                30, 0.5D, 0.8D, 0.5D, 0.1D);

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12417_, SoundSource.HOSTILE, 1.2F, 0.7F);
    }
    private void castGeomancy(LivingEntity target)
    {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) return;

        BoulderEntity boulder = new BoulderEntity(ModEntities.BOULDER.get(), this.m_9236_());
        Vec3 origin = new Vec3(this.m_20185_(), this.m_20188_() + 1.5D, this.m_20189_());
        boulder.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        boulder.setCasterUUID(this.m_20148_());
        // Aims at the target's position raised by half of m_20206_(), minus the spawn origin, then
        // normalised so the 1.2 scale below fixes the speed at any distance: a direction of (3, 0,
        // 4) becomes (0.6, 0, 0.8) and a velocity of (0.72, 0, 0.96).
        Vec3 toTarget = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(origin).m_82541_();
        boulder.m_20256_(toTarget.m_82490_(1.2D));
        // The boulder is added to the level only after its position, caster UUID and velocity are
        // set.
        serverLevel.m_7967_(boulder);

        this.m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12442_, SoundSource.HOSTILE, 1.4F, 0.6F);
    }
}
