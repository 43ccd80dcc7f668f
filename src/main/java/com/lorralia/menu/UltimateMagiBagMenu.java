/*
 * Holds the whole bag as one flat list of pages, of which the 54 bag slots show only the current
 * page through PageContainer. Slot indices are mapped on every access using currentPage, so
 * changing the page or replacing the list updates what all 54 slots show without rebuilding them.
 * Only the server side has the saved data and owner: it writes through to the shared list and
 * marks the data dirty. The client keeps its own empty copy of the right size, which slot sync
 * fills.
 */
package com.lorralia.menu;

import com.lorralia.ModMenuTypes;
import com.lorralia.mana.MagiBagData;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Ultimate MagiBag: a 6x9 chest view of one page of the owner's ultimate bag in
 * MagiBagData. switchPage moves the view (growing the bag when a new page is opened).
 */
public class UltimateMagiBagMenu extends AbstractContainerMenu {

    private static final int PAGE_SIZE = MagiBagData.PAGE_SIZE;
    /**
     * Menu indices: 0 to PAGE_SIZE-1 are the bag page, followed by 27 inventory slots and 9 hotbar
     * slots.
     */
    private static final int INV_END = PAGE_SIZE + 36;

    @Nullable private final MagiBagData data;
    @Nullable private final UUID owner;
    /**
     * Flat list across all pages, where page p occupies indices p*PAGE_SIZE up to
     * (p+1)*PAGE_SIZE-1.
     */
    private NonNullList<ItemStack> items;
    private int currentPage = 0;

    // Client side: a local copy of the pages (pages, page) as the server wrote them
    public UltimateMagiBagMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        // Reads the page count first, floored at one, and allocates that many empty pages; the
        // data and owner stay null on the client.
        this(id, inv, NonNullList.m_122780_(Math.max(1, buf.readInt()) * PAGE_SIZE, ItemStack.f_41583_),
                null, null, 0);
        // The second int is the page to show, clamped into range: with 3 pages and a requested
        // page of 5, min(5, 2) gives page 2, and a negative value gives 0.
        this.currentPage = Math.max(0, Math.min(buf.readInt(), items.size() / PAGE_SIZE - 1));
    }

    /** Server side, over the owner's ultimate bag (items already holds its totalPages pages). */
    public UltimateMagiBagMenu(int id, Inventory inv, NonNullList<ItemStack> items,
                               @Nullable MagiBagData data, @Nullable UUID owner, int totalPages) {
        super(ModMenuTypes.ULTIMATE_MAGIBAG_MENU.get(), id);
        this.items = items;
        this.data = data;
        this.owner = owner;

        // A single page container backs all 54 bag slots, and because it reads currentPage at
        // access time, the page set after this constructor still takes effect.
        Container page = new PageContainer();
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(page, col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 139 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inv, col, 8 + col * 18, 197));
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Server side: show another page, adding pages to the bag as needed. */
    public void switchPage(int page) {
        // The client, which has no data or owner, and negative pages are ignored.
        if (page < 0 || data == null || owner == null) return;
        // Asks for page + 1 pages so that the requested page exists, adding pages to the bag when
        // it goes past the current end.
        data.ensureUltimatePages(owner, page + 1);
        // Without re-reading the list here, the slots would keep writing into the old list that
        // the data no longer holds.
        items = data.getOrCreateUltimate(owner); // growing replaces the list
        currentPage = page;
        // Sends the new page's contents to the client, since the slot indices stayed the same but
        // what they point at has changed.
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        if (index < PAGE_SIZE) {
            // From the bag to the player, filling the hotbar first because of the reverse order.
            if (!m_38903_(stack, PAGE_SIZE, INV_END, true)) return ItemStack.f_41583_;
        } else if (!m_38903_(stack, 0, PAGE_SIZE, false)) {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** The current page of the bag as a 54-slot Container. */
    private class PageContainer implements Container {

        /**
         * Maps a page-relative slot into the flat list: with page 2 and slot 5 it gives 2 *
         * PAGE_SIZE + 5.
         */
        private int at(int slot) { return currentPage * PAGE_SIZE + slot; }

        @Override public int          m_6643_()                    { return PAGE_SIZE; }
        @Override public boolean      m_7983_()                    { for (int i = 0; i < PAGE_SIZE; i++) if (!m_8020_(i).m_41619_()) return false; return true; }
        @Override public ItemStack    m_8020_(int slot)            { return items.get(at(slot)); }
        /**
         * Splits the stack in the list itself and marks the data dirty only when something was
         * actually taken.
         */
        @Override public ItemStack    m_7407_(int slot, int n)     { ItemStack r = ContainerHelper.m_18969_(items, at(slot), n); if (!r.m_41619_()) m_6596_(); return r; }
        /**
         * Takes the whole stack out without marking the data dirty.
         */
        @Override public ItemStack    m_8016_(int slot)            { ItemStack r = items.get(at(slot)); items.set(at(slot), ItemStack.f_41583_); return r; }
        @Override public void         m_6836_(int slot, ItemStack s) { items.set(at(slot), s); m_6596_(); }
        /**
         * Marks the saved data dirty so the bag is written out; on the client, data is null and
         * this does nothing.
         */
        @Override public void         m_6596_()                    { if (data != null) data.m_77762_(); }
        @Override public boolean      m_6542_(Player player)       { return true; }
        /**
         * Clears only the current page; the other pages in the list stay as they are.
         */
        @Override public void         m_6211_()                    { for (int i = 0; i < PAGE_SIZE; i++) items.set(at(i), ItemStack.f_41583_); m_6596_(); }
    }
}
