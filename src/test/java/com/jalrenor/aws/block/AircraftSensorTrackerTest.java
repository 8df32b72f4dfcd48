/*
 * Exercises sensor selection and session arming in the shared test client. With three sensors
 * placed, the lowest one near the nearest is picked, unless sensorPreferLowest is off. A
 * configured radius of 8 still finds a sensor 20 blocks away. The last test counts how many ticks
 * a remembered sensor keeps the session armed once no sensor is present. Each test uses its own x
 * range so earlier sensors stay out of reach.
 */
package com.jalrenor.aws.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.config.AwsConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** AircraftSensorTracker: which sensor is selected, the search radius, and how long a session stays armed. */
class AircraftSensorTrackerTest {
    @BeforeAll
    static void start() {
        Client.start();
    }

    @Test
    void picksTheLowestSensorNearTheNearestElseTheNearest() {
        // From 0 64 0 the sensors lie 3, about 4.5 and 14 blocks away. 0 62 4 is lower than the
        // nearest, 3 64 0, and wins. 0 50 0 is lowest but is not chosen, though all three count as
        // in range.
        Client.run("tp 0 64 0", "place aircraft_sensor 3 64 0", "place aircraft_sensor 0 62 4",
                "place aircraft_sensor 0 50 0", "tick");
        assertEquals(new BlockPos(0, 62, 4), AircraftSensorTracker.selectedBlockPos());
        assertEquals(3, AircraftSensorTracker.sensorsInRange());
        AwsConfig.CLIENT.sensorPreferLowest.set(false);
        // This tick reruns selection with the flag off; the flag is restored before asserting, so
        // a failure keeps the default for later tests.
        Client.run("tick");
        AwsConfig.CLIENT.sensorPreferLowest.set(true);
        assertEquals(new BlockPos(3, 64, 0), AircraftSensorTracker.selectedBlockPos());
    }

    @Test
    void searchRadiusNeverDropsBelow24() {
        // The sensor is 20 blocks away, beyond a radius of 8 but inside 24, so finding it shows
        // the floor applies.
        AwsConfig.CLIENT.sensorSearchRadius.set(8);
        Client.run("tp 200 64 0", "place aircraft_sensor 200 64 20", "tick");
        AwsConfig.CLIENT.sensorSearchRadius.set(64);
        assertEquals(new BlockPos(200, 64, 20), AircraftSensorTracker.selectedBlockPos());
    }

    @Test
    void sessionOutlastsTheStickyWindowAndTheWalkingGraceThenDisarms() {
        Client.run("tp 1000 64 0", "tick");
        LocalPlayer player = Minecraft.getInstance().player;
        Level level = Minecraft.getInstance().level;
        // The tracker is invalidated and no marker is registered, so only the remembered position
        // keeps the session armed.
        AircraftSensorTracker.invalidate();
        AircraftSensorTracker.remember(level, new BlockPos(1000, 63, 0));
        assertTrue(AircraftSensorTracker.isSessionArmed());
        assertEquals(0, MarkerRegistry.size());

        int armedTicks = 0;
        while (armedTicks < 2000) {
            // Advancing the level clock makes each pass a new game tick.
            level.tickTime();
            // Asked twice in one game tick, as several systems do: the answer is computed once.
            if (!AircraftSensorTracker.shouldArm(player, level, false) | !AircraftSensorTracker.shouldArm(player, level, false)) break;
            armedTicks++;
        }
        // 1239 is a 1200-tick span plus 39 more, so changing either length changes this count.
        assertEquals(1200 + 39, armedTicks);
        assertFalse(AircraftSensorTracker.isSessionArmed());
    }
}
