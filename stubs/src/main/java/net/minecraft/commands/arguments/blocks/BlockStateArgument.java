// Stand-in for Minecraft's BlockStateArgument (not Mojang's code): a block id with optional [property=value,...] and
// {block entity data}.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    private BlockStateArgument() {}

    /** block(). */
    public static BlockStateArgument m_234650_() { return new BlockStateArgument(); }

    /** getBlock: the block to place. */
    public static BlockInput m_116123_(CommandContext<?> context, String name) { return context.getArgument(name, BlockInput.class); }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        BlockState state = parseState(reader);
        return new BlockInput(state, reader.canRead() && reader.peek() == '{' ? new TagParser(reader).m_129373_() : null);
    }

    private static BlockState parseState(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocation.m_135818_(reader);
        Blocks.f_50016_.getClass(); // make sure the vanilla blocks are registered
        if (!BuiltInRegistries.f_256975_.containsKey(id)) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Unknown block type '" + id + "'", reader, start);
        }
        Block block = BuiltInRegistries.f_256975_.getValue(id);
        BlockState state = block.m_49966_();
        if (!reader.canRead() || reader.peek() != '[') return state;
        reader.skip();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            String key = reader.readUnquotedString();
            Property<?> property = block.m_49965_().m_61081_(key);
            if (property == null) {
                reader.setCursor(at);
                throw new CommandSyntaxException("Block " + id + " does not have property '" + key + "'", reader, at);
            }
            if (!reader.canRead() || reader.peek() != '=')
                throw new CommandSyntaxException("Expected value for property '" + key + "' on block " + id, reader, reader.getCursor());
            reader.skip();
            at = reader.getCursor();
            String value = reader.readUnquotedString();
            Optional<BlockState> changed = withValue(state, property, value);
            if (changed.isEmpty()) {
                reader.setCursor(at);
                throw new CommandSyntaxException("Block " + id + " does not accept '" + value + "' for " + key + " property", reader, at);
            }
            // A property given twice keeps its last value here, where Minecraft's parser throws
            // for a property set more than once.
            state = changed.get();
            if (reader.canRead() && reader.peek() == ',') reader.skip();
        }
        if (!reader.canRead()) throw new CommandSyntaxException("Expected closing ] for block state properties", reader, reader.getCursor());
        reader.skip();
        return state;
    }

    private static <T extends Comparable<T>> Optional<BlockState> withValue(BlockState state, Property<T> property, String value) {
        return property.m_6215_(value).map(v -> state.m_61124_(property, v));
    }
}
