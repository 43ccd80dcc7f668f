// Stand-in for Minecraft's BlockPosArgument (not Mojang's code): a block position "x y z", absolute or ~relative.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    private BlockPosArgument() {}

    /** blockPos(). */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getBlockPos. */
    public static BlockPos m_174395_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, WorldCoordinates.class).m_119568_(context.getSource());
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        // Caret (^) local coordinates fail here, though Minecraft's argument accepts them.
        return WorldCoordinates.parse(reader, true);
    }
}
