/*
 * Tests `TakeoffSystem` with synthetic ground or airborne ticks, one per horizontal speed, and
 * reads sounds and HUD text from the client output. `reset` clears the takeoff state before each
 * test, and the shared config speeds decide where the callouts fall. The tests check that reversed
 * speed settings are reordered, that ABORT needs the 80 KNOTS call first, and that a full takeoff
 * sequence runs in order. A new roll is only called after the aircraft has come to a stop.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.FlightScript;
import com.jalrenor.aws.config.AwsConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** TakeoffSystem: call speeds kept in order, ABORT only after 80 KNOTS, no new roll until stopped after a takeoff. */
class TakeoffSystemTest {
    @BeforeAll
    static void start() {
        FlightScript.start();
    }

    @BeforeEach
    void reset() {
        TakeoffSystem.reset();
        Client.run("tick");
    }

    /** One tick per speed at the given climb rate and radio altitude, on or off the ground. */
    private static String fly(double vs, double radio, boolean ground, double... speeds) {
        return Client.capture(() -> {
            for (double hs : speeds) {
                FlightData d = new FlightData();
                d.nearAircraftSensor = true;
                d.groundContact = ground;
                d.airborne = !ground;
                // The phase follows the ground flag, so ground ticks read as `GROUND` and airborne
                // ticks as `CLIMB`.
                d.phase = ground ? FlightPhase.GROUND : FlightPhase.CLIMB;
                d.horizontalSpeed = hs;
                d.verticalSpeed = vs;
                d.radioAltitude = radio;
                TakeoffSystem.tick(d);
            }
        });
    }

    @Test
    void misconfiguredSpeedsStayInOrder() {
        AwsConfig.CLIENT.knots80Speed.set(0.6);
        AwsConfig.CLIENT.v1Speed.set(0.3);
        AwsConfig.CLIENT.rotateSpeed.set(0.2);
        // With the settings reversed, V1 is raised to 0.6 × 1.05 = 0.63 and rotate to 0.6 × 1.1 =
        // 0.66, so they keep their order above 80 knots.
        assertEquals(0.63, TakeoffSystem.speedV1(), 1e-9);
        assertEquals(0.66, TakeoffSystem.speedRotate(), 1e-9);
        // Writes back the speeds the other tests' thresholds depend on.
        AwsConfig.CLIENT.knots80Speed.set(0.45);
        AwsConfig.CLIENT.v1Speed.set(0.70);
        AwsConfig.CLIENT.rotateSpeed.set(0.85);
    }

    @Test
    void stoppingAfterEightyKnotsAborts() {
        // A roll peaking at 0.4 gets no 80 KNOTS call, and stopping it shows no ABORT. The second
        // roll reaches 0.55, gets the call, and stopping it shows ABORT. The sound list proves 80
        // KNOTS played only once across both rolls.
        String out = fly(0, 0, true, 0.2, 0.25, 0.3, 0.35, 0.4, 0.05);
        assertFalse(Client.run("frame").contains("ABORT"));
        out += fly(0, 0, true, 0.2, 0.3, 0.4, 0.45, 0.5, 0.55, 0.05);
        assertTrue(Client.run("frame").contains(" ABORT"));
        assertEquals(List.of("generic.takeoff.80_knots"), FlightScript.sounds(out), out);
    }

    @Test
    void noNewRollUntilStoppedAfterATakeoff() {
        // Reaching 0.7 on the ground gives 80 KNOTS and V1, but not yet rotate.
        String out = fly(0, 0, true, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7);
        assertEquals(List.of("generic.takeoff.80_knots", "generic.takeoff.v1"), FlightScript.sounds(out));
        // 0.8 and 0.9 on the ground call rotate. The airborne climbs at radio 10, 25 and 70 then
        // give positive climb, climb and TAKEOFF COMPLETE.
        out += fly(0, 0, true, 0.8, 0.9) + fly(0.1, 10, false, 1.0) + fly(0.1, 25, false, 1.0) + fly(0.1, 70, false, 1.0);
        assertTrue(Client.run("frame").contains(" TAKEOFF COMPLETE"));
        // The aircraft slows to 0.1 before the second acceleration. Only after that stop does the
        // new roll to 0.5 get its own 80 KNOTS call.
        out += fly(0, 0, true, 1.0, 0.9, 0.8, 0.7, 0.6, 0.5, 0.4, 0.3, 0.2, 0.1)
                + fly(0, 0, true, 0.2, 0.3, 0.4, 0.5);
        assertEquals(List.of("generic.takeoff.80_knots", "generic.takeoff.v1", "generic.takeoff.rotate",
                "generic.takeoff.positive_climb", "generic.takeoff.climb", "generic.takeoff.80_knots"),
                FlightScript.sounds(out), out);
    }
}
