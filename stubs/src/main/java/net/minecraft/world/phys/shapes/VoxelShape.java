// Stand-in for Minecraft's VoxelShape (not Mojang's code): a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    public List<AABB> m_83299_() { return new ArrayList<>(boxes); }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    /** Ray from..to against this shape placed at pos; the nearest hit or null. */
    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        BlockHitResult best = null;
        double bestDist = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB b = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            // When the ray starts inside a box, Minecraft's clip tests a point nudged 0.001 along
            // the ray and reports that point. This stub tests and reports from itself, and it has
            // no early null for an empty shape or a near-zero-length ray.
            if (b.m_82390_(from)) return new BlockHitResult(from, face(b, from, to), pos, true);
            var hit = b.m_82371_(from, to);
            if (hit.isPresent() && hit.get().m_82557_(from) < bestDist) {
                bestDist = hit.get().m_82557_(from);
                best = new BlockHitResult(hit.get(), face(b, hit.get(), to), pos, false);
            }
        }
        return best;
    }

    private static Direction face(AABB b, Vec3 p, Vec3 to) {
        double e = 1.0E-7;
        if (Math.abs(p.f_82479_ - b.f_82288_) < e) return Direction.WEST;
        if (Math.abs(p.f_82479_ - b.f_82291_) < e) return Direction.EAST;
        if (Math.abs(p.f_82480_ - b.f_82289_) < e) return Direction.DOWN;
        if (Math.abs(p.f_82480_ - b.f_82292_) < e) return Direction.UP;
        if (Math.abs(p.f_82481_ - b.f_82290_) < e) return Direction.NORTH;
        if (Math.abs(p.f_82481_ - b.f_82293_) < e) return Direction.SOUTH;
        Vec3 d = to.m_82546_(p);
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ax >= ay && ax >= az) return d.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return d.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        return d.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
