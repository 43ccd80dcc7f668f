/*
 * Lays out nine single-scroll rack slots above the player's inventory and hotbar. Each rack slot
 * accepts only spell or knowledge scrolls, one at a time, and after every change it asks the block
 * entity at the rack's position to recount its scrolls. On the client, the rack is an empty
 * placeholder that the server's slot sync fills, and its position access is NULL, so the recount
 * and the validity check only take effect on the server.
 */
package com.lorralia.menu;

import com.lorralia.ModMenuTypes;
import com.lorralia.block.OakScrollRackBlock;
import com.lorralia.block.OakScrollRackBlockEntity;
import com.lorralia.item.KnowledgeScrollItem;
import com.lorralia.item.SpellScrollItem;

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
 * Scroll rack: 3x3 slots holding one spell or knowledge scroll each. Every change
 * updates the rack's scroll count (its block state shows the scrolls).
 */
public class ScrollRackMenu extends AbstractContainerMenu {

    /**
     * Menu indices: 0 to 8 are the rack, 9 to 35 the player inventory and 36 to 44 the hotbar, so
     * INV_END is 45.
     */
    private static final int RACK_SLOTS = 9;
    private static final int INV_END = RACK_SLOTS + 36;

    private final ContainerLevelAccess access;

    // Client side: the server fills the slots in
    public ScrollRackMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // The buffer is not read, and the NULL access makes the per-slot recount a no-op on the
        // client.
        this(id, inv, new SimpleContainer(RACK_SLOTS), ContainerLevelAccess.f_39287_);
    }

    public ScrollRackMenu(int id, Inventory inv, Container rack, ContainerLevelAccess access) {
        super(ModMenuTypes.SCROLL_RACK_MENU.get(), id);
        this.access = access;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                m_38897_(new Slot(rack, row * 3 + col, 62 + col * 18, 17 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        // Any item other than the two scroll types is refused, both for manual
                        // placement and for shift-click moves into the rack.
                        return stack.m_41720_() instanceof SpellScrollItem
                            || stack.m_41720_() instanceof KnowledgeScrollItem;
                    }

                    @Override
                    public int m_6641_() {
                        // A limit of 1 means a shift-clicked stack of three scrolls spreads over
                        // three empty rack slots, one in each, rather than stacking.
                        return 1;
                    }

                    @Override
                    public void m_6654_() {
                        // The super call runs first so the container is marked changed before the
                        // block entity recounts from the new contents.
                        super.m_6654_();
                        access.m_39292_((level, pos) -> {
                            if (level.m_7702_(pos) instanceof OakScrollRackBlockEntity be) be.updateScrollCount();
                        });
                    }
                });
            }
        }

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index < RACK_SLOTS) {
            // Reverse order fills the hotbar, menu indices 36 to 44, before the main inventory.
            if (!m_38903_(stack, RACK_SLOTS, INV_END, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, RACK_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The default of true applies when the access holds no level, as on the client; on the
        // server the block must still be a scroll rack and the player within 8 blocks of its
        // centre.
        return access.m_39299_((level, pos) -> level.m_8055_(pos).m_60734_() instanceof OakScrollRackBlock
                && player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) <= 64.0,
                true);
    }
}
