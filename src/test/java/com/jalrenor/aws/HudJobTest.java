/*
 * Descends toward a far sensor and checks that the HUD frame draws the approach strip at y 28 and
 * the weather strip at y 452. After switching to creative mode it draws no text at all.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 16: on a descent the HUD shows the approach strip and the weather strip; suppressed, neither. */
class HudJobTest {
    @Test
    void descentShowsApproachAndWeatherStripsUntilCreative() {
        Client.start();
        Client.run("time 6000", "place aircraft_sensor -1750 64 -1400", "tp -1750 80 -1000", "ride",
                "move 0.8 -0.06 0", "tick 60");
        String hud = Client.run("frame");
        // Sinking 0.06 for every 0.8 forward is atan(0.075), about 4.3 degrees, so PATH reads -4.x
        // against the -3.0 target.
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 28 #FF66FF99 [A-Z]+  GS -\\d\\.\\d° OK  PATH -4\\.\\d°  TGT -3\\.0°\n.*"), hud);
        assertTrue(hud.matches("(?s).*\\[text] 8 452 #FFCCCCCC CLR  WIND \\d+KT.*"), hud);
        assertFalse(Client.run("gamemode creative", "tick", "frame").contains("[text]"));
    }
}
