// Stand-in for Forge's IItemHandler (not Forge's code): slots of item stacks.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    ItemStack getStackInSlot(int slot);
}
