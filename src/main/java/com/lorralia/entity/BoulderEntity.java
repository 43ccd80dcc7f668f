/*
 * Follows the same flight-and-blast sequence as ArcaneOrbEntity with heavier numbers: a 0.04
 * downward step, a lifetime of 100, damage 25 and a radius of 12. Unlike that class, the contact
 * test has no grace period. The client-side trail is block particles scattered at random rather
 * than a ring.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BoulderEntity extends Entity {
    
    /**
     * When null, the contact test and the blast treat every living entity as a target.
     */
    private UUID casterUUID;
    private static final int MAX_LIFETIME = 100;
    private static final float DAMAGE = 25.0F;
    private static final int EXPLOSION_RADIUS = 12;
    
    public BoulderEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }
    
    public void setCasterUUID(UUID uuid) {
        this.casterUUID = uuid;
    }
    
    protected void m_8097_() {}
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        if (f_19797_ > MAX_LIFETIME) {
            m_146870_();
            return;
        }
        
        // The step is four times the orb's, so a y motion of 0.4 reaches zero after ten calls.
        this.m_20256_(this.m_20184_().m_82520_(0, -0.04, 0));
        
        Vec3 motion = this.m_20184_();
        this.m_6478_(MoverType.SELF, motion);
        
        if (!this.m_9236_().f_46443_) {
            if (this.f_19862_ || this.f_19863_ || this.m_20096_()) {
                explode();
                return;
            }
            
            // No grace period: from the very first call, any non-caster within 1.0 of the box
            // makes it explode at once.
            AABB hitBox = this.m_20191_().m_82400_(1.0);
            List<LivingEntity> hits = this.m_9236_().m_6443_(
                LivingEntity.class,
                hitBox,
                e -> casterUUID == null || !e.m_20148_().equals(casterUUID)
            );
            
            if (!hits.isEmpty()) {
                explode();
                return;
            }
        }
        
        if (this.m_9236_().f_46443_) {
            // Each coordinate takes its own draw from f_19796_, minus 0.5 and times 2.0, so the
            // five particles scatter independently on each axis.
            for (int i = 0; i < 5; i++) {
                this.m_9236_().m_7106_(
                    new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                    this.m_20185_() + (f_19796_.m_188501_() - 0.5) * 2.0,
                    this.m_20186_() + (f_19796_.m_188501_() - 0.5) * 2.0,
                    this.m_20189_() + (f_19796_.m_188501_() - 0.5) * 2.0,
                    0, 0, 0
                );
            }
        }
    }
    
    private void explode() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            AABB area = this.m_20191_().m_82400_(EXPLOSION_RADIUS);
            // Uses the same caster-excluding filter as the contact test, so a null casterUUID lets
            // the blast hit the caster too.
            List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                area,
                e -> casterUUID == null || !e.m_20148_().equals(casterUUID)
            );
            
            for (LivingEntity target : targets) {
                // Damage is flat and applied once per target, with no falloff toward the edge of
                // the 12-unit box.
                target.m_6469_(serverLevel.m_269111_().m_269425_(), DAMAGE);
            }
            
            serverLevel.m_8767_(
                new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                100, 3.0, 3.0, 3.0, 0.5
            );
            
            serverLevel.m_8767_(
                ParticleTypes.f_123812_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                3, 1.0, 1.0, 1.0, 0.1
            );
            
            serverLevel.m_6263_(
                null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.PLAYERS,
                2.0F, 0.6F
            );
        }
        
        // Runs after the ServerLevel check rather than inside it, so the boulder is removed even
        // when no effects ran.
        this.m_146870_();
    }
    
    @Override
    public boolean m_6087_() {
        return false;
    }
    
    protected void m_7378_(CompoundTag tag) {
        // Loading only when the key exists keeps casterUUID null for data saved without a caster.
        if (tag.m_128403_("CasterUUID")) {
            casterUUID = tag.m_128342_("CasterUUID");
        }
    }
    
    protected void m_7380_(CompoundTag tag) {
        // The key is written only for a non-null caster, matching the presence check on load.
        if (casterUUID != null) {
            tag.m_128362_("CasterUUID", casterUUID);
        }
    }
}
