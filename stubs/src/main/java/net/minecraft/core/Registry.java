// Stand-in for Minecraft's Registry (not Mojang's code): one store per registry kind (id <-> value, holders, tags),
// shared by BuiltInRegistries.X, ForgeRegistries.X and DeferredRegister.create(Registries.X, ...).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.IForgeRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class Registry<T> implements IForgeRegistry<T> {
    private static final Map<ResourceKey<?>, Registry<?>> ALL = new ConcurrentHashMap<>();
    private static final Map<String, String> DEFAULT_IDS = Map.of(
            "minecraft:block", "minecraft:air", "minecraft:item", "minecraft:air", "minecraft:entity_type", "minecraft:pig");

    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new HashMap<>();

    private Registry(ResourceKey<Registry<T>> key) {
        this.key = key;
        String def = DEFAULT_IDS.get(key.m_135782_().toString());
        this.defaultId = def == null ? null : new ResourceLocation(def);
    }

    /** The one store for a registry kind, created on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) ALL.computeIfAbsent(key, k -> new Registry<>((ResourceKey<Registry<T>>) k));
    }

    /** The keys of all registry stores made so far. */
    public static List<ResourceKey<? extends Registry<?>>> allKeys() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (Registry<?> r : ALL.values()) keys.add(r.key);
        return keys;
    }

    /** register(registry, "id", value): ids without a namespace are "minecraft:". */
    public static <V, T extends V> T m_122961_(Registry<V> registry, String id, T value) {
        registry.add(new ResourceLocation(id), value);
        return value;
    }

    /** Adds value under id; the same value again under the same id is a no-op. */
    public synchronized Holder.Reference<T> add(ResourceLocation id, T value) {
        // There is no freeze step here, so add never refuses an id for coming late, as vanilla's
        // frozen registries do.
        Holder.Reference<T> old = byId.get(id);
        if (old != null) {
            if (old.m_203334_() == value) return old;
            throw new IllegalStateException("Duplicate registration of " + id + " in " + key.m_135782_());
        }
        if (byValue.containsKey(value)) {
            throw new IllegalStateException(value + " is already registered in " + key.m_135782_() + " as " + m_7981_(value));
        }
        Holder.Reference<T> ref = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
        byId.put(id, ref);
        byValue.put(value, ref);
        return ref;
    }

    /** getKey(value) */
    public synchronized ResourceLocation m_7981_(T value) {
        // For the block, item and entity_type stores this gives null for an unregistered value,
        // whereas vanilla's defaulted registries give the default id (minecraft:air or
        // minecraft:pig).
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null ? null : ref.m_205785_().m_135782_();
    }

    /** get(id) */
    public synchronized T m_7745_(ResourceLocation id) {
        Holder.Reference<T> ref = byId.get(id);
        if (ref == null && defaultId != null) ref = byId.get(defaultId);
        return ref == null ? null : ref.m_203334_();
    }

    /** getOrCreateTag(tag) */
    public synchronized HolderSet.Named<T> m_203561_(TagKey<T> tag) {
        return tags.computeIfAbsent(tag, HolderSet.Named::new);
    }

    /** asLookup() */
    public HolderGetter<T> m_255303_() {
        return k -> {
            synchronized (this) {
                return Optional.ofNullable(byId.get(k.m_135782_()));
            }
        };
    }

    @Override
    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    @Override
    public T getValue(ResourceLocation id) {
        return m_7745_(id);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** Every registered value, in registration order. */
    public synchronized Collection<T> getValues() {
        List<T> values = new ArrayList<>();
        for (Holder.Reference<T> ref : byId.values()) values.add(ref.m_203334_());
        return values;
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        return key;
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
