// Stand-in for Minecraft's ChestBlockEntity (not Mojang's code): a 27-slot chest inventory, which may hold a loot table.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.state.BlockState;

/**
 * This chest keeps no opener count, lid animation or sounds, all of which Minecraft's chest has.
 */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    protected ChestBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state, 27); }

    public ChestBlockEntity(BlockPos pos, BlockState state) { this(BlockEntityType.CHEST, pos, state); }

    @Override protected Component m_6820_() { return Component.m_237115_("container.chest"); }

    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return ChestMenu.m_39237_(id, inventory, this); }
}
