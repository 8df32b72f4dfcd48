// Stand-in for Minecraft's BlockPos: a block position, usable as a map key.
package net.minecraft.core;

import net.minecraft.util.Mth;

public class BlockPos extends Vec3i {

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** The block that contains the point: each coordinate is floored. */
    public static BlockPos containing(Position p) {
        return new BlockPos(Mth.floor(p.x()), Mth.floor(p.y()), Mth.floor(p.z()));
    }

    public BlockPos immutable() {
        return this;
    }

    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        /** A copy, since this position keeps moving. */
        @Override
        public BlockPos immutable() {
            return new BlockPos(getX(), getY(), getZ());
        }
    }
}
