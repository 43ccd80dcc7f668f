// Stand-in for Minecraft's Explosion (not Mojang's code): finds the blocks whose resistance the blast overcomes at their
// distance and the entities in reach; Forge's Detonate event may trim both before entities are hurt and blocks broken.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

public class Explosion {
    public enum BlockInteraction { KEEP, DESTROY }

    private final Level level;
    private final Entity source;
    private final double x, y, z;
    private final float radius;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, BlockInteraction blockInteraction) {
        this.level = level; this.source = source; this.x = x; this.y = y; this.z = z;
        this.radius = radius; this.blockInteraction = blockInteraction;
    }

    /** Collects the blocks to break, lets listeners adjust, then hurts and pushes the entities in reach. */
    public void m_46061_() {
        if (blockInteraction != BlockInteraction.KEEP) {
            // Blocks are chosen by a fixed cube scan with no randomness, unlike Minecraft's
            // randomly weakened rays, so the same blast here always picks the same blocks.
            int r = (int) Math.ceil(radius);
            for (int dx = -r; dx <= r; dx++) for (int dy = -r; dy <= r; dy++) for (int dz = -r; dz <= r; dz++) {
                BlockPos pos = new BlockPos((int) Math.floor(x) + dx, (int) Math.floor(y) + dy, (int) Math.floor(z) + dz);
                BlockState state = level.m_8055_(pos);
                if (state.m_60795_()) continue;
                double power = radius * 1.3 - Math.sqrt(dx * dx + dy * dy + dz * dz);
                if ((state.m_60734_().m_7325_() + 0.3) * 0.3 < power) toBlow.add(pos);
            }
        }
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        List<Entity> hit = level.m_6249_(source, new AABB(x, y, z, x, y, z).m_82400_(reach + 1), e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        for (Entity e : hit) {
            double dist = e.m_20182_().m_82554_(center) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            if (e instanceof LivingEntity) {
                // Damage ignores how much of the entity the blast can see and is not rounded down
                // to a whole number, unlike Minecraft.
                e.m_6469_(level.m_269111_().m_269093_(source, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            }
            Vec3 away = e.m_20182_().m_82546_(center);
            if (away.m_82556_() > 1.0E-8) e.m_20256_(e.m_20184_().m_82549_(away.m_82541_().m_82490_(impact)));
        }
    }

    /** Breaks the collected blocks, dropping their loot. */
    public void m_46075_(boolean spawnParticles) {
        for (BlockPos pos : toBlow) {
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;
            Block.m_49881_(state, level, pos, level.m_7702_(pos), source, ItemStack.f_41583_);
            level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
        }
    }

    public List<BlockPos> m_46081_() { return toBlow; }

    /** Forge: where the explosion is centred. */
    public Vec3 getPosition() { return new Vec3(x, y, z); }
}
