// Stand-in for Minecraft's ServerAdvancementManager (not Mojang's code): the advancements found under data/<ns>/advancements/ on the classpath, by id,
// with their criteria and display title.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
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
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private static final Pattern FILE = Pattern.compile("data/([a-z0-9_.-]+)/advancements/([a-z0-9/._-]+)\\.json");

    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** getAdvancement: null when there is none with this id. */
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }

    /** Reads every data/<ns>/advancements/**.json the class loader can see; the criteria are the keys of "criteria";
     * the display's title is its text (a string or {"text": ...}). */
    public void load(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String name : list(root)) {
                    Matcher m = FILE.matcher(name);
                    if (!m.matches()) continue;
                    try (InputStream in = loader.getResourceAsStream(name)) {
                        if (in == null) continue;
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Only the names of the criteria are kept; Minecraft also reads each
                        // criterion's trigger and conditions, and the "requirements" that group
                        // them.
                        List<String> criteria = json.has("criteria") ? new ArrayList<>(json.getAsJsonObject("criteria").keySet()) : List.of();
                        JsonObject display = json.has("display") ? json.getAsJsonObject("display") : null;
                        JsonElement title = display == null ? null : display.get("title");
                        // Only a plain string or an object's "text" becomes the title; Minecraft
                        // reads the title as any chat component, such as a translated one.
                        String text = title == null ? null : title.isJsonPrimitive() ? title.getAsString() : title.getAsJsonObject().get("text").getAsString();
                        // Without a display this gives true; Minecraft announces only advancements
                        // that have a display, whose announce_to_chat defaults to true.
                        boolean announce = display == null || !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
                        ResourceLocation id = new ResourceLocation(m.group(1), m.group(2));
                        advancements.put(id, new Advancement(id, criteria, text, announce));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The resource names ("data/...") under a "data" root, from a directory or a jar. */
    private static List<String> list(URL root) throws IOException {
        List<String> names = new ArrayList<>();
        if ("file".equals(root.getProtocol())) {
            Path dir;
            try {
                dir = Paths.get(root.toURI());
            } catch (URISyntaxException e) {
                return names;
            }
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
}
