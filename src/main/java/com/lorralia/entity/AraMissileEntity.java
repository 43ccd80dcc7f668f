/*
 * Defines a projectile that, when m_9236_().f_46443_ is false, steps SPEED straight toward the
 * entity whose id it holds. Within HIT_RANGE it deals DAMAGE once and removes itself. It removes
 * itself without dealing damage after MAX_LIFETIME calls, or when the target id finds nothing,
 * finds a target failing m_6084_, or finds one farther than LOSE_RANGE. When f_46443_ is true it
 * only emits one dust particle per call. The shooter sets the owner and target as integer ids
 * before spawning it.
 */
package com.lorralia.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

import org.joml.Vector3f;

/**
 * The Ara's missile: a slow purple bolt that homes in on the target it was fired at.
 */
public class AraMissileEntity extends Entity {

    private static final Vector3f COLOR = new Vector3f(0.48f, 0.18f, 0.75f);

    private static final float SPEED = 0.4f;
    private static final float DAMAGE = 4.0f;
    private static final int MAX_LIFETIME = 100;
    private static final double LOSE_RANGE = 32.0;
    private static final double HIT_RANGE = 0.8;

    /**
     * These are ids, not references. They are -1 until set and resolved through m_6815_ each time
     * they are needed. ownerId only decides which damage source is used.
     */
    private int ownerId = -1;
    private int targetId = -1;
    private int lifetime = 0;

    public AraMissileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
    }

    public void setOwner(LivingEntity owner) {
        this.ownerId = owner.m_19879_();
    }

    public void setTargetId(int id) {
        this.targetId = id;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (m_9236_().f_46443_) {
            m_9236_().m_7106_(new DustParticleOptions(COLOR, 1.0f),
                    m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
            return;
        }

        lifetime++;
        Entity target = m_9236_().m_6815_(targetId);
        // The check comes after the increment, so with MAX_LIFETIME at 100 the missile is removed
        // on its 101st call. m_7378_ reads back only Life, so an instance rebuilt from a tag keeps
        // targetId and ownerId at -1.
        if (lifetime > MAX_LIFETIME || target == null || !target.m_6084_() || m_20270_(target) > LOSE_RANGE) {
            m_146870_();
            return;
        }

        // Aims at the target's position raised by half of m_20206_, not at its base position.
        Vec3 toTarget = target.m_20182_()
                .m_82520_(0, target.m_20206_() * 0.5, 0)
                .m_82546_(m_20182_());

        // The hit test measures distance to that raised point. HIT_RANGE (0.8) is twice one step
        // of SPEED (0.4), so against a target that stands still the missile cannot step past the
        // point between two calls.
        if (toTarget.m_82553_() < HIT_RANGE) {
            Entity owner = m_9236_().m_6815_(ownerId);
            // If the owner id no longer resolves to a LivingEntity, the damage comes from the
            // m_269425_ source instead of one built from the owner.
            DamageSource source = owner instanceof LivingEntity livingOwner
                    ? m_9236_().m_269111_().m_269333_(livingOwner)
                    : m_9236_().m_269111_().m_269425_();
            target.m_6469_(source, DAMAGE);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(new DustParticleOptions(COLOR, 1.5f),
                        m_20185_(), m_20186_(), m_20189_(), 12, 0.3, 0.3, 0.3, 0.1);
            }
            m_146870_();
            return;
        }

        // The step is the unit direction scaled to 0.4. It is stored as motion, and the position
        // is also moved by exactly that step by hand, vertical part included.
        Vec3 step = toTarget.m_82541_().m_82490_(SPEED);
        m_20256_(step);
        m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        lifetime = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Life", lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
