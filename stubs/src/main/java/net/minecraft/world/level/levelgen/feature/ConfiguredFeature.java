// Stand-in for Minecraft's ConfiguredFeature (not Mojang's code): a world-gen feature with its settings, read from
// data/<ns>/worldgen/configured_feature JSON. Only the tree feature is known: a straight trunk of the trunk
// provider's block, heights from the trunk placer, and a blob of the foliage provider's block around its top.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public class ConfiguredFeature<FC, F> {
    private final BlockState trunk;
    private final BlockState foliage;
    private final int baseHeight, heightRandA, heightRandB;
    private final int foliageRadius, foliageOffset, foliageHeight;

    private ConfiguredFeature(BlockState trunk, BlockState foliage, int baseHeight, int heightRandA, int heightRandB,
                              int foliageRadius, int foliageOffset, int foliageHeight) {
        this.trunk = trunk;
        this.foliage = foliage;
        this.baseHeight = baseHeight;
        this.heightRandA = heightRandA;
        this.heightRandB = heightRandB;
        this.foliageRadius = foliageRadius;
        this.foliageOffset = foliageOffset;
        this.foliageHeight = foliageHeight;
    }

    /** A "minecraft:tree" feature with a straight trunk placer, a blob foliage placer and simple state providers. */
    public static ConfiguredFeature<?, ?> fromJson(JsonObject json) {
        require(json, "type", "minecraft:tree");
        JsonObject config = json.getAsJsonObject("config");
        JsonObject trunkPlacer = config.getAsJsonObject("trunk_placer");
        JsonObject foliagePlacer = config.getAsJsonObject("foliage_placer");
        require(trunkPlacer, "type", "minecraft:straight_trunk_placer");
        require(foliagePlacer, "type", "minecraft:blob_foliage_placer");
        return new ConfiguredFeature<>(state(config.getAsJsonObject("trunk_provider")), state(config.getAsJsonObject("foliage_provider")),
                trunkPlacer.get("base_height").getAsInt(), trunkPlacer.get("height_rand_a").getAsInt(),
                trunkPlacer.get("height_rand_b").getAsInt(), foliagePlacer.get("radius").getAsInt(),
                foliagePlacer.get("offset").getAsInt(), foliagePlacer.get("height").getAsInt());
    }

    private static void require(JsonObject json, String key, String value) {
        String found = json.has(key) ? json.get(key).getAsString() : null;
        if (!value.equals(found)) throw new IllegalArgumentException("Only " + value + " is known here, not " + found);
    }

    /** A simple_state_provider's {"Name", "Properties"} state. */
    private static BlockState state(JsonObject provider) {
        require(provider, "type", "minecraft:simple_state_provider");
        JsonObject state = provider.getAsJsonObject("state");
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.get("Name").getAsString());
        CompoundTag properties = new CompoundTag();
        if (state.has("Properties")) {
            for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("Properties").entrySet()) {
                properties.m_128359_(e.getKey(), e.getValue().getAsString());
            }
        }
        tag.m_128365_("Properties", properties);
        return NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag);
    }

    /**
     * Places the tree with its base at pos: the trunk (replacing what is there, e.g. the sapling), then the foliage
     * layers from offset - height to offset above the trunk top, radius shrinking toward the top, corners left out,
     * only into air.
     */
    public boolean place(LevelAccessor level, RandomSource random, BlockPos pos) {
        int height = baseHeight + random.m_188503_(heightRandA + 1) + random.m_188503_(heightRandB + 1);
        for (int i = 0; i < height; i++) level.m_7731_(pos.m_6630_(i), trunk, 3);
        BlockPos top = pos.m_6630_(height);
        for (int y = foliageOffset; y >= foliageOffset - foliageHeight; y--) {
            int r = Math.max(foliageRadius - 1 - y / 2, 0);
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (r > 0 && Math.abs(dx) == r && Math.abs(dz) == r) continue;
                    BlockPos at = top.m_7918_(dx, y, dz);
                    if (level.m_8055_(at).m_60795_()) level.m_7731_(at, foliage, 3);
                }
            }
        }
        return true;
    }
}
