/*
 * Drives the AWS config screen, the Weather screen and the Weather Radar screen with clicks at
 * fixed coordinates. Each test checks both the drawn text and the saved TOML file. One sensor and
 * one radar are placed once for the class, and every test opens its screen by using one of them.
 * The helpers search the printed output for [text] lines and take the last match, because one run
 * can print several frames. Tests share config values, so several first set the ones they depend
 * on.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.config.PlaneType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 5-7: the AWS config, Weather and Weather Radar screens, driven by clicks, and their rules. */
class ScreensJobTest {
    @BeforeAll
    static void start() {
        Client.start();
        // Using the sensor at 3 64 3 opens the config screen; using the radar at -3 64 3 opens the
        // radar screen.
        Client.run("place aircraft_sensor 3 64 3", "place weather_radar -3 64 3", "tick");
    }

    private static Object saved(String path) {
        // Parses the file afresh on each call, so it shows what was saved rather than the live
        // value; a missing file throws.
        return new TomlParser().parse(Client.gameDir.resolve("config/aircraft_warning_system-client.toml"),
                FileNotFoundAction.THROW_ERROR).get(path);
    }

    /** The last [text] line whose drawn string starts with the prefix. */
    private static String line(String out, String prefix) {
        String found = null;
        for (String l : out.split("\n")) {
            // A [text] line is the tag, x, y, colour and then the string, so matching after a
            // space finds the prefix at the start of a field.
            if (l.startsWith("[text]") && l.contains(' ' + prefix)) found = l;
        }
        return found;
    }

    /** The text of the last drawn string that starts with the prefix. */
    private static String last(String out, String prefix) {
        String l = line(out, prefix);
        // Returns the drawn text from the prefix to the end of the line, or null when nothing
        // matched.
        return l == null ? null : l.substring(l.indexOf(' ' + prefix) + 1);
    }

    /** The y of the last drawn string that starts with the prefix; a button's label sits 4 (toggle) or 6 below its top. */
    private static int textY(String out, String prefix) {
        // Field 2 of the line is y; this throws if no line matched.
        return Integer.parseInt(line(out, prefix).split(" ")[2]);
    }

    @Test
    void configScreenProfileVolumesTogglesWeatherAndDone() {
        // Resets to the generic profile so that earlier tests do not change the starting labels.
        AwsConfig.CLIENT.applyPlaneType(PlaneType.GENERIC);
        String out = Client.run("use 3 64 3", "frame");
        assertTrue(out.contains("[screen] AwsConfigScreen") && out.contains("GROUND   Generic SENSOR"), out);
        int status = textY(out, "ALT ");
        // Layout rule: the status line sits at least 12 below the Bank Angle label, and its
        // 9-pixel height ends above the Weather... button's top, which is its label y minus 6.
        assertTrue(textY(out, "Bank Angle") + 12 <= status && status + 9 <= textY(out, "Weather...") - 6, out);
        // After 5 ticks moving at 0.4, the live status line must show a speed above zero; the
        // player then stops and is moved back.
        out = Client.run("move 0.4 0 0", "tick 5", "frame", "move 0 0 0", "tp 0 64 0");
        assertFalse(last(out, "ALT ").contains("SPD 0.00"), out);

        // The profile selector moves to Cessna 172; the selector and the Apply button are marked
        // with * until Apply is pressed, which shows Applied.
        out = Client.run("click 600 76", "frame");
        assertTrue(out.contains("Cessna 172  ·  Generic  *") && out.contains("Apply Profile *"), out);
        out = Client.run("click 250 400", "frame");
        assertTrue(out.contains("#FFA0A0A0 Applied"), out);
        assertEquals("CESSNA_172", saved("general.planeType"));

        out = Client.run("click 334 120", "frame");
        assertTrue(out.contains("Master  25%"), out);
        assertEquals(0.25, AwsConfig.CLIENT.masterVolume.get());
        // The Master slider changes the live value to 25% at once, but the file keeps 1.0 until
        // Done.
        assertEquals(1.0, saved("general.masterVolume"));
        out = Client.run("click 250 197", "frame");
        assertTrue(out.contains("System  OFF"), out);
        // The System toggle is saved at once, unlike the slider, and a second click saves it back
        // to true.
        assertEquals(false, saved("general.enabled"));
        Client.run("click 250 197");
        assertEquals(true, saved("general.enabled"));

        out = Client.run("click 400 400", "click 400 345");
        // Weather... opens the Weather screen, and that screen's Done returns to the config
        // screen.
        assertTrue(out.contains("[screen] AwsWeatherConfigScreen\n[screen] AwsConfigScreen\n"), out);
        AwsConfig.CLIENT.masterVolume.set(0.5);
        // Done closes the config screen and saves the live master volume, here the 0.5 set
        // directly.
        assertTrue(Client.run("click 560 400").contains("[screen] none"));
        assertEquals(0.5, saved("general.masterVolume"));
    }

