// Stand-in for Brigadier's CommandSyntaxException (not Mojang's code): a parse or run failure with its message and place.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, StringReader reader, int cursor) {
        super(message, null, false, false);
        this.input = reader == null ? null : reader.getString();
        this.cursor = cursor;
    }

    public String getRawMessage() { return super.getMessage(); }

    public int getCursor() { return cursor; }

    /** The input around the failure as the game shows it: up to 10 characters before it, the rest, "<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10)) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? getRawMessage() : getRawMessage() + " at position " + cursor + ": " + context;
    }
}
