// Stand-in for Forge's mod loading (not Forge's code): reads META-INF/mods.toml, finds the @Mod class and the
// @Mod.EventBusSubscriber classes by scanning the classpath, constructs the mod with its mod bus, registers the
// subscribers and fires the registry, attribute and spawn placement events, loads the mods' configs from config/ and
// (on a client) fires the client registration and setup events.
package net.minecraftforge.fml;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("ModLoader");
    private static final byte[] MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;".getBytes(StandardCharsets.UTF_8);
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    /** Vanilla's holders of registered constants: initialising them fills the registries, as Bootstrap does. */
    private static final String[] VANILLA_CONSTANTS = {
            "net.minecraft.sounds.SoundEvents", "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.enchantment.Enchantments", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.item.Items", "net.minecraft.world.item.alchemy.Potions",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType", "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.item.crafting.RecipeSerializer", "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.world.item.CreativeModeTabs"};
    /**
     * The order Forge fires RegisterEvent in: vanilla's registry order (attributes after items); any other registry
     * follows by name.
     */
    private static final List<String> REGISTRY_ORDER = List.of(
            "minecraft:sound_event", "minecraft:fluid", "minecraft:mob_effect", "minecraft:block", "minecraft:enchantment",
            "minecraft:entity_type", "minecraft:item", "minecraft:potion", "minecraft:particle_type",
            "minecraft:block_entity_type", "minecraft:menu", "minecraft:recipe_type", "minecraft:recipe_serializer",
            "minecraft:attribute", "minecraft:creative_mode_tab");

    private static ModLoader instance;
    private static Throwable failure;

    private final List<String> modIds;
    private final List<Class<?>> subscribers;
    private final Map<String, Object> mods = new LinkedHashMap<>();
    private final Set<Class<?>> registered = new LinkedHashSet<>();
    private Dist dist;

    private ModLoader(List<String> modIds, List<Class<?>> subscribers) {
        this.modIds = modIds;
        this.subscribers = subscribers;
    }

    /**
     * Loads the mods once per JVM as the given side. A later call returns the same state; a CLIENT call after a
     * DEDICATED_SERVER load adds the client part (client subscribers and client events).
     */
    public static synchronized ModLoader load(Dist dist) {
        if (failure != null) throw new IllegalStateException("Mod loading failed earlier in this JVM", failure);
        try {
            if (instance == null) {
                FMLEnvironment.dist = dist;
                bootstrapVanilla();
                List<String> modIds = readModIds();
                Scan scan = scanClasspath();
                ModLoader loader = new ModLoader(modIds, scan.subscribers);
                loader.dist = dist;
                loader.loadCommon(scan.modClasses);
                if (dist == Dist.CLIENT) loader.loadClient();
                instance = loader;
            } else if (dist == Dist.CLIENT && instance.dist != Dist.CLIENT) {
                FMLEnvironment.dist = dist;
                instance.dist = dist;
                instance.loadClient();
            }
            return instance;
        } catch (RuntimeException | Error e) {
            failure = e;
            throw e;
        }
    }

    private static void bootstrapVanilla() {
        ClassLoader cl = ModLoader.class.getClassLoader();
        for (String name : VANILLA_CONSTANTS) {
            try {
                Class.forName(name, true, cl);
            } catch (ClassNotFoundException e) {
                LOGGER.debug("No vanilla constants class {}", name);
            }
        }
    }

    private static List<String> readModIds() {
        List<String> ids = new ArrayList<>();
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                try (BufferedReader r = new BufferedReader(new InputStreamReader(tomls.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    String line;
                    boolean inMods = false; // only [[mods]] entries declare mods; [[dependencies.x]] name others
                    while ((line = r.readLine()) != null) {
                        String t = line.trim();
                        if (t.startsWith("[")) inMods = t.equals("[[mods]]");
                        // Forge parses mods.toml as TOML. Here a modId counts only if it sits at
                        // the start of a line inside a [[mods]] table and is written as modId =
                        // "…" with double quotes, so other valid TOML spellings are not found.
                        Matcher m = MOD_ID.matcher(line);
                        if (inMods && m.find() && !ids.contains(m.group(1))) ids.add(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read META-INF/mods.toml", e);
        }
        if (ids.isEmpty()) throw new IllegalStateException("No mod found: no META-INF/mods.toml with a modId on the classpath");
        return ids;
    }

    private record Scan(Map<String, Class<?>> modClasses, List<Class<?>> subscribers) {}

    /** Finds the classes carrying @Mod or @Mod.EventBusSubscriber in the classpath's directories and mod jars. */
    private static Scan scanClasspath() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(roots, Path.of(entry).toAbsolutePath());
        }
        try {
            Enumeration<URL> tomls = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if (url.getProtocol().equals("file")) addRoot(roots, Path.of(url.toURI()).getParent().getParent());
                else if (url.getProtocol().equals("jar")) {
                    String file = url.getPath().substring(0, url.getPath().indexOf("!/"));
                    addRoot(roots, Path.of(new URL(file).toURI()));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot locate META-INF/mods.toml", e);
        }
        Set<String> candidates = new LinkedHashSet<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) scanDirectory(root, candidates);
                else if (Files.isRegularFile(root) && root.toString().endsWith(".jar")) scanJar(root, candidates);
            } catch (IOException e) {
                LOGGER.warn("Cannot scan classpath entry {}: {}", root, e.toString());
            }
        }
        ClassLoader cl = ModLoader.class.getClassLoader();
        Map<String, Class<?>> modClasses = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : candidates) {
            Class<?> c;
            try {
                c = Class.forName(name, false, cl);
            } catch (Throwable t) {
                LOGGER.warn("Skipping class {}: it cannot be loaded ({})", name, t.toString());
                continue;
            }
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) modClasses.putIfAbsent(mod.value(), c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class) && !subscribers.contains(c)) subscribers.add(c);
        }
        return new Scan(modClasses, subscribers);
    }

    private static void addRoot(Set<Path> roots, Path path) {
        if (!roots.add(path) || !path.toString().endsWith(".jar") || !Files.isRegularFile(path)) return;
        // A manifest-only jar (as test runners use) names the real classpath in its Class-Path attribute.
        try (JarFile jar = new JarFile(path.toFile())) {
            Manifest mf = jar.getManifest();
            String cp = mf == null ? null : mf.getMainAttributes().getValue("Class-Path");
            if (cp == null) return;
            for (String item : cp.trim().split("\\s+")) {
                if (item.isEmpty()) continue;
                try {
                    URL url = new URL(path.getParent().toUri().toURL(), item);
                    if (url.getProtocol().equals("file")) addRoot(roots, Path.of(url.toURI()));
                } catch (IOException | URISyntaxException | IllegalArgumentException e) {
                    LOGGER.debug("Ignoring Class-Path entry {}", item);
                }
            }
        } catch (IOException e) {
            LOGGER.debug("Cannot open {}", path);
        }
    }

    private static void scanDirectory(Path root, Set<String> out) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                if (carriesAnnotation(Files.readAllBytes(p))) {
                    String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                    out.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                }
            }
        }
    }

    private static void scanJar(Path jarPath, Set<String> out) throws IOException {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            if (jar.getEntry("META-INF/mods.toml") == null) return; // a library, not a mod file
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry e = entries.nextElement();
                String n = e.getName();
                if (!n.endsWith(".class") || n.startsWith("META-INF/")) continue;
                try (InputStream in = jar.getInputStream(e)) {
                    if (carriesAnnotation(in.readAllBytes())) {
                        out.add(n.substring(0, n.length() - ".class".length()).replace('/', '.'));
                    }
                }
            }
        }
    }

    /**
     * Forge reads annotations from parsed class data. Here a class becomes a candidate when its
     * bytes contain either annotation descriptor anywhere, and scanClasspath then loads it without
     * initialising it to check the real annotation.
     */
    private static boolean carriesAnnotation(byte[] bytes) {
        return indexOf(bytes, MOD_DESC) >= 0 || indexOf(bytes, SUBSCRIBER_DESC) >= 0;
    }

    private static int indexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = 0; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private void loadCommon(Map<String, Class<?>> modClasses) {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModList.get().add("minecraft");
        ModList.get().add("forge");
        for (String modId : modIds) ModList.get().add(modId);
        ForgeMod.ATTRIBUTES.register(modBus);
        // the stand-in's own mods (Curios) have no mods.toml of their own: loaded first, as the mods' dependencies
        for (Map.Entry<String, Class<?>> mod : modClasses.entrySet()) {
            if (modIds.contains(mod.getKey())) continue;
            ModList.get().add(mod.getKey());
            mods.put(mod.getKey(), construct(mod.getValue()));
        }
        for (String modId : modIds) {
            Class<?> modClass = modClasses.get(modId);
            if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found on the classpath");
            ModLoadingContext.get().setActiveModId(modId);
            mods.put(modId, construct(modClass));
            registerSubscribers(modId);
        }
        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            postToMods(new RegisterEvent(key));
        }
        postToMods(new EntityAttributeCreationEvent());
        postToMods(new SpawnPlacementRegisterEvent());
        // Only common configs are loaded here, once, from the config folder. Forge also loads
        // client configs at startup and server configs when a world loads.
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        LOGGER.info("Loaded mods {} as {} ({} event subscriber classes)", modIds, dist, registered.size());
    }

    private void loadClient() {
        int before = registered.size();
        for (String modId : modIds) registerSubscribers(modId);
        if (registered.size() > before) LOGGER.info("Registered {} client event subscriber classes", registered.size() - before);
        postToMods(new RegisterKeyMappingsEvent());
        postToMods(new RegisterColorHandlersEvent.Item());
        postToMods(new RegisterParticleProvidersEvent());
        postToMods(new EntityRenderersEvent.RegisterLayerDefinitions());
        postToMods(new EntityRenderersEvent.RegisterRenderers());
        postToMods(new RegisterGuiOverlaysEvent());
        postToMods(new FMLClientSetupEvent());
    }

    /** Posts on the mod bus with the mod as the active one (namespace of what it registers by plain name). */
    private void postToMods(Event event) {
        // Forge gives each mod its own mod bus and posts on it with that mod active. Here one bus
        // serves every mod, and with more than one mod the active id during the post is minecraft,
        // so names registered without a namespace land there.
        ModLoadingContext.get().setActiveModId(modIds.size() == 1 ? modIds.get(0) : "minecraft");
        try {
            FMLJavaModLoadingContext.get().getModEventBus().post(event);
        } finally {
            ModLoadingContext.get().setActiveModId("minecraft");
        }
    }

    private static Object construct(Class<?> modClass) {
        try {
            Constructor<?> ctor = modClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Constructing mod class " + modClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + modClass.getName(), e);
        }
    }

    /** Registers this mod's subscribers meant for the current side that are not registered yet. */
    private void registerSubscribers(String modId) {
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            // A subscriber with an empty modid belongs to the only mod when there is just one.
            // With several mods its owner is the empty id, which matches no mod id, so it is never
            // registered; Forge instead assigns it to the mod whose file holds it.
            String owner = sub.modid().isEmpty() && modIds.size() == 1 ? modIds.get(0) : sub.modid();
            if (!owner.equals(modId) || !List.of(sub.value()).contains(dist) || registered.contains(c)) continue;
            try {
                sub.bus().bus().get().register(c);
                registered.add(c);
            } catch (Throwable t) {
                LOGGER.warn("Skipping event subscriber {}: {}", c.getName(), t.toString());
            }
        }
    }

    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>(Registry.allKeys());
        keys.sort((a, b) -> {
            int ia = REGISTRY_ORDER.indexOf(a.m_135782_().toString());
            int ib = REGISTRY_ORDER.indexOf(b.m_135782_().toString());
            if (ia < 0) ia = Integer.MAX_VALUE;
            if (ib < 0) ib = Integer.MAX_VALUE;
            return ia != ib ? Integer.compare(ia, ib) : a.m_135782_().toString().compareTo(b.m_135782_().toString());
        });
        return keys;
    }
}
