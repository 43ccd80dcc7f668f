// Stand-in for Minecraft's ChunkGenerator (not Mojang's code): a plain flat terrain answered by height (the Overworld's
// bedrock, stone, dirt and grass; the Nether's netherrack, lava sea and roof; nothing elsewhere) under the blocks its
// level holds, and the structure sets' random spread placements: starts generated in their chunks and located.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final ServerLevel level;
    /** The flat terrain's column, from the level's bottom. */
    private final BlockState[] flat;

    public ChunkGenerator(ServerLevel level) {
        this.level = level;
        String dimension = level.m_46472_().m_135782_().toString();
        this.flat = new BlockState[level.m_141928_()];
        for (int i = 0; i < flat.length; i++) {
            int y = level.m_141937_() + i;
            Block b = Blocks.f_50016_;
            if (dimension.equals("minecraft:overworld"))
                b = i == 0 ? Blocks.f_50752_ : y <= 59 ? Blocks.f_50069_ : y <= 62 ? Blocks.f_50493_ : y == 63 ? Blocks.f_50440_ : b;
            else if (dimension.equals("minecraft:the_nether"))
                b = y <= 28 || y >= 120 && y < 128 ? Blocks.f_50134_ : y <= 31 ? Blocks.f_49991_ : b;
            flat[i] = b.m_49966_();
        }
    }

    /** The flat terrain at height y, where nothing was set. */
    public BlockState terrain(int y) {
        int i = y - level.m_141937_();
        return i < 0 || i >= flat.length ? Blocks.f_50016_.m_49966_() : flat[i];
    }

    private BlockState at(int x, int y, int z) { return level.m_8055_(new BlockPos(x, y, z)); }

    /** getBiomeSource().getNoiseBiome: the level's biome at a position. */
    public Holder<Biome> biomeAt(BlockPos pos) { return level.m_204166_(pos); }

    /**
     * getBaseColumn: the terrain's column at x, z; in a loaded chunk, the level's column (so a world built by hand counts).
     */
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState randomState) {
        if (!level.isGenerated(new ChunkPos(x >> 4, z >> 4))) return new NoiseColumn(level.m_141937_(), flat);
        BlockState[] column = new BlockState[height.m_141928_()];
        for (int i = 0; i < column.length; i++) column[i] = at(x, height.m_141937_() + i, z);
        return new NoiseColumn(height.m_141937_(), column);
    }

    /** The structure sets with a structure that can generate in the level's biome. */
    private List<StructureSet> possibleSets() {
        List<StructureSet> sets = new ArrayList<>();
        Holder<Biome> biome = biomeAt(BlockPos.f_121853_);
        for (StructureSet set : Registry.forKey(Registries.STRUCTURE_SET).getValues())
            if (set.structures().stream().anyMatch(e -> e.structure().m_203334_().biomes().m_203333_(biome))) sets.add(set);
        return sets;
    }

    /** The start one of the set's structures generates in the chunk (its biome checked), as (structure, start); else null. */
    private Pair<Holder<Structure>, StructureStart> tryGenerate(StructureSet set, ChunkPos cp) {
        long seed = level.m_7328_();
        Random r = new Random(seed);
        RandomSource random = RandomSource.m_216335_(cp.f_45578_ * r.nextLong() ^ cp.f_45579_ * r.nextLong() ^ seed);
        for (StructureSet.StructureSelectionEntry e : set.structures()) {
            Structure s = e.structure().m_203334_();
            StructureStart start = s.generate(new Structure.GenerationContext(this, level.m_7726_().m_214994_(), random, cp, level),
                    s.biomes()::m_203333_);
            if (start.m_73603_()) return Pair.of(e.structure(), start);
        }
        return null;
    }

    /**
     * createStructures and their placement, when a chunk is generated: each set whose random spread picks the chunk
     * tries its structures there; a start that generates is recorded in the chunk, a reference to it in each chunk it
     * covers, and its pieces are placed chunk by chunk.
     */
    public void createStructures(LevelChunk chunk) {
        ChunkPos cp = chunk.m_7697_();
        for (StructureSet set : possibleSets()) {
            if (!set.placement().potentialChunk(level.m_7328_(), cp.f_45578_, cp.f_45579_).equals(cp)) continue;
            Pair<Holder<Structure>, StructureStart> found = tryGenerate(set, cp);
            if (found == null) continue;
            StructureStart start = found.getSecond();
            chunk.m_213792_(found.getFirst().m_203334_(), start);
            for (ChunkPos at : start.chunks()) {
                level.m_6325_(at.f_45578_, at.f_45579_).addReference(found.getFirst().m_203334_(), cp.m_45588_());
                start.placeInChunk(level, new StructureManager(), this, level.f_46441_, at);
            }
        }
    }

    /**
     * findNearestMapStructure: ring by ring of the sets' spacing cells around pos (up to radius rings), each set's
     * candidate chunk whose start is recorded (a generated chunk) or would generate; the nearest of the first ring
     * with one, as (its first piece's bottom centre, structure). Null when there is none.
     */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos pos,
                                                      int radius, boolean skipKnown) {
        List<StructureSet> sets = new ArrayList<>();
        for (StructureSet set : possibleSets())
            if (set.structures().stream().anyMatch(e -> structures.m_203333_(e.structure()))) sets.add(set);
        int cx = pos.m_123341_() >> 4, cz = pos.m_123343_() >> 4;
        for (int ring = 0; ring <= radius && !sets.isEmpty(); ring++) {
            Pair<BlockPos, Holder<Structure>> best = null;
            for (StructureSet set : sets) {
                int spacing = set.placement().spacing();
                for (int dx = -ring; dx <= ring; dx++) {
                    for (int dz = -ring; dz <= ring; dz++) {
                        if (Math.abs(dx) != ring && Math.abs(dz) != ring) continue;
                        ChunkPos cp = set.placement().potentialChunk(level.m_7328_(), cx + dx * spacing, cz + dz * spacing);
                        Pair<Holder<Structure>, StructureStart> found = null;
                        if (level.isGenerated(cp)) {
                            for (StructureSet.StructureSelectionEntry e : set.structures()) {
                                StructureStart s = level.m_6325_(cp.f_45578_, cp.f_45579_).m_6633_().get(e.structure().m_203334_());
                                if (s != null && s.m_73603_()) found = Pair.of(e.structure(), s);
                            }
                        } else {
                            found = tryGenerate(set, cp);
                        }
                        if (found == null || !structures.m_203333_(found.getFirst())) continue;
                        BlockPos at = found.getSecond().origin();
                        if (best == null || at.m_123331_(pos) < best.getFirst().m_123331_(pos)) best = Pair.of(at, found.getFirst());
                    }
                }
            }
            if (best != null) return best;
        }
        return null;
    }

    /** The first free height above the column's top block of the given kind. */
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        for (int y = height.m_151558_() - 1; y >= height.m_141937_(); y--) {
            if (type.m_64299_().test(at(x, y, z))) return y + 1;
        }
        return height.m_141937_();
    }

    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState randomState) {
        return m_214096_(x, z, type, height, randomState) - 1;
    }
}
