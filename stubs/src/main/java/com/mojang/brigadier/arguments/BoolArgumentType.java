// Stand-in for Brigadier's BoolArgumentType (not Mojang's code): a true/false argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() { return new BoolArgumentType(); }

    public static boolean getBool(CommandContext<?> context, String name) { return context.getArgument(name, Boolean.class); }

    @Override
    public Boolean parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Quoted text is not read here, while Brigadier's readBoolean accepts "true" in quotes.
        String value = reader.readUnquotedString();
        if (value.isEmpty()) throw new CommandSyntaxException("Expected bool", reader, start);
        if (value.equals("true")) return true;
        if (value.equals("false")) return false;
        reader.setCursor(start);
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + value + "'", reader, start);
    }
}
