// Stand-in for Minecraft's Fluid (not Mojang's code): a fluid type (water, lava, empty) with its source state.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelAccessor;

public class Fluid {
    private final boolean source;
    private final int tickDelay;
    private final FluidState defaultState;

    Fluid(boolean source, int tickDelay) {
        this.source = source;
        this.tickDelay = tickDelay;
        this.defaultState = new FluidState(this);
    }

    public FluidState m_76145_() { return defaultState; }
    public int m_6718_(LevelAccessor level) { return tickDelay; }
    boolean isSource() { return source; }
}
