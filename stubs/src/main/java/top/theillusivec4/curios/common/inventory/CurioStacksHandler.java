// Stand-in for Curios' CurioStacksHandler (not Curios' code): the slots of one curio slot type, each holding a stack.
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler, IDynamicStackHandler {
    private final ItemStack[] stacks;

    public CurioStacksHandler(int slots) {
        this.stacks = new ItemStack[slots];
        Arrays.fill(stacks, ItemStack.f_41583_);
    }

    @Override
    public int getSlots() {
        return stacks.length;
    }

    @Override
    public IDynamicStackHandler getStacks() {
        // Returns itself; in Curios the stacks live in a separate handler object.
        return this;
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return stacks[slot];
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        stacks[slot] = stack;
    }
}
