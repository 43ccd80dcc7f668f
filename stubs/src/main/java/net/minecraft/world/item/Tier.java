// Stand-in for Minecraft's Tier (not Mojang's code): a tool material tier.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public interface Tier {
    /** getUses */
    int m_6609_();

    /** getSpeed: how fast tools of this tier mine the blocks they are made for. */
    float m_6624_();

    /** getLevel: 0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite. */
    int m_6604_();

    /** getAttackDamageBonus */
    float m_6631_();

    /** getRepairIngredient */
    Ingredient m_6282_();
}
