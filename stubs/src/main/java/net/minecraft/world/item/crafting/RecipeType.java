// Stand-in for Minecraft's RecipeType (not Mojang's code): a registered recipe kind.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public interface RecipeType<T extends Recipe<?>> {
    /** CRAFTING */
    RecipeType<CraftingRecipe> f_44107_ = m_44119_("crafting");
    /** SMELTING */
    RecipeType<SmeltingRecipe> f_44108_ = m_44119_("smelting");

    /** register: a new type named by its id */
    static <T extends Recipe<?>> RecipeType<T> m_44119_(String id) {
        return Registry.m_122961_(BuiltInRegistries.f_256990_, id, new RecipeType<T>() {
            @Override
            public String toString() {
                return id;
            }
        });
    }
}
