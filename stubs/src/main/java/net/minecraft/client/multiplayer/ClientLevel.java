// Stand-in for Minecraft's ClientLevel (not Mojang's code): the client's view of a level of the integrated server.
// Blocks, block entities and entities are read from the server's level (as if synced), except blocks the client set
// itself and its own entities (the local player); particles added also go to the particle engine as live particles.
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Minecraft minecraft;
    private final Supplier<Level> serverLevel;
    private final Map<Long, BlockState> clientBlocks = new HashMap<>();

    public ClientLevel(Minecraft minecraft, ResourceKey<Level> dimension, Supplier<Level> serverLevel) {
        super(dimension, true);
        this.minecraft = minecraft;
        this.serverLevel = serverLevel;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState own = clientBlocks.get(pos.m_121878_());
        if (own != null) return own;
        Level server = serverLevel.get();
        return server != null ? server.m_8055_(pos) : super.m_8055_(pos);
    }

    /** A block set on the client only shows here (until the client sets another). */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        clientBlocks.put(pos.m_121878_(), state);
        return true;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        Level server = serverLevel.get();
        return server != null ? server.m_7702_(pos) : super.m_7702_(pos);
    }

    @Override
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Level server = serverLevel.get();
        return server != null ? server.blockEntitiesIn(chunk) : super.blockEntitiesIn(chunk);
    }

    /** Own entities, then the server's (a server entity with the UUID of an own one is that one's server side). */
    @Override
    public List<Entity> allEntities() {
        List<Entity> out = super.allEntities();
        Level server = serverLevel.get();
        if (server == null) return out;
        Set<UUID> own = new HashSet<>();
        for (Entity e : out) own.add(e.m_20148_());
        for (Entity e : server.allEntities()) if (!own.contains(e.m_20148_())) out.add(e);
        return out;
    }

    @Override
    public Entity m_6815_(int id) {
        Entity own = super.m_6815_(id);
        if (own != null) return own;
        Level server = serverLevel.get();
        return server != null ? server.m_6815_(id) : null;
    }

    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    /** No light engine: sky light where the sky is seen, block light from the block's own emission. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? (m_45527_(pos) ? 15 : 0) : m_8055_(pos).m_60791_();
    }

    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
        super.m_7106_(options, x, y, z, dx, dy, dz);
        minecraft.f_91061_.m_107370_(options, this, x, y, z, dx, dy, dz);
    }

    /** One client tick: time follows the server level's. */
    public void tick() {
        Level server = serverLevel.get();
        if (server != null) gameTime = server.m_46467_();
    }
}
