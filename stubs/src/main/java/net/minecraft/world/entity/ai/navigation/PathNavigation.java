// Stand-in for Minecraft's PathNavigation (not Mojang's code): no path finding; the mob is moved straight toward its
// target position (or entity) through its MoveControl until it is close, or makes no progress for a while.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 target;
    private Entity targetEntity;
    protected double f_26497_;
    private int stuckTicks;
    private double lastDistance = Double.MAX_VALUE;
    private boolean canFloat;

    protected PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        start(speed);
        return true;
    }

    /** moveTo(entity, speed): follows the entity. */
    public boolean m_5624_(Entity entity, double speed) {
        this.target = entity.m_20182_();
        this.targetEntity = entity;
        start(speed);
        return true;
    }

    private void start(double speed) {
        this.f_26497_ = speed;
        this.stuckTicks = 0;
        this.lastDistance = Double.MAX_VALUE;
    }

    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    /** getPath: no path is computed in this stand-in. */
    public Path m_26570_() {
        return null;
    }

    public boolean m_26571_() {
        return target == null;
    }

    public boolean m_26572_() {
        return target != null;
    }

    public void m_26573_() {
        this.target = null;
        this.targetEntity = null;
    }

    public void m_7008_(boolean canFloat) {
        this.canFloat = canFloat;
    }

    protected double reachDistance() {
        return Math.max(0.5, f_26494_.m_20205_() * 0.75);
    }

    /** tick: steer toward the target; done when close enough, given up when stuck. */
    public void m_7638_() {
        if (target == null) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) {
                m_26573_();
                return;
            }
            target = targetEntity.m_20182_();
        }
        Vec3 pos = f_26494_.m_20182_();
        double dx = target.f_82479_ - pos.f_82479_, dz = target.f_82481_ - pos.f_82481_;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        double dy = Math.abs(target.f_82480_ - pos.f_82480_);
        if (horizontal < reachDistance() && dy < 1.5) {
            m_26573_();
            return;
        }
        double distance = horizontal + dy;
        if (distance < lastDistance - 0.01) {
            lastDistance = distance;
            stuckTicks = 0;
        } else if (++stuckTicks > 100) {
            m_26573_();
            return;
        }
        f_26494_.m_21566_().m_6849_(target.f_82479_, target.f_82480_, target.f_82481_, f_26497_);
    }
}
