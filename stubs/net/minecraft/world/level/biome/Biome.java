// Stand-in for Minecraft's Biome: its precipitation and temperature.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    public boolean hasPrecipitation() {
        return hasPrecipitation;
    }

    /** Below 0.15 precipitation falls as snow; the stand-in does not cool with height. */
    public boolean coldEnoughToSnow(BlockPos pos) {
        return temperature < 0.15F;
    }
}
