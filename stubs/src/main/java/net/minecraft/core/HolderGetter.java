// Stand-in for Minecraft's HolderGetter (not Mojang's code): looks up registered values by key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

import java.util.Optional;

public interface HolderGetter<T> {
    /** get(key) */
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
}
