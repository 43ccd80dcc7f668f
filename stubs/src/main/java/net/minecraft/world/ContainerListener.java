// Stand-in for Minecraft's ContainerListener (not Mojang's code): callback when a SimpleContainer changes.
package net.minecraft.world;

public interface ContainerListener {
    /** containerChanged */
    void m_5757_(Container container);
}
