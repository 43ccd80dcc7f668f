// Stand-in for Brigadier's CommandNode (not Mojang's code): a literal or argument node of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private Predicate<S> requirement;
    private CommandNode<S> redirect;
    private SingleRedirectModifier<S> modifier;

    /** A literal node when type is null, else an argument node. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }

    public ArgumentType<?> getType() { return type; }

    public boolean isLiteral() { return type == null; }

    public Command<S> getCommand() { return command; }

    /** The node parsing goes on from after this one (null: its own children), and the source it then runs with. */
    public CommandNode<S> getRedirect() { return redirect; }

    public SingleRedirectModifier<S> getRedirectModifier() { return modifier; }

    public void setRedirect(CommandNode<S> redirect, SingleRedirectModifier<S> modifier) {
        this.redirect = redirect;
        this.modifier = modifier;
    }

    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged into the existing one, like Brigadier does. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        existing.requirement = node.requirement;
        for (CommandNode<S> child : node.getChildren()) existing.addChild(child);
    }
}
