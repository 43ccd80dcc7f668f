/*
 * Defines an effect entity with no movement code of its own. On the side where m_9236_().f_46443_
 * is true, each update emits three particle layers: a 20-particle swirl drifting toward the
 * centre, five particles at the core and three outer particles sweeping inward. It removes itself
 * once f_19797_ passes MAX_LIFETIME, and it keeps its caster UUID across save and load.
 */
package com.lorralia.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class BlackHoleEntity extends Entity {
    
    private static final int MAX_LIFETIME = 100;
    private UUID casterUUID;
    
    public BlackHoleEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }
    
    public void setCasterUUID(UUID uuid) {
        this.casterUUID = uuid;
    }
    
    protected void m_8097_() {}
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // This check runs on both sides before any drawing, so visuals still appear while f_19797_
        // equals 100.
        if (f_19797_ > MAX_LIFETIME) {
            m_146870_();
            return;
        }
        
        if (this.m_9236_().f_46443_) {
            double cx = this.m_20185_();
            double cy = this.m_20186_();
            double cz = this.m_20189_();
            
            // Swirling particles drawn inward toward the center
            float time = f_19797_ * 0.3F;
            for (int i = 0; i < 20; i++) {
                double angle = time + (i * Math.PI * 2 / 20);
                // The radius swings between 1.5 and 4.5, shifted by i so the ring looks uneven.
                // The vertical position gets a random offset scaled by 2.0.
                double radius = 3.0 + Math.sin(f_19797_ * 0.1 + i) * 1.5;
                double x = cx + Math.cos(angle) * radius;
                double y = cy + (f_19796_.m_188501_() - 0.5) * 2.0;
                double z = cz + Math.sin(angle) * radius;
                
                // Velocity is 10 percent of the offset back to the centre. A particle at cx + 3 on
                // the x axis gets vx of -0.3 and drifts inward.
                double vx = (cx - x) * 0.1;
                double vy = (cy - y) * 0.1;
                double vz = (cz - z) * 0.1;
                
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, x, y, z, vx, vy, vz);
            }
            
            for (int i = 0; i < 5; i++) {
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    cx + (f_19796_.m_188501_() - 0.5) * 0.5,
                    cy + (f_19796_.m_188501_() - 0.5) * 0.5,
                    cz + (f_19796_.m_188501_() - 0.5) * 0.5,
                    0, 0, 0
                );
            }
            
            for (int i = 0; i < 3; i++) {
                // Three points sit 120 degrees apart at radius 5 and turn twice as fast as the
                // swirl. Their velocity is the negated radial direction times 0.3, so they also
                // head inward.
                double angle = time * 2.0F + (i * Math.PI * 2 / 3);
                double r = 5.0;
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123810_,
                    cx + Math.cos(angle) * r,
                    cy,
                    cz + Math.sin(angle) * r,
                    -Math.cos(angle) * 0.3,
                    0,
                    -Math.sin(angle) * 0.3
                );
            }
        }
    }
    
    @Override
    public boolean m_6087_() {
        return false;
    }
    
    @Override
    public AABB m_6921_() {
        // The parent's box is enlarged by 10.0, which covers the particle layers drawn up to 5
        // from the centre.
        return super.m_6921_().m_82400_(10.0);
    }
    
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("CasterUUID")) {
            casterUUID = tag.m_128342_("CasterUUID");
        }
    }
    
    protected void m_7380_(CompoundTag tag) {
        if (casterUUID != null) {
            tag.m_128362_("CasterUUID", casterUUID);
        }
    }
}
