// Stand-in for DataFixerUpper's Type: the data type of a block entity; nothing here reads it.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
