/*
 * Keeps each player's bag contents, keyed by UUID, in world saved data: a regular bag of one page
 * and an ultimate bag whose slot count is a multiple of PAGE_SIZE. The tag constructor rebuilds
 * both maps from the "bags" and "ultimateBags" compounds that m_7176_ writes, where only non-empty
 * slots are kept along with their index. The static get returns the stored instance, and
 * getOrCreate, getOrCreateUltimate and ensureUltimatePages hand out or grow the live lists.
 * BagContainer wraps one of those lists directly, so menu edits land in the saved lists and mark
 * this data changed.
 */
package com.lorralia.mana;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData that persists the regular and ultimate bags per player.
 *
 * Regular bags hold a single 54-slot page; ultimate bags grow in 54-slot pages.
 */
public class MagiBagData extends SavedData {

    /**
     * Key under which the data is stored and found again by get.
     */
    private static final String DATA_NAME = "lorralia_magibag";
    public  static final int    PAGE_SIZE = 54;

    /**
     * Maps a player UUID to that player's live slot list; BagContainer receives these same list
     * objects, so they are changed in place rather than copied.
     */
    private final Map<UUID, NonNullList<ItemStack>> bags         = new HashMap<>();
    private final Map<UUID, NonNullList<ItemStack>> ultimateBags = new HashMap<>();

    public MagiBagData() {}

    // ── NBT ───────────────────────────────────────────────────────────────────

