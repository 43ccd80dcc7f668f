/*
 * A hostile melee mob that hunts players, drops Runium materials and sometimes a spell scroll on
 * death, and may spawn only near Runium ore. Its goals and targets are registered in one override,
 * and its stats come from createAttributes, built on the Monster defaults. A synced rune phase
 * cycling from 0 to 79 is written while the level's f_46443_ flag is false and read through
 * getRunePhase. Nothing beyond the base state is saved, since the phase is recomputed from
 * f_19797_.
 */
package com.lorralia.entity;

import com.lorralia.ModBlocks;
import com.lorralia.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveTowardsRestrictionGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

public class RuneGuardianEntity extends Monster {

    /**
     * Holds the 0 to 79 animation phase; it starts at 0 when the data is defined and is never
     * saved.
     */
    private static final EntityDataAccessor<Integer> DATA_RUNE_PHASE = SynchedEntityData
            .m_135353_(RuneGuardianEntity.class, EntityDataSerializers.f_135028_);

    public RuneGuardianEntity(EntityType<? extends RuneGuardianEntity> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 25; // XP reward
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals compete: floating comes first, then the melee attack, and
        // wandering or looking around run only when nothing more urgent does; the two priority-8
        // look goals share a level.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // The true flag keeps the attack goal chasing its target even when it cannot currently see
        // it.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(5, new MoveTowardsRestrictionGoal(this, 1.0D));
        this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // Retaliating against whoever hurt it takes precedence over seeking the nearest player;
        // the true flag on the player search requires line of sight.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the shared Monster attribute defaults, so any attribute not overridden here
        // keeps that base value.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 150.0D) // Max health (75 hearts)
                .m_22268_(Attributes.f_22279_, 0.22D) // Move speed
                .m_22268_(Attributes.f_22281_, 12.0D) // Attack damage
                .m_22268_(Attributes.f_22284_, 10.0D) // Armor
                .m_22268_(Attributes.f_22278_, 0.6D) // Knockback resistance
                .m_22268_(Attributes.f_22277_, 24.0D); // Follow range
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_RUNE_PHASE, 0);
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The phase is written only when f_46443_ is false, and synced data carries it to the
        // other side; f_19797_ % 80 loops it from 0 to 79, so 165 gives 5.
        if (!this.m_9236_().f_46443_) {
            // Update rune phase for animations
            this.f_19804_.m_135381_(DATA_RUNE_PHASE, this.f_19797_ % 80);
        }
    }

    public int getRunePhase() {
        return this.f_19804_.m_135370_(DATA_RUNE_PHASE);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12010_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource damageSource) {
        return SoundEvents.f_12008_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12059_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        // Footsteps reuse the ambient sound event at volume 0.6 and pitch 0.8 and ignore the
        // position and block passed in.
        this.m_5496_(SoundEvents.f_12010_, 0.6F, 0.8F);
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean hitByPlayer) {
        // The base drops run first, then each extra drop below is rolled independently from the
        // mob's own random source.
        super.m_7472_(source, looting, hitByPlayer);

        RandomSource random = this.m_217043_();

        // Drop Runium Dust (1-3 + looting bonus)
        int dustAmount = 1 + random.m_188503_(3) + looting;
        // random.m_188503_(3) adds 0 to 2, so with looting 2 the stack holds 3 to 5 dust.
        this.m_19983_(new ItemStack(ModItems.RUNIUM_DUST.get(), dustAmount));

        // Chance to drop Runium Ingot (30% + 10% per looting level)
        if (random.m_188501_() < 0.3F + (looting * 0.1F)) {
            // The ingot chance is 0.3 plus 0.1 per looting level: looting 3 gives 0.6, and looting
            // 7 or more reaches 1.0, a certain drop.
            this.m_19983_(new ItemStack(ModItems.RUNIUM_INGOT.get(), 1));
        }

        // Chance to drop a random Spell Scroll (5% chance)
        if (random.m_188501_() < 0.05F) {
            // Create a list of all spell scrolls
            List<RegistryObject<Item>> allScrolls = List.of(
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
                    ModItems.SPELL_SCROLL_IMPRISM,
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
                    ModItems.SPELL_SCROLL_MAGIBAG);

            // Select a random scroll from the list
            RegistryObject<Item> selectedScroll = allScrolls.get(random.m_188503_(allScrolls.size()));
            // Each of the 38 listed scrolls is equally likely, so any single scroll drops with
            // chance 0.05 / 38, about 0.13 percent per death; adding a scroll to the list lowers
            // every other scroll's share.
            this.m_19983_(new ItemStack(selectedScroll.get()));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The rune phase needs no saved entry because the next step rebuilds it from f_19797_.
        super.m_7380_(tag);
        // No special NBT data to save
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // No special NBT data to load
    }

    public static boolean checkRuneGuardianSpawnRules(EntityType<RuneGuardianEntity> entityType,
            ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random) {
        // Standard monster spawn checks
        if (!Monster.m_219013_(entityType, level, spawnType, pos, random)) {
            return false;
        }
        // check for runium ore nearby

        Block oreID = ModBlocks.RUNIUM_ORE.get();
        // Either the stone or the deepslate ore variant counts as a match.
        Block deepslateoreID = ModBlocks.DEEPSLATE_RUNIUM_ORE.get();
        // A range of 16 on both sides scans a 33 by 33 by 33 cube, up to 35,937 block lookups per
        // attempt, stopping at the first ore found; this cost comes only after the standard
        // monster check passes.
        int range = 16;
        for (int dx = -range; dx <= range; dx++) {
            for (int dy = -range; dy <= range; dy++) {
                for (int dz = -range; dz <= range; dz++) {
                    BlockPos targetPos = pos.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(targetPos);
                    if (state.m_60713_(oreID) || state.m_60713_(deepslateoreID)) {
                        return true; // Found ore, allow spawn
                    }
                }
            }
        }
        // Reached only when no block in the whole cube is either ore.
        return false; // No ore found, prevent spawn
    }
}
