/*
 * Tests `LandingSystem` by feeding it synthetic ticks through `fly`, one tick per radio altitude,
 * and then reading the HUD text from `Client.run("frame")`. `reset` clears the landing state and
 * runs one client tick before each test. The tests check that a touchdown is rated and a harder
 * bounce worsens the final summary. They also check that climbing away from a low approach is a
 * go-around, and that a hop never above 15 counts as no landing.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.FlightScript;

import java.util.List;
import java.util.stream.DoubleStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** LandingSystem: touchdown rating and bounces in the summary, go-around, and hops too low to be landings. */
class LandingSystemTest {
    @BeforeAll
    static void start() {
        FlightScript.start();
    }

    @BeforeEach
    void reset() {
        LandingSystem.reset();
        Client.run("tick");
    }

    /** One tick per radio altitude, at speed 0.5 with a sensor near. */
    private static String fly(double vs, boolean ground, double... radios) {
        // Everything the ticks emit is captured as one string, from which `FlightScript.sounds`
        // pulls the played sound ids.
        return Client.capture(() -> {
            for (double radio : radios) {
                FlightData d = new FlightData();
                d.nearAircraftSensor = true;
                d.groundContact = ground;
                d.airborne = !ground;
                d.horizontalSpeed = 0.5;
                d.verticalSpeed = vs;
                // Any descent is reported as 10 descending ticks, and level flight or a climb as
                // none.
                d.consecutiveDescentTicks = vs < 0 ? 10 : 0;
                d.radioAltitude = radio;
                LandingSystem.tick(d);
            }
        });
    }

    private static double[] from(double first, double last) {
        double step = Math.signum(last - first);
        // Counts in steps of 1 toward `last`, inclusive, so `from(40, 4)` yields 40, 39, …, 4.
        return DoubleStream.iterate(first, r -> step > 0 ? r <= last : r >= last, r -> r + step).toArray();
    }

    @Test
    void touchdownIsRatedAndAWorseBounceRatesTheSummary() {
        // A descent from 40 at −0.18 followed by ground contact gives the touchdown callout and
        // the rating FIRM.
        String out = fly(-0.18, false, from(40, 4)) + fly(-0.18, true, 0.5, 0.5);
        assertEquals(List.of("generic.callout.touchdown"), FlightScript.sounds(out));
        assertTrue(Client.run("frame").contains(" TOUCHDOWN · FIRM"));
        // A hop back up to 9 and a harder contact at −0.35 is counted as bounce 1 instead of a new
        // landing.
        fly(0.1, false, 9, 9, 9, 9, 9);
        fly(-0.35, true, 0.5, 0.5);
        assertTrue(Client.run("frame").contains(" BOUNCE 1"));
        // Eight ticks at rest on the ground close the landing. The summary takes the worse
        // contact, VS 0.35, rated VERY HARD, and shows one bounce as B1.
        fly(0, true, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5, 0.5);
        String frame = Client.run("frame");
        assertTrue(frame.contains(" LANDING  VS 0.35  HS 0.50  VERY HARD  B1"), frame);
    }

    @Test
    void climbingAwayFromALowApproachIsAGoAround() {
        // Descending to 10 and then climbing back to 40 counts as a go-around. The final contact
        // plays no callout.
        String out = fly(-0.2, false, from(40, 10)) + fly(0.1, false, from(11, 40)) + fly(-0.1, true, 0.5, 0.5);
        assertTrue(Client.run("frame").contains(" GO AROUND"));
        assertEquals(List.of(), FlightScript.sounds(out));
    }

    @Test
    void aHopThatNeverRoseAboveFifteenIsNoLanding() {
        // Starting at 15 and never above it, the hop produces neither a touchdown callout nor a
        // TOUCHDOWN line.
        String out = fly(-0.1, false, from(15, 4)) + fly(-0.1, true, 0.5, 0.5, 0.5);
        assertEquals(List.of(), FlightScript.sounds(out));
        assertFalse(Client.run("frame").contains("TOUCHDOWN"));
    }
}
