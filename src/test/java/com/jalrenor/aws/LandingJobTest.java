/*
 * Lands gently from the calm takeoff and checks that exactly one TOUCHDOWN callout plays, the
 * rating shows SOFT and the landing summary is drawn.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 14: a gentle landing calls TOUCHDOWN, shows its rating, then the landing summary. */
class LandingJobTest {
    @Test
    void softLandingCallsTouchdownAndShowsSummary() {
        FlightScript.start();
        FlightScript.takeoff(250);
        FlightScript.pitch(0.25, 0, 20);
        String out = FlightScript.pitch(0, -0.08, 600);
        String frames = "";
        // Polls in 5-tick steps, at most 100 times (500 ticks), and stops as soon as the summary
        // line appears.
        for (int i = 0; i < 100 && !frames.contains("LANDING  VS"); i++) frames += Client.run("tick 5", "frame");
        // Across the descent and the polling, the touchdown sound must be played exactly once.
        assertEquals(List.of("generic.callout.touchdown"),
                FlightScript.sounds(out + frames).stream().filter(s -> s.contains("touchdown")).toList());
        assertTrue(frames.contains(" TOUCHDOWN · SOFT"), frames);
        assertTrue(frames.contains(" LANDING  VS 0.03  HS 1.00  SOFT"), frames);
    }
}
