// Stand-in for Minecraft's Holder (not Mojang's code): a registered value bound to its registry key; a Supplier of
// its value as Forge makes it.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

import java.util.Optional;
import java.util.function.Supplier;

public interface Holder<T> extends Supplier<T> {
    /** value() */
    T m_203334_();

    @Override
    default T get() {
        return m_203334_();
    }

    /** unwrapKey() */
    Optional<ResourceKey<T>> m_203543_();

    /** is(key) */
    default boolean m_203565_(ResourceKey<T> key) {
        return m_203543_().map(k -> k == key).orElse(false);
    }

    /** is(tag) */
    boolean m_203656_(TagKey<T> tag);

    /** A registered value: knows its key and asks its registry about tags. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;
        private final T value;

        Reference(Registry<T> registry, ResourceKey<T> key, T value) {
            this.registry = registry;
            this.key = key;
            this.value = value;
        }

        public T m_203334_() { return value; }

        public Optional<ResourceKey<T>> m_203543_() { return Optional.of(key); }

        /** key() */
        public ResourceKey<T> m_205785_() { return key; }

        public boolean m_203656_(TagKey<T> tag) {
            return registry.m_203561_(tag).m_203333_(this);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
