// Stand-in for Minecraft's Tiers (not Mojang's code): the vanilla tool tiers (level, uses, speed, attack bonus, repair item).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

import java.util.function.Supplier;

/**
 * Only IRON and NETHERITE exist here, with Minecraft's numbers. Minecraft's Tiers also has wood,
 * stone, gold and diamond.
 */
public enum Tiers implements Tier {
    IRON(2, 250, 6.0F, 2.0F, () -> Ingredient.m_43929_(Items.f_42416_)),
    NETHERITE(4, 2031, 9.0F, 4.0F, () -> Ingredient.m_43929_(Items.f_42418_));

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(int level, int uses, float speed, float damage, Supplier<Ingredient> repairIngredient) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6604_() {
        return level;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6624_() {
        return speed;
    }

    @Override
    public float m_6631_() {
        return damage;
    }

    @Override
    public Ingredient m_6282_() {
        return repairIngredient.get();
    }
}
