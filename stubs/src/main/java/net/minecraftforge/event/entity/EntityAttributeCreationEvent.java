// Stand-in for Forge's EntityAttributeCreationEvent (not Forge's code): the mod gives each of its living entity types
// its attribute supplier; they go to DefaultAttributes, which entities build their AttributeMap from.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> entity, AttributeSupplier map) {
        if (DefaultAttributes.m_22301_(entity)) throw new IllegalStateException("Duplicate DefaultAttributes entry: " + entity);
        DefaultAttributes.put(entity, map);
    }
}
