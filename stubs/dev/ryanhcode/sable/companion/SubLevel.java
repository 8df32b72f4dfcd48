// Stand-in for a Sable sub-level: one ship, a plot region whose blocks show at a world position.
package dev.ryanhcode.sable.companion;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public final class SubLevel {
    private final UUID id;
    private final BlockPos plotOrigin;
    private Vec3 worldPos;

    SubLevel(int index, BlockPos plotOrigin, Vec3 worldPos) {
        this.id = new UUID(0L, index);
        this.plotOrigin = plotOrigin;
        this.worldPos = worldPos;
    }

    public UUID getUniqueId() {
        return id;
    }

    public BlockPos plotOrigin() {
        return plotOrigin;
    }

    /** Where the plot origin's block corner is in the world. */
    public Vec3 worldPosition() {
        return worldPos;
    }

    void moveTo(Vec3 worldPos) {
        this.worldPos = worldPos;
    }

    /** The pose now; the ship only translates, so it maps plot to world by one offset. */
    public Pose logicalPose() {
        return new Pose(new Vec3(worldPos.x - plotOrigin.getX(), worldPos.y - plotOrigin.getY(),
                worldPos.z - plotOrigin.getZ()));
    }
}
