// Stand-in for Minecraft's BiomeTags: the biome tag that the weather reads.
package net.minecraft.tags;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> IS_BADLANDS = TagKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("worldgen/biome")),
            ResourceLocation.withDefaultNamespace("is_badlands"));

    private BiomeTags() {}
}
