// Stand-in for Minecraft's ResultContainer (not Mojang's code): the one-slot container a crafting result sits in.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's, this stub records no used recipe, and any index but 0 reads empty and writes
 * nothing, where Minecraft always uses slot 0.
 */
public class ResultContainer implements Container {
    private ItemStack item = ItemStack.f_41583_;

    @Override
    public int m_6643_() {
        return 1;
    }

    @Override
    public boolean m_7983_() {
        return item.m_41619_();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot == 0 ? item : ItemStack.f_41583_;
    }

    /** removeItem: the whole result, whatever the count */
    @Override
    public ItemStack m_7407_(int slot, int count) {
        return m_8016_(slot);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        if (slot != 0) return ItemStack.f_41583_;
        ItemStack taken = item;
        item = ItemStack.f_41583_;
        return taken;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot == 0) item = stack;
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        return true;
    }

    @Override
    public void m_6211_() {
        item = ItemStack.f_41583_;
    }
}
