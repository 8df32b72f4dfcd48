// Stand-in for Minecraft's Heightmap: only its kinds, which Level.getHeight takes.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    public enum Types { WORLD_SURFACE }
}
