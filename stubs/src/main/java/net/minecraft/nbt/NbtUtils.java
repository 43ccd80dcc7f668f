// Stand-in for Minecraft's NbtUtils (not Mojang's code): block states to and from NBT ({Name, Properties}).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.TreeSet;
import java.util.stream.Collectors;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class NbtUtils {
    /** writeBlockState. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.getKey(state.m_60734_()).toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
                properties.m_128359_(e.getKey().m_61708_(), name(e.getKey(), e.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }

    /** readBlockState: air when the block is unknown; unknown properties are skipped. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> block = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (block.isEmpty()) return Blocks.f_50016_.m_49966_();
        BlockState state = block.get().m_203334_().m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (String key : properties.m_128431_()) {
            Property<?> property = block.get().m_203334_().m_49965_().m_61081_(key);
            if (property != null) state = withValue(state, property, properties.m_128461_(key));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
        Optional<T> parsed = property.m_6215_(value);
        // A value the property cannot parse leaves the state unchanged and logs nothing, where the
        // game logs a warning for it.
        return parsed.isPresent() ? state.m_61124_(property, parsed.get()) : state;
    }

    /** toPrettyComponent: the tag as chat shows it, SNBT with sorted keys ({a: 1b, b: [2.0d], c: "text"}). */
    public static Component m_178061_(Tag tag) { return Component.m_237113_(snbt(tag)); }

    /**
     * This builds plain text with no colours, where the game's pretty form colours keys, strings,
     * numbers and suffixes.
     */
    private static String snbt(Tag tag) {
        if (tag instanceof CompoundTag compound) {
            StringJoiner out = new StringJoiner(", ", "{", "}");
            for (String key : new TreeSet<>(compound.m_128431_()))
                out.add((key.matches("[A-Za-z0-9._+-]+") ? key : quote(key)) + ": " + snbt(compound.m_128423_(key)));
            return out.toString();
        }
        if (tag instanceof ListTag list) {
            StringJoiner out = new StringJoiner(", ", "[", "]");
            for (Tag element : list) out.add(snbt(element));
            return out.toString();
        }
        if (tag instanceof NumericTag number) {
            String suffix = switch (number.m_7060_()) {
                case Tag.TAG_BYTE -> "b";
                case Tag.TAG_SHORT -> "s";
                case Tag.TAG_LONG -> "L";
                case Tag.TAG_FLOAT -> "f";
                case Tag.TAG_DOUBLE -> "d";
                default -> "";
            };
            return number.m_7916_() + suffix;
        }
        if (tag instanceof StringTag) return quote(tag.m_7916_());
        if (tag instanceof IntArrayTag ints)
            return "[I; " + Arrays.stream(ints.getAsIntArray()).mapToObj(String::valueOf).collect(Collectors.joining(", ")) + "]";
        if (tag instanceof LongArrayTag longs)
            return "[L; " + Arrays.stream(longs.getAsLongArray()).mapToObj(v -> v + "L").collect(Collectors.joining(", ")) + "]";
        return tag.m_7916_();
    }

    /**
     * This always uses double quotes, where the game switches to single quotes when the text holds
     * a double quote but no single one.
     */
    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
