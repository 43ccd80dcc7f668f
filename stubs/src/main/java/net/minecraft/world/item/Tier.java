// Stand-in for Minecraft's Tier (not Mojang's code): a tool material tier.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getAttackDamageBonus */
    float m_6631_();

    /** getRepairIngredient */
    Ingredient m_6282_();
}
