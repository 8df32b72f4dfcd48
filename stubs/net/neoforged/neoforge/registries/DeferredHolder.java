// Stand-in for NeoForge's DeferredHolder: a registry entry's id now, its value once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    /** Throws until the registry event has bound this holder, as the real one does. */
    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Trying to access unbound value: " + key.location());
        return value;
    }

    public ResourceLocation getId() {
        return key.location();
    }

    void bind(T value) {
        this.value = value;
    }
}
