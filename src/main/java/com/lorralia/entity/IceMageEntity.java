/*
 * An ice-themed spellcaster mob built on MageEntity. When it spawns it is given an arctic wand to
 * hold. Each time the base class asks it to cast, it alternates between a freeze spell and an
 * arctic blast. On death it rolls separately for two spell scrolls and a wand.
 */
package com.lorralia.entity;

import com.lorralia.ModItems;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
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

public class IceMageEntity extends MageEntity {

    private boolean nextSpellIsFreeze = true;

    public IceMageEntity(EntityType<? extends MageEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 20;
    }

    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                   MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                   @Nullable CompoundTag tag) {
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.ARCTIC_WAND.get()));
        // The main-hand slot gets a value of 0.0F here; the wand roll in the drop method below is
        // a separate 50% chance.
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        return data;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Builds on the base monster attribute set and overrides five attributes with this mage's
        // own values.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 50.0)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22281_, 3.0)
                .m_22268_(Attributes.f_22284_, 3.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void castSpell(LivingEntity target) {
        // The flag starts true, so the first cast is a freeze, the second a blast, and so on.
        if (nextSpellIsFreeze) {
            castFreeze(target);
        } else {
            castArcticBlast(target);
        }
        nextSpellIsFreeze = !nextSpellIsFreeze;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Both scroll chances grow by 0.05 per looting level, so looting 3 gives 0.4 + 0.15 =
        // 0.55; each scroll is rolled on its own.
        if (this.m_217043_().m_188501_() < 0.4F + looting * 0.05F) {
            this.m_19983_(new ItemStack(ModItems.SPELL_SCROLL_FREEZE.get()));
        }
        if (this.m_217043_().m_188501_() < 0.4F + looting * 0.05F) {
            this.m_19983_(new ItemStack(ModItems.SPELL_SCROLL_ARCTICBLAST.get()));
        }
        // The wand chance is a flat 50% that looting does not change.
        if (this.m_217043_().m_188501_() < 0.5F) {
            this.m_19983_(new ItemStack(ModItems.ARCTIC_WAND.get()));
        }
    }
}
