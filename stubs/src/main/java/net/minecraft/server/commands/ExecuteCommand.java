// Stand-in for Minecraft's ExecuteCommand (not Mojang's code): /execute as <entity> ... and /execute in <dimension> ...,
// chained, then run <command>, which runs as that entity or in that dimension.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.DimensionArgument;
import net.minecraft.commands.arguments.EntityArgument;

public class ExecuteCommand {
    /** register. */
    public static void m_214434_(CommandDispatcher<CommandSourceStack> dispatcher) {
        CommandNode<CommandSourceStack> execute = dispatcher.register(Commands.m_82127_("execute").requires(s -> s.m_6761_(2)));
        // as takes one entity here; vanilla's takes many and runs once for each.
        dispatcher.register(Commands.m_82127_("execute").requires(s -> s.m_6761_(2))
                .then(Commands.m_82127_("run").redirect(dispatcher.getRoot()))
                .then(Commands.m_82127_("as").then(Commands.m_82129_("targets", EntityArgument.m_91449_())
                        .redirect(execute, c -> c.getSource().m_81329_(EntityArgument.m_91452_(c, "targets")))))
                .then(Commands.m_82127_("in").then(Commands.m_82129_("dimension", DimensionArgument.m_88805_())
                        .redirect(execute, c -> c.getSource().m_81327_(DimensionArgument.m_88808_(c, "dimension"))))));
    }
}
