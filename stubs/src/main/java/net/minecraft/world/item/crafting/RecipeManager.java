// Stand-in for Minecraft's RecipeManager (not Mojang's code): recipes by type and id - added in code, or read from
// the data/<namespace>/recipes/**.json files on the classpath through the serializer registered for each JSON "type".
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Recipes here come only from addRecipe or the class path scan, unlike Minecraft's RecipeManager,
 * which receives them from data packs on each resource reload and keeps them grouped by type.
 */
public class RecipeManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RecipeManager.class);
    private static final Pattern RECIPE_PATH = Pattern.compile("data/([a-z0-9_.-]+)/recipes/(.+)\\.json");

    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** Adds (or replaces by id) one recipe. */
    public synchronized void addRecipe(Recipe<?> recipe) {
        byId.put(recipe.m_6423_(), recipe);
    }

    /** getRecipeFor: the first recipe of the type matching the container */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container, Level level) {
        for (Recipe<?> recipe : snapshot()) {
            if (recipe.m_6671_() == type && ((T) recipe).m_5818_(container, level)) return Optional.of((T) recipe);
        }
        return Optional.empty();
    }

    private synchronized List<Recipe<?>> snapshot() {
        return new ArrayList<>(byId.values());
    }

    /** Reads every data/<ns>/recipes/**.json on the class path (directories and jars) into this manager. */
    public void loadFromClasspath(ClassLoader loader) {
        Map<ResourceLocation, JsonObject> found = new LinkedHashMap<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) scan(Paths.get(entry), found);
        }
        try {
            for (Enumeration<URL> roots = loader.getResources("data"); roots.hasMoreElements(); ) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) scan(Paths.get(url.toURI()).getParent(), found);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not list data roots: {}", e.toString());
        }
        int loaded = 0;
        for (Map.Entry<ResourceLocation, JsonObject> e : found.entrySet()) {
            try {
                Recipe<?> recipe = fromJson(e.getKey(), e.getValue());
                if (recipe != null) {
                    addRecipe(recipe);
                    loaded++;
                }
            } catch (RuntimeException ex) {
                LOGGER.error("Parsing error loading recipe {}: {}", e.getKey(), ex.toString());
            }
        }
        LOGGER.info("Loaded {} recipes", loaded);
    }

    /** fromJson: the recipe its serializer ("type") reads, or null when the type is unknown */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        // A missing type throws IllegalArgumentException in this stub, where Minecraft reports it
        // as a JsonSyntaxException.
        if (!json.has("type")) throw new IllegalArgumentException("Recipe " + id + " has no type");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer.f_44076_.getClass(); // make sure the vanilla serializers are registered
        // An unknown type only logs a warning and gives null in this stub, unlike Minecraft, which
        // throws a JsonSyntaxException.
        if (!BuiltInRegistries.f_256769_.containsKey(type)) {
            LOGGER.warn("Skipping recipe {}: unknown recipe type {}", id, type);
            return null;
        }
        return BuiltInRegistries.f_256769_.m_7745_(type).m_6729_(id, json);
    }

    private static void scan(Path root, Map<ResourceLocation, JsonObject> found) {
        try {
            if (Files.isDirectory(root)) {
                Path data = root.resolve("data");
                if (!Files.isDirectory(data)) return;
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String name = root.relativize(file).toString().replace(File.separatorChar, '/');
                        Matcher m = RECIPE_PATH.matcher(name);
                        if (m.matches()) {
                            try (InputStream in = Files.newInputStream(file)) {
                                read(m, in, found);
                            }
                        }
                    }
                }
            } else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) {
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    for (Enumeration<? extends ZipEntry> en = zip.entries(); en.hasMoreElements(); ) {
                        ZipEntry entry = en.nextElement();
                        Matcher m = RECIPE_PATH.matcher(entry.getName());
                        if (m.matches()) {
                            try (InputStream in = zip.getInputStream(entry)) {
                                read(m, in, found);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read recipes from {}: {}", root, e.toString());
        }
    }

    private static void read(Matcher m, InputStream in, Map<ResourceLocation, JsonObject> found) throws IOException {
        ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
        // The first file found for an id is kept and later ones are ignored, whereas in Minecraft
        // a higher data pack overrides a recipe with the same id.
        if (found.containsKey(id)) return;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            if (json.isJsonObject()) found.put(id, json.getAsJsonObject());
        }
    }
}
