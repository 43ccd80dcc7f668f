// Stand-in for Minecraft's FurnaceBlockEntity (not Mojang's code): the block entity of a furnace.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.state.BlockState;

public class FurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public FurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.FURNACE, pos, state, RecipeType.f_44108_); }

    @Override protected Component m_6820_() { return Component.m_237115_("container.furnace"); }

    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new FurnaceMenu(id, inventory, this); }
}
