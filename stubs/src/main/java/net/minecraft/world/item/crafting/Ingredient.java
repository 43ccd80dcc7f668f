// Stand-in for Minecraft's Ingredient (not Mojang's code): a test for stacks made of items and item tags
// (as recipe JSON gives them); the empty ingredient accepts only an empty stack.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Tests stacks against a fixed item list and item tags, built from code, recipe JSON or the
 * network. Tags are looked up in the item registry on every call, whereas Minecraft resolves them
 * once and caches the stacks.
 */
public class Ingredient implements Predicate<ItemStack> {
    /** EMPTY */
    public static final Ingredient f_43901_ = new Ingredient(List.of(), List.of());

    private final List<Item> items;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<Item> items, List<TagKey<Item>> tags) {
        this.items = items;
        this.tags = tags;
    }

    /** of(items) */
    public static Ingredient m_43929_(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) list.add(item.m_5456_());
        // Minecraft's of drops empty stacks such as air. Here air stays in the list as an accepted
        // item.
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), List.of());
    }

    /** getItems: one stack per item the ingredient accepts (tags resolved now) */
    public ItemStack[] m_43908_() {
        List<ItemStack> stacks = new ArrayList<>();
        for (Item item : items) stacks.add(new ItemStack(item));
        for (TagKey<Item> tag : tags) {
            for (Holder<Item> holder : BuiltInRegistries.f_257033_.m_203561_(tag)) stacks.add(new ItemStack(holder.m_203334_()));
        }
        return stacks.toArray(new ItemStack[0]);
    }

    /** isEmpty */
    public boolean m_43947_() {
        return items.isEmpty() && tags.isEmpty();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        for (ItemStack candidate : m_43908_()) {
            if (candidate.m_150930_(stack.m_41720_())) return true;
        }
        return false;
    }

    /** fromJson: {"item": id}, {"tag": id} or an array of those */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        List<Item> items = new ArrayList<>();
        List<TagKey<Item>> tags = new ArrayList<>();
        if (json.isJsonObject()) {
            readValue(json.getAsJsonObject(), items, tags);
        } else if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            for (JsonElement element : array) {
                if (!element.isJsonObject()) throw new JsonSyntaxException("Expected item to be object");
                readValue(element.getAsJsonObject(), items, tags);
            }
        } else {
            throw new JsonSyntaxException("Expected item to be object or array of objects");
        }
        return new Ingredient(List.copyOf(items), List.copyOf(tags));
    }

    private static void readValue(JsonObject json, List<Item> items, List<TagKey<Item>> tags) {
        if (json.has("item") && json.has("tag")) throw new JsonParseException("An ingredient entry is either a tag or an item, not both");
        if (json.has("item")) {
            items.add(itemFromId(json.get("item").getAsString()));
        } else if (json.has("tag")) {
            tags.add(TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(json.get("tag").getAsString())));
        } else {
            throw new JsonParseException("An ingredient entry needs either a tag or an item");
        }
    }

    static Item itemFromId(String id) {
        Items.f_41852_.getClass(); // make sure the vanilla items are registered
        ResourceLocation location = new ResourceLocation(id);
        // A block id with no item gets its block item built here. Minecraft rejects such an id as
        // an unknown item, and also rejects air, which this stub accepts.
        if (!BuiltInRegistries.f_257033_.containsKey(location) && BuiltInRegistries.f_256975_.containsKey(location))
            return BuiltInRegistries.f_256975_.m_7745_(location).m_5456_(); // a block's item is made when first asked for
        if (!BuiltInRegistries.f_257033_.containsKey(location)) throw new JsonSyntaxException("Unknown item '" + id + "'");
        return BuiltInRegistries.f_257033_.m_7745_(location);
    }

    /** toNetwork: the accepted items as a count and stacks */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] stacks = m_43908_();
        buf.m_130130_(stacks.length);
        for (ItemStack stack : stacks) buf.m_130055_(stack);
    }

    /** fromNetwork */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int count = buf.m_130242_();
        List<Item> items = new ArrayList<>();
        // Only each stack's item is kept. Counts and tags sent over the network are dropped.
        for (int i = 0; i < count; i++) items.add(buf.m_130267_().m_41720_());
        return items.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(items), List.of());
    }

    @Override
    public String toString() {
        return "Ingredient" + Arrays.toString(m_43908_());
    }
}
