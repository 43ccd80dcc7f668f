package com.lorralia.block;

import com.lorralia.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity for the arcane chest. Extends the vanilla ChestBlockEntity
 * so it gets the open/close animation and inventory for free.
 */
public class ArcaneChestBlockEntity extends ChestBlockEntity {

    public ArcaneChestBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ARCANE_CHEST_BE.get(), pos, state);
    }

    /**
     * Title used when the chest has no custom name; this translation key needs an entry in the
     * language file.
     */
    @Override
    protected Component m_6820_() {
        return Component.m_237115_("container.lorralia.arcane_chest");
    }
}
