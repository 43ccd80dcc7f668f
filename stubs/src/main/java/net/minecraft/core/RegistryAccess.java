// Stand-in for Minecraft's RegistryAccess (not Mojang's code): access to the registry stores by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** The one access there is: every registry store. */
    RegistryAccess BUILTIN = new RegistryAccess() {};

    /** registryOrThrow. */
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<E>> key) { return Registry.forKey(key); }
}
