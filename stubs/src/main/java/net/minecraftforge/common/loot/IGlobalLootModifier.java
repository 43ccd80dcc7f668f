// Stand-in for Forge's IGlobalLootModifier (not Forge's code): changes the items a loot table rolled; read from JSON by its codec.
package net.minecraftforge.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /**
     * The "conditions" array of a loot modifier. No loot condition types exist in this stand-in, so only an empty
     * array reads (and writes); any condition is reported as an error.
     */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = Codec.of(
            conditions -> conditions.length == 0 ? DataResult.success((JsonElement) new JsonArray())
                    : DataResult.error(() -> "Loot conditions cannot be written here"),
            json -> json != null && json.isJsonArray() && json.getAsJsonArray().isEmpty()
                    ? DataResult.success(new LootItemCondition[0])
                    : DataResult.error(() -> "Unsupported loot conditions: " + json));

    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    Codec<? extends IGlobalLootModifier> codec();
}
