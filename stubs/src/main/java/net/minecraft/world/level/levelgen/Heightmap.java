// Stand-in for Minecraft's Heightmap (not Mojang's code): which blocks count when finding a column's top.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    /**
     * Unlike the game, this stub has no OCEAN_FLOOR or OCEAN_FLOOR_WG types.
     */
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.m_60795_()),
        WORLD_SURFACE(s -> !s.m_60795_()),
        MOTION_BLOCKING(s -> s.m_280296_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.m_280296_() || !s.m_60819_().m_76178_()) && !(s.m_60734_() instanceof LeavesBlock));

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) { this.opaque = opaque; }

        public Predicate<BlockState> m_64299_() { return opaque; }
    }
}
