/*
 * Flies the calm takeoff and a slow descent, then checks the exact order of the radio altimeter's
 * callout sounds.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 11: on the way down the radio altimeter calls its heights, APPROACHING MINIMUMS, MINIMUMS and RETARD. */
class CalloutsJobTest {
    @Test
    void descentCallsHeightsMinimumsAndRetard() {
        FlightScript.start();
        FlightScript.takeoff(420);
        // Levels off from the 0.25 climb, then sinks at 0.08 for 1400 ticks, so the descent
        // reaches the lowest calls.
        String out = FlightScript.pitch(0.25, 0, 20) + FlightScript.pitch(0, -0.08, 1400);
        // Touchdown is left out. A climb of 420 ticks at 0.25 gains about 105 blocks, so 100 is
        // the first height crossed.
        List<String> callouts = FlightScript.sounds(out).stream().filter(s -> s.contains(".callout.") && !s.endsWith("touchdown")).toList();
        assertEquals(List.of("generic.callout.100", "generic.callout.approaching_minimums", "generic.callout.minimums",
                "generic.callout.40", "generic.callout.30", "generic.callout.retard", "generic.callout.10"), callouts, out);
    }
}
