/*
 * Defines a staggered projectile. On the side where m_9236_().f_46443_ is false, each update it
 * steers toward the nearest living entity within SEARCH_RADIUS other than its caster, favouring
 * Monster instances. When nothing is found, it falls back to the unit direction given to
 * shootInDirection. Getting within 1.5 of the target passes DAMAGE to that target's m_6469_, sends
 * a dust burst and removes the entity. The colour is held in three synced integer slots so the
 * other side can tint its trail, and it is saved together with the caster UUID.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public class ArcaneBarrageEntity extends Entity {
    
    /**
     * There is one integer slot per colour channel. m_8097_ seeds them, and every reader divides
     * by 255 to get a 0 to 1 float channel.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR_R =
            SynchedEntityData.m_135353_(ArcaneBarrageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR_G =
            SynchedEntityData.m_135353_(ArcaneBarrageEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_COLOR_B =
            SynchedEntityData.m_135353_(ArcaneBarrageEntity.class, EntityDataSerializers.f_135028_);
    
    private UUID casterUUID;
    /**
     * This is null until shootInDirection runs. While it is null and there is no target, the
     * velocity is left unchanged.
     */
    private Vec3 launchDirection;
    /**
     * This offsets f_19797_ before the projectile acts, and it is also added to the removal
     * threshold, so every projectile gets the same active span whatever its stagger.
     */
    private int launchDelay;
    private static final int MAX_LIFETIME = 100;
    private static final float DAMAGE = 10.0F;
    private static final double HOMING_SPEED = 0.8;
    private static final double SEARCH_RADIUS = 30.0;
    
    public ArcaneBarrageEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }
    
    public void setCasterUUID(UUID uuid) {
        this.casterUUID = uuid;
    }
    
    /**
     * Readers divide by 255, so channels are expected in 0 to 255. Values are stored as given,
     * with no clamping.
     */
    public void setColor(int r, int g, int b) {
        this.f_19804_.m_135381_(DATA_COLOR_R, r);
        this.f_19804_.m_135381_(DATA_COLOR_G, g);
        this.f_19804_.m_135381_(DATA_COLOR_B, b);
    }
    
    public int getColorR() {
        return this.f_19804_.m_135370_(DATA_COLOR_R);
    }
    
    public int getColorG() {
        return this.f_19804_.m_135370_(DATA_COLOR_G);
    }
    
    public int getColorB() {
        return this.f_19804_.m_135370_(DATA_COLOR_B);
    }
    
    // Each projectile in a volley waits 3 ticks longer than the previous one
    public void shootInDirection(Vec3 direction, int staggerIndex) {
        // The direction is normalised so that HOMING_SPEED alone sets the step length in the
        // fallback branch.
        this.launchDirection = direction.m_82541_();
        // Index 0 acts at once. Index 4 gives launchDelay 12, so that projectile idles while
        // f_19797_ is below 12.
        this.launchDelay = staggerIndex * 3;
    }
    
    /**
     * The defaults 100, 100 and 255 apply until setColor or m_7378_ overwrites them.
     */
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_COLOR_R, 100);
        this.f_19804_.m_135372_(DATA_COLOR_G, 100);
        this.f_19804_.m_135372_(DATA_COLOR_B, 255);
    }
    
    @Override
    public void m_8119_() {
        super.m_8119_();
        
        // With launchDelay 6, the entity is removed once f_19797_ exceeds 106. That is the same
        // MAX_LIFETIME window after its delay as an unstaggered projectile gets.
        if (f_19797_ > MAX_LIFETIME + launchDelay) {
            m_146870_();
            return;
        }
        
        // Before the delay ends, the entity neither steers, moves nor emits trail particles.
        if (f_19797_ < launchDelay) {
            return;
        }
        
        if (!this.m_9236_().f_46443_) {
            // The target is chosen again on every pass, so the projectile can switch to a nearer
            // Monster in mid-flight.
            LivingEntity target = findTarget();
            
            if (target != null) {
                // The aim point is the target's m_20182_ raised by half of m_20206_. The
                // normalised difference times HOMING_SPEED gives a step of 0.8 straight at that
                // point, with no turning limit.
                Vec3 toTarget = target.m_20182_()
                    .m_82520_(0, target.m_20206_() / 2.0, 0)
                    .m_82546_(this.m_20182_())
                    .m_82541_();
                
                this.m_20256_(toTarget.m_82490_(HOMING_SPEED));
                
                // The distance test runs before this update's move, so the hit is judged from the
                // current position.
                if (this.m_20270_(target) < 1.5) {
                    target.m_6469_(this.m_9236_().m_269111_().m_269425_(), DAMAGE);
                    
                    if (this.m_9236_() instanceof ServerLevel serverLevel) {
                        serverLevel.m_8767_(
                            new DustParticleOptions(new Vector3f(
                                getColorR() / 255.0F,
                                getColorG() / 255.0F,
                                getColorB() / 255.0F
                            ), 1.5F),
                            this.m_20185_(), this.m_20186_(), this.m_20189_(),
                            10, 0.3, 0.3, 0.3, 0.1
                        );
                    }
                    
                    // Removing the entity and returning right after the hit stops the damage from
                    // repeating on later updates.
                    m_146870_();
                    return;
                }
            } else if (launchDirection != null) {
                this.m_20256_(launchDirection.m_82490_(HOMING_SPEED));
            }
        }
        
        // Movement is applied by hand from m_20184_. The branch where f_46443_ is true never sets
        // velocity here, so it moves by whatever m_20184_ already holds.
        this.m_6034_(this.m_20185_() + this.m_20184_().f_82479_,
                   this.m_20186_() + this.m_20184_().f_82480_,
                   this.m_20189_() + this.m_20184_().f_82481_);
        
        // One trail particle is emitted per update at the new position. For example, a channel of
        // 100 becomes 100/255, about 0.39.
        if (this.m_9236_().f_46443_) {
            float r = getColorR() / 255.0F;
            float g = getColorG() / 255.0F;
            float b = getColorB() / 255.0F;
            
            this.m_9236_().m_7106_(
                new DustParticleOptions(new Vector3f(r, g, b), 1.2F),
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                0, 0, 0
            );
        }
    }
    
    // Nearest monster first; if none, the nearest other living entity
    private LivingEntity findTarget() {
        AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
        // The filter drops the caster and anything that fails m_6084_. Because equals(null) is
        // false, nobody is excluded when no caster is set.
        List<LivingEntity> entities = this.m_9236_().m_6443_(
            LivingEntity.class,
            searchArea,
            e -> !e.m_20148_().equals(casterUUID) && e.m_6084_()
        );
        
        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        
        // Strict less-than keeps the first of equally distant candidates in list order.
        for (LivingEntity entity : entities) {
            if (entity instanceof Monster) {
                double dist = this.m_20270_(entity);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = entity;
                }
            }
        }
        
        // closestDist is still Double.MAX_VALUE here, so this pass picks the nearest of all
        // candidates.
        if (closest == null) {
            for (LivingEntity entity : entities) {
                double dist = this.m_20270_(entity);
                if (dist < closestDist) {
                    closestDist = dist;
                    closest = entity;
                }
            }
        }
        
        return closest;
    }
    
    @Override
    public boolean m_6087_() {
        return false;
    }
    
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("CasterUUID")) {
            casterUUID = tag.m_128342_("CasterUUID");
        }
        this.f_19804_.m_135381_(DATA_COLOR_R, tag.m_128451_("ColorR"));
        this.f_19804_.m_135381_(DATA_COLOR_G, tag.m_128451_("ColorG"));
        this.f_19804_.m_135381_(DATA_COLOR_B, tag.m_128451_("ColorB"));
    }
    
    /**
     * launchDirection and launchDelay are not written, so a reloaded projectile has launchDelay 0
     * and no fallback direction.
     */
    protected void m_7380_(CompoundTag tag) {
        if (casterUUID != null) {
            tag.m_128362_("CasterUUID", casterUUID);
        }
        tag.m_128405_("ColorR", getColorR());
        tag.m_128405_("ColorG", getColorG());
        tag.m_128405_("ColorB", getColorB());
    }
}
