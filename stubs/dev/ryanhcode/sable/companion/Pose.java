// Stand-in for a Sable sub-level pose: here a pure translation from plot space to world space.
package dev.ryanhcode.sable.companion;

import net.minecraft.world.phys.Vec3;

public record Pose(Vec3 translation) {
    /** Plot to world. */
    public Vec3 transformPosition(Vec3 plot) {
        return plot.add(translation);
    }

    /** World to plot. */
    public Vec3 transformPositionInverse(Vec3 world) {
        return world.add(-translation.x, -translation.y, -translation.z);
    }
}
