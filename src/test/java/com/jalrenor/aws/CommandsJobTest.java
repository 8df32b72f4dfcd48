/*
 * Drives the weather commands, a logout and login, and the Ponder scenes through client commands
 * in one shared world. The weather tests check the chat replies for both the /aws weather and
 * /awsweather spellings, their suggestions and their argument limits. They also check that a
 * forced weather given a tick count runs out. The logout test checks which per-world state is
 * rebuilt after login.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 9, 20 and 22: the weather commands, logout and login, and the Ponder guide scenes. */
class CommandsJobTest {
    /**
     * The names in the order the suggestions print them; the error message lists the same names
     * separated by commas.
     */
    private static final String NAMES = "clear fog rain heavy_rain snow strong_wind gale sandstorm blizzard"
            + " thunderstorm microburst icing cat";

    @BeforeAll
    static void start() {
        Client.start();
    }

    @Test
    void weatherCommandsSetShowAndClear() {
        // A duration of 1200 ticks is shown as about 60 s, at twenty ticks a second.
        String out = Client.run("/aws weather set gale 1200", "/aws weather", "/aws weather clear", "/aws weather");
        assertTrue(out.contains("[chat] AWS weather set to GALE (1200 ticks (~60s))\n"
                + "[chat] AWS weather forced: GALE (use /aws weather clear to restore natural)\n"
                + "[chat] AWS weather force cleared — natural weather restored\n"
                + "[chat] AWS weather (natural): "), out);
        // The alias accepts mixed case and a hyphen, prints Heavy-Rain as HVY RAIN and, given no
        // duration, holds until cleared.
        out = Client.run("/awsweather set Heavy-Rain", "/awsweather", "/awsweather clear", "/awsweather");
        assertTrue(out.contains("[chat] AWS weather set to HVY RAIN (until cleared)\n"
                + "[chat] AWS weather forced: HVY RAIN (use /aws weather clear to restore natural)\n"
                + "[chat] AWS weather force cleared — natural weather restored\n"
                + "[chat] AWS weather (natural): "), out);
    }

    @Test
    void weatherCommandsSuggestAndRefuseBadInput() {
        assertTrue(Client.run("suggest /aws weather set ").contains("[suggest] " + NAMES + "\n"));
        assertTrue(Client.run("suggest /awsweather set ").contains("[suggest] " + NAMES + "\n"));
        // Sends an unknown name, durations just below 1 and just above 72000, and an /awsweather
        // call with a number. None of them may report a weather set, so the final query still
        // shows natural weather.
        String out = Client.run("/aws weather set hail", "/aws weather set fog 0", "/aws weather set fog 72001",
                "/awsweather set fog 20", "/aws weather");
        assertTrue(out.contains("[chat error] Unknown weather type 'hail'. Try: " + NAMES.replace(" ", ", ")), out);
        assertTrue(out.contains("[chat error] Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("[chat error] Integer must not be more than 72000, found 72001"), out);
        assertFalse(out.contains("[chat] AWS weather set"), out);
        assertTrue(out.contains("[chat] AWS weather (natural)"), out);
    }

    @Test
    void forcedWeatherRunsOutAfterItsTicks() {
        // Fog forced for 5 ticks is still forced after 3 ticks and gone after 6.
        String out = Client.run("/aws weather set fog 5", "tick 3", "/aws weather", "tick 3", "/aws weather");
        assertTrue(out.contains("forced: FOG"), out);
        assertTrue(out.contains("[chat] AWS weather (natural)"), out);
    }

    @Test
    void logoutAndLoginResetThePerWorldState() {
        // Places a sensor and a radar, then rides 300 blocks away so that the radar lock shows on
        // the HUD before logout.
        Client.run("place aircraft_sensor 5 64 0", "place weather_radar 0 64 5", "ride", "tp 300 64 0", "tick 2");
        assertTrue(Client.run("frame").contains("WX RADAR"));
        // After login no sensor is in range, yet both markers are known again; their block
        // entities register themselves when they load.
        String out = Client.run("logout", "login", "/aws sable", "use 5 64 0", "frame", "key escape");
        assertTrue(out.contains("sensor: none   in range: 0   known markers: 2"), out);
        // The flight phase and the profile status start over as UNKNOWN and NO-SENSOR.
        assertTrue(out.contains("phase: UNKNOWN") && out.contains("UNKNOWN   Generic NO-SENSOR"), out);
        out = Client.run("tick", "frame", "dismount", "tp 0 64 0");
        // The radar lock taken before logout is gone, so the frame draws no radar HUD.
        assertFalse(out.contains("WX RADAR"), out);
    }

    @Test
    void ponderShowsTheThreeSensorScenes() {
        String out = Client.run("ponder aircraft_warning_system:aircraft_sensor");
        // Scene one must name itself and show the base plate of the shared aircraft_sensor
        // schematic; scenes two and three are checked by title only.
        assertTrue(out.contains("[ponder] scene 1/3\n[ponder]   title aircraft_sensor_intro: The Aircraft Sensor\n"
                + "[ponder]   show base plate of assets/aircraft_warning_system/ponder/aircraft_sensor.nbt\n"), out);
        assertTrue(out.contains("scene 2/3\n[ponder]   title aircraft_sensor_radio_altimeter: Radio Altimeter\n"), out);
        assertTrue(out.contains("scene 3/3\n[ponder]   title aircraft_sensor_gpws: GPWS / Flight Warnings\n"), out);
    }
}
