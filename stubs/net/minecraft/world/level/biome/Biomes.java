// Stand-in for Minecraft's Biomes: keys of the three biomes the stand-in world offers.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only three of Minecraft's many biome keys exist here.
 */
public final class Biomes {
    private static final ResourceKey<Registry<Biome>> REGISTRY =
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome"));

    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");

    private Biomes() {}

    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(path));
    }
}
