// Stand-in for Forge's IGlobalLootModifier (not Forge's code): changes the items a loot table rolled; read from JSON by its codec.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /**
     * The "conditions" array of a loot modifier. The one loot condition type known here is "forge:loot_table_id"
     * ({"condition": "forge:loot_table_id", "loot_table_id": "<table>"}); any other is reported as an error.
     */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(
            json -> {
                if (json == null || !json.isJsonArray()) return DataResult.error(() -> "Loot conditions must be an array: " + json);
                JsonArray array = json.getAsJsonArray();
                LootItemCondition[] conditions = new LootItemCondition[array.size()];
                for (int i = 0; i < conditions.length; i++) {
                    JsonElement c = array.get(i);
                    // Unlike Forge, which decodes every registered loot condition type, this stub
                    // fails on any other condition.
                    if (!c.isJsonObject() || !c.getAsJsonObject().has("condition") || !c.getAsJsonObject().has("loot_table_id")
                            || !"forge:loot_table_id".equals(c.getAsJsonObject().get("condition").getAsString()))
                        return DataResult.error(() -> "Unsupported loot condition: " + c);
                    conditions[i] = new LootTableIdCondition(new ResourceLocation(c.getAsJsonObject().get("loot_table_id").getAsString()));
                }
                return DataResult.success(conditions);
            });

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
