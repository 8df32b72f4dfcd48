/*
 * Tests `SableBridge` against real ships created through the client and against look-alike records
 * standing in for sub-levels from another Sable build. `start` creates two ships and leaves them,
 * so the player is not tracked by either. The tests map plot positions to world positions and
 * back, and find the sub-level at a position or the one tracking the player. They compare
 * sub-levels by id, and read foreign types through their pose and id getters.
 */
package com.jalrenor.aws.sable;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** SableBridge: ships found through the Sable service, plot and world positions both ways, and foreign sub-level shapes. */
class SableBridgeTest {
    /**
     * A block centre inside the first ship's plot. Plots for later ships are checked at steps of
     * 1024 in x from here.
     */
    private static final Vec3 PLOT = new Vec3(20000512.5, 128.5, 20000512.5);
    private static Level level;

    @BeforeAll
    static void start() {
        Client.start();
        level = Minecraft.getInstance().level;
        // Creates ships at x 100 and x 300 and then leaves, so no sub-level tracks the player
        // until the test boards one.
        Client.run("ship 100 120 0", "ship 300 120 0", "ship leave");
    }

    private static void assertAt(double x, double y, double z, Vec3 v) {
        // Sums the absolute differences on the three axes, so a point passes only if it is within
        // 1e-9 overall.
        assertTrue(Math.abs(v.x - x) + Math.abs(v.y - y) + Math.abs(v.z - z) < 1e-9, v.x + " " + v.y + " " + v.z);
    }

    @Test
    void shipsMapPlotToWorldAndBack() {
        assertTrue(SableBridge.isAvailable());
        // The plot block maps to the first ship's world centre, 100.5 120.5 0.5, and `toPlot` maps
        // that world point back to the plot.
        assertAt(100.5, 120.5, 0.5, SableBridge.blockToWorld(level, BlockPos.containing(PLOT)));
        assertAt(PLOT.x, PLOT.y, PLOT.z, SableBridge.toPlot(SableBridge.subLevelAt(level, PLOT), new Vec3(100.5, 120.5, 0.5)));
        Vec3 outside = new Vec3(5, 70, 5);
        // Outside every plot, `toWorld` returns the very same instance and `subLevelAt` gives
        // null.
        assertSame(outside, SableBridge.toWorld(level, outside));
        assertNull(SableBridge.subLevelAt(level, BlockPos.containing(outside)));

        BlockPos second = BlockPos.containing(PLOT.add(1024, 0, 0));
        // The next plot, 1024 further in x, belongs to the second ship at 300.5 and is a different
        // sub-level from the first.
        assertTrue(SableBridge.isInPlotGrid(level, second));
        assertAt(300.5, 120.5, 0.5, SableBridge.blockToWorld(level, second));
        assertFalse(SableBridge.sameSubLevel(SableBridge.subLevelAt(level, second), SableBridge.subLevelAt(level, PLOT)));
        // Boarding a new ship at 700 makes the player tracked by the sub-level at the third plot.
        // Leaving it clears the tracking.
        Client.run("ship 700 120 0");
        assertTrue(SableBridge.sameSubLevel(SableBridge.trackingSubLevel(Minecraft.getInstance().player),
                SableBridge.subLevelAt(level, PLOT.add(2048, 0, 0))));
        Client.run("ship leave");
        assertNull(SableBridge.trackingSubLevel(Minecraft.getInstance().player));
    }

    /** A sub-level from another Sable build: an id getter, getPose(), an inverse named otherwise, a non-Vec3 result. */
    record Foreign(long id, double dx) {
        /**
         * Returns a boxed `Long`, so the bridge has to accept the id as an object.
         */
        public Long getId() {
            return id;
        }

        public Shift getPose() {
            return new Shift(dx);
        }
    }

    record Shift(double dx) {
        /**
         * The inverse just subtracts `dx` from x and returns an `Xyz`, not a `Vec3`, which the
         * bridge has to turn into a `Vec3` itself.
         */
        public Xyz inverseTransformPosition(Vec3 p) {
            return new Xyz(p.x - dx, p.y, p.z);
        }
    }

    record Xyz(double x, double y, double z) {}

    /**
     * The record component is named `getUniqueId`, so the record has a `getUniqueId()` accessor.
     * `n` differs between instances that share an id.
     */
    record Tagged(String getUniqueId, int n) {}

    @Test
    void foreignSubLevelsAreReadThroughTheirPoseAndId() {
        Object ship = SableBridge.subLevelAt(level, PLOT);
        // The inverse gives 15 − 10 = 5 on x, with y and z unchanged.
        assertAt(5, 1, 2, SableBridge.toPlot(new Foreign(1, 10), new Vec3(15, 1, 2)));
        // A real ship between two `Foreign` calls with different `dx` still maps correctly, and so
        // does the second `Foreign` (15 − 20 = −5).
        assertAt(PLOT.x, PLOT.y, PLOT.z, SableBridge.toPlot(ship, new Vec3(100.5, 120.5, 0.5)));
        assertAt(-5, 1, 2, SableBridge.toPlot(new Foreign(1, 20), new Vec3(15, 1, 2)));
        // A NaN pose gives null rather than a point.
        assertNull(SableBridge.toPlot(new Foreign(1, Double.NaN), new Vec3(15, 1, 2)));
        // Sub-levels with equal ids from `getId` or `getUniqueId` count as the same, whatever
        // their other fields. Two plain objects with no id never do.
        assertTrue(SableBridge.sameSubLevel(new Foreign(7, 0), new Foreign(7, 1)));
        assertFalse(SableBridge.sameSubLevel(new Foreign(7, 0), new Foreign(8, 0)));
        assertTrue(SableBridge.sameSubLevel(new Tagged("a", 1), new Tagged("a", 2)));
        assertFalse(SableBridge.sameSubLevel(new Object(), new Object()));
    }
}
