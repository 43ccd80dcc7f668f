// Stand-in for Minecraft's AttributeInstance (not Mojang's code): one attribute of an entity, base value plus modifiers.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new java.util.HashSet<>();
    private final Consumer<AttributeInstance> onDirty;
    private double baseValue;

    public AttributeInstance(Attribute attribute, Consumer<AttributeInstance> onDirty) {
        this.attribute = attribute;
        this.baseValue = attribute.m_22082_();
        this.onDirty = onDirty;
    }

    public double m_22115_() {
        return baseValue;
    }

    public void m_22100_(double value) {
        if (value != baseValue) {
            baseValue = value;
            onDirty.accept(this);
        }
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** addTransientModifier */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        onDirty.accept(this);
    }

    /** addPermanentModifier */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.m_22209_());
    }

    public void m_22130_(AttributeModifier modifier) {
        m_22120_(modifier.m_22209_());
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            onDirty.accept(this);
        }
    }

    public double m_22135_() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        double value = base;
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        for (AttributeModifier m : modifiers.values())
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        return attribute.m_6740_(value);
    }

    /** save: its id, base value and permanent modifiers (the transient ones, as equipment's, are not saved). */
    public CompoundTag m_22136_() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(BuiltInRegistries.f_256951_.m_7981_(attribute)));
        tag.m_128347_("Base", baseValue);
        if (!permanent.isEmpty()) {
            ListTag list = new ListTag();
            for (UUID id : permanent) list.add(modifiers.get(id).m_22219_());
            tag.m_128365_("Modifiers", list);
        }
        return tag;
    }

    /** replaceFrom(other): copies base value and permanent modifiers. */
    public void m_22102_(AttributeInstance other) {
        this.baseValue = other.baseValue;
        // Minecraft's replaceFrom copies every modifier of the other instance, transient ones
        // included, while this stub keeps only the other's permanent modifiers and drops all
        // transient ones.
        this.modifiers.clear();
        this.permanent.clear();
        for (UUID id : other.permanent) {
            modifiers.put(id, other.modifiers.get(id));
            permanent.add(id);
        }
        onDirty.accept(this);
    }
}
