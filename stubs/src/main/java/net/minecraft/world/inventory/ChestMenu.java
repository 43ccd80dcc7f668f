// Stand-in for Minecraft's ChestMenu (not Mojang's code): rows of 9 container slots above the player's inventory
// and hotbar; shift-click moves between the two parts.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Only the three- and six-row factories exist in this stub; Minecraft's ChestMenu also has one-,
 * two-, four- and five-row factories and a getter for its container.
 */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        super(type, containerId);
        if (container.m_6643_() < rows * 9) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        this.container = container;
        this.containerRows = rows;
        container.m_5785_(inventory.f_35978_);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(container, col + row * 9, 8 + col * 18, 18 + row * 18));
        }
        CraftingMenu.addPlayerSlots(this, inventory, 103 + (rows - 4) * 18);
    }

    /** threeRows: a client-side chest menu over an empty container */
    public static ChestMenu m_39233_(int containerId, Inventory inventory) {
        return new ChestMenu(MenuType.f_39959_, containerId, inventory, new SimpleContainer(27), 3);
    }

    /** threeRows */
    public static ChestMenu m_39237_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.f_39959_, containerId, inventory, container, 3);
    }

    /** sixRows: a client-side chest menu over an empty container */
    public static ChestMenu m_39242_(int containerId, Inventory inventory) {
        return new ChestMenu(MenuType.f_39962_, containerId, inventory, new SimpleContainer(54), 6);
    }

    /** sixRows */
    public static ChestMenu m_39246_(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.f_39962_, containerId, inventory, container, 6);
    }

    /** getRowCount */
    public int m_39265_() {
        return containerRows;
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
        int chestSlots = containerRows * 9;
        if (index < chestSlots) {
            if (!m_38903_(stack, chestSlots, f_38839_.size(), true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, chestSlots, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return copy;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        container.m_5856_(player);
    }
}
