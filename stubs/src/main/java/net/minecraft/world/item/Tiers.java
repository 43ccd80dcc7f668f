// Stand-in for Minecraft's Tiers (not Mojang's code): the vanilla tool tiers (uses, attack bonus, repair item).
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

import java.util.function.Supplier;

public enum Tiers implements Tier {
    IRON(250, 2.0F, () -> Ingredient.m_43929_(Items.f_42416_)),
    NETHERITE(2031, 4.0F, () -> Ingredient.m_43929_(Items.f_42418_));

    private final int uses;
    private final float damage;
    private final Supplier<Ingredient> repairIngredient;

    Tiers(int uses, float damage, Supplier<Ingredient> repairIngredient) {
        this.uses = uses;
        this.damage = damage;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6609_() {
        return uses;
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
