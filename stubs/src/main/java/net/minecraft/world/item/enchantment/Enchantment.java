// Stand-in for Minecraft's Enchantment (not Mojang's code): the base of a registered enchantment; its level on a stack
// lives in the stack's NBT (EnchantmentHelper), and rarity, category and slots are taken but nothing here reads them.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;

public abstract class Enchantment {
    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
    }
}
