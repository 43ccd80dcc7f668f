/*
 * Runs the Arcane Forge screen, whose slots are added in a fixed order: 25 grid slots backed by
 * the block entity's container, one output slot in a private one-slot container, then 27 inventory
 * and 9 hotbar slots. Any grid change calls m_6199_, which on the server looks up the arcane_forge
 * recipe for the whole grid and puts its result, or an empty stack, in the output slot. Taking the
 * output removes one item from each occupied grid slot and recomputes. Shift-clicks move stacks
 * between the grid and the player's slots using those index ranges.
 */
package com.lorralia.menu;

import com.lorralia.ModBlocks;
import com.lorralia.ModMenuTypes;
import com.lorralia.ModRecipeTypes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Arcane Forge: a 5x5 crafting grid (slot index = row * 5 + col, as ArcaneForgeRecipe
 * expects) kept in the block entity, and a result slot filled from the arcane_forge
 * recipes. Taking the result uses up one item from every grid slot.
 */
public class ArcaneForgeMenu extends AbstractContainerMenu {

    /**
     * Menu indices follow the order slots are added below: 0-24 grid, 25 result, then the player's
     * slots from 26; INV_END is exclusive, so 26 + 36 = 62.
     */
    private static final int GRID_SLOTS = 25;
    private static final int RESULT_SLOT = GRID_SLOTS;
    private static final int INV_START = RESULT_SLOT + 1;
    private static final int INV_END = INV_START + 36;

    private final Container grid;
    /**
     * The output lives only in this menu and is recomputed from the grid, so it is never stored
     * with the block.
     */
    private final SimpleContainer result = new SimpleContainer(1);
    private final ContainerLevelAccess access;

    // Client side: the server fills the slots in
    public ArcaneForgeMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The buffer is not read; the grid is a blank 25-slot container whose contents arrive
        // through the server's slot updates.
        this(id, inv, new SimpleContainer(GRID_SLOTS), ContainerLevelAccess.f_39287_);
    }

    public ArcaneForgeMenu(int id, Inventory inv, Container grid, ContainerLevelAccess access) {
        super(ModMenuTypes.ARCANE_FORGE_MENU.get(), id);
        this.grid = grid;
        this.access = access;

        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // Row 1, col 2 is container slot 7, drawn at x = 30 + 36 = 66, y = 18 + 18 = 36.
                // The override recomputes the output whenever a grid slot is marked changed.
                m_38897_(new Slot(grid, row * 5 + col, 30 + col * 18, 18 + row * 18) {
                    @Override
                    public void m_6654_() {
                        super.m_6654_();
                        m_6199_(grid);
                    }
                });
            }
        }

        // Placement is refused, so items can only be taken out of the output.
        m_38897_(new Slot(result, 0, 150, 54) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }

            @Override
            public void m_142406_(Player player, ItemStack stack) {
                // One item is removed from each occupied slot, whatever its stack size; empty
                // slots are skipped.
                for (int i = 0; i < GRID_SLOTS; i++) {
                    if (!grid.m_8020_(i).m_41619_()) grid.m_7407_(i, 1);
                }
                // Recomputing before super lets the next result reflect the reduced grid: with
                // stacks of 3 in every used slot, the result can be taken three times.
                m_6199_(grid);
                super.m_142406_(player, stack);
            }
        });

        // Inventory indices 9-35 come first (menu 26-52), then the hotbar indices 0-8 at y = 180
        // (menu 53-61).
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 24 + col * 18, 122 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 24 + col * 18, 180));
        }

        m_6199_(grid);
    }

    // The grid changed: show what it crafts (server side, where the level is known)
    @Override
    public void m_6199_(Container container) {
        // No matching recipe gives an empty stack, which clears the output slot.
        access.m_39292_((level, pos) -> result.m_6836_(0, level.m_7465_()
                .m_44015_(ModRecipeTypes.ARCANE_FORGE_TYPE.get(), grid, level)
                .map(recipe -> recipe.m_5874_(grid, level.m_9598_()))
                .orElse(ItemStack.f_41583_)));
    }

    // The grid is shared with other open screens: keep this result in step with it
    @Override
    public void m_38946_() {
        // Recomputing before broadcasting keeps this output in step when another screen has
        // changed the shared grid.
        m_6199_(grid);
        super.m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // The result goes into the player's slots filling from the end; if nothing fits, an empty
        // stack is returned and nothing is consumed.
        if (index == RESULT_SLOT) {
            if (!m_38903_(stack, INV_START, INV_END, true)) return ItemStack.f_41583_;
            // After a partial move the remainder is dropped, and m_142406_ then consumes the grid
            // as for the full original.
            if (!stack.m_41619_()) player.m_36176_(stack.m_41777_(), false); // what did not fit
            slot.m_142406_(player, original);
            return original;
        }

        // Grid stacks go to the player; player stacks go only into grid slots 0-24, never into the
        // output.
        if (index < GRID_SLOTS) {
            if (!m_38903_(stack, INV_START, INV_END, false)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, GRID_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        // Marking the slot changed triggers the recompute for grid slots.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while this check passes for an ARCANE_FORGE block at the menu's
        // position.
        return m_38889_(access, player, ModBlocks.ARCANE_FORGE.get());
    }
}
