// Stand-in for Minecraft's ContainerData (not Mojang's code): an indexed set of ints a menu syncs.
package net.minecraft.world.inventory;

public interface ContainerData {
    /** get */
    int m_6413_(int index);

    /** set */
    void m_8050_(int index, int value);

    /** getCount */
    int m_6499_();
}
