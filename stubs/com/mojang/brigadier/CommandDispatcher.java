// Stand-in for Brigadier's CommandDispatcher: parses space-separated input against the registered trees.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return new LiteralCommandNode<>(command.getLiteral());
    }

    /** Runs a command typed without its slash; a word no node takes, or a node without a command, is a syntax error. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        ArgumentBuilder<S, ?> node = walk(words, words.length, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Host side: the completions offered for the last, partly typed word; none when the words before it don't parse. */
    public List<String> complete(String input, S source) {
        String[] words = input.split(" ", -1);
        Map<String, Object> args = new HashMap<>();
        List<String> result = new ArrayList<>();
        try {
            List<ArgumentBuilder<S, ?>> children = words.length == 1 ? roots : walk(words, words.length - 1, args).getArguments();
            for (ArgumentBuilder<S, ?> child : children) {
                result.addAll(child.suggest(new CommandContext<>(source, args), words[words.length - 1]));
            }
        } catch (CommandSyntaxException e) {
            return List.of();
        }
        return result;
    }

    private ArgumentBuilder<S, ?> walk(String[] words, int count, Map<String, Object> args) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> level = roots;
        ArgumentBuilder<S, ?> node = null;
        for (int i = 0; i < count; i++) {
            node = match(level, words[i], args);
            level = node.getArguments();
        }
        return node;
    }

    /** The first child that takes the word; when none does, the last parse error or "unknown". */
    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> level, String word, Map<String, Object> args)
            throws CommandSyntaxException {
        CommandSyntaxException error = null;
        for (ArgumentBuilder<S, ?> child : level) {
            try {
                Object value = child.parse(word);
                if (value == null) continue;
                if (child instanceof RequiredArgumentBuilder<?, ?> argument) args.put(argument.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error != null ? error : new CommandSyntaxException("Unknown or incomplete command at '" + word + "'");
    }
}
