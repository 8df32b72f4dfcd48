/*
 * Checks the two blocks in a running client. The creative tab lists both items. A placed sensor
 * faces its placer, arms a session, opens the config screen when used and is reported by /aws
 * sable. A placed radar faces its placer, turns its shape with that facing and keeps its lock far
 * away. The helpers read block states and shapes straight from the client level.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.block.AircraftSensorBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 2-4: the creative tab, and placing and using the Aircraft Sensor and the Weather Radar. */
class BlocksJobTest {
    @BeforeAll
    static void start() {
        Client.start();
    }

    /**
     * Reads the client's level, so it only works after Client.start has joined a world.
     */
    private static BlockState state(int x, int y, int z) {
        return Minecraft.getInstance().level.getBlockState(new BlockPos(x, y, z));
    }

    /** The top box of the radar's shape (the one reaching y 1), in sixteenths. */
    private static double[] topBox(int x, int y, int z) {
        BlockState s = state(x, y, z);
        // Takes the first box whose top reaches full block height; orElseThrow fails the test if
        // there is none.
        AABB b = s.getShape(Minecraft.getInstance().level, new BlockPos(x, y, z)).toAabbs().stream()
                .filter(a -> a.maxY == 1.0).findFirst().orElseThrow();
        // Keeps only the horizontal extent, as minX, minZ, maxX, maxZ.
        return new double[] {b.minX * 16, b.minZ * 16, b.maxX * 16, b.maxZ * 16};
    }

    @Test
    void creativeTabHoldsBothBlocks() {
        // The tab title must be followed by the sensor item and then the radar item, in that
        // order.
        assertTrue(Client.run("creative").contains("[creative] Aircraft Warning System\n"
                + "[creative] item aircraft_warning_system:aircraft_sensor\n"
                + "[creative] item aircraft_warning_system:weather_radar\n"));
    }

    @Test
    void sensorArmsIsTrackedOpensConfigAndFacesPlacer() {
        // At yaw 90 the placer looks west, and getStateForPlacement takes the opposite, so the
        // sensor must face EAST.
        String out = Client.run("look 90 0", "place aircraft_sensor 2 64 0", "use 2 64 0", "frame", "key escape");
        assertTrue(out.contains("[screen] AwsConfigScreen"), out);
        assertTrue(out.contains("Generic ARMED"), out);
        assertEquals(Direction.EAST, state(2, 64, 0).getValue(AircraftSensorBlock.FACING));
        out = Client.run("tick", "/aws sable", "look 0 0");
        // After a tick the sensor is reported at its block centre, 0.5 added on each axis, and
        // counted in range.
        assertTrue(out.contains("sensor: 2.5 64.5 0.5 (on ground)   in range: 1"), out);
    }

    @Test
    void radarLocksOpensItsScreenAndTurnsItsShape() {
        // The first radar is placed looking north (yaw 180), so it faces SOUTH; the second looks
        // west, so it faces EAST.
        String out = Client.run("look 180 0", "place weather_radar 0 64 -5", "look 90 0", "place weather_radar 5 64 -5",
                "look 0 0", "use 0 64 -5", "key escape");
        assertTrue(out.contains("[screen] WeatherRadarScreen"), out);
        assertEquals(Direction.SOUTH, state(0, 64, -5).getValue(AircraftSensorBlock.FACING));
        // Facing SOUTH the top box spans x 2 to 14 and z 0 to 5; facing EAST it spans x 0 to 5 and
        // z 2 to 14, the same box after a quarter turn.
        assertArrayEquals(new double[] {2, 0, 14, 5}, topBox(0, 64, -5));
        assertArrayEquals(new double[] {0, 2, 5, 14}, topBox(5, 64, -5));

        // Far beyond the radar's reach, the lock taken at placement still shows the radar HUD.
        out = Client.run("ride", "tp 300 64 0", "tick", "frame", "dismount", "tp 0 64 0");
        assertTrue(out.contains("WX RADAR  256"), out);
    }
}
