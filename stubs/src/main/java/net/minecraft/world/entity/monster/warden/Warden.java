// Stand-in for Minecraft's Warden (not Mojang's code): a strong monster that grows angry at whoever hurts it and
// attacks the entity it is angriest at; clearAnger calms it toward one entity.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    private final Map<UUID, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2, true));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && source.m_7639_() instanceof LivingEntity attacker && attacker != this) {
            anger.merge(attacker.m_20148_(), 100, (a, b) -> Math.min(150, a + b));
        }
        return hurt;
    }

    public void m_219428_(Entity entity) {
        anger.remove(entity.m_20148_());
        if (m_5448_() == entity) m_6710_(null);
    }

    /** Targets the living entity it is angriest at (80 or more), nearby. */
    @Override
    protected void m_8024_() {
        anger.replaceAll((id, value) -> value - 1);
        anger.values().removeIf(value -> value <= 0);
        LivingEntity best = null;
        int bestAnger = 79;
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, m_20191_().m_82400_(24.0))) {
            int value = anger.getOrDefault(e.m_20148_(), 0);
            if (value > bestAnger && e.m_6084_()) {
                best = e;
                bestAnger = value;
            }
        }
        if (best != null) m_6710_(best);
        else if (m_5448_() != null && !anger.containsKey(m_5448_().m_20148_())) m_6710_(null);
    }
}
