// Stand-in for Minecraft's EntityArgument (not Mojang's code): the single-player argument (a name or @p/@s/@r/@a).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {}

    /** player(). */
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    /** getPlayer. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            text = "@" + reader.readUnquotedString();
            if (!text.matches("@[psra]")) throw new CommandSyntaxException("Unknown selector type '" + text + "'", reader, start);
        } else {
            text = reader.readUnquotedString();
            if (text.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID", reader, start);
        }
        return new EntitySelector(text);
    }
}
