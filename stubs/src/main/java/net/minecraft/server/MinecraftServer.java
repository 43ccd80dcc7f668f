// Stand-in for Minecraft's MinecraftServer (not Mojang's code): in-process server holding its ServerLevels (overworld,
// nether and end built in, other dimensions read from data/<ns>/dimension at start, each an empty level), players,
// gamerules, recipes, advancements, global loot modifiers, loot tables and the command dispatcher; tickServer() runs one tick
// firing Forge's tick events; it can tick itself 20 times a second.
package net.minecraft.server;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    /** The built-in dimension types' {min_y, height}. */
    private static final Map<String, int[]> BUILT_IN_TYPES = Map.of("overworld", new int[] {-64, 384},
            "overworld_caves", new int[] {-64, 384}, "the_nether", new int[] {0, 256}, "the_end", new int[] {0, 256});
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final LootModifierManager lootModifiers = new LootModifierManager();
    private final LootDataManager lootData = new LootDataManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final long seed;
    private int tickCount;
    private volatile boolean running;
    private Thread thread;

    /** A server of a new world with a random seed. */
    public MinecraftServer() { this(new java.util.Random().nextLong()); }

    public MinecraftServer(long seed) {
        this.seed = seed;
        for (String id : new String[] {"overworld", "the_nether", "the_end"}) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id));
            int[] heights = BUILT_IN_TYPES.get(id);
            levels.put(key, new ServerLevel(this, key, heights[0], heights[1]));
        }
    }

    /**
     * Starts the server: it becomes ServerLifecycleHooks' current server, reads recipes, advancements, global loot
     * modifiers, loot tables, worldgen data (structures, structure sets, configured features, structure tags), block tags and dimensions from the classpath,
     * and fires RegisterCommandsEvent (with its dispatcher) on the Forge bus.
     */
    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        recipeManager.loadFromClasspath(loader);
        advancements.load(loader);
        lootModifiers.load(loader);
        lootData.load(loader);
        RegistryDataLoader.loadWorldgen(loader);
        RegistryDataLoader.loadTags(loader, BuiltInRegistries.f_256975_, "tags/blocks");
        loadDimensions(loader);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    /** Runs tickServer() 20 times a second on a "Server thread" until stop(). */
    public synchronized void startTicking() {
        running = true;
        thread = new Thread(() -> {
            long next = System.nanoTime();
            while (running) {
                try {
                    tickServer();
                } catch (RuntimeException | Error e) {
                    running = false;
                    LOGGER.error("Exception in server tick loop, stopping the server", e);
                    return;
                }
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                } else {
                    next = System.nanoTime();
                }
            }
        }, "Server thread");
        thread.start();
    }

    /** Stops the tick thread (waiting for the running tick to end), unloads the levels (LevelEvent.Unload) and stops being the current server. */
    public void stop() {
        running = false;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        runTasks();
        for (ServerLevel level : m_129785_()) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public boolean isRunning() { return running; }

    /** One tick: queued tasks, ServerTickEvent START, each level's tick, ServerTickEvent END. */
    public void tickServer() {
        runTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    private void runTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    /** Queues a task for the server thread (run before the next tick). */
    public void execute(Runnable task) { tasks.add(task); }

    /** tell(TickTask). */
    public void m_6937_(TickTask task) { execute(task); }

    /** getTickCount. */
    public int m_129921_() { return tickCount; }

    /** overworld. */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel: null for a dimension the server does not know. */
    public synchronized ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /**
     * Each data/<ns>/dimension/<path>.json whose "type" is a built-in dimension type or one in
     * data/<ns>/dimension_type (its "min_y" and "height" give the level's build height).
     */
    private synchronized void loadDimensions(ClassLoader loader) {
        RegistryDataLoader.list(loader, "dimension").forEach((id, json) -> {
            ResourceLocation typeId = new ResourceLocation(json.has("type") ? json.get("type").getAsString() : "minecraft:none");
            int[] heights = typeId.m_135827_().equals("minecraft") ? BUILT_IN_TYPES.get(typeId.m_135815_()) : null;
            JsonObject type = heights == null ? RegistryDataLoader.read(loader, "dimension_type", typeId) : null;
            if (heights == null && type == null) {
                LOGGER.error("Dimension {} names an unknown dimension type {}", id, typeId);
                return;
            }
            int minY = heights != null ? heights[0] : type.get("min_y").getAsInt();
            int height = heights != null ? heights[1] : type.get("height").getAsInt();
            levels.computeIfAbsent(ResourceKey.m_135785_(Registries.f_256858_, id), k -> new ServerLevel(this, k, minY, height));
        });
    }

    /** getAllLevels. */
    public synchronized Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    /** The world seed (WorldOptions.seed). */
    public long seed() { return seed; }

    /** getPlayerList. */
    public PlayerList m_6846_() { return playerList; }

    /** getGameRules: shared by all levels. */
    public GameRules m_129900_() { return gameRules; }

    /** getCommands. */
    public Commands m_129892_() { return commands; }

    /** getRecipeManager. */
    public RecipeManager m_129894_() { return recipeManager; }

    /** Forge's global loot modifiers, read at start. */
    public LootModifierManager getLootModifierManager() { return lootModifiers; }

    /** getLootData: the loot tables read at start. */
    public LootDataManager getLootData() { return lootData; }

    /** getAdvancements. */
    public ServerAdvancementManager m_129889_() { return advancements; }

    /** createCommandSourceStack: the console, with permission level 4, at the overworld's spawn. */
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        return new CommandSourceStack(this, Vec3.m_82528_(overworld.m_220360_()), overworld, 4, "Server", this, null);
    }

    /** The console prints what it is sent. */
    @Override
    public void m_213846_(Component message) {
        System.out.println(message.getString());
    }
}
