// Stand-in for Minecraft's Registry: ids to values for one kind of game object.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value, or null. */
    ResourceLocation getKey(T value);

    /** The value registered under an id, or null. */
    T get(ResourceLocation id);

    Set<ResourceLocation> keySet();

    /** Host side: adds a value, as DeferredRegister does when RegisterEvent is posted. */
    void register(ResourceLocation id, T value);
}
