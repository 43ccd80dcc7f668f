// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal (not Mojang's code): now and then walks to a random land
// position nearby.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_;
    protected final double f_25729_;
    private final int interval;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.f_25725_ = mob;
        this.f_25729_ = speedModifier;
        this.interval = m_186071_(120);
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Vanilla also refuses once the mob has been idle for 100 ticks, and searches 15 blocks
        // when in water; this stub does neither.
        if (f_25725_.m_20160_() || f_25725_.m_217043_().m_188503_(interval) != 0) return false;
        wanted = LandRandomPos.m_148488_(f_25725_, 10, 7);
        return wanted != null;
    }

    @Override
    public boolean m_8045_() {
        return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_();
    }

    @Override
    public void m_8056_() {
        f_25725_.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, f_25729_);
    }

    @Override
    public void m_8041_() {
        f_25725_.m_21573_().m_26573_();
    }
}
