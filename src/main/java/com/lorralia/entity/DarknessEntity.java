/*
 * A stationary area effect with no synced data that lives for 200 ticks and then removes itself.
 * On the server it hurts and afflicts every living entity within 6 blocks once every 20 ticks,
 * skipping the entity whose id matches the stored owner. Every server tick it also sends a
 * rotating ring, a central cloud and scattered ground particles. Its age and owner are saved, so a
 * reloaded zone resumes its countdown instead of starting over.
 */
package com.lorralia.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * Darkness — AOE zone.
 * Damages and afflicts entities within 6 blocks for 10 seconds.
 */
public class DarknessEntity extends Entity {

    /**
     * With the 20-tick interval, damage lands on ticks 20, 40 … 200, ten times in all.
     */
    private static final int DURATION_TICKS = 200; // 10 seconds
    private static final double AOE_RADIUS = 6.0;
    private static final float DAMAGE_PER_SECOND = 5.0f;
    private static final int DAMAGE_INTERVAL = 20; // 1 second

    private int ticksAlive = 0;
    private UUID ownerUUID;

    public DarknessEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID() { return ownerUUID; }

    @Override
    protected void m_8097_() {
        // No synced data needed
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Incremented before the expiry check, so tick 200 is the last active one and the entity
        // is removed on tick 201 without applying effects.
        ticksAlive++;

        if (ticksAlive > DURATION_TICKS) {
            this.m_146870_();
            return;
        }

        // Damage and particles happen only on the server; clients only advance the counter and
        // expire.
        if (!this.m_9236_().f_46443_) {
            ServerLevel level = (ServerLevel) this.m_9236_();
            double px = this.m_20185_();
            double py = this.m_20186_();
            double pz = this.m_20189_();

            // Damage every second to entities in radius
            if (ticksAlive % DAMAGE_INTERVAL == 0) {
                // The box grown by 6 is a coarse query; the predicate then keeps entities passing
                // m_6084_ whose squared distance is at most 36, which narrows the box to a sphere.
                AABB aoe = this.m_20191_().m_82400_(AOE_RADIUS);
                List<LivingEntity> entities = level.m_6443_(LivingEntity.class, aoe,
                        e -> e.m_6084_() && e.m_20280_(this) <= AOE_RADIUS * AOE_RADIUS);

                for (LivingEntity entity : entities) {
                    // With a null owner nobody is spared.
                    if (ownerUUID != null && entity.m_20148_().equals(ownerUUID)) continue;

                    entity.m_6469_(level.m_269111_().m_269425_(), DAMAGE_PER_SECOND);
                    // Each effect lasts 40 ticks, twice the damage interval, so it is renewed
                    // before it runs out while a target stays in range.
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));  // Slowness II
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 40, 1));  // Wither II
                    entity.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0));  // Blindness I
                }
            }

            // ── Darkness particles (server-sent) ──────────────────
            DustParticleOptions darkDust = new DustParticleOptions(
                    new Vector3f(0.05f, 0.0f, 0.08f), 2.5f); // Very dark purple
            DustParticleOptions purpleDust = new DustParticleOptions(
                    new Vector3f(0.15f, 0.0f, 0.2f), 1.8f);
            // time grows by 0.05 per tick, so the ring turns once roughly every 126 ticks (2π /
            // 0.05).
            double time = ticksAlive * 0.05;
            int ringCount = 8;

            for (int i = 0; i < ringCount; i++) {
                double angle = time + (Math.PI * 2 * i / ringCount);
                // The ring radius varies between 0.2 and 1.0 of AOE_RADIUS, i.e. 1.2 to 6 blocks,
                // and the + i term shifts each of the 8 points out of phase.
                double radius = AOE_RADIUS * (0.6 + 0.4 * Math.sin(time * 2 + i));
                double fx = px + Math.cos(angle) * radius;
                double fz = pz + Math.sin(angle) * radius;
                // Height is random between 0 and 3 blocks above the base.
                double fy = py + Math.random() * 3.0;

                level.m_8767_(darkDust, fx, fy, fz, 2, 0.3, 0.5, 0.3, 0);
            }

            // Central darkness mass
            level.m_8767_(darkDust, px, py + 1, pz, 6, 2.0, 1.5, 2.0, 0.01);
            level.m_8767_(purpleDust, px, py + 0.5, pz, 3, 1.5, 1.0, 1.5, 0.02);

            // Low spread at ground level
            level.m_8767_(ParticleTypes.f_123755_, px, py, pz, 4, 2.5, 0.2, 2.5, 0.02);

            // Single upper particle
            level.m_8767_(ParticleTypes.f_123746_, px, py + 1.5, pz, 1, 1.5, 1.0, 1.5, 0.01);

            // Scattered dust on the ground
            for (int i = 0; i < 4; i++) {
                // Scatter covers a square 12 blocks across centred on the zone, so its corners
                // reach beyond the damage sphere.
                double gx = px + (Math.random() - 0.5) * AOE_RADIUS * 2;
                double gz = pz + (Math.random() - 0.5) * AOE_RADIUS * 2;
                level.m_8767_(darkDust, gx, py + 0.1, gz, 1, 0.2, 0.05, 0.2, 0);
            }
        }
    }

    @Override
    public boolean m_6087_() { return false; }

    @Override
    public boolean m_6094_() { return false; }

    @Override
    public boolean m_20068_() { return true; }

    @Override
    public boolean m_6097_() { return false; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing TicksAlive reads as 0, which restarts the full duration.
        this.ticksAlive = tag.m_128451_("TicksAlive");
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("TicksAlive", ticksAlive);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
