/*
 * Fire-themed MageEntity that arms itself with an infernal wand when m_6518_ runs and rotates
 * through three fire spells on successive castSpell calls. On death it rolls separately for each
 * of three spell scrolls and for the wand.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class FireMageEntity extends MageEntity {

    /**
     * Counts casts; its remainder mod 3 picks the spell, and it starts at 0 for each new instance.
     */
    private int spellRotation = 0;

    public FireMageEntity(EntityType<? extends MageEntity> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 20;
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType spawnType, @Nullable SpawnGroupData groupData,
                                  @Nullable CompoundTag tag) {
        // Super runs first and its result is returned unchanged; the wand then goes into the main
        // hand, and 0.0 is passed to m_21409_ for that slot.
        SpawnGroupData data = super.m_6518_(level, difficulty, spawnType, groupData, tag);
        this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack((ItemLike) ModItems.INFERNAL_WAND.get()));
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
        return data;
    }

    /**
     * Starts from Monster.m_33035_ and overrides five attributes with the values 50, 0.28, 3, 3
     * and 32.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
            .m_22268_(Attributes.f_22276_, 50.0)
            .m_22268_(Attributes.f_22279_, 0.28)
            .m_22268_(Attributes.f_22281_, 3.0)
            .m_22268_(Attributes.f_22284_, 3.0)
            .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void castSpell(LivingEntity target) {
        // Casts cycle fireball, flaming winds, fire breath: counts 0, 1 and 2 pick them in that
        // order, and count 3 starts again with a fireball. The counter is incremented after the
        // cast.
        switch (spellRotation % 3) {
            case 0: castFireball(target); break;
            case 1: castFlamingWinds(target); break;
            case 2: castFireBreath(target); break;
        }
        spellRotation++;
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Each scroll rolls independently against 0.4 plus 0.05 per looting level, so looting 3
        // gives 0.55 per scroll, and all three can drop at once.
        if (this.m_217043_().m_188501_() < 0.4f + looting * 0.05f) {
            this.m_19983_(new ItemStack((ItemLike) ModItems.SPELL_SCROLL_FLAMINGWINDS.get()));
        }
        if (this.m_217043_().m_188501_() < 0.4f + looting * 0.05f) {
            this.m_19983_(new ItemStack((ItemLike) ModItems.SPELL_SCROLL_FIREBALL.get()));
        }
        if (this.m_217043_().m_188501_() < 0.4f + looting * 0.05f) {
            this.m_19983_(new ItemStack((ItemLike) ModItems.SPELL_SCROLL_FIREBREATH.get()));
        }
        // The wand ignores looting and drops with chance 0.5.
        if (this.m_217043_().m_188501_() < 0.5f) {
            this.m_19983_(new ItemStack((ItemLike) ModItems.INFERNAL_WAND.get()));
        }
    }
}
