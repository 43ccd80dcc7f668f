// Stand-in for Minecraft's BlockGetter (not Mojang's code): read access to blocks, plus the block raycast.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

public interface BlockGetter extends LevelHeightAccessor {
    BlockState m_8055_(BlockPos pos);

    BlockEntity m_7702_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    /** Walks the blocks along the ray and returns the first hit on a block's (or fluid's) shape. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int stepX = d.f_82479_ > 0 ? 1 : d.f_82479_ < 0 ? -1 : 0;
        int stepY = d.f_82480_ > 0 ? 1 : d.f_82480_ < 0 ? -1 : 0;
        int stepZ = d.f_82481_ > 0 ? 1 : d.f_82481_ < 0 ? -1 : 0;
        double tdx = stepX == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82479_);
        double tdy = stepY == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82480_);
        double tdz = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1 / d.f_82481_);
        double tmx = stepX == 0 ? Double.MAX_VALUE : tdx * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tmy = stepY == 0 ? Double.MAX_VALUE : tdy * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tmz = stepZ == 0 ? Double.MAX_VALUE : tdz * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        int guard = 0;
        // The walk stops after 100000 cells and then reports a miss, a cap Minecraft's block
        // raycast does not have.
        while (guard++ < 100000) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            BlockHitResult hit = ctx.m_45694_(state, this, pos).m_83220_(from, to, pos);
            if (ctx.hitsFluid(m_6425_(pos))) {
                // Any fluid the context picks is tested as a full cube here, whereas Minecraft
                // uses the fluid's own shape, which is lower for shallow fluid.
                BlockHitResult fluidHit = Shapes.m_83144_().m_83220_(from, to, pos);
                if (fluidHit != null && (hit == null || fluidHit.m_82450_().m_82557_(from) < hit.m_82450_().m_82557_(from)))
                    hit = fluidHit;
            }
            if (hit != null) return hit;
            if (tmx > 1 && tmy > 1 && tmz > 1) break;
            if (tmx < tmy && tmx < tmz) { x += stepX; tmx += tdx; }
            else if (tmy < tmz) { y += stepY; tmy += tdy; }
            else { z += stepZ; tmz += tdz; }
        }
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        Direction dir = ax >= ay && ax >= az ? (d.f_82479_ > 0 ? Direction.EAST : Direction.WEST)
                : ay >= az ? (d.f_82480_ > 0 ? Direction.UP : Direction.DOWN) : (d.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH);
        return BlockHitResult.m_82426_(to, dir.m_122424_(),
                new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_)));
    }
}
