// Stand-in for Minecraft's GameRuleCommand (not Mojang's code): /gamerule <rule> [value] shows or sets one of the
// server's game rules (each registered rule is a literal, its value read by the rule type's argument).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;

public class GameRuleCommand {
    /** register. */
    public static void m_137744_(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> base = Commands.m_82127_("gamerule").requires(s -> s.m_6761_(2));
        GameRules.m_46164_(new GameRules.GameVisitor() {
            @Override
            public <T extends GameRules.Value<T>> void visit(GameRules.Key<T> key, GameRules.Type<T> type) {
                base.then(Commands.m_82127_(key.m_46328_()).executes(c -> queryRule(c.getSource(), key))
                        .then(type.m_46358_("value").executes(c -> setRule(c, key))));
            }
        });
        dispatcher.register(base);
    }

    private static <T extends GameRules.Value<T>> int setRule(CommandContext<CommandSourceStack> context, GameRules.Key<T> key) {
        CommandSourceStack source = context.getSource();
        T value = source.m_81377_().m_129900_().m_46170_(key);
        value.setFromArgument(context, "value");
        // Plain English text here, where Minecraft sends a translatable message; the query below
        // does the same.
        source.m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_() + " is now set to: " + value), true);
        return value.getCommandResult();
    }

    private static <T extends GameRules.Value<T>> int queryRule(CommandSourceStack source, GameRules.Key<T> key) {
        T value = source.m_81377_().m_129900_().m_46170_(key);
        source.m_288197_(() -> Component.m_237113_("Gamerule " + key.m_46328_() + " is currently set to: " + value), false);
        return value.getCommandResult();
    }
}
