/*
 * Gives a wand a flat attack bonus in the main hand by returning a prebuilt modifier map for that
 * slot and the parent's map for every other slot. Its left-click and hit hooks return values that
 * leave the normal attack going ahead. The client draws the wand with a renderer owned by its
 * extension.
 */
package com.lorralia.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The Knight's Wand — a melee wand that adds 4 attack damage while held
 * in the main hand.
 */
public class KnightsWandItem extends NoviceWandItem {

    /**
     * Built once in the constructor and immutable, so the same map instance is returned on every
     * main-hand query.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public KnightsWandItem(Properties properties) {
        super(properties);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // Adds 4 attack damage on top of the holder's base value
        builder.put(Attributes.f_22281_, new AttributeModifier(f_41374_,
                "Weapon modifier", 4.0, AttributeModifier.Operation.ADDITION));
        this.defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // Off-hand and armor slots fall back to the parent map, so the +4 applies only while the
        // wand sits in the main hand.
        if (slot == EquipmentSlot.MAINHAND) {
            return this.defaultModifiers;
        }
        return super.m_7167_(slot);
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, net.minecraft.world.entity.Entity entity) {
        // Returning false lets the normal attack go ahead
        return false; 
    }

    @Override
    public boolean m_7579_(ItemStack stack, net.minecraft.world.entity.LivingEntity target, net.minecraft.world.entity.LivingEntity attacker) {
        return true;
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            // Shared across all hand renderings for this item.
            private final com.lorralia.client.KnightsWandBEWLR renderer =
                    new com.lorralia.client.KnightsWandBEWLR();

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return renderer;
            }
        });
    }
}
