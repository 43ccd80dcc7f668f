// Stand-in for Minecraft's Recipe (not Mojang's code): a recipe over a container.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<C extends Container> {
    /** matches */
    boolean m_5818_(C container, Level level);

    /** assemble: the result for these inputs */
    ItemStack m_5874_(C container, RegistryAccess registryAccess);

    /** canCraftInDimensions */
    boolean m_8004_(int width, int height);

    /** getResultItem */
    ItemStack m_8043_(RegistryAccess registryAccess);

    /** getIngredients */
    default NonNullList<Ingredient> m_7527_() {
        return NonNullList.m_122780_(0, Ingredient.f_43901_);
    }

    /** getRemainingItems: nothing stays behind by default */
    default NonNullList<ItemStack> m_7457_(C container) {
        return NonNullList.m_122780_(container.m_6643_(), ItemStack.f_41583_);
    }

    /** getId */
    ResourceLocation m_6423_();

    /** getSerializer */
    RecipeSerializer<?> m_7707_();

    /** getType */
    RecipeType<?> m_6671_();
}
