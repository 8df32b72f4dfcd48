// Stand-in for Minecraft's Direction: the six facings, with the horizontal turns blocks use.
package net.minecraft.core;

import net.minecraft.util.Mth;

public enum Direction {
    DOWN, UP, NORTH, SOUTH, WEST, EAST;

    /** Horizontal facings clockwise (seen from above) from south, indexed by the 2D value. */
    private static final Direction[] HORIZONTAL = {SOUTH, WEST, NORTH, EAST};

    /** The facing a yaw looks along: yaw 0 looks south, 90 west. */
    public static Direction fromYRot(double yRot) {
        return HORIZONTAL[Mth.floor(yRot / 90.0 + 0.5) & 3];
    }

    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    public int get2DDataValue() {
        return switch (this) {
            case SOUTH -> 0;
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> -1;
        };
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            default -> HORIZONTAL[(get2DDataValue() + 2) & 3];
        };
    }

    /** One clockwise quarter turn seen from above. */
    public Direction getClockWise() {
        if (get2DDataValue() < 0) throw new IllegalStateException("No horizontal turn of " + this);
        return HORIZONTAL[(get2DDataValue() + 1) & 3];
    }

    public enum Axis { X, Y, Z }
}
