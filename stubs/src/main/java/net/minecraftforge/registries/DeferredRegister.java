// Stand-in for Forge's DeferredRegister (not Forge's code): collects (name, supplier) entries and registers them when
// the RegisterEvent for its registry is fired on the bus it was given.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        Registry.forKey(registryKey);
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (seenRegisterEvent) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        RegistryObject<I> ro = new RegistryObject<>(registryKey, new ResourceLocation(modid, name));
        for (RegistryObject<T> old : entries.keySet()) {
            if (old.getId().equals(ro.getId())) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put((RegistryObject<T>) ro, supplier);
        return ro;
    }

    /**
     * Unlike Forge, whose DeferredRegister throws IllegalStateException when it is given a second
     * event bus, this stub keeps no such flag, so each call adds another RegisterEvent listener.
     */
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (event.getRegistryKey() != registryKey) return;
        List<Map.Entry<RegistryObject<T>, Supplier<? extends T>>> list;
        synchronized (this) {
            seenRegisterEvent = true;
            list = new ArrayList<>(entries.entrySet());
        }
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : list) {
            Supplier<? extends T> s = e.getValue();
            event.register(registryKey, e.getKey().getId(), s::get);
        }
    }
}
