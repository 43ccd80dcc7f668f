// Stand-in for Minecraft's Fireball (not Mojang's code): a projectile accelerated each tick by its power; on the server
// it hits the first block or entity on its way (Forge's ProjectileImpactEvent may cancel the hit).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Each tick moves the projectile by its previous motion, then adds the power vector to the motion
 * and damps it; on the server a hit not cancelled by ProjectileImpactEvent goes to the hit
 * handler.
 */
public abstract class Fireball extends Projectile {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    protected Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 from = m_20182_();
        Vec3 to = from.m_82549_(m_20184_());
        if (!m_9236_().f_46443_) {
            HitResult hit = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
            EntityHitResult entityHit = ProjectileUtil.m_37287_(this, from, to, m_20191_().m_82369_(m_20184_()).m_82400_(1.0),
                    e -> !e.m_5833_() && e.m_6084_() && e.m_6087_(), Double.MAX_VALUE);
            if (entityHit != null) hit = entityHit;
            if (hit.m_6662_() != HitResult.Type.MISS && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) m_6532_(hit);
            if (m_213877_()) return;
        }
        Vec3 motion = m_20184_();
        // Damping is always 0.95 here, while Minecraft uses 0.8 in water and also discards the
        // projectile when its owner is removed.
        m_20256_(motion.m_82520_(f_36813_, f_36814_, f_36815_).m_82490_(0.95));
        m_6034_(from.f_82479_ + motion.f_82479_, from.f_82480_ + motion.f_82480_, from.f_82481_ + motion.f_82481_);
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("power", m_20063_(f_36813_, f_36814_, f_36815_));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        ListTag power = tag.m_128437_("power", Tag.TAG_DOUBLE);
        if (power.size() == 3) {
            f_36813_ = power.m_128772_(0);
            f_36814_ = power.m_128772_(1);
            f_36815_ = power.m_128772_(2);
        }
    }
}
