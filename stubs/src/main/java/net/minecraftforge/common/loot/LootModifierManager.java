// Stand-in for Forge's LootModifierManager (not Forge's code): the global loot modifiers listed in every
// data/forge/loot_modifiers/global_loot_modifiers.json on the class path, each read from
// data/<ns>/loot_modifiers/<path>.json by the codec registered under its "type"; applied to each rolled loot table.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.registries.ForgeRegistries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LootModifierManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LootModifierManager.class);
    private final Map<ResourceLocation, IGlobalLootModifier> modifiers = new LinkedHashMap<>();

    /** Reads the lists ("replace": true drops the entries read before it) and then each listed modifier. */
    public void load(ClassLoader loader) {
        modifiers.clear();
        List<ResourceLocation> entries = new ArrayList<>();
        try {
            for (Enumeration<URL> lists = loader.getResources("data/forge/loot_modifiers/global_loot_modifiers.json"); lists.hasMoreElements(); ) {
                try (InputStream in = lists.nextElement().openStream()) {
                    JsonObject list = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (list.has("replace") && list.get("replace").getAsBoolean()) entries.clear();
                    for (JsonElement e : list.getAsJsonArray("entries")) {
                        ResourceLocation id = new ResourceLocation(e.getAsString());
                        // A repeated id keeps its first place here; Forge's manager removes and
                        // re-adds it, so it moves to where it was last listed.
                        if (!entries.contains(id)) entries.add(id);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not read the global loot modifier lists: {}", e.toString());
        }
        Registry<Codec<? extends IGlobalLootModifier>> codecs = Registry.forKey(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        for (ResourceLocation id : entries) {
            JsonObject json = RegistryDataLoader.read(loader, "loot_modifiers", id);
            Codec<? extends IGlobalLootModifier> codec = json == null || !json.has("type") ? null
                    : codecs.m_7745_(new ResourceLocation(json.get("type").getAsString()));
            if (codec == null) {
                LOGGER.error("Loot modifier {} is missing or names an unknown type", id);
                continue;
            }
            DataResult<? extends IGlobalLootModifier> parsed = codec.parse(json);
            if (parsed.result().isPresent()) modifiers.put(id, parsed.result().get());
            else LOGGER.error("Loot modifier {}: {}", id, parsed.errorMessage().orElse(""));
        }
    }

    /** Passes the loot a table rolled through every modifier, in list order. */
    public ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> loot, LootContext context) {
        for (IGlobalLootModifier modifier : modifiers.values()) loot = modifier.apply(loot, context);
        return loot;
    }
}
