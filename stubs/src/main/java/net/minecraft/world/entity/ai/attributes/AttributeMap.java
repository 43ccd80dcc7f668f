// Stand-in for Minecraft's AttributeMap (not Mojang's code): the attribute instances of one entity, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.Multimap;
import net.minecraft.nbt.ListTag;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    /** getInstance: the entity's instance, created from the supplier on first use; null if its type lacks it. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, a -> supplier.m_22250_(i -> { }, a));
    }

    public boolean m_22171_(Attribute attribute) {
        return attributes.get(attribute) != null || supplier.m_22258_(attribute);
    }

    public double m_22181_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22135_() : supplier.m_22245_(attribute);
    }

    public double m_22185_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance != null ? instance.m_22115_() : supplier.m_22253_(attribute);
    }

    /** save: each instance the entity has used. */
    public ListTag m_22180_() {
        ListTag list = new ListTag();
        for (AttributeInstance instance : attributes.values()) if (instance != null) list.add(instance.m_22136_());
        return list;
    }

    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.asMap().forEach((attribute, mods) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) mods.forEach(instance::m_22130_);
        });
    }

    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_22146_(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.m_22209_());
                instance.m_22118_(modifier);
            }
        });
    }
}
