// Stand-in for Minecraft's HolderLookup (not Mojang's code): a HolderGetter over one registry.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
}
