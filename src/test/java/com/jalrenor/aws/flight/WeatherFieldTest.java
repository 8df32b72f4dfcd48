/*
 * Tests the pure functions `WeatherField.sample` and `WeatherField.fog` at fixed coordinates and
 * game times. `sample` writes into a caller-supplied `Sample`, and `at` gives each call a fresh
 * one so no results mix between calls. The tests check that the field drifts with time, that rain
 * and thunder produce cells and cores, and that weather events raise the front and wind scale.
 * They also check the conditions under which fog forms.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** WeatherField: cells drift with game time, rain and thunder make cells and cores, fronts and wind scale, fog. */
class WeatherFieldTest {
    private static WeatherField.Sample at(double x, double z, double t, float rain, float thunder, double scale, boolean events) {
        WeatherField.Sample s = new WeatherField.Sample();
        WeatherField.sample(x, z, t, rain, thunder, scale, events, s);
        return s;
    }

    @Test
    void stormCellsDriftEastAndSouthWithGameTime() {
        // At six points, shifting by +45 x and +20 z over 1000 time units reproduces the same
        // precipitation and core. The field therefore moves toward +x and +z, east and south.
        for (int d = 60; d <= 160; d += 20) {
            WeatherField.Sample now = at(-1700 + d, -200, 100, 1, 1, 1, true);
            WeatherField.Sample later = at(-1700 + d + 45, -200 + 20, 1100, 1, 1, 1, true);
            assertEquals(now.precip, later.precip, 1e-9);
            assertEquals(now.core, later.core, 1e-9);
        }
        // This point lies inside a storm core, so the drift check above is comparing non-zero
        // values.
        assertTrue(at(-1560, -200, 100, 1, 1, 1, true).core > 0.3);
    }

    @Test
    void rainMakesCellsAndOnlyThunderMakesCores() {
        assertTrue(at(-1560, -200, 100, 1, 0, 1, true).precip >= 0.6);
        // With full rain and no thunder the point still has a cell, but the core stays exactly 0.
        assertEquals(0, at(-1560, -200, 100, 1, 0, 1, true).core);
        WeatherField.Sample dry = at(-1560, -200, 100, 0, 0, 1, true);
        assertEquals(0, dry.precip);
        assertEquals(0, dry.core);
    }

    @Test
    void spawnLiesInAWindFrontThatOnlyWeatherEventsRaiseAndWindStrengthScales() {
        WeatherField.Sample front = at(0.5, 0.5, 40, 0, 0, 1, true);
        // With events on, the spawn point sits fully inside the front, and wind is between 0.2 and
        // 0.24.
        assertEquals(1.0, front.front);
        assertTrue(front.wind > 0.2 && front.wind < 0.24, "wind " + front.wind);
        WeatherField.Sample calm = at(0.5, 0.5, 40, 0, 0, 1, false);
        // With events off, the same point and time give no front and no CAT value, and a much
        // weaker wind.
        assertEquals(0, calm.front);
        assertEquals(0, calm.cat);
        assertTrue(calm.wind < 0.07, "wind " + calm.wind);
        WeatherField.Sample doubled = at(0.5, 0.5, 40, 0, 0, 2, true);
        // Doubling the wind-scale argument exactly doubles both wind components.
        assertEquals(2 * front.windX, doubled.windX, 1e-12);
        assertEquals(2 * front.windZ, doubled.windZ, 1e-12);
    }

    @Test
    void fogFormsAtDawnOrInLightPrecipitationOnlyInCalmAir() {
        // With the fourth argument at 0 and the last at 0.03, fog is above 0.9. At 6000 it is gone
        // unless the fifth argument is 0.3, and 0.6 clears it again. Raising the last argument to
        // 0.16 removes even the fog at 0.
        assertTrue(WeatherField.fog(-3000, 1350, 0, 0, 0, 0.03) > 0.9);
        assertEquals(0, WeatherField.fog(-3000, 1350, 0, 6000, 0, 0.03));
        assertTrue(WeatherField.fog(-3000, 1350, 0, 6000, 0.3, 0.03) > 0.3);
        assertEquals(0, WeatherField.fog(-3000, 1350, 0, 6000, 0.6, 0.03));
        assertEquals(0, WeatherField.fog(-3000, 1350, 0, 0, 0, 0.16));
    }
}
