/*
 * Registers the Arcane Forge recipe type and its serializer in two registers, both under the path
 * arcane_forge. A recipe file whose type is lorralia:arcane_forge is read through
 * ARCANE_FORGE_SERIALIZER.
 */
package com.lorralia;

import com.lorralia.recipe.ArcaneForgeRecipe;
import com.lorralia.recipe.ArcaneForgeRecipeSerializer;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModRecipeTypes {
    public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_TYPES, "lorralia");

    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "lorralia");

    public static final RegistryObject<RecipeType<ArcaneForgeRecipe>> ARCANE_FORGE_TYPE =
            RECIPE_TYPES.register("arcane_forge", () -> new RecipeType<ArcaneForgeRecipe>() {
                @Override public String toString() { return "lorralia:arcane_forge"; }
            });

    public static final RegistryObject<RecipeSerializer<ArcaneForgeRecipe>> ARCANE_FORGE_SERIALIZER =
            RECIPE_SERIALIZERS.register("arcane_forge", ArcaneForgeRecipeSerializer::new);
}
