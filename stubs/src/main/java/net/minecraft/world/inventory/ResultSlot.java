// Stand-in for Minecraft's ResultSlot (not Mojang's code): the crafting result slot; taking from it uses up one of
// each ingredient in the grid (leaving the recipe's remainders).
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeType;

import java.util.Optional;

public class ResultSlot extends Slot {
    private final CraftingContainer craftSlots;
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
        this.craftSlots = craftSlots;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return false;
    }

    @Override
    public void m_142406_(Player player, ItemStack stack) {
        // Unlike Minecraft, taking the result calls no onCraftedBy and awards no recipe, and with
        // no matching recipe the remainders are all empty rather than the grid's own stacks.
        Optional<CraftingRecipe> recipe = player.m_9236_().m_7465_()
                .m_44015_(RecipeType.f_44107_, craftSlots, player.m_9236_());
        NonNullList<ItemStack> remaining = recipe.isPresent() ? recipe.get().m_7457_(craftSlots)
                : NonNullList.m_122780_(craftSlots.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < remaining.size(); i++) {
            ItemStack inGrid = craftSlots.m_8020_(i);
            ItemStack rest = remaining.get(i);
            if (!inGrid.m_41619_()) {
                craftSlots.m_7407_(i, 1);
                inGrid = craftSlots.m_8020_(i);
            }
            if (rest.m_41619_()) continue;
            if (inGrid.m_41619_()) {
                craftSlots.m_6836_(i, rest);
            } else if (ItemStack.m_150942_(inGrid, rest)) {
                rest.m_41769_(inGrid.m_41613_());
                craftSlots.m_6836_(i, rest);
            } else if (!this.player.m_150109_().m_36054_(rest)) {
                this.player.m_36176_(rest, false);
            }
        }
    }
}
