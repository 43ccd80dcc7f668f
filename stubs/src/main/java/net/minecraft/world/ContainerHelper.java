// Stand-in for Minecraft's ContainerHelper (not Mojang's code): list helpers for containers (take from a slot, save/load to NBT).
package net.minecraft.world;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

import java.util.List;

public class ContainerHelper {
    /** removeItem: splits count off slot (EMPTY if the slot is empty or count <= 0) */
    public static ItemStack m_18969_(List<ItemStack> items, int slot, int count) {
        if (slot < 0 || slot >= items.size() || items.get(slot).m_41619_() || count <= 0) return ItemStack.f_41583_;
        return items.get(slot).m_41620_(count);
    }

    /** takeItem: the whole slot, leaving it empty */
    public static ItemStack m_18966_(List<ItemStack> items, int slot) {
        if (slot < 0 || slot >= items.size()) return ItemStack.f_41583_;
        return items.set(slot, ItemStack.f_41583_);
    }

    /** saveAllItems: non-empty slots into tag "Items" as {Slot:byte, id, Count, tag} */
    public static CompoundTag m_18973_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = new ListTag();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (stack.m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128344_("Slot", (byte) i);
            stack.m_41739_(entry);
            list.add(entry);
        }
        if (!list.isEmpty()) tag.m_128365_("Items", list);
        return tag;
    }

    /** loadAllItems: fills the list back from tag "Items" */
    public static void m_18980_(CompoundTag tag, List<ItemStack> items) {
        ListTag list = tag.m_128437_("Items", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.m_128445_("Slot") & 255;
            if (slot < items.size()) items.set(slot, ItemStack.m_41712_(entry));
        }
    }
}
