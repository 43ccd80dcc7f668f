// Stand-in for Minecraft's EnchantmentCategory (not Mojang's code): the kinds of items an enchantment is made for
// (nothing here asks which items fit).
package net.minecraft.world.item.enchantment;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, TRIDENT, BREAKABLE, BOW, CROSSBOW, WEARABLE, VANISHABLE
}
