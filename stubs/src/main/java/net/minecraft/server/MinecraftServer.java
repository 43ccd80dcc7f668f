// Stand-in for Minecraft's MinecraftServer (not Mojang's code): in-process server holding its ServerLevels (overworld
// at construction, other dimensions made empty on first request), players, gamerules, recipes, advancements and the
// command dispatcher; tickServer() runs one tick firing Forge's tick events; it can tick itself 20 times a second.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private final RecipeManager recipeManager = new RecipeManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private int tickCount;
    private volatile boolean running;
    private Thread thread;

    public MinecraftServer() {
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    /**
     * Starts the server: it becomes ServerLifecycleHooks' current server, reads recipes and advancements from the
     * classpath, and fires RegisterCommandsEvent (with its dispatcher) and ServerStartingEvent on the Forge bus.
     */
    public void start() {
        ServerLifecycleHooks.handleServerAboutToStart(this);
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        recipeManager.loadFromClasspath(loader);
        advancements.load(loader);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(this));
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

    /** Stops the tick thread (waiting for the running tick to end) and stops being the current server. */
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
        ServerLifecycleHooks.handleServerStopped(this);
    }

    public boolean isRunning() { return running; }

    /** One tick: queued tasks, ServerTickEvent START, each level between LevelTickEvent START/END, ServerTickEvent END. */
    public void tickServer() {
        runTasks();
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : m_129785_()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, level, () -> true));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, level, () -> true));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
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

    /** getLevel: a dimension not seen before is created, empty. */
    public synchronized ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, key -> new ServerLevel(this, key));
    }

    /** getAllLevels. */
    public synchronized Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); }

    /** getPlayerList. */
    public PlayerList m_6846_() { return playerList; }

    /** getGameRules: shared by all levels. */
    public GameRules m_129900_() { return gameRules; }

    /** getCommands. */
    public Commands m_129892_() { return commands; }

    /** getRecipeManager. */
    public RecipeManager m_129894_() { return recipeManager; }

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
