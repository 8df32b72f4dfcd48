// Stand-in for Minecraft's BuiltInRegistries: the registries the mod fills, in registration order.
package net.minecraft.core.registries;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new MapRegistry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new MapRegistry<>(Registries.ITEM);
    public static final Registry<SoundEvent> SOUND_EVENT = new MapRegistry<>(Registries.SOUND_EVENT);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MapRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new MapRegistry<>(Registries.CREATIVE_MODE_TAB);

    private BuiltInRegistries() {}

    /** Keeps insertion order so listings follow registration order. */
    private static final class MapRegistry<T> implements Registry<T> {
        private final ResourceKey<? extends Registry<T>> key;
        private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

        MapRegistry(ResourceKey<? extends Registry<T>> key) {
            this.key = key;
        }

        @Override
        public ResourceKey<? extends Registry<T>> key() {
            return key;
        }

        @Override
        public ResourceLocation getKey(T value) {
            for (Map.Entry<ResourceLocation, T> e : byId.entrySet()) {
                if (e.getValue() == value) return e.getKey();
            }
            return null;
        }

        @Override
        public T get(ResourceLocation id) {
            // An unknown id gives null here, unlike Minecraft, whose block and item registries
            // return air.
            return byId.get(id);
        }

        @Override
        public Set<ResourceLocation> keySet() {
            return Collections.unmodifiableSet(byId.keySet());
        }

        @Override
        public void register(ResourceLocation id, T value) {
            // A second value under the same id replaces the first here; Minecraft's registries
            // reject duplicate ids.
            byId.put(id, value);
        }
    }
}
