// Stand-in for Minecraft's PlaceCommand (not Mojang's code): /place structure <id> [x y z] has the structure (read from
// the world data) find its start in the chunk of the position with its own code, then places it chunk by chunk.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceKeyArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/**
 * Only the structure subcommand exists, while Minecraft's /place also has feature, jigsaw and
 * template.
 */
public class PlaceCommand {
    /** register. */
    public static void m_214547_(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("place").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("structure")
                        .then(Commands.m_82129_("structure", ResourceKeyArgument.m_212386_(Registries.f_256944_))
                                .executes(c -> placeStructure(c.getSource(), c.getArgument("structure", ResourceKey.class),
                                        ResourceKeyArgument.m_247450_(c, "structure"), BlockPos.m_274446_(c.getSource().m_81371_())))
                                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                                        .executes(c -> placeStructure(c.getSource(), c.getArgument("structure", ResourceKey.class),
                                                ResourceKeyArgument.m_247450_(c, "structure"), BlockPosArgument.m_174395_(c, "pos")))))));
    }

    private static int placeStructure(CommandSourceStack source, ResourceKey<?> id, Structure structure, BlockPos pos)
            throws CommandSyntaxException {
        ServerLevel level = source.m_81372_();
        ChunkGenerator generator = level.m_7726_().m_8481_();
        // A fresh RandomState is used, not the chunk source's own as in Minecraft, and nothing
        // checks that the start's chunks are loaded before placing, a case in which Minecraft
        // fails with an error.
        StructureStart start = structure.m_226596_(new Structure.GenerationContext(generator, new RandomState(),
                level.f_46441_, new ChunkPos(pos), level));
        if (!start.m_73603_()) throw new CommandSyntaxException("Failed to place structure");
        for (ChunkPos chunk : start.chunks()) start.placeInChunk(level, null, generator, level.f_46441_, chunk);
        source.m_288197_(() -> Component.m_237113_("Placed structure \"" + id.m_135782_() + "\" at "
                + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), true);
        return 1;
    }
}
