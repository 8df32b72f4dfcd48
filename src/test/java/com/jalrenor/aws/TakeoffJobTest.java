/*
 * Flies a scripted takeoff and checks the callouts: five takeoff sounds, in order and once each.
 * V1 must play at unit volume and pitch, and the next frame must show TAKEOFF COMPLETE. No further
 * sound may play during 200 more ticks.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 13: a takeoff roll and climb-out call 80 KNOTS, V1, ROTATE, POSITIVE CLIMB, CLIMB, then TAKEOFF COMPLETE. */
class TakeoffJobTest {
    @Test
    void takeoffCallsEachStepOnceThenReportsComplete() {
        FlightScript.start();
        String out = FlightScript.takeoff(250);
        assertEquals(List.of("generic.takeoff.80_knots", "generic.takeoff.v1", "generic.takeoff.rotate",
                "generic.takeoff.positive_climb", "generic.takeoff.climb"), FlightScript.sounds(out));
        assertTrue(out.contains("[sound] aircraft_warning_system:generic.takeoff.v1 volume 1.00 pitch 1.00"), out);
        String frame = Client.run("frame");
        assertTrue(frame.contains(" TAKEOFF COMPLETE"), frame);
        // Two hundred more silent ticks show that the sequence is not replayed once complete.
        assertEquals(List.of(), FlightScript.sounds(Client.run("tick 200")));
    }
}
