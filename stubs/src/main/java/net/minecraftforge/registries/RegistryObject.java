// Stand-in for Forge's RegistryObject (not Forge's code): a named entry of a registry, answering its value once registered.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.function.Supplier;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ResourceLocation name;

    RegistryObject(ResourceKey<? extends Registry<?>> registryKey, ResourceLocation name) {
        this.registryKey = registryKey;
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        Registry<?> registry = Registry.forKey((ResourceKey<Registry<Object>>) registryKey);
        return registry.containsKey(name) ? (T) registry.m_7745_(name) : null;
    }

    /** The registered value; throws if its registry event has not put it in yet. */
    @Override
    public T get() {
        T value = lookup();
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public boolean isPresent() {
        return lookup() != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public String toString() {
        return "RegistryObject{" + name + "}";
    }
}
