// Stand-in for Minecraft's Container (not Mojang's code): an indexed inventory of ItemStacks.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: takes up to count from the slot */
    ItemStack m_7407_(int slot, int count);

    /** removeItemNoUpdate: takes the whole slot */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** clearContent */
    void m_6211_();

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** canPlaceItem */
    default boolean m_7013_(int slot, ItemStack stack) {
        return true;
    }

    /** startOpen */
    default void m_5785_(Player player) {
    }

    /** stopOpen */
    default void m_5856_(Player player) {
    }
}
