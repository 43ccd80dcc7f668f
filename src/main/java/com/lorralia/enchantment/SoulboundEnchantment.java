package com.lorralia.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Soulbound — the item stays with its owner through death (ServerEvents keeps it
 * out of the drops and gives it back on respawn). Applied by the Resonance Table ritual.
 */
public class SoulboundEnchantment extends Enchantment {

    public SoulboundEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.VANISHABLE, EquipmentSlot.values());
    }
}
