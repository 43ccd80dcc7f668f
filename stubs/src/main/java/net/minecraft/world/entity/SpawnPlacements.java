// Stand-in for Minecraft's SpawnPlacements (not Mojang's code): per entity type, where it may spawn and the rule for a
// natural spawn, kept as registered and read back by the NaturalSpawner.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class SpawnPlacements {
    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean m_217080_(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random);
    }

    private record Data(Type placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {
    }

    private static final Map<EntityType<?>, Data> DATA_BY_TYPE = new HashMap<>();

    /** register: the first registration of a type counts. */
    public static <T extends Entity> void m_21754_(EntityType<T> type, Type placement, Heightmap.Types heightmap, SpawnPredicate<T> predicate) {
        DATA_BY_TYPE.putIfAbsent(type, new Data(placement, heightmap, predicate));
    }

    /** getPlacementType: the registered one, else no restrictions. */
    public static Type placementType(EntityType<?> type) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null ? Type.NO_RESTRICTIONS : data.placement();
    }

    /** checkSpawnRules: the registered rule, true for a type without one. */
    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level, MobSpawnType spawnType,
                                                             BlockPos pos, RandomSource random) {
        Data data = DATA_BY_TYPE.get(type);
        return data == null || ((SpawnPredicate<T>) data.predicate()).m_217080_(type, level, spawnType, pos, random);
    }
}
