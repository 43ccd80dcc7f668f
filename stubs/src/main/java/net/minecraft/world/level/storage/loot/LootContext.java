// Stand-in for Minecraft's LootContext (not Mojang's code): the random source a loot roll uses and, as Forge adds,
// the id of the loot table being rolled.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class LootContext {
    private final RandomSource random;
    private final ResourceLocation queriedLootTableId;

    public LootContext(RandomSource random, ResourceLocation queriedLootTableId) {
        this.random = random;
        this.queriedLootTableId = queriedLootTableId;
    }

    public RandomSource m_230907_() { return random; }

    /** Forge's getQueriedLootTableId. */
    public ResourceLocation getQueriedLootTableId() { return queriedLootTableId; }
}
