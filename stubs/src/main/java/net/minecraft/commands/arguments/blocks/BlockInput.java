// Stand-in for Minecraft's BlockInput (not Mojang's code): a block state with the data its block entity takes, as a command gives it.
package net.minecraft.commands.arguments.blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockInput {
    private final BlockState state;
    private final CompoundTag tag;

    public BlockInput(BlockState state, CompoundTag tag) {
        this.state = state;
        this.tag = tag;
    }

    /** getState. */
    public BlockState m_114669_() { return state; }

    /** place: sets the block, then loads the data (if any) into its block entity. */
    public boolean m_114670_(ServerLevel level, BlockPos pos, int flags) {
        if (!level.m_7731_(pos, state, flags)) return false;
        BlockEntity blockEntity = tag == null ? null : level.m_7702_(pos);
        if (blockEntity != null) blockEntity.m_142466_(tag);
        return true;
    }
}
