/*
 * Registers a chest block that keeps vanilla chest behaviour but is bound to its own block entity
 * type, with its own colour, strength and sound properties; each placed block creates an
 * ArcaneChestBlockEntity.
 */
package com.lorralia.block;

import com.lorralia.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

/**
 * Chest block with its own block entity type. Otherwise behaves like a
 * vanilla chest (open/close animation, inventory).
 */
public class ArcaneChestBlock extends ChestBlock {

    public ArcaneChestBlock() {
        // The supplier is only called later, so the block entity type is looked up after
        // construction, not during it.
        super(BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283784_)
                .m_60978_(2.5f)
                .m_60918_(SoundType.f_56736_), () -> ModBlockEntities.ARCANE_CHEST_BE.get());
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ArcaneChestBlockEntity(pos, state);
    }
}
