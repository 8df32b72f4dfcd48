// Stand-in for Brigadier's ArgumentType: parses one space-separated word of input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Host side (the real one reads from a StringReader). */
    T parse(String word) throws CommandSyntaxException;
}
