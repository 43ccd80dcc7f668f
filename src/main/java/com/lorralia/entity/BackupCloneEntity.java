/*
 * Defines a PathfinderMob ally that keeps its caster's UUID and name in synced data. It hunts
 * Monster instances through NearestAttackableTargetGoal and fights with MeleeAttackGoal; otherwise
 * it floats, strolls and looks around. After the parent m_6667_ runs, it adds a particle puff on
 * the server. Both caster fields are saved and restored, and the spawn packet comes from Forge's
 * NetworkHooks.
 */
package com.lorralia.entity;

import com.lorralia.ModEntities;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class BackupCloneEntity extends PathfinderMob {
    
    /**
     * The UUID is wrapped in an Optional so that an absent caster can be synced.
     * setCasterUUID(null) stores Optional.empty, and getCasterUUID maps that back to null.
     */
    private static final EntityDataAccessor<Optional<UUID>> DATA_CASTER = 
            SynchedEntityData.m_135353_(BackupCloneEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> DATA_CASTER_NAME = 
            SynchedEntityData.m_135353_(BackupCloneEntity.class, EntityDataSerializers.f_135030_);
    
    public BackupCloneEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
    
    public BackupCloneEntity(Level level) {
        // This constructor reads the entity type from ModEntities.BACKUP_CLONE when it is called.
        this(ModEntities.BACKUP_CLONE.get(), level);
    }
    
    @Override
    protected void m_8097_() {
        // The parent defines its slots first. The two caster slots then start empty.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CASTER, Optional.empty());
        this.f_19804_.m_135372_(DATA_CASTER_NAME, "");
    }
    
    public void setCasterUUID(UUID uuid) {
        this.f_19804_.m_135381_(DATA_CASTER, Optional.ofNullable(uuid));
    }
    
    public UUID getCasterUUID() {
        return this.f_19804_.m_135370_(DATA_CASTER).orElse(null);
    }
    
    public void setCasterName(String name) {
        this.f_19804_.m_135381_(DATA_CASTER_NAME, name);
    }
    
    public String getCasterName() {
        return this.f_19804_.m_135370_(DATA_CASTER_NAME);
    }
    
    public static AttributeSupplier.Builder createAttributes() {
        // Four attribute values are layered onto Mob.m_21552_(): 20.0, 0.3, 5.0 and 32.0.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }
    
    protected void m_8099_() {
        // Lower numbers take precedence, so FloatGoal at 1 outranks melee at 2. Wandering and
        // looking, at 5 to 7, only run when neither of those is active.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        // The true flag keeps the clone chasing its target even when it cannot see it.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // The separate selector f_21346_ picks the nearest Monster, and true requires line of
        // sight.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Monster.class, 
                true));
    }
    
    public boolean m_6785_(double dist) {
        return false;
    }
    
    @Override
    public void m_6667_(DamageSource cause) {
        // Parent handling runs first. Then 20 particles are sent from 1.0 above the position.
        super.m_6667_(cause);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(
                ParticleTypes.f_123746_,
                this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                20, 0.3, 0.5, 0.3, 0.05
            );
        }
    }
    
    protected boolean m_6125_() {
        return false;
    }
    
    public boolean m_6149_() {
        return false;
    }
    
    @Override
    public void m_7380_(CompoundTag tag) {
        // CasterUUID is skipped when absent, but CasterName is always written.
        super.m_7380_(tag);
        UUID caster = getCasterUUID();
        if (caster != null) {
            tag.m_128362_("CasterUUID", caster);
        }
        tag.m_128359_("CasterName", getCasterName());
    }
    
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Both keys are checked before reading, so a tag missing either one leaves that field at
        // its m_8097_ default.
        if (tag.m_128403_("CasterUUID")) {
            setCasterUUID(tag.m_128342_("CasterUUID"));
        }
        if (tag.m_128441_("CasterName")) {
            setCasterName(tag.m_128461_("CasterName"));
        }
    }
    
    /**
     * Forge's spawning packet lets this entity type be created on clients.
     */
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
