// Stand-in for Minecraft's Mirror (not Mojang's code): flipping a block across an axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** The rotation that mirroring a block facing this way amounts to. */
    public Rotation m_54846_(Direction dir) {
        Direction.Axis axis = dir.m_122434_();
        if (this == LEFT_RIGHT && axis == Direction.Axis.Z) return Rotation.CLOCKWISE_180;
        if (this == FRONT_BACK && axis == Direction.Axis.X) return Rotation.CLOCKWISE_180;
        return Rotation.NONE;
    }
}
