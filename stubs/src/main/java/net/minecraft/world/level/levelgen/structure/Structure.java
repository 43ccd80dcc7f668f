// Stand-in for Minecraft's Structure (not Mojang's code): a structure finds where it would start in a chunk and which
// pieces it lays out there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    /** A structure's settings; here the biomes it generates in and the decoration step it is placed in. */
    public record StructureSettings(HolderSet<Biome> biomes, GenerationStep.Decoration f_226689_) {}

    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, RandomSource f_226626_,
                                    ChunkPos f_226628_, LevelHeightAccessor f_226629_) {}

    public record GenerationStub(BlockPos f_226675_, Consumer<StructurePiecesBuilder> generator) {}

    protected final StructureSettings f_226555_;

    protected Structure(StructureSettings settings) { this.f_226555_ = settings; }

    /** A codec reading the settings object ({"biomes": "#<biome tag>", "step": "surface_structures", ...}) and building the structure. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        return Codec.of(json -> {
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has("step"))
                return DataResult.error(() -> "Structure settings need a step: " + json);
            String step = json.getAsJsonObject().get("step").getAsString().toUpperCase(Locale.ROOT);
            String biomes = json.getAsJsonObject().has("biomes") ? json.getAsJsonObject().get("biomes").getAsString() : "";
            if (!biomes.startsWith("#")) return DataResult.error(() -> "Structure biomes must name a biome tag: " + json);
            HolderSet<Biome> tag = Registry.forKey(Registries.f_256952_)
                    .m_203561_(TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(biomes.substring(1))));
            try {
                return DataResult.success(factory.apply(new StructureSettings(tag, GenerationStep.Decoration.valueOf(step))));
            } catch (IllegalArgumentException e) {
                return DataResult.error(() -> "Unknown step " + step);
            }
        });
    }

    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    public abstract StructureType<?> m_213658_();

    /** biomes: the ones it generates in. */
    public HolderSet<Biome> biomes() { return f_226555_.biomes(); }

    public GenerationStep.Decoration m_226619_() { return f_226555_.f_226689_(); }

    /** A stub at the middle of the chunk, on the top block the generator reports there. */
    protected static Optional<GenerationStub> m_226585_(GenerationContext context, Heightmap.Types heightmap,
                                                        Consumer<StructurePiecesBuilder> generator) {
        ChunkPos cp = context.f_226628_();
        int x = cp.m_151394_(0).m_123341_(), z = cp.m_151394_(0).m_123343_();
        int y = context.f_226622_().m_223235_(x, z, heightmap, context.f_226629_(), context.f_226624_());
        return Optional.of(new GenerationStub(new BlockPos(x, y, z), generator));
    }

    /** Finds the start in a chunk and collects its pieces (invalid when there is none), as /place does: any biome. */
    public StructureStart m_226596_(GenerationContext context) { return generate(context, biome -> true); }

    /** generate: the start found in a chunk when validBiome takes the biome at its position, with its pieces (else invalid). */
    public StructureStart generate(GenerationContext context, Predicate<Holder<Biome>> validBiome) {
        Optional<GenerationStub> stub = m_214086_(context)
                .filter(s -> validBiome.test(context.f_226622_().biomeAt(s.f_226675_())));
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.ifPresent(s -> s.generator().accept(builder));
        return new StructureStart(builder.pieces());
    }
}
