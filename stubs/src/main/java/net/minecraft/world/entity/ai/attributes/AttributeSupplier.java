// Stand-in for Minecraft's AttributeSupplier (not Mojang's code): the default attributes (and base values) of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, AttributeInstance> instances;

    public AttributeSupplier(Map<Attribute, AttributeInstance> instances) {
        this.instances = Map.copyOf(instances);
    }

    private AttributeInstance getAttributeInstance(Attribute attribute) {
        AttributeInstance instance = instances.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance;
    }

    public double m_22245_(Attribute attribute) {
        return getAttributeInstance(attribute).m_22135_();
    }

    public double m_22253_(Attribute attribute) {
        return getAttributeInstance(attribute).m_22115_();
    }

    /** createInstance: a fresh instance for an entity, copied from the default, or null if the type lacks it. */
    public AttributeInstance m_22250_(java.util.function.Consumer<AttributeInstance> onDirty, Attribute attribute) {
        AttributeInstance template = instances.get(attribute);
        if (template == null) return null;
        AttributeInstance instance = new AttributeInstance(attribute, onDirty);
        instance.m_22102_(template);
        return instance;
    }

    public boolean m_22258_(Attribute attribute) {
        return instances.containsKey(attribute);
    }

    public static Builder m_22244_() {
        return new Builder();
    }

    public static class Builder {
        private final Map<Attribute, AttributeInstance> builder = new HashMap<>();

        public Builder() {
        }

        private AttributeInstance create(Attribute attribute) {
            // Default instances here accept later changes silently; vanilla's builder gives them a
            // callback that throws once the supplier is built.
            AttributeInstance instance = new AttributeInstance(attribute, i -> { });
            builder.put(attribute, instance);
            return instance;
        }

        public Builder m_22266_(Attribute attribute) {
            create(attribute);
            return this;
        }

        public Builder m_22268_(Attribute attribute, double value) {
            create(attribute).m_22100_(value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(builder);
        }
    }
}
