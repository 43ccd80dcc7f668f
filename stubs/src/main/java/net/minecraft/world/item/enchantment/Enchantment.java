// Stand-in for Minecraft's Enchantment (not Mojang's code): an enchantment with rarity, category, slots and level
// range; the hooks subclasses override keep their plain base behaviour.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public abstract class Enchantment {
    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }

    protected final Rarity rarity;
    public final EnchantmentCategory f_44672_;
    protected final EquipmentSlot[] slots;

    protected Enchantment(Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.f_44672_ = category;
        this.slots = slots;
    }

    /** getMaxLevel */
    public int m_6586_() {
        return 1;
    }

    /** getMinCost */
    public int m_6183_(int level) {
        return 1 + level * 10;
    }

    /** getMaxCost */
    public int m_6175_(int level) {
        return m_6183_(level) + 5;
    }

    /** isTreasureOnly */
    public boolean m_6591_() {
        return false;
    }

    /** isCurse */
    public boolean m_6589_() {
        return false;
    }

    /** isTradeable */
    public boolean m_6594_() {
        return true;
    }

    /** isDiscoverable */
    public boolean m_6592_() {
        return true;
    }

    /** canEnchant: the item fits this enchantment's category */
    public boolean m_6081_(ItemStack stack) {
        return f_44672_.m_7454_(stack.m_41720_());
    }

    /** checkCompatibility */
    protected boolean m_5975_(Enchantment other) {
        return this != other;
    }

    /** Forge: canApplyAtEnchantingTable */
    public boolean canApplyAtEnchantingTable(ItemStack stack) {
        return m_6081_(stack);
    }

    /** Forge: isAllowedOnBooks */
    public boolean isAllowedOnBooks() {
        return true;
    }

}
