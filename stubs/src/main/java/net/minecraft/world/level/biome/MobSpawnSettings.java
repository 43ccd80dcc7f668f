// Stand-in for Minecraft's MobSpawnSettings (not Mojang's code): a biome's natural spawns, per mob category the
// entity types with their weight and group size (filled from Forge's biome modifiers, see RegistryDataLoader).
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class MobSpawnSettings {
    /** SpawnerData: an entity type spawned with a weight among its category, in groups of minCount to maxCount. */
    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {}

    private final Map<MobCategory, List<SpawnerData>> spawners = new EnumMap<>(MobCategory.class);

    /** getMobs: the spawns of a category. */
    public List<SpawnerData> mobs(MobCategory category) {
        return spawners.getOrDefault(category, List.of());
    }

    /** Adds a spawn under its type's category, as Forge's add_spawns modifier does. */
    public void add(SpawnerData data) {
        spawners.computeIfAbsent(data.type().m_20674_(), c -> new ArrayList<>()).add(data);
    }

    public void clear() {
        spawners.clear();
    }
}
