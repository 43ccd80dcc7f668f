// Stand-in for Minecraft's SmeltingRecipe (not Mojang's code): a furnace recipe, with its JSON
// ("ingredient", "result", "experience", "cookingtime") and byte forms.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmeltingRecipe extends AbstractCookingRecipe {
    /**
     * Unlike Minecraft's constructor, this one takes no recipe group or cooking book category.
     */
    public SmeltingRecipe(ResourceLocation id, Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        super(RecipeType.f_44108_, id, ingredient, result, experience, cookingTime);
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44091_;
    }

    public static class Serializer implements RecipeSerializer<SmeltingRecipe> {
        /**
         * The "group" and "category" keys, which Minecraft's serializer reads, are ignored here.
         */
        @Override
        public SmeltingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            if (!json.has("ingredient")) throw new JsonSyntaxException("Missing ingredient");
            Ingredient ingredient = Ingredient.m_43917_(json.get("ingredient"));
            if (!json.has("result")) throw new JsonSyntaxException("Missing result");
            JsonElement result = json.get("result");
            ItemStack stack = result.isJsonObject() ? ShapedRecipe.m_151274_(result.getAsJsonObject())
                    : new ItemStack(Ingredient.itemFromId(result.getAsString()));
            float experience = json.has("experience") ? json.get("experience").getAsFloat() : 0.0F;
            int cookingTime = json.has("cookingtime") ? json.get("cookingtime").getAsInt() : 200;
            return new SmeltingRecipe(id, ingredient, stack, experience, cookingTime);
        }

        @Override
        public SmeltingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            Ingredient ingredient = Ingredient.m_43940_(buf);
            ItemStack result = buf.m_130267_();
            return new SmeltingRecipe(id, ingredient, result, buf.readFloat(), buf.m_130242_());
        }

        /**
         * Writes only the ingredient, result, experience and cooking time; Minecraft's serializer
         * writes the group and category first.
         */
        @Override
        public void m_6178_(FriendlyByteBuf buf, SmeltingRecipe recipe) {
            recipe.f_43729_.m_43923_(buf);
            buf.m_130055_(recipe.f_43730_);
            buf.writeFloat(recipe.f_43731_);
            buf.m_130130_(recipe.f_43732_);
        }
    }
}
