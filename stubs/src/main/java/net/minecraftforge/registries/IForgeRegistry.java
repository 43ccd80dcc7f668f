// Stand-in for Forge's IForgeRegistry (not Forge's code): Forge's view of a registry store (net.minecraft.core.Registry).
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);

    /** The value under this id; for a defaulted registry (blocks, items) its default when absent, else null. */
    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    ResourceKey<Registry<V>> getRegistryKey();
}
