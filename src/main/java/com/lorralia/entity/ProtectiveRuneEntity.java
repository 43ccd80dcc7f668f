/*
 * A short-lived entity with no block collision that counts down a synced lifetime from 300 and
 * removes itself at zero. While the level's f_46443_ flag is true, it draws an animated rune
 * circle of particles around its position. The lifetime is kept in synced entity data, so
 * getLifetime reads the same countdown the tick writes. It is saved under "Lifetime" and restored
 * on load, so a saved rune resumes where it stopped. The caster id is set from outside and saved
 * only when present.
 */
package com.lorralia.entity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ProtectiveRuneEntity extends Entity {
    /**
     * Registered against this class so the countdown travels through synced data rather than a
     * plain field; it starts at MAX_LIFETIME when the data is defined.
     */
    private static final EntityDataAccessor<Integer> DATA_LIFETIME = SynchedEntityData.m_135353_(ProtectiveRuneEntity.class, EntityDataSerializers.f_135028_);
    private static final int MAX_LIFETIME = 20 * 15; // 15 seconds
    
    /**
     * Stays null until setCasterUUID is called or a loaded tag has a CasterUUID entry; a null
     * value is left out when saving.
     */
    private UUID casterUUID;

    public ProtectiveRuneEntity(EntityType<?> entityType, Level level) {
        super(entityType, level);
        this.f_19794_ = true; // No physics / block collision
    }

    public void setCasterUUID(UUID uuid) {
        this.casterUUID = uuid;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_LIFETIME, MAX_LIFETIME);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Reads, decrements and writes back the synced lifetime on every call, so a fresh rune at
        // 300 reaches 0 on its 300th call and is removed before drawing anything that call.
        int lifetime = this.f_19804_.m_135370_(DATA_LIFETIME);
        lifetime--;
        this.f_19804_.m_135381_(DATA_LIFETIME, lifetime);
        
        if (lifetime <= 0) {
            this.m_146870_();
            return;
        }
        
        // Particle effect
        if (this.m_9236_().f_46443_) {
            double cx = m_20185_();
            double cy = m_20186_() + 0.05;
            double cz = m_20189_();
            
            // Shared phase angle in radians, growing 0.08 per unit of f_19797_, so every ring
            // turns from one clock; at f_19797_ = 100 the outer ring is offset by 8 radians.
            float time = this.f_19797_ * 0.08f;
            
            // Outer circle - intricate pattern
            float radius = 5.0f;
            // 24 points spaced pi/12 (15 degrees) apart close a full circle of radius 5.
            for (int i = 0; i < 24; i++) {
                float angle = time + i * ((float)Math.PI / 12.0f);
                double px = cx + Math.cos(angle) * radius;
                double pz = cz + Math.sin(angle) * radius;
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123809_, // Enchantment table particle
                    px, cy, pz,
                    0, 0.05, 0
                );
            }
            
            // Inner circle - counter-rotating
            float innerRadius = 3.0f;
            for (int i = 0; i < 16; i++) {
                // 16 points spaced pi/8 (22.5 degrees) apart; the negative 1.5 factor turns this
                // ring the opposite way and faster than the outer one.
                float angle = -time * 1.5f + i * ((float)Math.PI / 8.0f);
                double px = cx + Math.cos(angle) * innerRadius;
                double pz = cz + Math.sin(angle) * innerRadius;
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123809_, // Enchantment table particle
                    px, cy, pz,
                    0, 0.08, 0
                );
            }
            
            // Hexagonal rune pattern in the middle
            float runeRadius = 4.0f;
            for (int i = 0; i < 6; i++) {
                // Six vertices pi/3 apart at radius 4 form a hexagon turning at half the outer
                // ring's rate, lifted 0.3 above the rings.
                float angle = time * 0.5f + i * ((float)Math.PI / 3.0f);
                double px = cx + Math.cos(angle) * runeRadius;
                double pz = cz + Math.sin(angle) * runeRadius;
                this.m_9236_().m_7106_(
                    ParticleTypes.f_123810_, // End rod particle for emphasis
                    px, cy + 0.3, pz,
                    0, 0.02, 0
                );
            }
            
            // Additional geometric pattern - connecting lines 
            for (int i = 0; i < 6; i++) {
                float angle1 = time * 0.5f + i * ((float)Math.PI / 3.0f);
                // Joins vertex i to vertex (i + 2) % 6, skipping one, so the six chords trace two
                // overlapping triangles; for i = 5 the end wraps to vertex 1, and since % and *
                // bind left to right the wrapped index is what gets multiplied by pi/3.
                float angle2 = time * 0.5f + (i + 2) % 6 * ((float)Math.PI / 3.0f);
                
                for (int j = 0; j < 5; j++) {
                    // t takes 0, 0.2, 0.4, 0.6 and 0.8, so each chord gets five points from its
                    // start toward its end vertex without reaching it; that end vertex is the
                    // start of another chord.
                    float t = j / 5.0f;
                    double px = cx + Math.cos(angle1) * runeRadius * (1-t) + Math.cos(angle2) * runeRadius * t;
                    double pz = cz + Math.sin(angle1) * runeRadius * (1-t) + Math.sin(angle2) * runeRadius * t;
                    // Drawn only on even f_19797_ values, which halves this pattern's particle
                    // count.
                    if (this.f_19797_ % 2 == 0) {
                        this.m_9236_().m_7106_(
                            ParticleTypes.f_123809_, // Enchantment particle
                            px, cy + 0.1, pz,
                            0, 0.03, 0
                        );
                    }
                }
            }
            
            // Central rune
            this.m_9236_().m_7106_(
                ParticleTypes.f_123810_, // End rod particle for center
                cx, cy + 0.5, cz,
                0, 0.05, 0
            );
            
            if (lifetime < 60 && this.f_19797_ % 10 < 5) {
            }
        }
    }
    
    public int getLifetime() {
        return this.f_19804_.m_135370_(DATA_LIFETIME);
    }
    
    @Override
    public boolean m_6087_() {
        return false;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public AABB m_6921_() {
        // The outer ring reaches 5 blocks from the center, so growing the box by 10 keeps the
        // whole pattern inside it.
        return super.m_6921_().m_82400_(10.0D); // Enlarged culling box so the particle rings keep rendering
    }
    
    @Override
    protected void m_7378_(CompoundTag tag) {
        // Restores the countdown straight into synced data, using the same key the save method
        // below writes.
        this.f_19804_.m_135381_(DATA_LIFETIME, tag.m_128451_("Lifetime"));
        if (tag.m_128403_("CasterUUID")) {
            this.casterUUID = tag.m_128342_("CasterUUID");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Lifetime", this.f_19804_.m_135370_(DATA_LIFETIME));
        if (this.casterUUID != null) {
            tag.m_128362_("CasterUUID", this.casterUUID);
        }
    }
}
