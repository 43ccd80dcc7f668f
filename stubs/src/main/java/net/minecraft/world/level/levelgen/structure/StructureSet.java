// Stand-in for Minecraft's StructureSet (not Mojang's code): the structures, with their weights, that one placement
// spreads over a world; here the random spread (one start per spacing x spacing chunk cell, salted, at least
// separation chunks from the cell's far edge), read from data/<ns>/worldgen/structure_set.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public record StructureSet(List<StructureSelectionEntry> structures, RandomSpread placement) {
    public record StructureSelectionEntry(Holder<Structure> structure, int weight) {}

    public record RandomSpread(int spacing, int separation, int salt) {
        /** getPotentialStructureChunk: the chunk this spread picks in the spacing x spacing cell holding chunk (x, z). */
        public ChunkPos potentialChunk(long seed, int x, int z) {
            int cx = Math.floorDiv(x, spacing), cz = Math.floorDiv(z, spacing);
            Random random = new Random(cx * 341873128712L + cz * 132897987541L + seed + salt);
            return new ChunkPos(cx * spacing + random.nextInt(spacing - separation), cz * spacing + random.nextInt(spacing - separation));
        }
    }

    /** Reads {"structures": [{"structure", "weight"}], "placement": {"type": "minecraft:random_spread", ...}}; each structure must be registered. */
    public static StructureSet fromJson(JsonObject json) {
        List<StructureSelectionEntry> entries = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("structures")) {
            ResourceLocation id = new ResourceLocation(e.getAsJsonObject().get("structure").getAsString());
            Holder<Structure> structure = Registry.forKey(Registries.f_256944_).m_255303_()
                    .m_254902_(ResourceKey.m_135785_(Registries.f_256944_, id))
                    .orElseThrow(() -> new IllegalArgumentException("unknown structure " + id));
            entries.add(new StructureSelectionEntry(structure, e.getAsJsonObject().get("weight").getAsInt()));
        }
        JsonObject p = json.getAsJsonObject("placement");
        if (!"minecraft:random_spread".equals(p.get("type").getAsString()))
            throw new IllegalArgumentException("placement " + p.get("type") + " is not minecraft:random_spread");
        int spacing = p.get("spacing").getAsInt(), separation = p.get("separation").getAsInt();
        if (separation >= spacing) throw new IllegalArgumentException("spacing has to be larger than separation");
        return new StructureSet(entries, new RandomSpread(spacing, separation, p.get("salt").getAsInt()));
    }
}
