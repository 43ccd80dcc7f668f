// Stand-in for Minecraft's HopperBlockEntity (not Mojang's code): only its lookup of the container at a position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public class HopperBlockEntity {
    private HopperBlockEntity() {}

    /** The container block entity at the position, or null. */
    public static Container m_59390_(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof Container c ? c : null;
    }
}
