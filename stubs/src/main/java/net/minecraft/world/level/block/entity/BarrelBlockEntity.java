// Stand-in for Minecraft's BarrelBlockEntity (not Mojang's code): a 27-slot barrel inventory.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opening and closing leave the barrel's open state and sounds untouched here, unlike Minecraft.
 */
public class BarrelBlockEntity extends RandomizableContainerBlockEntity {
    public BarrelBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BARREL, pos, state, 27); }

    @Override protected Component m_6820_() { return Component.m_237115_("container.barrel"); }

    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return ChestMenu.m_39237_(id, inventory, this); }
}
