// Stand-in for Minecraft's LootDataManager (not Mojang's code): the loot tables in data/<ns>/loot_tables on the class
// path, by id.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonArray;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public void load(ClassLoader loader) {
        tables.clear();
        RegistryDataLoader.list(loader, "loot_tables").forEach((id, json) ->
                tables.put(id, new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray())));
    }

    /** getLootTable: the empty table when there is none with this id. */
    public LootTable getLootTable(ResourceLocation id) { return tables.getOrDefault(id, LootTable.EMPTY); }
}
