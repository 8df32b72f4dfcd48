/*
 * Places a radar just ahead of the rider and checks the HUD's radar header and AHEAD line, first
 * with rain only and then with thunder. With thunder the warning text and its colour change.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 17: a weather radar aboard draws its scope; rain ahead warns WEATHER AHEAD, thunder STORM CELL AHEAD. */
class RadarHudJobTest {
    @Test
    void radarWarnsOfWeatherThenOfAStormCellAhead() {
        Client.start();
        // The radar sits two blocks below the player and one block ahead along the look direction
        // before the ride starts.
        Client.run("weather 1 0", "place aircraft_sensor -1700 64 -300", "tp -1700 100 -200", "look -90 0",
                "place weather_radar -1700 98 -201", "ride", "tick 10");
        String hud = Client.run("frame");
        assertTrue(hud.contains(" #FF9CFFB5 WX RADAR  256\n"), hud);
        // The AHEAD line at y 427 gives a distance in blocks; its colour differs once thunder is
        // on.
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 427 #FFFFCC55 AHEAD \\d+\n.*"), hud);
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 60 #FFFFFF55 WEATHER AHEAD  \\d+ BLK( LEFT| RIGHT)?\n.*"), hud);
        // Setting the second weather argument from 0 to 1 turns WEATHER AHEAD into STORM CELL
        // AHEAD.
        hud = Client.run("weather 1 1", "tick 5", "frame");
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 427 #FFFF5555 AHEAD \\d+\n.*"), hud);
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 60 #FFFF(2222|AAAA) STORM CELL AHEAD  \\d+ BLK.*"), hud);
    }
}
