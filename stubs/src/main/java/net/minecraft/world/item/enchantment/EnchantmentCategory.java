// Stand-in for Minecraft's EnchantmentCategory (not Mojang's code): which items an enchantment fits.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;

import java.util.function.Predicate;

public enum EnchantmentCategory {
    ARMOR(item -> item instanceof ArmorItem),
    ARMOR_FEET(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.FEET),
    ARMOR_LEGS(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.LEGS),
    ARMOR_CHEST(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.CHEST),
    ARMOR_HEAD(item -> item instanceof ArmorItem armor && armor.m_40402_() == EquipmentSlot.HEAD),
    WEAPON(item -> item instanceof SwordItem),
    TRIDENT(item -> item instanceof TridentItem),
    BREAKABLE(Item::m_41465_),
    BOW(item -> item instanceof BowItem),
    CROSSBOW(item -> item instanceof CrossbowItem),
    WEARABLE(item -> item instanceof ArmorItem),
    VANISHABLE(item -> item.m_41465_() || item instanceof ArmorItem);

    private final Predicate<Item> test;

    EnchantmentCategory(Predicate<Item> test) {
        this.test = test;
    }

    /** canEnchant */
    public boolean m_7454_(Item item) {
        return test.test(item);
    }
}
