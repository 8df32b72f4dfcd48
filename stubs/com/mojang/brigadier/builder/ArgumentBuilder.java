// Stand-in for Brigadier's ArgumentBuilder: a command tree node, its children and what it runs.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Host side: the value this node takes from one word, or null when the word is not for it. */
    public abstract Object parse(String word) throws CommandSyntaxException;

    /** Host side: the completions this node offers for a partly typed word. */
    public abstract List<String> suggest(CommandContext<S> context, String partial) throws CommandSyntaxException;
}
