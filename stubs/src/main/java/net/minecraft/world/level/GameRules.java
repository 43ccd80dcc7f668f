// Stand-in for Minecraft's GameRules (not Mojang's code): named rules with boolean/integer values.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class GameRules {
    private static final Map<Key<?>, Type<?>> TYPES = new LinkedHashMap<>();

    public enum Category { PLAYER, UPDATES, CHAT, DROPS, MISC, MOBS, SPAWNING }

    /** keepInventory: a dead player keeps its inventory (read by Player's death drops). */
    public static final Key<BooleanValue> f_46133_ = m_46189_("keepInventory", Category.PLAYER, BooleanValue.m_46250_(false));

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    public static <T extends Value<T>> Key<T> m_46189_(String id, Category category, Type<T> type) {
        Key<T> key = new Key<>(id, category);
        if (TYPES.containsKey(key)) throw new IllegalStateException("Duplicate game rule registration for " + id);
        TYPES.put(key, type);
        return key;
    }

    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> TYPES.get(k).factory.get());
    }

    public boolean m_46207_(Key<BooleanValue> key) { return m_46170_(key).m_46223_(); }


    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        Key(String id, Category category) { this.id = id; this.category = category; }

        @Override public boolean equals(Object o) { return o instanceof Key<?> k && k.id.equals(id); }
        @Override public int hashCode() { return id.hashCode(); }
        @Override public String toString() { return id; }
    }

    public static class Type<T extends Value<T>> {
        final Supplier<T> factory;

        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public abstract static class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public static Type<BooleanValue> m_46250_(boolean defaultValue) { return new Type<>(() -> new BooleanValue(defaultValue)); }

        public boolean m_46223_() { return value; }
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }
    }

}
