/*
 * Checks the weather banner through client commands. A gale first shows only the weather strip.
 * The Weather screen's Banners toggle is then switched on and saved, and the next gale draws a
 * GALE banner line at y 60 that is gone sixty ticks later.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** Job 24: entering a gale shows no banner until Banners is switched on in the Weather screen, then GALE. */
class BannerJobTest {
    @Test
    void galeBannerOnlyWithBannersOn() throws Exception {
        Client.start();
        // Starts a sensor session far out, riding and moving, before any weather is forced.
        Client.run("time 6000", "place aircraft_sensor -1750 64 -1400", "tp -1750 90 -1000", "ride", "move 0.5 0 0", "tick 5");
        String hud = Client.run("/aws weather set gale", "tick 3", "frame");
        // The strip reads GALE WIND while no banner line at y 60 appears, because banners start
        // off.
        assertTrue(hud.contains(" GALE  WIND ") && !hud.matches("(?s).* 60 #FFFF\\w{4} GALE\n.*"), hud);

        // Clears the gale, uses the sensor to open its config screen, then clicks Weather... at
        // 400 400.
        Client.run("/aws weather set clear", "use -1750 64 -1400", "click 400 400");
        assertTrue(Client.run("click 480 203", "frame").contains(" Banners  ON\n"));
        // The toggle is already in the client config file before either screen is closed.
        assertTrue(Files.readString(Client.gameDir.resolve("config/aircraft_warning_system-client.toml")).contains("weatherBanners = true"));
        hud = Client.run("key escape", "key escape", "tick 2", "/aws weather set gale", "tick 3", "frame");
        assertTrue(hud.matches("(?s).*\\[text] \\d+ 60 #FFFF(2222|AAAA) GALE\n.*"), hud);
        // Sixty ticks later no text at y 60 is drawn.
        assertFalse(Client.run("tick 60", "frame").contains(" 60 #"));
    }
}
