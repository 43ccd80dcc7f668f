// Stand-in for Minecraft's Inventory (not Mojang's code): a player's 36 item slots (9 hotbar), 4 armor slots and the
// offhand, with the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;

    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(INVENTORY_SIZE, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** add(stack): merges into matching stacks, then empty slots; shrinks the stack by what fit. True if all fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41753_()) {
            List<ItemStack> targets = new ArrayList<>();
            targets.add(m_36056_());
            targets.add(f_35976_.get(0));
            targets.addAll(f_35974_);
            for (ItemStack target : targets) {
                if (stack.m_41619_()) break;
                if (target.m_41619_() || !ItemStack.m_150942_(target, stack)) continue;
                int move = Math.min(stack.m_41613_(), Math.min(target.m_41741_(), m_6893_()) - target.m_41613_());
                if (move > 0) {
                    target.m_41769_(move);
                    stack.m_41774_(move);
                }
            }
        }
        while (!stack.m_41619_()) {
            int free = m_36062_();
            if (free < 0) break;
            int move = Math.min(stack.m_41613_(), stack.m_41741_());
            f_35974_.set(free, stack.m_41620_(move));
        }
        m_6596_();
        // True here only when every item fit; for stackable items Minecraft returns true once any
        // fit, and a creative player's leftover stack is emptied with true.
        return stack.m_41619_();
    }

    /** dropAll: drops every stack (the player's death). */
    public void m_36071_() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    f_35978_.m_7197_(stack, true, false);
                    list.set(i, ItemStack.f_41583_);
                }
            }
        }
    }

    /** tick: each stack's inventoryTick. */
    public void m_36068_() {
        for (List<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).m_41619_()) list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
            }
        }
    }

    private NonNullList<ItemStack> compartment(int[] slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot[0] < list.size()) return list;
            slot[0] -= list.size();
        }
        return null;
    }

    /** save: each stack with its "Slot" (main 0-35, armor 100-103, offhand 150). */
    public ListTag m_36026_(ListTag list) {
        int[] firstSlot = {0, 100, 150};
        List<NonNullList<ItemStack>> lists = List.of(f_35974_, f_35975_, f_35976_);
        for (int c = 0; c < 3; c++) {
            for (int i = 0; i < lists.get(c).size(); i++) {
                if (lists.get(c).get(i).m_41619_()) continue;
                CompoundTag tag = new CompoundTag();
                tag.m_128344_("Slot", (byte) (firstSlot[c] + i));
                list.add(lists.get(c).get(i).m_41739_(tag));
            }
        }
        return list;
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public boolean m_7983_() {
        for (List<ItemStack> list : compartments)
            for (ItemStack stack : list) if (!stack.m_41619_()) return false;
        return true;
    }

    @Override
    public ItemStack m_8020_(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = index < 0 ? null : compartment(slot);
        return list == null ? ItemStack.f_41583_ : list.get(slot[0]);
    }

    @Override
    public ItemStack m_7407_(int index, int count) {
        int[] slot = {index};
        NonNullList<ItemStack> list = index < 0 ? null : compartment(slot);
        if (list == null || list.get(slot[0]).m_41619_()) return ItemStack.f_41583_;
        ItemStack taken = list.get(slot[0]).m_41620_(count);
        if (list.get(slot[0]).m_41619_()) list.set(slot[0], ItemStack.f_41583_);
        m_6596_();
        return taken;
    }

    /** removeFromSelected: the whole selected stack, or one of it. */
    public ItemStack m_182403_(boolean all) {
        ItemStack selected = m_36056_();
        return selected.m_41619_() ? ItemStack.f_41583_ : m_7407_(f_35977_, all ? selected.m_41613_() : 1);
    }

    @Override
    public ItemStack m_8016_(int index) {
        int[] slot = {index};
        NonNullList<ItemStack> list = index < 0 ? null : compartment(slot);
        if (list == null) return ItemStack.f_41583_;
        ItemStack stack = list.get(slot[0]);
        list.set(slot[0], ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int index, ItemStack stack) {
        int[] slot = {index};
        NonNullList<ItemStack> list = index < 0 ? null : compartment(slot);
        if (list != null) {
            list.set(slot[0], stack);
            m_6596_();
        }
    }

    /**
     * Does nothing here; Minecraft's inventory bumps a change counter on each call.
     */
    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0;
    }

    @Override
    public void m_6211_() {
        for (List<ItemStack> list : compartments) list.clear();
    }
}
