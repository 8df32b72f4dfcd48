/*
 * Rides a vehicle over a desert biome near spawn. `/aws weather` must report a natural sandstorm
 * with a red HUD strip at 30% visibility. Forcing heavy rain for 20 ticks switches the report and
 * the strip to blue at 45%. Once those ticks have passed, the natural sandstorm returns.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 15: the spawn's wind front reads as a sandstorm over desert; forced rain overrides it and runs out. */
class WeatherJobTest {
    @Test
    void desertFrontIsASandstormUntilForcedRainThatRunsOut() {
        Client.start();
        Client.run("place aircraft_sensor 0 64 -400", "biome desert", "tp 0 90 0", "ride", "move 0.4 0 0", "tick 40");
        assertTrue(Client.run("/aws weather").contains("[chat] AWS weather (natural): SANDSTORM — "));
        String hud = Client.run("frame");
        assertTrue(hud.matches("(?s).*\\[text] 8 452 #FFFF6666 SANDSTORM  WIND \\d+KT( G\\d+)?  HDW \\d+  VIS 30%  TURB \\|+\n.*"), hud);

        assertTrue(Client.run("/aws weather set heavy_rain 20").contains("[chat] AWS weather set to HVY RAIN (20 ticks (~1s))"));
        assertTrue(Client.run("tick 2", "/aws weather").contains("[chat] AWS weather forced: HVY RAIN (use /aws weather clear"));
        hud = Client.run("frame");
        assertTrue(hud.matches("(?s).*\\[text] 8 452 #FF55AAFF HVY RAIN  WIND \\d+KT.*  VIS 45%  TURB \\|+\n.*"), hud);
        // Two ticks have already passed, so 20 more brings the total to 22, past the 20-tick
        // forced duration.
        assertTrue(Client.run("tick 20", "/aws weather").contains("[chat] AWS weather (natural): SANDSTORM"));
    }
}
