// Stand-in for Minecraft's Projectile (not Mojang's code): an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Keeps the owner as an id plus a cached entity and sends each hit to the entity or block handler.
 */
public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        this.ownerUUID = owner == null ? null : owner.m_20148_();
        this.cachedOwner = owner;
    }

    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** onHit: what was hit, the entity or the block. */
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult entityHit) m_5790_(entityHit);
        else if (hit instanceof BlockHitResult blockHit) m_8060_(blockHit);
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult hit) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only the owner id is saved; Minecraft also saves the LeftOwner and HasBeenShot flags.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) this.ownerUUID = tag.m_128342_("Owner");
    }
}
