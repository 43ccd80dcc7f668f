/*
 * Defines a hostile mob whose goal lists make it stroll, look around and target players or
 * whatever hurt it. Its m_8107_ runs a countdown that fires one AraMissileEntity at the current
 * target at most once every ATTACK_COOLDOWN calls. A shot needs a target that passes m_6084_, lies
 * under ATTACK_RANGE by m_20270_ and passes m_142582_. The missile is handed this mob as owner and
 * the target's id, and steers itself from then on.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Ara — a small arcane monster that keeps its distance and fires homing AraMissiles.
 */
public class AraEntity extends Monster {

    private static final int ATTACK_COOLDOWN = 60; // 3 seconds
    private static final double ATTACK_RANGE = 16.0;

    /**
     * Drops by one on each m_8107_ call after super has run, and 0 means ready to fire.
     */
    private int attackCooldown = 0;

    public AraEntity(EntityType<? extends AraEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(4, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(5, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The countdown and firing only run when m_9236_().f_46443_ is false.
        if (m_9236_().f_46443_) return;

        // While cooling down the method returns before it looks at the target, so with
        // ATTACK_COOLDOWN at 60 the next shot comes no sooner than 60 calls after the last. An
        // attempt with no valid target leaves the counter at 0 and tries again on the next call.
        if (attackCooldown > 0) {
            attackCooldown--;
            return;
        }
        LivingEntity target = this.m_5448_();
        // The m_20270_ value must be strictly below ATTACK_RANGE: a target at 15.9 is fired at,
        // one at 16.0 is not.
        if (target != null && target.m_6084_()
                && this.m_20270_(target) < ATTACK_RANGE && this.m_142582_(target)) {
            fireMissile(target);
            attackCooldown = ATTACK_COOLDOWN;
        }
    }

    private void fireMissile(LivingEntity target) {
        AraMissileEntity missile = new AraMissileEntity(ModEntities.ARA_MISSILE.get(), m_9236_());
        // The missile starts at this mob's m_20185_, m_20188_ and m_20189_ coordinates. It gets
        // the target's m_19879_ id rather than a reference, and AraMissileEntity looks that id up
        // again on each of its own calls.
        missile.m_6034_(this.m_20185_(), this.m_20188_(), this.m_20189_());
        missile.setOwner(this);
        missile.setTargetId(target.m_19879_());
        m_9236_().m_7967_(missile);
        m_9236_().m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11705_, SoundSource.HOSTILE, 0.6F, 1.6F);
    }
}
