/*
 * Listens for server chunk loads and, when a chunk holds a valid ancient village start, decides
 * once per chunk whether to add a MjolnirEntity carrying the MJOLNIR item. Per-level saved data
 * records the chunk, then a 70% roll and a nearby-entity search gate a spawn scheduled 100 ticks
 * later. The delayed task searches again and places the entity on the chunk surface only if that
 * spot is air.
 */
package com.lorralia.world;

import com.lorralia.LorraLia;
import com.lorralia.ModItems;
import com.lorralia.entity.MjolnirEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "lorralia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ArcanirVillageSpawner {

    // 70% chance Arcanir spawns in the ancient town
    private static final float SPAWN_CHANCE = 0.7f;

    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        // Check if this chunk has the ancient village structure
        ChunkPos chunkPos = chunk.m_7697_();
        boolean hasVillage = false;
        for (Map.Entry<Structure, StructureStart> entry : chunk.m_6633_().entrySet()) {
            StructureStart start = entry.getValue();
            if (start.m_73603_() && isVillageStructure(serverLevel, entry.getKey())) {
                hasVillage = true;
                break;
            }
        }
        if (!hasVillage) return;

        // Load saved data
        ArcanirSpawnData data = ArcanirSpawnData.get(serverLevel);
        if (data.isProcessed(chunkPos)) return;
        // Marking happens before the roll, so a chunk that fails it is never tried again, even
        // after reloads; a draw of 0.65 proceeds, while 0.70 or more returns.
        data.markProcessed(chunkPos);

        // 70% chance to spawn
        if (serverLevel.f_46441_.m_188501_() >= SPAWN_CHANCE) return;

        // Don't spawn if Arcanir already exists nearby
        BlockPos center = chunkPos.m_151394_(64);
        // The one-block cube at the chunk's y-64 centre, grown by 100 each way, is 201 blocks per
        // side.
        AABB searchArea = new AABB(center).m_82400_(100);
        if (!serverLevel.m_45976_(MjolnirEntity.class, searchArea).isEmpty()) return;

        // Spawn after a 100-tick delay
        serverLevel.m_7654_().m_6937_(new TickTask(
            serverLevel.m_7654_().m_129921_() + 100,
            () -> spawnOnSurface(serverLevel, chunkPos)
        ));
    }

    /**
     * The search is repeated because another village chunk loaded during the 100-tick wait may
     * already have spawned one.
     */
    private static void spawnOnSurface(ServerLevel level, ChunkPos chunkPos) {
        // Re-check for existing Arcanir at spawn time
        BlockPos center = chunkPos.m_151394_(64);
        AABB searchArea = new AABB(center).m_82400_(100);
        if (!level.m_45976_(MjolnirEntity.class, searchArea).isEmpty()) return;

        // Pick a random position on the surface of the chunk
        int x = chunkPos.m_45604_() + level.f_46441_.m_188503_(16);
        // Offsets of 0 to 15 are added to the chunk's minimum block X and Z, so the spot always
        // lies inside this chunk.
        int z = chunkPos.m_45605_() + level.f_46441_.m_188503_(16);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        BlockPos spawnPos = new BlockPos(x, y, z);

        // Skip if the surface position is not air
        if (!level.m_8055_(spawnPos).m_60795_()) return;

        // The 0.5 offsets centre the entity on its block column.
        MjolnirEntity arcanir = new MjolnirEntity(level, spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
        arcanir.setItem(new ItemStack(ModItems.MJOLNIR.get()));
        arcanir.setPickUpDelay(0);
        level.m_7967_(arcanir);
        LorraLia.LOGGER.info("Arcanir spawned on surface at {} in ancient village", spawnPos.m_123344_());
    }

    private static boolean isVillageStructure(ServerLevel level, Structure structure) {
        Registry<Structure> registry = level.m_9598_().m_175515_(Registries.f_256944_);
        ResourceLocation key = registry.m_7981_(structure);
        // A structure with no registry key gives false.
        return key != null && key.toString().equals("lorralia:ancient_village");
    }

    public static class ArcanirSpawnData extends SavedData {
        private static final String DATA_NAME = "lorralia_arcanir_spawns";
        /**
         * Chunks are stored as packed long positions, so repeated marks are harmless.
         */
        private final Set<Long> processedChunks = new HashSet<>();

        public static ArcanirSpawnData load(CompoundTag tag) {
            ArcanirSpawnData data = new ArcanirSpawnData();
            for (long l : tag.m_128467_("ProcessedChunks")) {
                data.processedChunks.add(l);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("ProcessedChunks", processedChunks.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }

        public boolean isProcessed(ChunkPos pos) {
            return processedChunks.contains(pos.m_45588_());
        }

        public void markProcessed(ChunkPos pos) {
            processedChunks.add(pos.m_45588_());
            // Flags the data as dirty so the new entry gets saved.
            this.m_77762_();
        }

        public static ArcanirSpawnData get(ServerLevel level) {
            // Loads this level's entry under DATA_NAME, or creates an empty one, so each dimension
            // keeps its own set.
            return level.m_8895_().m_164861_(ArcanirSpawnData::load, ArcanirSpawnData::new, DATA_NAME);
        }
    }
}
