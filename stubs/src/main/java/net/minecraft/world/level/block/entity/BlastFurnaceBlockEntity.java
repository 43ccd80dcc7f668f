// Stand-in for Minecraft's BlastFurnaceBlockEntity (not Mojang's code): a blast furnace; there is no blasting recipe type here, so it cooks nothing.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.block.state.BlockState;

public class BlastFurnaceBlockEntity extends AbstractFurnaceBlockEntity {
    public BlastFurnaceBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.BLAST_FURNACE, pos, state, null); }

    @Override protected Component m_6820_() { return Component.m_237115_("container.blast_furnace"); }

    /** No furnace menu in this stand-in. */
    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return null; }
}
