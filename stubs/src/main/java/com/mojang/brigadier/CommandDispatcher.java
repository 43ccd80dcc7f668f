// Stand-in for Brigadier's CommandDispatcher (not Mojang's code): keeps the registered literal/argument trees, parses input against them and runs the command reached.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";

    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns the node in the tree, which is the older one when the name was already
        // registered; Brigadier returns the newly built node.
        return root.getChild(node.getName());
    }

    /** Parses the whole input and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Parsed<S> parsed = parseChildren(root, reader, 0, new LinkedHashMap<>(), source, true);
        if (parsed.node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN_COMMAND, reader, input.length());
        return parsed.node.getCommand().run(new CommandContext<>(parsed.source, parsed.arguments));
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments, S source) {}

    private Parsed<S> parseChildren(CommandNode<S> node, StringReader reader, int start, Map<String, Object> args,
                                   S source, boolean atRoot) throws CommandSyntaxException {
        CommandSyntaxException furthest = null;
        // Tries literals and then arguments, keeping the first child whose rest parses; Brigadier
        // tries no argument once a literal matches the next word.
        for (boolean literals : new boolean[]{true, false}) {
            for (CommandNode<S> child : node.getChildren()) {
                if (child.isLiteral() != literals || !child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Map<String, Object> childArgs = new LinkedHashMap<>(args);
                    if (literals) {
                        int end = reader.getString().indexOf(' ', start);
                        String word = reader.getString().substring(start, end < 0 ? reader.getString().length() : end);
                        if (!word.equals(child.getName())) continue;
                        reader.setCursor(start + word.length());
                    } else {
                        childArgs.put(child.getName(), child.getType().parse(reader));
                    }
                    return parseAfter(child, reader, childArgs, source);
                } catch (CommandSyntaxException e) {
                    if (furthest == null || e.getCursor() > furthest.getCursor()) furthest = e;
                }
            }
        }
        if (furthest != null) throw furthest;
        throw new CommandSyntaxException(atRoot ? UNKNOWN_COMMAND : "Incorrect argument for command", reader, start);
    }

    private Parsed<S> parseAfter(CommandNode<S> node, StringReader reader, Map<String, Object> args, S source)
            throws CommandSyntaxException {
        if (!reader.canRead()) return new Parsed<>(node, args, source);
        if (reader.peek() != ' ')
            throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader, reader.getCursor());
        if (node.getRedirect() != null) {
            // what follows is parsed from the redirect's node, with the source the node's modifier makes
            source = node.getRedirectModifier().apply(new CommandContext<>(source, args));
            node = node.getRedirect();
            args = new LinkedHashMap<>();
        }
        if (node.getChildren().isEmpty())
            throw new CommandSyntaxException("Incorrect argument for command", reader, reader.getCursor() + 1);
        return parseChildren(node, reader, reader.getCursor() + 1, args, source, false);
    }
}
