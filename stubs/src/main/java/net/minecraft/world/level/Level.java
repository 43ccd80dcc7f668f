// Stand-in for Minecraft's Level (not Mojang's code): blocks in a map (where unset, the terrain: air here), block entities,
// entities with ids and AABB queries, game time, gamerules, saved data; sounds and particles are recorded in lists.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");

    public enum ExplosionInteraction { NONE, TNT }

    /** A sound played in this level (kept so a run can read what was heard). */
    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {}
    /** A particle spawned in this level (kept so a run can read what was shown). */
    public record SpawnedParticle(ParticleOptions options, double x, double y, double z, int count,
                                  double dx, double dy, double dz, double speed) {}
    /** A tick asked for at a position, due at the given game time. */
    public record ScheduledTick(BlockPos pos, Object target, long dueTime) {}

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final List<PlayedSound> sounds = new ArrayList<>();
    public final List<SpawnedParticle> particles = new ArrayList<>();
    public final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected Difficulty difficulty = Difficulty.NORMAL;
    protected long gameTime;
    protected long dayTime;
    private final ResourceKey<Level> dimension;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<ChunkPos, LevelChunk> chunks = new HashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final GameRules gameRules = new GameRules();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path));
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public Difficulty m_46791_() { return difficulty; }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        return server == null ? null : server.m_129894_();
    }

    /** The block registry lookup, for reading saved block states. */
    public HolderGetter<Block> m_246945_(ResourceKey<? extends Registry<Block>> registry) {
        return Registry.forKey(registry).m_255303_();
    }
    public MinecraftServer m_7654_() { return null; }
    public GameRules m_46469_() { return gameRules; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos.m_121878_());
        return s == null ? terrain(pos.m_123342_()) : s;
    }

    /** What a position never set holds at height y: air (a server level answers its generator's terrain). */
    protected BlockState terrain(int y) { return Blocks.f_50016_.m_49966_(); }

    /** Sets a block; calls the old block's onRemove and the new one's onPlace, and makes its block entity. */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long key = pos.m_121878_();
        if (state == terrain(pos.m_123342_())) blocks.remove(key); else blocks.put(key, state);
        boolean moving = (flags & 64) != 0;
        if (!f_46443_) old.m_60753_(this, pos, state, moving);
        if (!old.m_60713_(state.m_60734_()) && blockEntities.containsKey(key)) m_46747_(pos);
        if (!f_46443_) state.m_60696_(this, pos, old, moving);
        if ((flags & 16) == 0) { // the neighbours' shapes follow the change (a door's other half)
            for (Direction side : Direction.values()) {
                BlockPos near = pos.m_121945_(side);
                BlockState nearState = m_8055_(near);
                BlockState updated = nearState.m_60728_(side.m_122424_(), state, this, near, pos);
                if (updated != nearState) m_7731_(near, updated, flags & ~32);
            }
        }
        if (state.m_155947_() && m_8055_(pos) == state) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                BlockEntity made = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (made != null) m_151523_(made);
            } else {
                be.m_155250_(state);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    public boolean m_46961_(BlockPos pos, boolean drop) { return m_46953_(pos, drop, null); }

    /** Breaks the block, dropping its loot when asked. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) Block.m_49881_(state, this, pos, m_7702_(pos), breaker, ItemStack.f_41583_);
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    /** Tells clients a block changed; nothing to send in this stand-in. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** scheduleTick: the block's tick runs after the delay if the block is still there. */
    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), block, gameTime + delay));
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.add(new ScheduledTick(pos.m_7949_(), fluid, gameTime + delay));
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = m_151558_() - 1; y >= m_141937_(); y--) {
            if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** Sky is visible when nothing but air is above the position. */
    @Override
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < m_151558_(); y++) {
            if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        }
        return true;
    }

    public boolean m_7232_(int chunkX, int chunkZ) { return true; }

    /** getChunk: a chunk is loaded when first asked for (on the server generated, then ChunkEvent.Load). */
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        ChunkPos cp = new ChunkPos(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(cp);
        if (chunk == null) {
            chunks.put(cp, chunk = new LevelChunk(this, cp));
            if (!f_46443_) {
                generate(chunk);
                MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
            }
        }
        return chunk;
    }

    /** Generates a chunk loaded for the first time (nothing to do here; a server level places its structures). */
    protected void generate(LevelChunk chunk) {}

    /** Whether the chunk was loaded (and so generated) already. */
    public boolean isGenerated(ChunkPos pos) { return chunks.containsKey(pos); }

    /** The chunks asked for so far (the ones that can hold structure starts). */
    public Collection<LevelChunk> loadedChunks() { return chunks.values(); }

    /** The block entities inside one chunk, by position. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.m_58899_();
            if (p.m_123341_() >> 4 == chunk.f_45578_ && p.m_123343_() >> 4 == chunk.f_45579_) out.put(p, be);
        }
        return out;
    }

    /** Every spot of a stand-in level lies in one biome: the Nether's wastes, the End's own, else the plains. */
    public Holder<Biome> m_204166_(BlockPos pos) {
        var biomes = Registry.forKey(Registries.f_256952_);
        String dim = dimension.m_135782_().toString();
        ResourceLocation id = dim.equals("minecraft:the_nether") ? new ResourceLocation("nether_wastes")
                : dim.equals("minecraft:the_end") ? new ResourceLocation("the_end") : Biomes.f_48202_.m_135782_();
        Biome biome = biomes.m_7745_(id);
        return biomes.add(id, biome != null ? biome : new Biome());
    }

    public boolean m_7966_(Player player, BlockPos pos) { return true; }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        float[] moon = {1.0f, 0.75f, 0.5f, 0.25f, 0.0f, 0.25f, 0.5f, 0.75f};
        return new DifficultyInstance(difficulty, dayTime, 0L, moon[(int) (dayTime / 24000L % 8L + 8L) % 8]);
    }

    // ---- block entities ----

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        blockEntities.put(be.m_58899_().m_121878_(), be);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos.m_121878_());
        if (be != null) be.m_7651_();
    }

    /** Runs the ticker each entity block gives for its block entity. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void m_46463_() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_() || !(be.m_58900_().m_60734_() instanceof EntityBlock eb)) continue;
            var ticker = eb.m_142354_(this, be.m_58900_(), (BlockEntityType) be.m_58903_());
            if (ticker != null) ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), be);
        }
    }

    // ---- entities ----

    @Override
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_()) return false;
        if (!f_46443_ && entity.getClass() == ItemEntity.class) {
            // Forge: an item with a custom entity is replaced by it
            ItemStack stack = ((ItemEntity) entity).m_32055_();
            Entity custom = stack.m_41720_().hasCustomEntity(stack) ? stack.m_41720_().createEntity(this, entity, stack) : null;
            if (custom != null) {
                entity.m_146870_();
                return m_7967_(custom);
            }
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Takes an entity out of this level without removing it (it changes level or logs out). */
    public void removeEntity(Entity entity) { entities.remove(entity.m_19879_()); }

    /** The live entities of this level, in the order they were added. */
    public List<Entity> allEntities() {
        entities.values().removeIf(Entity::m_213877_);
        return new ArrayList<>(entities.values());
    }

    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof Player p) out.add(p);
        return out;
    }

    public Player m_46003_(UUID uuid) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    public Player m_45930_(Entity from, double maxDist) {
        return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), maxDist, false);
    }

    /** The nearest player to a point within maxDist (spectators never; creative ones only when allowed). */
    public Player m_45924_(double x, double y, double z, double maxDist, boolean skipCreative) {
        Player best = null;
        double bestSq = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || (skipCreative && p.m_7500_())) continue;
            double d = p.m_20275_(x, y, z);
            if (d < bestSq) { bestSq = d; best = p; }
        }
        return best;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (cls.isInstance(e) && e.m_20191_().m_82381_(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> cls, AABB box) { return m_6443_(cls, box, e -> !e.m_5833_()); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        return m_6443_(Entity.class, box, e -> e != except && filter.test(e));
    }

    /** broadcastEntityEvent: sent to the clients that show the level (see ServerLevel); a client level sends none. */
    public void m_7605_(Entity entity, byte event) {}

    // ---- sounds, particles, explosions ----

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        m_6263_(null, x, y, z, sound, source, volume, pitch);
    }

    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new SpawnedParticle(options, x, y, z, 1, dx, dy, dz, 0));
    }

    /** An explosion; NONE keeps the blocks. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius,
                interaction == ExplosionInteraction.NONE ? Explosion.BlockInteraction.KEEP : Explosion.BlockInteraction.DESTROY);
        explosion.m_46061_();
        explosion.m_46075_(true);
        return explosion;
    }

    public DamageSources m_269111_() { return damageSources; }

    public RegistryAccess m_9598_() { return RegistryAccess.BUILTIN; }
}
