// Stand-in for Minecraft's BlastFurnaceBlock (not Mojang's code): a furnace-like block with its own block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlastFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public BlastFurnaceBlock(BlockBehaviour.Properties properties) { super(properties); }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BlastFurnaceBlockEntity(pos, state); }

    @Override
    protected BlockEntityType<? extends AbstractFurnaceBlockEntity> entityType() { return BlockEntityType.BLAST_FURNACE; }
}
