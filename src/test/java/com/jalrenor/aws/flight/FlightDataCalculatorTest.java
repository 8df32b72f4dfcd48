/*
 * Tests `FlightDataCalculator` by driving a scripted client with `Client.run` commands and reading
 * `FlightDataCalculator.current()` after the ticks. `FlightScript.start` runs before every test,
 * so each test begins from a fresh world and a fresh rider. The tests cover sensor-relative radio
 * altitude, ground height below the rider, smoothed speed, bank from turn rate and stall detection
 * near the ground.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.FlightScript;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** FlightDataCalculator: radio altitude from a sensor and over uneven ground, a rider's speed, bank, stall. */
class FlightDataCalculatorTest {
    @BeforeEach
    void start() {
        FlightScript.start();
    }

    private static FlightData data() {
        return FlightDataCalculator.current();
    }

    @Test
    void radioAltitudeIsReadFromTheSelectedSensor() {
        // The ship command prints its plot origin. The regex captures its x, y and z so a sensor
        // can be placed relative to it.
        Matcher plot = Pattern.compile("plot origin (\\d+) (\\d+) (\\d+)").matcher(Client.run("ship 0 84 0", "tick 20"));
        assertTrue(plot.find());
        assertEquals(20, data().radioAltitude, 0.3);
        // Places a sensor 10 blocks below the origin's y. The reading drops from 20 to 10, so the
        // selected sensor sets the reference for radio altitude.
        int below = Integer.parseInt(plot.group(2)) - 10;
        Client.run("place aircraft_sensor " + plot.group(1) + " " + below + " " + plot.group(3), "tick 20");
        assertEquals(10, data().radioAltitude, 0.3);
    }

    @Test
    void radioAltitudeReadsTheHighestGroundBelow() {
        Client.run("place stone 0 70 0", "ride", "tp 0 80 0", "tick 20");
        // The stone block at y 70 has its top at 71, and 80 − 71 = 9.
        assertEquals(9, data().radioAltitude, 0.1);
    }

    @Test
    void aRidersSpeedComesFromItsPositionChangeSmoothed() {
        Client.run("ride", "tick 3", "move 1 0 0", "tick");
        // The rider moves 1 block per tick. The readings 0.45 and then 0.6975 match smoothed =
        // 0.55 × previous + 0.45 × raw with raw 1: first 0.45, then 0.55 × 0.45 + 0.45 = 0.6975.
        assertEquals(0.45, data().horizontalSpeed, 1e-9);
        Client.run("tick");
        assertEquals(0.6975, data().horizontalSpeed, 1e-9);
    }

    @Test
    void bankFollowsTheTurnAndIgnoresSmallTurns() {
        Client.run("ride", "tp 0 90 0", "move 1 0 0", "turn 1", "tick 20");
        // A turn of 1 per tick stays below the bank threshold, so bank reads exactly 0.
        assertEquals(0, data().bankAngleDegrees);
        Client.run("turn -6", "tick 20");
        // A turn the other way at 6 per tick gives a bank beyond −30, with the sign following the
        // turn.
        assertTrue(data().bankAngleDegrees < -30, "bank " + data().bankAngleDegrees);
    }

    @Test
    void slowFlightStallsHighUpButNotNearTheGround() {
        Client.run("ride", "tp 0 100 0", "move 0.1 0 0", "tick 20");
        assertEquals(FlightPhase.STALL, data().phase);
        // The same slow speed at y 70 is close enough to the ground that no stall is flagged.
        Client.run("tp 0 70 0", "tick 20");
        assertFalse(data().isStalling);
    }
}
