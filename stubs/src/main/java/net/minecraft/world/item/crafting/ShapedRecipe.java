// Stand-in for Minecraft's ShapedRecipe (not Mojang's code): a crafting pattern of ingredients (also mirrored)
// anywhere in a crafting grid, with its JSON ("pattern", "key", "result") and byte forms.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.HashMap;
import java.util.Map;

public class ShapedRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> recipeItems;
    private final ItemStack result;

    public ShapedRecipe(ResourceLocation id, int width, int height, NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    /** itemStackFromJson: {"item": id, "count": n} */
    public static ItemStack m_151274_(JsonObject json) {
        if (!json.has("item")) throw new JsonSyntaxException("Missing item, expected to find a string");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        return new ItemStack(Ingredient.itemFromId(json.get("item").getAsString()), count);
    }

    @Override
    public boolean m_5818_(CraftingContainer grid, Level level) {
        for (int x = 0; x <= grid.m_39347_() - width; x++) {
            for (int y = 0; y <= grid.m_39346_() - height; y++) {
                if (matches(grid, x, y, true) || matches(grid, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer grid, int offX, int offY, boolean mirrored) {
        for (int x = 0; x < grid.m_39347_(); x++) {
            for (int y = 0; y < grid.m_39346_(); y++) {
                int rx = x - offX;
                int ry = y - offY;
                Ingredient ingredient = Ingredient.f_43901_;
                if (rx >= 0 && ry >= 0 && rx < width && ry < height) {
                    ingredient = recipeItems.get(mirrored ? width - rx - 1 + ry * width : rx + ry * width);
                }
                if (!ingredient.test(grid.m_8020_(x + y * grid.m_39347_()))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer grid, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return recipeItems;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return RecipeSerializer.f_44076_;
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("key").entrySet()) {
                if (entry.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + entry.getKey() + "'");
                key.put(entry.getKey(), Ingredient.m_43917_(entry.getValue()));
            }
            key.put(" ", Ingredient.f_43901_);
            JsonArray pattern = json.getAsJsonArray("pattern");
            int height = pattern.size();
            int width = 0;
            for (JsonElement row : pattern) width = Math.max(width, row.getAsString().length());
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int y = 0; y < height; y++) {
                String row = pattern.get(y).getAsString();
                for (int x = 0; x < row.length(); x++) {
                    Ingredient ingredient = key.get(row.substring(x, x + 1));
                    if (ingredient == null) throw new JsonSyntaxException("Pattern references symbol '" + row.charAt(x) + "' but it's not defined in the key");
                    items.set(x + y * width, ingredient);
                }
            }
            return new ShapedRecipe(id, width, height, items, m_151274_(json.getAsJsonObject("result")));
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int width = buf.m_130242_();
            int height = buf.m_130242_();
            NonNullList<Ingredient> items = NonNullList.m_122780_(width * height, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            return new ShapedRecipe(id, width, height, items, buf.m_130267_());
        }

        /**
         * The byte layout leaves out the group and category that Minecraft writes, so it does not
         * match Minecraft's packets.
         */
        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            for (Ingredient ingredient : recipe.recipeItems) ingredient.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
