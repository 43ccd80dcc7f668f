/*
 * Converts forge recipes between JSON, network buffers and ArcaneForgeRecipe. JSON parsing maps
 * one-character keys to ingredients and reads up to five rows of up to five characters. It pads
 * short rows with space and flattens them row-major. The buffer form writes width, height, each
 * ingredient in list order and then the result item, and the reader consumes them in exactly that
 * order.
 */
package com.lorralia.recipe;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapedRecipe;

public class ArcaneForgeRecipeSerializer implements RecipeSerializer<ArcaneForgeRecipe> {

    @Override
    public ArcaneForgeRecipe m_6729_(ResourceLocation id, JsonObject json) {
        Map<String, Ingredient> keyMap = new HashMap<>();
        JsonObject keys = GsonHelper.m_13930_(json, "key");
        for (Map.Entry<String, JsonElement> entry : keys.entrySet()) {
            // Keys must be one character because each pattern character is looked up as a
            // one-length string.
            if (entry.getKey().length() != 1)
                throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "' — must be a single character");
            keyMap.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
        }
        // Space is put in after the loop, so a key entry for " " is replaced and space always maps
        // to f_43901_.
        keyMap.put(" ", Ingredient.f_43901_);

        JsonArray patternArray = GsonHelper.m_13933_(json, "pattern");
        String[] pattern = new String[patternArray.size()];
        // Height is checked before any row is read. An empty pattern array passes and yields a 0x0
        // recipe.
        if (pattern.length > 5) throw new JsonSyntaxException("Pattern too tall (max 5)");
        int width = 0;
        for (int i = 0; i < pattern.length; i++) {
            pattern[i] = patternArray.get(i).getAsString();
            if (pattern[i].length() > 5) throw new JsonSyntaxException("Pattern too wide (max 5)");
            // Width is the longest row, so ["AB", "C"] gives width 2 and height 2.
            width = Math.max(width, pattern[i].length());
        }
        int height = pattern.length;

        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Rows shorter than width are padded with space. In the example above, cell (1,1)
                // becomes " " and gets f_43901_.
                String ch = x < pattern[y].length() ? String.valueOf(pattern[y].charAt(x)) : " ";
                Ingredient ingredient = keyMap.get(ch);
                if (ingredient == null)
                    throw new JsonSyntaxException("Pattern references symbol '" + ch + "' but it's not defined in key");
                // Stored at y*width+x, the index that ArcaneForgeRecipe.matchesAt reads.
                ingredients.set(y * width + x, ingredient);
            }
        }

        ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
        return new ArcaneForgeRecipe(id, width, height, ingredients, result);
    }

    @Nullable
    @Override
    public ArcaneForgeRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        // Width and height are read in the order m_6178_ writes them, and their product fixes how
        // many ingredients follow.
        int width = buf.m_130242_();
        int height = buf.m_130242_();
        NonNullList<Ingredient> ingredients = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
        for (int i = 0; i < ingredients.size(); i++) {
            ingredients.set(i, Ingredient.m_43940_(buf));
        }
        ItemStack result = buf.m_130267_();
        return new ArcaneForgeRecipe(id, width, height, ingredients, result);
    }

    @Override
    public void m_6178_(FriendlyByteBuf buf, ArcaneForgeRecipe recipe) {
        buf.m_130130_(recipe.getWidth());
        buf.m_130130_(recipe.getHeight());
        // List order is row-major, and m_8005_ refills by index in that same order.
        for (Ingredient ingredient : recipe.m_7527_()) {
            ingredient.m_43923_(buf);
        }
        buf.m_130055_(recipe.m_8043_(null));
    }
}
