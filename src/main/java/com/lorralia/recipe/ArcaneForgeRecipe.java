/*
 * Describes a shaped pattern of up to 5x5 ingredients with one result item, and checks it against
 * a 25-slot container by sliding the pattern over every offset that keeps it inside the grid.
 * ArcaneForgeRecipeSerializer builds instances from JSON or a network buffer. Width, height and
 * the ingredient list must agree, because a cell at (x, y) is read straight from index y*width+x.
 * The serializer and type are fetched from ModRecipeTypes each time they are asked for.
 */
package com.lorralia.recipe;

import com.lorralia.ModRecipeTypes;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public class ArcaneForgeRecipe implements Recipe<Container> {

    private final ResourceLocation id;
    private final int width;
    private final int height;
    /**
     * Row-major with width*height entries. The cell at (x, y) sits at index y*width+x, the same
     * layout the serializer fills.
     */
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ArcaneForgeRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // Tries every placement of the pattern inside the 5x5 grid.
    @Override
    public boolean m_5818_(Container container, Level level) {
        // Offsets run from 0 to 5-width inclusive, so a 2-wide pattern is tried at offX 0 through
        // 3. A width or height above 5 gives no iterations and a result of false.
        for (int offX = 0; offX <= 5 - width; offX++) {
            for (int offY = 0; offY <= 5 - height; offY++) {
                if (matchesAt(container, offX, offY)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(Container container, int offX, int offY) {
        for (int gridX = 0; gridX < 5; gridX++) {
            for (int gridY = 0; gridY < 5; gridY++) {
                int recipeX = gridX - offX;
                int recipeY = gridY - offY;

                Ingredient ingredient;
                // Slots outside the placed pattern are tested against f_43901_, the ingredient the
                // serializer also gives to spaces. Every one of the 25 slots is checked, not only
                // the pattern's cells.
                if (recipeX >= 0 && recipeX < width && recipeY >= 0 && recipeY < height) {
                    ingredient = ingredients.get(recipeY * width + recipeX);
                } else {
                    ingredient = Ingredient.f_43901_;
                }

                // Container slots are row-major over a 5-wide grid, so gridX 2, gridY 1 reads slot
                // 7. The container must expose at least 25 slots.
                ItemStack slotItem = container.m_8020_(gridY * 5 + gridX);
                if (!ingredient.test(slotItem)) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(Container container, net.minecraft.core.RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int w, int h) {
        // The pattern fits when the offered grid is at least as wide and as tall as it is. For
        // example, a 3x2 pattern fits 5x5 but not 2x5.
        return w >= width && h >= height;
    }

    @Override
    public ItemStack m_8043_(net.minecraft.core.RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public ResourceLocation m_6423_() { return id; }

    @Override
    public NonNullList<Ingredient> m_7527_() { return ingredients; }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeTypes.ARCANE_FORGE_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipeTypes.ARCANE_FORGE_TYPE.get();
    }
}
