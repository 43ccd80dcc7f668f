// Stand-in for Minecraft's NoiseColumn (not Mojang's code): the block states of one generated column.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) { this.minY = minY; this.column = column; }

    public BlockState m_183556_(int y) {
        int i = y - minY;
        if (i < 0 || i >= column.length) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        return column[i];
    }
}
