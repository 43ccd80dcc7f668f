// Stand-in for Minecraft's Commands (not Mojang's code): the server's Brigadier dispatcher and how a command line is run.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.commands.EffectCommands;
import net.minecraft.server.commands.ExecuteCommand;
import net.minecraft.server.commands.GameRuleCommand;
import net.minecraft.server.commands.GiveCommand;
import net.minecraft.server.commands.KillCommand;
import net.minecraft.server.commands.PlaceCommand;
import net.minecraft.server.commands.SeedCommand;
import net.minecraft.server.commands.SetBlockCommand;
import net.minecraft.server.commands.SummonCommand;
import net.minecraft.server.commands.TeleportCommand;
import net.minecraft.server.commands.TimeCommand;
import net.minecraft.server.commands.data.DataCommands;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** The game's own commands a tester uses; the mod's are added by RegisterCommandsEvent. */
    public Commands() {
        DataCommands.m_139365_(dispatcher);
        EffectCommands.m_136953_(dispatcher);
        ExecuteCommand.m_214434_(dispatcher);
        GameRuleCommand.m_137744_(dispatcher);
        GiveCommand.m_137772_(dispatcher);
        KillCommand.m_137807_(dispatcher);
        PlaceCommand.m_214547_(dispatcher);
        SeedCommand.register(dispatcher);
        SetBlockCommand.m_214730_(dispatcher);
        SummonCommand.m_138814_(dispatcher);
        TeleportCommand.m_139008_(dispatcher);
        TimeCommand.m_139071_(dispatcher);
    }

    /** literal. */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument. */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher. */
    public CommandDispatcher<CommandSourceStack> m_82094_() { return dispatcher; }

    /**
     * performPrefixedCommand: runs a command line (a leading '/' is dropped); parse errors and failures are sent to
     * the source as red text, with the "...<--[HERE]" context line. Answers the command's result, 0 on failure.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage()));
            if (e.getContext() != null) {
                source.m_81352_(Component.m_237113_(e.getContext()).m_130940_(ChatFormatting.GRAY));
            }
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }
}
