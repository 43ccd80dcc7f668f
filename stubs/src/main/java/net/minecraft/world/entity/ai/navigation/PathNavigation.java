// Stand-in for Minecraft's PathNavigation (not Mojang's code): no path finding; the path is the straight line to the
// target position (or entity), reachable unless a solid block cuts it, and the mob is moved straight toward the target
// through its MoveControl until it is close, or makes no progress for a while.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    private Vec3 target;
    private Entity targetEntity;
    private Path path;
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
        Vec3 from = f_26494_.m_20182_().m_82520_(0, 0.5, 0), to = target.m_82520_(0, 0.5, 0);
        BlockPos end = BlockPos.m_274446_(to);
        BlockHitResult hit = f_26495_.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, f_26494_));
        this.path = new Path(end, hit.m_6662_() == HitResult.Type.MISS || hit.m_82425_().equals(end));
    }

    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    /** getPath: the straight line to the target (null once stopped or done). */
    public Path m_26570_() {
        return path;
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
        this.path = null;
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
