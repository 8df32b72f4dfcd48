/*
 * Builds RadarScope instances of size 31 against the client level at a fixed point and checks the
 * alert fields under weather commands. Strong weather must lie at the reported distance inside the
 * nose cone, and none at 80% of it. North-up must match heading-up exactly. Heavy rain alone gives
 * severity 2 and dry air none. A drawn terrain pixel leans red just above the ground and green
 * high above it.
 */
package com.jalrenor.aws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.flight.WeatherField;

import java.awt.image.BufferedImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** RadarScope: the nose-cone alert finds the nearest intense weather ahead in either orientation; terrain echoes by height. */
class RadarScopeTest {
    private static Level level;

    @BeforeAll
    static void start() {
        Client.start();
        level = Minecraft.getInstance().level;
    }

    /**
     * Each call sets the weather and builds a fresh scope, so no alert state carries over between
     * scans.
     */
    private static RadarScope scan(String weather, boolean headingUp, float heading) {
        Client.run("weather " + weather);
        RadarScope scope = new RadarScope(31);
        scope.setHeadingUp(headingUp);
        scope.update(level, -1700, -200, heading, 256);
        return scope;
    }

    @Test
    void alertMarksTheNearestIntenseWeatherInTheNoseCone() {
        RadarScope up = scan("1 1", true, 90);
        assertEquals(3, up.alertSeverity);
        assertTrue(up.alertDistance > 6 && Math.abs(up.alertRelBearing) <= 25, up.alertDistance + " " + up.alertRelBearing);
        // Adding the relative bearing to the 90° heading gives the absolute bearing. x uses sine
        // and z uses minus cosine, so bearing 90 points along +x.
        double b = Math.toRadians(90 + up.alertRelBearing);
        WeatherField.Sample s = new WeatherField.Sample();
        WeatherField.sample(-1700 + Math.sin(b) * up.alertDistance, -200 - Math.cos(b) * up.alertDistance, 0, 1, 1, 1, true, s);
        assertTrue(s.core > 0.3 || s.precip >= 0.6, s.core + " " + s.precip);
        // At 0.8 of the distance the sample must stay below both thresholds, showing that the
        // reported alert is the nearest intense weather, not just some intense point.
        WeatherField.sample(-1700 + Math.sin(b) * up.alertDistance * 0.8, -200 - Math.cos(b) * up.alertDistance * 0.8, 0, 1, 1, 1, true, s);
        assertTrue(s.core <= 0.3 && s.precip < 0.6, s.core + " " + s.precip);

        RadarScope north = scan("1 1", false, 90);
        assertEquals(3, north.alertSeverity);
        // North-up must report the same distance and relative bearing as heading-up, within
        // rounding.
        assertEquals(up.alertDistance, north.alertDistance, 1e-6);
        assertEquals(up.alertRelBearing, north.alertRelBearing, 1e-3);
    }

    @Test
    void heavyRainAloneWarnsAtSeverityTwoAndDryAirNotAtAll() {
        assertEquals(2, scan("1 0", true, 90).alertSeverity);
        RadarScope dry = scan("0 0", true, 90);
        assertEquals(0, dry.alertSeverity);
        // A distance of -1 marks the absence of any alert.
        assertEquals(-1, dry.alertDistance);
    }

    @Test
    void terrainEchoesRedNearTheGroundAndGreenFarAbove() {
        Client.run("weather 0 0");
        // With alpha masked off, red is bits 16 to 23 and green bits 8 to 15. Red must exceed
        // green at height 66, and green must exceed red at 200.
        assertTrue(echo(66) >> 16 > (echo(66) >> 8 & 0xFF));
        assertTrue(echo(200) >> 16 < (echo(200) >> 8 & 0xFF));
    }

    private static int echo(double y) {
        RadarScope scope = new RadarScope(31);
        // This update call also passes the height y, with heading 0.
        scope.update(level, -1700, y, -200, 0, 256);
        GuiGraphics g = new GuiGraphics(100, 100);
        scope.draw(g, null, 50, 50, 40, 0, false);
        BufferedImage img = g.image();
        return img.getRGB(30, 60) & 0xFFFFFF;
    }
}
