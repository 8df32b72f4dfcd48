package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 12: diving at the ground from cruise escalates DON'T SINK, TERRAIN, PULL UP, each cutting off the last. */
class GpwsJobTest {
    @Test
    void diveEscalatesToPullUp() {
        FlightScript.start();
        FlightScript.takeoff(300);
        assertEquals(List.of(), FlightScript.sounds(FlightScript.pitch(0.25, 0, 50)));
        String out = FlightScript.pitch(0, -0.8, 3);
        assertEquals(List.of("generic.gpws.dont_sink", "generic.gpws.terrain", "generic.gpws.pull_up"),
                FlightScript.sounds(out), out);
        assertTrue(out.contains("[sound] stop aircraft_warning_system:generic.gpws.terrain"), out);
        String frame = Client.run("frame");
        assertTrue(frame.contains(" PULL UP"), frame);
    }
}
