// Stand-in for Minecraft's LootTable (not Mojang's code): the pools of a data/<ns>/loot_tables JSON table. Each pool
// rolls "rolls" times (a number, or {"min", "max"} uniform), each roll picking one of its entries by "weight"
// (default 1): "minecraft:item" gives one of the item "name", "minecraft:empty" nothing.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());
    private final JsonArray pools;

    public LootTable(JsonArray pools) { this.pools = pools; }

    /** The items one roll of the table gives. */
    public ObjectArrayList<ItemStack> roll(RandomSource random) {
        ObjectArrayList<ItemStack> items = new ObjectArrayList<>();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            JsonElement r = pool.get("rolls");
            int rolls = r.isJsonPrimitive() ? r.getAsInt() : r.getAsJsonObject().get("min").getAsInt()
                    + random.m_188503_(r.getAsJsonObject().get("max").getAsInt() - r.getAsJsonObject().get("min").getAsInt() + 1);
            int total = 0;
            for (JsonElement e : pool.getAsJsonArray("entries")) total += weight(e);
            for (int i = 0; i < rolls && total > 0; i++) {
                int pick = random.m_188503_(total);
                for (JsonElement e : pool.getAsJsonArray("entries")) {
                    if ((pick -= weight(e)) >= 0) continue;
                    JsonObject entry = e.getAsJsonObject();
                    if ("minecraft:item".equals(entry.get("type").getAsString()))
                        items.add(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(entry.get("name").getAsString()))));
                    break;
                }
            }
        }
        return items;
    }

    private static int weight(JsonElement entry) {
        return entry.getAsJsonObject().has("weight") ? entry.getAsJsonObject().get("weight").getAsInt() : 1;
    }
}
