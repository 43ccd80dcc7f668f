// Stand-in for Minecraft's CraftingMenu (not Mojang's code): the crafting table menu - result slot 0, grid slots
// 1-9, player inventory 10-36, hotbar 37-45; the result follows the crafting recipe the grid matches.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import java.util.Optional;

public class CraftingMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new TransientCraftingContainer(this, 3, 3);
    private final ResultContainer resultSlots = new ResultContainer();
    private final ContainerLevelAccess access;
    private final Player player;

    public CraftingMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.f_39287_);
    }

    public CraftingMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(MenuType.f_39968_, containerId);
        this.access = access;
        this.player = inventory.f_35978_;
        m_38897_(new ResultSlot(player, craftSlots, resultSlots, 0, 124, 35));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) m_38897_(new Slot(craftSlots, col + row * 3, 30 + col * 18, 17 + row * 18));
        }
        addPlayerSlots(this, inventory, 84);
    }

    /** the 27 inventory slots then the 9 hotbar slots, inventory top at y */
    static void addPlayerSlots(AbstractContainerMenu menu, Inventory inventory, int y) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) menu.m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, y + row * 18));
        }
        for (int col = 0; col < 9; col++) menu.m_38897_(new Slot(inventory, col, 8 + col * 18, y + 58));
    }

    /** slotChangedCraftingGrid: puts the matching recipe's result (or nothing) into the result slot */
    protected static void m_150546_(AbstractContainerMenu menu, Level level, Player player, CraftingContainer grid, ResultContainer result) {
        // The player argument is not used here; Minecraft's version also checks that the player
        // may use the matched recipe before showing its result, and sends the result slot straight
        // to that player.
        if (level.f_46443_) return;
        Optional<CraftingRecipe> recipe = level.m_7465_().m_44015_(net.minecraft.world.item.crafting.RecipeType.f_44107_, grid, level);
        ItemStack stack = recipe.map(r -> r.m_5874_(grid, level.m_9598_())).orElse(ItemStack.f_41583_);
        result.m_6836_(0, stack);
        menu.m_38946_();
    }

    @Override
    public void m_6199_(Container container) {
        access.m_39292_((level, pos) -> m_150546_(this, level, player, craftSlots, resultSlots));
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        access.m_39292_((level, pos) -> m_150411_(player, craftSlots));
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(access, player, Blocks.f_50091_);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        // Minecraft also calls the crafted item's onCraftedBy before moving a shift-clicked
        // result; this stub skips that call.
        if (index == 0) {
            if (!m_38903_(stack, 10, 46, true)) return ItemStack.f_41583_;
            slot.m_40234_(stack, copy);
        } else if (index >= 10 && index < 46) {
            if (!m_38903_(stack, 1, 10, false)) {
                if (index < 37) {
                    if (!m_38903_(stack, 37, 46, false)) return ItemStack.f_41583_;
                } else if (!m_38903_(stack, 10, 37, false)) {
                    return ItemStack.f_41583_;
                }
            }
        } else if (!m_38903_(stack, 10, 46, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        if (stack.m_41613_() == copy.m_41613_()) return ItemStack.f_41583_;
        slot.m_142406_(player, stack);
        if (index == 0) player.m_36176_(stack, false);
        return copy;
    }
}