    @Test
    void weatherScreenTogglesSlidersAndDone() {
        // Opens the Weather screen, switches Banners on and moves the two sliders to 1.50x and
        // 0.50x.
        String out = Client.run("use 3 64 3", "click 400 400", "click 440 200", "click 427 270", "click 349 305", "frame");
        assertTrue(out.contains("[screen] AwsWeatherConfigScreen"), out);
        assertTrue(out.contains("Banners  ON") && out.contains("Turbulence  1.50x") && out.contains("Wind Strength  0.50x"), out);
        assertEquals(true, saved("weather.weatherBanners"));
        // Before Done the file still holds 1.0 for turbulence, although the toggle is already
        // saved.
        assertEquals(1.0, saved("weather.turbulenceStrength"));
        assertTrue(Client.run("click 400 345").contains("[screen] AwsConfigScreen"));
        assertEquals(1.5, saved("weather.turbulenceStrength"));
        assertEquals(0.5, saved("weather.windStrength"));
        Client.run("key escape");
    }

    @Test
    void radarScreenButtonsScopeConditionsAlertAndLegend() {
        // Fixes the range at 256 so the range labels are predictable.
        AwsConfig.CLIENT.radarRange.set(256);
        String out = Client.run("use -3 64 3", "/aws weather set thunderstorm", "weather 1 1", "tick 8", "frame");
        assertTrue(out.contains("[screen] WeatherRadarScreen"), out);
        for (String s : new String[] {"WEATHER RADAR", "CONDITIONS", "THUNDER", "Precip 80%", "Visibility ", "STORM CELL AHEAD",
                "Range 256 blk  ring = 85 blk", "Range: 256 blocks"}) {
            assertTrue(out.contains(s), s);
        }
        assertTrue(out.matches("(?s).*\\[text] \\d+ \\d+ #\\w+ N\n.*"), "scope compass");

        String mode = last(out, "Mode: ");
        String orient = last(out, "Orient: ");
        // Three button clicks: the range doubles from 256 to 512, and the mode and orientation
        // each change.
        out = Client.run("click 500 275", "click 500 297", "click 500 319", "frame");
        assertEquals(512, saved("radar.radarRange"));
        // The ring spacing is a third of the range, rounded down: 256 gives 85 and 512 gives 170.
        assertTrue(out.contains("Range 512 blk  ring = 170 blk"), out);
        assertFalse(last(out, "Mode: ").equals(mode) || last(out, "Orient: ").equals(orient), out);
        // The legend depends on which mode is now shown.
        assertTrue(out.contains(switch (last(out, "Mode: ")) {
            case "Mode: WIND" -> "7 kt  >  50+ kt";
            case "Mode: TURB" -> "Light  >  Severe";
            default -> "Light  >  Heavy  >  Cell";
        }), out);
        // The last button closes the screen; the weather is then restored for the other tests.
        out = Client.run("click 500 341", "/aws weather clear", "weather 0 0");
        assertTrue(out.contains("[screen] none"), out);
    }

    @Test
    void applyingAProfileRebuildsTheTogglesFromTheConfig() {
        AwsConfig.CLIENT.applyPlaneType(PlaneType.GENERIC);
        // From Generic, one click on the left selector moves to Custom.
        String out = Client.run("use 3 64 3", "click 245 76", "frame");
        assertTrue(out.contains("Custom  ·  Generic  *"), out);
        // Six more clicks land on Boeing 737; applying that profile switches RETARD off and
        // rebuilds the toggles.
        Client.run("click 245 76", "click 245 76", "click 245 76", "click 245 76", "click 245 76", "click 245 76");
        out = Client.run("click 250 400", "frame", "key escape");
        assertTrue(out.contains("RETARD  OFF") && out.contains("#FFA0A0A0 Applied"), out);
        assertTrue(out.contains("#FFFFFFFF Boeing 737  ·  Boeing\n") && out.contains("Boeing SENSOR"), out);
        assertEquals(false, AwsConfig.CLIENT.enableRetard.get());
    }

    @Test
    void radarRangeWrapsAndModeAndOrientSurviveReopening() {
        AwsConfig.CLIENT.radarRange.set(200);
        // 200 is not a step of its own; one click moves the range to 256.
        String out = Client.run("use -3 64 3", "click 500 275", "frame");
        assertTrue(out.contains("Range: 256 blocks"), out);
        AwsConfig.CLIENT.radarRange.set(1024);
        // From 1024 the click wraps around to 64.
        out = Client.run("click 500 275", "frame");
        assertTrue(out.contains("Range: 64 blocks"), out);

        String mode = last(out, "Mode: ");
        out = Client.run("click 500 297", "click 500 319", "frame");
        String mode1 = last(out, "Mode: ");
        String orient1 = last(out, "Orient: ");
        // Mode and orientation are kept when the screen is closed and reopened.
        out = Client.run("key escape", "use -3 64 3", "frame");
        assertEquals(mode1, last(out, "Mode: "));
        assertEquals(orient1, last(out, "Orient: "));
        // The mode changed once above, and two more clicks bring it back, so the mode cycle has
        // three entries.
        out = Client.run("click 500 297", "click 500 297", "frame", "key escape");
        assertEquals(mode, last(out, "Mode: "));
    }
}
