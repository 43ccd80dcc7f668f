// Stand-in for Minecraft's ServerLevel (not Mojang's code): a server-side level of a MinecraftServer that ticks its
// entities, scheduled ticks and block-entity tickers, and tracks which players see each entity; its chunks are generated
// by its generator as they load (the players' within a view distance of 8), and where nothing was set it answers the
// generator's terrain.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.entity.EntityTypeTest;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);
    public final List<LevelEvent> levelEvents = new ArrayList<>();
    private boolean thundering;
    private final Map<UUID, ChunkPos> viewCentres = new HashMap<>();

    private final int minY;
    private final int height;

    /** A level of the dimension, its build height (from minY, height blocks) as its dimension type gives. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height) {
        super(dimension, false);
        this.server = server;
        this.minY = minY;
        this.height = height;
        this.chunkSource = new ServerChunkCache(this);
    }

    @Override
    public int m_141937_() { return minY; }

    @Override
    public int m_141928_() { return height; }

    @Override
    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerLevel m_6018_() { return this; }

    /** The server's gamerules, shared by its levels. */
    @Override
    public GameRules m_46469_() { return server.m_129900_(); }

    /** getChunkSource. */
    public ServerChunkCache m_7726_() { return chunkSource; }

    public RecipeManager m_7465_() { return server.m_129894_(); }

    /**
     * broadcastEntityEvent: a running client receives it; its level's entity of that UUID (its own player for the
     * server player, else the server's entity it shows, if it shows this level) handles it. A dedicated server has none.
     */
    @Override
    public void m_7605_(Entity entity, byte event) {
        Minecraft client = Minecraft.m_91087_();
        if (client == null || client.f_91073_ == null) return;
        for (Entity shown : client.f_91073_.allEntities()) {
            if (shown.m_20148_().equals(entity.m_20148_())) {
                shown.m_7822_(event);
                return;
            }
        }
    }

    /** getSeed: the world's. */
    public long m_7328_() { return server.seed(); }

    @Override
    protected BlockState terrain(int y) { return chunkSource.m_8481_().terrain(y); }

    @Override
    protected void generate(LevelChunk chunk) { chunkSource.m_8481_().createStructures(chunk); }

    /** getSharedSpawnPos. */
    public BlockPos m_220360_() { return sharedSpawnPos; }


    /** setDayTime. */
    public void m_8615_(long time) { dayTime = time; }

    /** setWeatherParameters. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.thundering = thundering;
    }

    public boolean isThundering() { return thundering; }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** getEntity(UUID). */
    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    /** getEntities(test, predicate): the entities the test picks that match. */
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            T t = test.m_141992_(e);
            if (t != null && predicate.test(t)) out.add(t);
        }
        return out;
    }

    /** getAllEntities. */
    public Iterable<Entity> m_8583_() { return allEntities(); }

    /** sendParticles: recorded like any particle; answers how many players of this level were within 32 blocks. */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.add(new SpawnedParticle(options, x, y, z, count, dx, dy, dz, speed));
        int seen = 0;
        for (ServerPlayer p : m_6907_()) {
            if (p.m_20275_(x, y, z) < 32 * 32) seen++;
        }
        return seen;
    }

    /** A level event (e.g. 2001: a block broke): the sound and particles clients would show, kept so a run can read it. */
    public record LevelEvent(int type, BlockPos pos, int data) {}

    /** levelEvent. */
    public void m_46796_(int type, BlockPos pos, int data) { levelEvents.add(new LevelEvent(type, pos.m_7949_(), data)); }

    /**
     * One game tick: the chunks within view distance of a player that moved to another chunk, time, natural spawning,
     * due scheduled ticks, every entity, block-entity tickers.
     */
    public void tick() {
        for (ServerPlayer p : m_6907_()) {
            ChunkPos at = new ChunkPos(p.m_20183_());
            if (at.equals(viewCentres.put(p.m_20148_(), at))) continue;
            for (int dx = -8; dx <= 8; dx++)
                for (int dz = -8; dz <= 8; dz++) m_6325_(at.f_45578_ + dx, at.f_45579_ + dz);
        }
        gameTime++;
        dayTime++;
        NaturalSpawner.tick(this);
        runScheduledTicks();
        for (Entity e : allEntities()) {
            if (e.m_213877_() || e.m_9236_() != this) continue;
            e.m_8119_();
        }
        m_46463_();
        trackEntities();
    }

    /** The players each entity is seen by, as the chunk map tracks them. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new HashMap<>();

    /**
     * An entity is seen by the players of its level within its type's tracking range (in chunks, at most a view
     * distance of 10) across: startSeenByPlayer when one comes in, stopSeenByPlayer when one leaves or it goes.
     */
    private void trackEntities() {
        List<ServerPlayer> players = m_6907_();
        for (Entity e : allEntities()) if (!(e instanceof ServerPlayer)) seenBy.putIfAbsent(e, new HashSet<>());
        seenBy.entrySet().removeIf(entry -> {
            Entity e = entry.getKey();
            boolean here = !e.m_213877_() && e.m_9236_() == this;
            int range = Math.min(e.m_6095_().m_20681_(), 10) * 16;
            Predicate<ServerPlayer> sees = p -> here && players.contains(p)
                    && Math.pow(p.m_20185_() - e.m_20185_(), 2) + Math.pow(p.m_20189_() - e.m_20189_(), 2) <= range * range;
            entry.getValue().removeIf(p -> !sees.test(p) && stopSeen(e, p));
            for (ServerPlayer p : players) if (sees.test(p) && entry.getValue().add(p)) e.m_6457_(p);
            return !here;
        });
    }

    private static boolean stopSeen(Entity e, ServerPlayer p) {
        e.m_6452_(p);
        return true;
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        scheduledTicks.removeIf(t -> t.dueTime() <= gameTime && due.add(t));
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (t.target() == state.m_60734_()) state.m_222963_(this, t.pos(), f_46441_);
        }
    }

    @Override
    public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
