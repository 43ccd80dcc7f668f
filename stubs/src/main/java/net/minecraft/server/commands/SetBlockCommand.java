// Stand-in for Minecraft's SetBlockCommand (not Mojang's code): /setblock <x y z> <block>[{data}] sets the block state
// there, its block entity taking the data.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class SetBlockCommand {
    /** register. */
    public static void m_214730_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("setblock").requires(s -> s.m_6761_(2))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .then(Commands.m_82129_("block", BlockStateArgument.m_234650_())
                                .executes(c -> setBlock(c.getSource(), BlockPosArgument.m_174395_(c, "pos"), BlockStateArgument.m_116123_(c, "block"))))));
    }

    private static int setBlock(CommandSourceStack source, BlockPos pos, BlockInput block) throws CommandSyntaxException {
        // There is no destroy, keep or replace mode, no clearing of the old block entity's
        // contents and no block update after placing, all of which Minecraft's /setblock has.
        if (!block.m_114670_(source.m_81372_(), pos, 2)) throw new CommandSyntaxException("Could not set the block");
        source.m_288197_(() -> Component.m_237113_("Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }
}
