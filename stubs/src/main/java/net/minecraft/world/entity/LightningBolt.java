// Stand-in for Minecraft's LightningBolt (not Mojang's code): on its first server tick strikes every entity within
// 3 blocks (EntityStruckByLightningEvent, then fire and 5 damage) unless visual only; gone after a few ticks.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;

/**
 * Strikes entities and plays thunder only on the server, and strikes each entity at most once per
 * bolt. Unlike vanilla, it never sets blocks on fire or powers lightning rods.
 */
public class LightningBolt extends Entity {
    private int life = 2;
    private int flashes;
    private boolean visualOnly;
    private ServerPlayer cause;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.flashes = f_19796_.m_188503_(3) + 1;
    }

    public void m_20874_(boolean visualOnly) {
        this.visualOnly = visualOnly;
    }

    public void m_20879_(ServerPlayer cause) {
        this.cause = cause;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public SoundSource m_5720_() {
        return SoundSource.WEATHER;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (life == 2 && !m_9236_().f_46443_) {
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12090_, SoundSource.WEATHER, 10000.0F, 0.8F);
        }
        --life;
        if (life < 0) {
            if (flashes == 0) {
                m_146870_();
            } else if (life < -f_19796_.m_188503_(10)) {
                --flashes;
                life = 1;
            }
        }
        if (life >= 0 && !m_9236_().f_46443_ && !visualOnly) {
            AABB area = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0, m_20185_() + 3.0, m_20186_() + 6.0 + 3.0, m_20189_() + 3.0);
            for (Entity e : m_9236_().m_6249_(this, area, Entity::m_6084_)) {
                if (hitEntities.add(e) && !MinecraftForge.EVENT_BUS.post(new EntityStruckByLightningEvent(e, this))
                        && m_9236_() instanceof ServerLevel level) {
                    e.m_8038_(level, this);
                }
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
