// Stand-in for Minecraft's NaturalSpawner (not Mojang's code): each server tick (with doMobSpawning), mobs of each
// category spawn from the biome's spawns in the loaded chunks whose centre is within 128 blocks of a player, under the
// category's cap (scaled by those chunks out of 289); a chunk's try starts at a random column and a random height up
// to its surface, three groups stepping around it at that height, each spot 24 to 128 blocks from the nearest player,
// on the ground, passing the type's registered spawn rule, the mob's box clear of blocks; then Forge's FinalizeSpawn.
package net.minecraft.world.level;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

public final class NaturalSpawner {
    private NaturalSpawner() {}

    /** One tick of natural spawning in a level: monsters every tick (not in peaceful), persistent categories every 400. */
    public static void tick(ServerLevel level) {
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) return;
        Set<ChunkPos> chunks = new LinkedHashSet<>();
        for (Player p : level.m_6907_()) {
            if (p.m_5833_()) continue;
            ChunkPos at = new ChunkPos(p.m_20183_());
            for (int dx = -8; dx <= 8; dx++)
                for (int dz = -8; dz <= 8; dz++) {
                    ChunkPos c = new ChunkPos(at.f_45578_ + dx, at.f_45579_ + dz);
                    double x = c.m_45604_() + 8 - p.m_20185_(), z = c.m_45605_() + 8 - p.m_20189_();
                    if (x * x + z * z < 128 * 128 && level.isGenerated(c)) chunks.add(c);
                }
        }
        if (chunks.isEmpty()) return;
        Map<MobCategory, Integer> counts = new EnumMap<>(MobCategory.class);
        for (Entity e : level.allEntities())
            if (e instanceof Mob mob && !mob.m_21532_() && !mob.m_8023_()) counts.merge(e.m_6095_().m_20674_(), 1, Integer::sum);
        boolean enemies = level.m_46791_() != Difficulty.PEACEFUL, persistent = level.m_46467_() % 400 == 0;
        for (MobCategory category : MobCategory.values()) {
            if (category == MobCategory.MISC || (!enemies && !category.m_21609_()) || (!persistent && category.m_21610_())) continue;
            int cap = category.m_21608_() * chunks.size() / 289;
            for (ChunkPos chunk : chunks) {
                if (counts.getOrDefault(category, 0) >= cap) break;
                List<MobSpawnSettings.SpawnerData> spawns = level.m_204166_(chunk.m_151394_(64)).m_203334_().m_47518_().mobs(category);
                if (!spawns.isEmpty()) counts.merge(category, spawnInChunk(level, chunk, spawns), Integer::sum);
            }
        }
    }

    /** spawnCategoryForChunk and ForPosition: the mobs spawned from one random start in the chunk. */
    private static int spawnInChunk(ServerLevel level, ChunkPos chunk, List<MobSpawnSettings.SpawnerData> spawns) {
        RandomSource random = level.f_46441_;
        int x = chunk.m_45604_() + random.m_188503_(16), z = chunk.m_45605_() + random.m_188503_(16);
        int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, z);
        int y = level.m_141937_() + random.m_188503_(top - level.m_141937_() + 1);
        BlockPos start = new BlockPos(x, y, z);
        if (y < level.m_141937_() + 1 || level.m_8055_(start).m_60804_(level, start)) return 0;
        int spawned = 0;
        for (int group = 0; group < 3; group++) {
            int px = x, pz = z, size = (int) Math.ceil(random.m_188501_() * 4);
            MobSpawnSettings.SpawnerData data = null;
            SpawnGroupData groupData = null;
            for (int i = 0; i < size; i++) {
                px += random.m_188503_(6) - random.m_188503_(6);
                pz += random.m_188503_(6) - random.m_188503_(6);
                BlockPos pos = new BlockPos(px, y, pz);
                Player nearest = level.m_45924_(px + 0.5, y, pz + 0.5, -1, false);
                if (nearest == null) continue;
                double distance = nearest.m_20275_(px + 0.5, y, pz + 0.5);
                if (distance <= 24 * 24 || distance > 128 * 128 || !level.isGenerated(new ChunkPos(pos))) continue;
                if (data == null) {
                    data = pick(spawns, random);
                    size = data.minCount() + random.m_188503_(1 + data.maxCount() - data.minCount());
                }
                if (!onGroundIfPlaced(level, data.type(), pos)
                        || !SpawnPlacements.checkSpawnRules(data.type(), level, MobSpawnType.NATURAL, pos, random)) continue;
                if (!(data.type().m_20615_(level) instanceof Mob mob)) return spawned;
                mob.m_7678_(px + 0.5, y, pz + 0.5, random.m_188501_() * 360F, 0F);
                if (!noCollision(level, mob.m_20191_())) continue;
                MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob, level);
                if (!MinecraftForge.EVENT_BUS.post(event))
                    groupData = mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.NATURAL, groupData, null);
                if (event.isSpawnCancelled()) continue;
                if (level.m_7967_(mob)) spawned++;
            }
        }
        return spawned;
    }

    /** getRandomSpawnMobAt: one of the spawns by weight. */
    private static MobSpawnSettings.SpawnerData pick(List<MobSpawnSettings.SpawnerData> spawns, RandomSource random) {
        int total = 0;
        for (MobSpawnSettings.SpawnerData data : spawns) total += data.weight();
        int roll = random.m_188503_(Math.max(total, 1));
        for (MobSpawnSettings.SpawnerData data : spawns) if ((roll -= data.weight()) < 0) return data;
        return spawns.get(0);
    }

    /** isSpawnPositionOk: for an ON_GROUND type, a block it may stand on below, the spot and the one above it empty. */
    private static boolean onGroundIfPlaced(ServerLevel level, EntityType<?> type, BlockPos pos) {
        if (SpawnPlacements.placementType(type) != SpawnPlacements.Type.ON_GROUND) return true;
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).m_60643_(level, below, type) && empty(level, pos) && empty(level, pos.m_7494_());
    }

    private static boolean empty(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).m_83281_() && state.m_60819_().m_76178_();
    }

    /** noCollision: no block's collision shape overlaps the box. */
    private static boolean noCollision(ServerLevel level, AABB box) {
        for (int x = (int) Math.floor(box.f_82288_); x < Math.ceil(box.f_82291_); x++)
            for (int y = (int) Math.floor(box.f_82289_); y < Math.ceil(box.f_82292_); y++)
                for (int z = (int) Math.floor(box.f_82290_); z < Math.ceil(box.f_82293_); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    for (AABB shape : state.m_60812_(level, pos).m_83299_())
                        if (shape.m_82386_(x, y, z).m_82381_(box)) return false;
                }
        return true;
    }
}
