/*
 * Flies an entity along a slowly falling path and, on contact, damages nearby living entities
 * other than the one whose UUID is stored in casterUUID. Each m_8119_ call does these steps in
 * order. It first checks expiry, then lowers the y motion and moves. Where f_46443_ is false, it
 * calls explode on a collision flag or a nearby non-caster. Where f_46443_ is true, it draws an
 * orbiting particle trail instead. explode does all its damage, particles and sound through
 * ServerLevel, then calls m_146870_. casterUUID is kept across saves under the "CasterUUID" key.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ArcaneOrbEntity extends Entity {
    
    /**
     * Excluded from both the contact test and the blast; while null, every living entity in range
     * is a target, including whoever launched the orb.
     */
    private UUID casterUUID;
    /**
     * Compared with >, so a f_19797_ of exactly 200 still runs the full method.
     */
    private static final int MAX_LIFETIME = 200;
    private static final float DAMAGE = 20.0F;
    /**
     * The same value sizes the box queried for targets and the radius of the 36-point particle
     * ring, so changing it moves both.
     */
    private static final int EXPLOSION_RADIUS = 10;
    
    public ArcaneOrbEntity(EntityType<?> type, Level level) {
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
        
        // Expiry is checked before movement and hit tests, so an expired orb is removed without
        // exploding or dealing damage.
        if (f_19797_ > MAX_LIFETIME) {
            m_146870_();
            return;
        }
        
        // Subtracting 0.01 from y on every call bends the path downward; a y motion of 0.5 falls
        // to 0.4 after ten calls, before any change m_6478_ makes.
        this.m_20256_(this.m_20184_().m_82520_(0, -0.01, 0));
        
        Vec3 motion = this.m_20184_();
        this.m_6478_(MoverType.SELF, motion);
        
        // Hit tests run only in this branch, so explode is reached only while f_46443_ is false.
        if (!this.m_9236_().f_46443_) {
            if (this.f_19862_ || this.f_19863_ || this.m_20096_()) {
                explode();
                return;
            }
            
            // Short grace period so the orb does not burst right at launch
            if (f_19797_ > 10) {
                // The contact zone grows the box by 1.5, far smaller than the EXPLOSION_RADIUS box
                // that explode then damages.
                AABB hitBox = this.m_20191_().m_82400_(1.5);
                // The filter skips the caster by UUID; the orb is not a LivingEntity, so it cannot
                // match itself.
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
        }
        
        if (this.m_9236_().f_46443_) {
            // Eight points spaced 2π/8 apart advance 0.2 radians per unit of f_19797_. At f_19797_
            // = 10, point 0 sits at angle 2.0. That puts it on a 0.8-radius x/z circle with a y
            // offset of sin(1.0)·0.3 ≈ 0.25.
            float time = f_19797_ * 0.2F;
            for (int i = 0; i < 8; i++) {
                double angle = time + (i * Math.PI * 2 / 8);
                double radius = 0.8;
                double offsetX = Math.cos(angle) * radius;
                double offsetY = Math.sin(angle * 0.5) * 0.3;
                double offsetZ = Math.sin(angle) * radius;
                
                this.m_9236_().m_7106_(
                    new DustParticleOptions(new Vector3f(0.5F, 0.2F, 0.9F), 1.5F),
                    this.m_20185_() + offsetX,
                    this.m_20186_() + offsetY,
                    this.m_20189_() + offsetZ,
                    0, 0, 0
                );
            }
            
            this.m_9236_().m_7106_(
                ParticleTypes.f_123799_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                0, 0, 0
            );
        }
    }
    
    private void explode() {
        // Every effect needs a ServerLevel; in any other level only the m_146870_ call below runs.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            AABB area = this.m_20191_().m_82400_(EXPLOSION_RADIUS);
            List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class,
                area,
                e -> casterUUID == null || !e.m_20148_().equals(casterUUID)
            );
            
            for (LivingEntity target : targets) {
                // Each target takes the same flat DAMAGE whatever its distance from the centre.
                target.m_6469_(serverLevel.m_269111_().m_269425_(), DAMAGE);
            }
            
            serverLevel.m_8767_(
                new DustParticleOptions(new Vector3f(0.5F, 0.2F, 0.9F), 2.5F),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                300, 5.0, 2.0, 5.0, 0.1
            );
            
            // Ring of particles marking the edge of the blast radius
            for (int i = 0; i < 36; i++) {
                // Steps are 10 degrees apart; for i = 9 the angle is π/2, so that point lands at
                // the orb's x and at z + 10.
                double angle = i * Math.PI * 2 / 36;
                double radius = EXPLOSION_RADIUS;
                double x = this.m_20185_() + Math.cos(angle) * radius;
                double z = this.m_20189_() + Math.sin(angle) * radius;
                
                serverLevel.m_8767_(
                    new DustParticleOptions(new Vector3f(0.7F, 0.3F, 1.0F), 1.8F),
                    x, this.m_20186_() + 0.5, z,
                    5, 0.3, 0.5, 0.3, 0.02
                );
            }
            
            serverLevel.m_8767_(
                ParticleTypes.f_123812_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                3, 2.0, 2.0, 2.0, 0.1
            );
            
            serverLevel.m_8767_(
                ParticleTypes.f_123799_,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                80, 4.0, 2.0, 4.0, 0.3
            );
            
            serverLevel.m_6263_(
                null,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11913_,
                SoundSource.PLAYERS,
                2.0F, 1.2F
            );
        }
        
        // Removal sits outside the ServerLevel check, so the orb is discarded even when no effects
        // ran.
        this.m_146870_();
    }
    
    @Override
    public boolean m_6087_() {
        return false;
    }
    
    protected void m_7378_(CompoundTag tag) {
        // The key is read only when present, so an orb saved with a null caster loads back with
        // every entity targetable.
        if (tag.m_128403_("CasterUUID")) {
            casterUUID = tag.m_128342_("CasterUUID");
        }
    }
    
    protected void m_7380_(CompoundTag tag) {
        // Leaving the key out for a null caster matches the presence check on load.
        if (casterUUID != null) {
            tag.m_128362_("CasterUUID", casterUUID);
        }
    }
}
