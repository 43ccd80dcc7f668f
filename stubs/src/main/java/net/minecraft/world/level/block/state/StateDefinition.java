// Stand-in for Minecraft's StateDefinition (not Mojang's code): the properties of a block and its interned states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S extends StateHolder<O, S>> {
    public interface Factory<O, S> {
        S create(O owner, Map<Property<?>, Comparable<?>> values);
    }

    private final O owner;
    private final Factory<O, S> factory;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, Factory<O, S> factory, List<Property<?>> properties) {
        this.owner = owner; this.factory = factory; this.properties = List.copyOf(properties);
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties) first.put(p, p.m_6908_().iterator().next());
        this.any = intern(first);
    }

    /**
     * States are made on first request, while Minecraft builds every combination up front.
     */
    S intern(Map<Property<?>, Comparable<?>> values) {
        S s = states.get(values);
        if (s == null) {
            s = factory.create(owner, values);
            s.definition = this;
            states.put(new LinkedHashMap<>(values), s);
        }
        return s;
    }

    public S m_61090_() { return any; }

    public Property<?> m_61081_(String name) {
        for (Property<?> p : properties) if (p.m_61708_().equals(name)) return p;
        return null;
    }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Only duplicate names are checked; Minecraft also rejects bad names and properties with
         * fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... props) {
            for (Property<?> p : props) {
                if (has(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property " + p);
                properties.add(p);
            }
            return this;
        }

        private boolean has(String name) {
            for (Property<?> p : properties) if (p.m_61708_().equals(name)) return true;
            return false;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) { return new StateDefinition<>(owner, factory, properties); }
    }
}