    public MagiBagData(CompoundTag tag) {
        // Regular bags
        CompoundTag bagsTag = tag.m_128469_("bags");
        // Each key is a player UUID string; a key that UUID.fromString cannot parse throws and
        // stops loading.
        for (String key : bagsTag.m_128431_()) {
            UUID uuid = UUID.fromString(key);
            NonNullList<ItemStack> items = NonNullList.m_122780_(PAGE_SIZE, ItemStack.f_41583_);
            ListTag list = bagsTag.m_128437_(key, 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag itemTag = list.m_128728_(i);
                // Slots are written as a signed byte, so masking with 255 turns the stored value
                // back into 0 to 255; indexes beyond the single page are dropped.
                int slot = itemTag.m_128445_("Slot") & 255;
                if (slot < PAGE_SIZE)
                    items.set(slot, ItemStack.m_41712_(itemTag));
            }
            bags.put(uuid, items);
        }

        // Ultimate bags
        CompoundTag ultTag = tag.m_128469_("ultimateBags");
        for (String key : ultTag.m_128431_()) {
            UUID uuid = UUID.fromString(key);
            // Find the highest slot index used to size the list correctly
            ListTag list = ultTag.m_128437_(key, 10);
            // Starting at the last index of page one keeps at least one page even when the stored
            // list is empty.
            int maxSlot = PAGE_SIZE - 1;
            for (int i = 0; i < list.size(); i++) {
                int slot = list.m_128728_(i).m_128451_("Slot");
                if (slot > maxSlot) maxSlot = slot;
            }
            // Rounds up to whole pages: a highest slot of 60 gives (60 / 54 + 1) * 54 = 108 slots,
            // which is two pages.
            int totalSlots = ((maxSlot / PAGE_SIZE) + 1) * PAGE_SIZE;
            NonNullList<ItemStack> items = NonNullList.m_122780_(totalSlots, ItemStack.f_41583_);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag  itemTag = list.m_128728_(i);
                int          slot    = itemTag.m_128451_("Slot");
                if (slot < totalSlots) items.set(slot, ItemStack.m_41712_(itemTag));
            }
            ultimateBags.put(uuid, items);
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Regular bags
        CompoundTag bagsTag = new CompoundTag();
        for (var entry : bags.entrySet()) {
            ListTag list = new ListTag();
            NonNullList<ItemStack> items = entry.getValue();
            // Empty slots are skipped, which works because load starts from an all-empty list and
            // fills only the listed indexes.
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).m_41619_()) {
                    CompoundTag itemTag = new CompoundTag();
                    // A byte is enough here because a regular bag always has 54 slots.
                    itemTag.m_128344_("Slot", (byte) i);
                    items.get(i).m_41739_(itemTag);
                    list.add(itemTag);
                }
            }
            bagsTag.m_128365_(entry.getKey().toString(), list);
        }
        tag.m_128365_("bags", bagsTag);

        // Ultimate bags
        CompoundTag ultTag = new CompoundTag();
        for (var entry : ultimateBags.entrySet()) {
            ListTag list = new ListTag();
            NonNullList<ItemStack> items = entry.getValue();
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).m_41619_()) {
                    CompoundTag itemTag = new CompoundTag();
                    itemTag.m_128405_("Slot", i);   // int to support slots > 255
                    items.get(i).m_41739_(itemTag);
                    list.add(itemTag);
                }
            }
            ultTag.m_128365_(entry.getKey().toString(), list);
        }
        tag.m_128365_("ultimateBags", ultTag);

        return tag;
    }

    // ── Accessors ─────────────────────────────────────────────────────────────

    /** Return (or lazily create) the regular-bag item list for a player. */
    public NonNullList<ItemStack> getOrCreate(UUID uuid) {
        // Every new regular bag is one page of empty stacks.
        return bags.computeIfAbsent(uuid, k -> NonNullList.m_122780_(PAGE_SIZE, ItemStack.f_41583_));
    }

    /** Return (or lazily create) the ultimate-bag item list for a player. */
    public NonNullList<ItemStack> getOrCreateUltimate(UUID uuid) {
        // A new ultimate bag also starts with one page and only grows through ensureUltimatePages.
        return ultimateBags.computeIfAbsent(uuid, k -> NonNullList.m_122780_(PAGE_SIZE, ItemStack.f_41583_));
    }

    /** How many 54-slot pages does this player's ultimate bag currently have? */
    public int getUltimatePageCount(UUID uuid) {
        NonNullList<ItemStack> items = ultimateBags.get(uuid);
        // A player with no ultimate bag yet counts as having one page, which matches what
        // getOrCreateUltimate would create.
        if (items == null) return 1;
        // Uses integer division of the slot count, so 108 slots gives 2; the max keeps the result
        // at least 1.
        return Math.max(1, items.size() / PAGE_SIZE);
    }

    /**
     * Ensure the ultimate bag has at least {@code pages} pages.
     * New slots are initialised to air.  No-op if already big enough.
     */
    public void ensureUltimatePages(UUID uuid, int pages) {
        NonNullList<ItemStack> items = getOrCreateUltimate(uuid);
        // For example, pages = 3 needs 162 slots: a bag of 108 is grown, while a bag of 162 or
        // more is left as is.
        int needed = pages * PAGE_SIZE;
        if (items.size() < needed) {
            NonNullList<ItemStack> grown = NonNullList.m_122780_(needed, ItemStack.f_41583_);
            for (int i = 0; i < items.size(); i++) grown.set(i, items.get(i));
            // The grown copy replaces the stored list, so any list or BagContainer obtained
            // earlier still points at the old, smaller list and must be fetched again.
            ultimateBags.put(uuid, grown);
            m_77762_();
        }
    }

    // ── SavedData lookup ──────────────────────────────────────────────────────

    public static MagiBagData get(ServerLevel level) {
        // Resolves storage through the level's server, loading with the tag constructor when saved
        // data exists and otherwise creating an empty instance with the no-argument one.
        return level.m_7654_().m_129783_()
                .m_8895_()
                .m_164861_(MagiBagData::new, MagiBagData::new, DATA_NAME);
    }

    // ── BagContainer ──────────────────────────────────────────────────────────

    /**
     * Thin Container wrapper around a NonNullList.
     * Used for both regular and ultimate bag menus.
     */
    public static class BagContainer implements Container {

        /**
         * This is the same list held in the bag maps, so every change here changes the saved bag.
         */
        private final NonNullList<ItemStack> items;
        private final MagiBagData            data;

        public BagContainer(NonNullList<ItemStack> items, MagiBagData data) {
            this.items = items;
            this.data  = data;
        }

        @Override public int          m_6643_()                    { return items.size(); }
        @Override public boolean      m_7983_()                    { return items.stream().allMatch(ItemStack::m_41619_); }
        @Override public ItemStack    m_8020_(int slot)            { return items.get(slot); }
        /**
         * ContainerHelper splits up to n items off the slot; the data is marked changed only when
         * something was actually removed.
         */
        @Override public ItemStack    m_7407_(int slot, int n)     { ItemStack r = ContainerHelper.m_18969_(items, slot, n); if (!r.m_41619_()) m_6596_(); return r; }
        @Override public ItemStack    m_8016_(int slot)            { ItemStack r = items.get(slot); items.set(slot, ItemStack.f_41583_); return r; }
        @Override public void         m_6836_(int slot, ItemStack s) { items.set(slot, s); m_6596_(); }
        /**
         * Forwards every change notification to the owning MagiBagData so the edit is included in
         * the next save.
         */
        @Override public void         m_6596_()                    { data.m_77762_(); }
        @Override public boolean      m_6542_(Player player)       { return true; }
        /**
         * Clearing keeps the list's size and leaves each slot empty, then marks the data changed.
         */
        @Override public void         m_6211_()                    { items.clear(); m_6596_(); }
    }
}
