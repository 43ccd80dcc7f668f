// Stand-in for Minecraft's RecipeSerializer (not Mojang's code): reads recipes from JSON and writes/reads them as bytes.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import javax.annotation.Nullable;

/**
 * Only the shaped and smelting serializers are registered in this stub, where Minecraft registers
 * one for every recipe kind.
 */
public interface RecipeSerializer<T extends Recipe<?>> {
    /** SHAPED_RECIPE */
    RecipeSerializer<ShapedRecipe> f_44076_ = register("crafting_shaped", new ShapedRecipe.Serializer());
    /** SMELTING_RECIPE */
    RecipeSerializer<SmeltingRecipe> f_44091_ = register("smelting", new SmeltingRecipe.Serializer());

    /** fromJson */
    T m_6729_(ResourceLocation id, JsonObject json);

    /** fromNetwork */
    @Nullable
    T m_8005_(ResourceLocation id, FriendlyByteBuf buf);

    /** toNetwork */
    void m_6178_(FriendlyByteBuf buf, T recipe);

    private static <S extends RecipeSerializer<T>, T extends Recipe<?>> S register(String id, S serializer) {
        return Registry.m_122961_(BuiltInRegistries.f_256769_, id, serializer);
    }
}
