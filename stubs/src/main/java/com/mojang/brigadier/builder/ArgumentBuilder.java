// Stand-in for Brigadier's ArgumentBuilder (not Mojang's code): builds a command tree node with children, command and requirement.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.SingleRedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    private CommandNode<S> target;
    private SingleRedirectModifier<S> modifier;

    protected abstract T getThis();

    /**
     * Allowed after redirect here; Brigadier throws IllegalStateException when a redirected
     * builder gets children.
     */
    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public T redirect(CommandNode<S> target) { return redirect(target, c -> c.getSource()); }

    /**
     * Brigadier throws IllegalStateException if the builder already has children; here they stay.
     */
    public T redirect(CommandNode<S> target, SingleRedirectModifier<S> modifier) {
        this.target = target;
        this.modifier = modifier;
        return getThis();
    }

    public abstract CommandNode<S> build();

    protected CommandNode<S> build(String name, com.mojang.brigadier.arguments.ArgumentType<?> type) {
        CommandNode<S> node = new CommandNode<>(name, type, command, requirement);
        node.setRedirect(target, modifier);
        for (CommandNode<S> child : arguments) node.addChild(child);
        return node;
    }
}
