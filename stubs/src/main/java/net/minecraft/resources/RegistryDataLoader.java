// Stand-in for Minecraft's RegistryDataLoader (not Mojang's code): reads the data a world is made from, the JSON files
// data/<ns>/<dir>/<path>.json on the class path: structures (through their type's codec), structure sets, configured
// features, the structure tags and the biome tags into their registries, and Forge's biome modifiers (forge:add_spawns) into
// the biomes' spawns; the server reads its dimensions from data/<ns>/dimension with it.
package net.minecraft.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);

    private RegistryDataLoader() {}

    /** Every data/<ns>/<dir>/<path>.json the class loader sees (directories and jars), by id <ns>:<path>. */
    public static Map<ResourceLocation, JsonObject> list(ClassLoader loader, String dir) {
        Pattern file = Pattern.compile("data/([a-z0-9_.-]+)/" + Pattern.quote(dir) + "/([a-z0-9/._-]+)\\.json");
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        try {
            for (Enumeration<URL> roots = loader.getResources("data"); roots.hasMoreElements(); ) {
                for (String name : names(roots.nextElement())) {
                    Matcher m = file.matcher(name);
                    if (!m.matches()) continue;
                    JsonObject json = readJson(loader, name);
                    if (json != null) found.putIfAbsent(new ResourceLocation(m.group(1), m.group(2)), json);
                }
            }
        } catch (Exception e) {
            LOGGER.warn("Could not list data/*/{}: {}", dir, e.toString());
        }
        return found;
    }

    /** data/<ns>/<dir>/<path>.json of one id, or null when there is none. */
    public static JsonObject read(ClassLoader loader, String dir, ResourceLocation id) {
        return readJson(loader, "data/" + id.m_135827_() + "/" + dir + "/" + id.m_135815_() + ".json");
    }

    /** The "values" of the file of that name in every pack on the class path, one after another. */
    private static com.google.gson.JsonArray readAll(ClassLoader loader, String name) {
        com.google.gson.JsonArray values = new com.google.gson.JsonArray();
        try {
            for (Enumeration<URL> files = loader.getResources(name); files.hasMoreElements(); ) {
                try (InputStream in = files.nextElement().openStream()) {
                    values.addAll(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("values"));
                }
            }
        } catch (Exception e) {
            LOGGER.error("Could not read {}: {}", name, e.toString());
        }
        return values;
    }

    private static JsonObject readJson(ClassLoader loader, String name) {
        try (InputStream in = loader.getResourceAsStream(name)) {
            if (in == null) return null;
            JsonElement json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (Exception e) {
            LOGGER.error("Could not read {}: {}", name, e.toString());
            return null;
        }
    }

    /** The resource names ("data/...") under a "data" root, from a directory or a jar. */
    private static Iterable<String> names(URL root) throws Exception {
        java.util.List<String> names = new java.util.ArrayList<>();
        if ("file".equals(root.getProtocol())) {
            Path dir = Paths.get(root.toURI());
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(Files::isRegularFile).forEach(p -> names.add("data/" + dir.relativize(p).toString().replace('\\', '/')));
            }
        } else if ("jar".equals(root.getProtocol())) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.startsWith("data/")) names.add(name);
                }
            }
        }
        return names;
    }

    /**
     * Loads data/<ns>/worldgen/structure (each read by the codec of the structure type its "type" names),
     * data/<ns>/worldgen/structure_set (naming registered structures), data/<ns>/worldgen/configured_feature and data/<ns>/tags/worldgen/structure and biome (of the plains, nether_wastes, the_end) into their registries; ids already
     * registered are kept.
     */
    public static void loadWorldgen(ClassLoader loader) {
        Registry<StructureType<?>> types = Registry.forKey(Registries.f_256938_);
        Registry<Structure> structures = Registry.forKey(Registries.f_256944_);
        list(loader, "worldgen/structure").forEach((id, json) -> {
            if (structures.containsKey(id)) return;
            StructureType<?> type = json.has("type") ? types.m_7745_(new ResourceLocation(json.get("type").getAsString())) : null;
            if (type == null) {
                LOGGER.error("Structure {} names an unknown structure type {}", id, json.get("type"));
                return;
            }
            var parsed = type.m_226884_().parse(json);
            if (parsed.result().isPresent()) structures.add(id, parsed.result().get());
            else LOGGER.error("Structure {}: {}", id, parsed.errorMessage().orElse(""));
        });
        Registry<StructureSet> sets = Registry.forKey(Registries.STRUCTURE_SET);
        list(loader, "worldgen/structure_set").forEach((id, json) -> {
            if (sets.containsKey(id)) return;
            try {
                sets.add(id, StructureSet.fromJson(json));
            } catch (RuntimeException e) {
                LOGGER.error("Structure set {}: {}", id, e.getMessage());
            }
        });
        Registry<ConfiguredFeature<?, ?>> features = Registry.forKey(Registries.f_256911_);
        list(loader, "worldgen/configured_feature").forEach((id, json) -> {
            if (features.containsKey(id)) return;
            try {
                features.add(id, ConfiguredFeature.fromJson(json));
            } catch (RuntimeException e) {
                LOGGER.error("Configured feature {}: {}", id, e.getMessage());
            }
        });
        loadTags(loader, structures, "tags/worldgen/structure");
        Registry<Biome> biomes = Registry.forKey(Registries.f_256952_); // the biomes the stand-in's levels lie in
        for (String id : new String[] {"plains", "nether_wastes", "the_end"})
            if (!biomes.containsKey(new ResourceLocation(id))) biomes.add(new ResourceLocation(id), new Biome());
        loadTags(loader, biomes, "tags/worldgen/biome");
        loadBiomeModifiers(loader, biomes);
    }

    /**
     * Forge's biome modifiers, data/<ns>/forge/biome_modifier: each forge:add_spawns one adds its spawners
     * ({"type": entity id, "weight", "minCount", "maxCount"}, one or a list) to the spawns of the biomes it names (a
     * "#tag", an id or a list of ids). The biomes' spawns are made anew from them on each load.
     */
    private static void loadBiomeModifiers(ClassLoader loader, Registry<Biome> biomes) {
        for (Biome biome : biomes.getValues()) biome.m_47518_().clear();
        Registry<net.minecraft.world.entity.EntityType<?>> types = Registry.forKey(Registries.f_256939_);
        list(loader, "forge/biome_modifier").forEach((id, json) -> {
            if (!"forge:add_spawns".equals(json.get("type").getAsString())) {
                LOGGER.error("Biome modifier {} has a type the stand-in does not know: {}", id, json.get("type"));
                return;
            }
            java.util.List<Biome> targets = new java.util.ArrayList<>();
            JsonElement named = json.get("biomes");
            if (named.isJsonPrimitive() && named.getAsString().startsWith("#")) {
                biomes.m_203561_(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(named.getAsString().substring(1))))
                        .forEach(holder -> targets.add(holder.m_203334_()));
            } else {
                for (JsonElement biomeId : asList(named)) {
                    Biome biome = biomes.m_7745_(new ResourceLocation(biomeId.getAsString()));
                    if (biome != null) targets.add(biome);
                }
            }
            for (JsonElement element : asList(json.get("spawners"))) {
                JsonObject spawner = element.getAsJsonObject();
                var type = types.m_7745_(new ResourceLocation(spawner.get("type").getAsString()));
                if (type == null) {
                    LOGGER.error("Biome modifier {} names an unknown entity type {}", id, spawner.get("type"));
                    continue;
                }
                var data = new net.minecraft.world.level.biome.MobSpawnSettings.SpawnerData(type, spawner.get("weight").getAsInt(),
                        spawner.get("minCount").getAsInt(), spawner.get("maxCount").getAsInt());
                for (Biome biome : targets) biome.m_47518_().add(data);
            }
        });
    }

    /** A JSON list as it is, anything else as a list of it alone. */
    private static com.google.gson.JsonArray asList(JsonElement element) {
        if (element.isJsonArray()) return element.getAsJsonArray();
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(element);
        return list;
    }

    /**
     * data/<ns>/<dir>/<tag>.json (dir: tags/blocks, tags/worldgen/structure...): each id listed in "values" put in the tag,
     * from that file in every pack on the class path (merged, as "replace": false does).
     */
    public static <T> void loadTags(ClassLoader loader, Registry<T> registry, String dir) {
        ResourceKey<Registry<T>> registryKey = registry.getRegistryKey();
        list(loader, dir).keySet().forEach(tagId -> {
            var tag = registry.m_203561_(TagKey.m_203882_(registryKey, tagId));
            for (JsonElement value : readAll(loader, "data/" + tagId.m_135827_() + "/" + dir + "/" + tagId.m_135815_() + ".json")) {
                ResourceLocation id = new ResourceLocation(value.getAsString());
                java.util.Optional<? extends Holder<T>> holder = registry.m_255303_().m_254902_(ResourceKey.m_135785_(registryKey, id));
                if (holder.isPresent()) tag.bind(holder.get());
                else LOGGER.error("Tag {} of {} lists {}, which is not registered", tagId, registryKey.m_135782_(), id);
            }
        });
    }
}
