// Stand-in for Minecraft's FurnaceMenu (not Mojang's code): a furnace's input 0, fuel 1 and result 2 (taken only)
// above the player's inventory and hotbar; shift-click puts fuel in the fuel slot, anything else in the input.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;

public class FurnaceMenu extends AbstractContainerMenu {
    private final Container container;

    /** The client's menu over an empty container. */
    public FurnaceMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(3));
    }

    public FurnaceMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.f_39970_, containerId);
        this.container = container;
        m_38897_(new Slot(container, 0, 56, 17));
        m_38897_(new Slot(container, 1, 56, 53));
        m_38897_(new Slot(container, 2, 116, 35) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });
        CraftingMenu.addPlayerSlots(this, inventory, 84);
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        if (index < 3) {
            if (!m_38903_(stack, 3, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else {
            int to = AbstractFurnaceBlockEntity.m_58399_(stack) ? 1 : 0;
            if (!m_38903_(stack, to, to + 1, false)) return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }
}
