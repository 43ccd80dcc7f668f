// Stand-in for Minecraft's Rotation (not Mojang's code): turning a block about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE, CLOCKWISE_90, CLOCKWISE_180, COUNTERCLOCKWISE_90;

    public Direction m_55954_(Direction dir) {
        if (dir.m_122434_() == Direction.Axis.Y) return dir;
        int turns = ordinal() == 3 ? 3 : ordinal();
        for (int i = 0; i < turns; i++) dir = dir.m_122427_();
        return dir;
    }
}
