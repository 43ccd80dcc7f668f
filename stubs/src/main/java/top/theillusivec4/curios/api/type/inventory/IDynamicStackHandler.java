// Stand-in for Curios' IDynamicStackHandler (not Curios' code): the item handler behind a curio slot type.
package top.theillusivec4.curios.api.type.inventory;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

public interface IDynamicStackHandler extends IItemHandler {
    void setStackInSlot(int slot, ItemStack stack);
}
