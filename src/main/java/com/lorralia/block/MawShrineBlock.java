/*
 * Block for the Maw Shrine: it renders as a plain block model, creates a MawShrineBlockEntity at
 * its position, and hands per-tick work to MawShrineBlockEntity.serverTick. A ticker is offered
 * only when level.f_46443_ is false, so that tick logic runs on one side only.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Maw Shrine, found in the Mawsap Caves. A Resting Key used on it awakens
 * the Rotting Maw (MawShrineBlockEntity.activate).
 */
public class MawShrineBlock extends BaseEntityBlock {

    public MawShrineBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MawShrineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // With f_46443_ true no ticker is returned at all, so serverTick never runs in that level.
        if (level.f_46443_) return null;
        // MAW_SHRINE_BE is passed as the expected type, so serverTick is bound only for the
        // shrine's own block entity.
        return m_152132_(type, ModBlockEntities.MAW_SHRINE_BE.get(), MawShrineBlockEntity::serverTick);
    }
}
