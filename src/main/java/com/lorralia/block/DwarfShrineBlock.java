/*
 * Block for the Dwarf Shrine: it renders as a plain block model, creates a DwarfShrineBlockEntity
 * at its position, and hands per-tick work to DwarfShrineBlockEntity.serverTick. A ticker is
 * offered only when level.f_46443_ is false, so that tick logic runs on one side only.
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
 * Dwarf Shrine, found in the Dwarven Brig. Forgiven's Key used on it summons
 * the Forgotten Dwarf (DwarfShrineBlockEntity.activate).
 */
public class DwarfShrineBlock extends BaseEntityBlock {

    public DwarfShrineBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DwarfShrineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(
            Level level, BlockState state, BlockEntityType<T> type) {
        // With f_46443_ true no ticker is returned at all, so serverTick never runs in that level.
        if (level.f_46443_) return null;
        // The expected type DWARF_SHRINE_BE is passed alongside the requested type, so serverTick
        // is bound only for the shrine's own block entity.
        return m_152132_(type, ModBlockEntities.DWARF_SHRINE_BE.get(), DwarfShrineBlockEntity::serverTick);
    }
}
