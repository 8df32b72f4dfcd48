/*
 * Tests `WeatherSystem` by teleporting the client and ticking the system against one shared
 * `FlightData` `D`, into which it writes its results. `cruise` clears any forced weather, turns
 * weather off and sets plains at time 6000 before each test. It also resets the flight fields the
 * tests rely on, but not the outputs or `yawDegrees`. The tests cover weather type by biome, low
 * dawn fog, and head and crosswind from the path or the nose. They also cover forced weather with
 * and without expiry, and the rate limit on weather banners.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.config.AwsConfig;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** WeatherSystem: types by biome, rain and fog, wind components, forced weather and weather banners. */
class WeatherSystemTest {
    /**
     * Fixed `tp` positions, each written as an "x y z" argument string.
     */
    private static final String CALM = "-1750 114 -1000", RAIN = "-2850 114 -3000", FOG = "-3000 74 1350", SPAWN = "0.5 114 0.5";
    /**
     * One instance reused across every tick and test. Fields `cruise` does not reset keep their
     * last values.
     */
    private static final FlightData D = new FlightData();

    @BeforeAll
    static void start() {
        Client.start();
    }

    @BeforeEach
    void cruise() {
        WeatherSystem.clearForce();
        Client.run("weather 0 0", "biome plains", "time 6000");
        D.airborne = true;
        D.radioAltitude = 50;
        D.altitudeY = 114;
        D.horizontalSpeed = 0.5;
        D.pathYawDegrees = 0;
        D.isApproaching = false;
    }

    private static void fly(String pos, int ticks) {
        Client.run("tp " + pos);
        // Teleports once, then ticks `WeatherSystem` `ticks` times with the same `D`.
        for (int i = 0; i < ticks; i++) WeatherSystem.tick(D);
    }

    @Test
    void rainFallsAsRainOrSnowByBiomeAndNotAtAllOverDesert() {
        // Rain on gives `LIGHT_RAIN` over plains and `SNOW` with icing over snowy plains. Over
        // desert it gives `CLEAR` with no precipitation, though visibility is still below 0.9.
        Client.run("weather 1 0");
        fly(RAIN, 30);
        assertEquals(WeatherType.LIGHT_RAIN, D.weatherType);
        assertTrue(D.raining && !D.snowing && !D.icing);
        Client.run("biome snowy_plains");
        fly(RAIN, 30);
        assertEquals(WeatherType.SNOW, D.weatherType);
        assertTrue(D.snowing && !D.raining && D.icing);
        Client.run("biome desert");
        fly(RAIN, 30);
        assertEquals(WeatherType.CLEAR, D.weatherType);
        assertTrue(!D.raining && !D.snowing && D.visibility < 0.9, "visibility " + D.visibility);
    }

    @Test
    void dawnFogLiesLowInCalmAirOnly() {
        Client.run("time 0");
        // At time 0 and radio 10 fog forms. The same spot at radio 80 reads `CLEAR`, so the fog
        // lies low only.
        D.radioAltitude = 10;
        fly(FOG, 80);
        assertEquals(WeatherType.FOG, D.weatherType);
        assertTrue(D.fog && D.visibility < 0.6, "visibility " + D.visibility);
        D.radioAltitude = 80;
        fly(FOG, 80);
        assertEquals(WeatherType.CLEAR, D.weatherType);
    }

    @Test
    void headAndCrosswindFollowThePathOrTheNoseWhenSlow() {
        fly(SPAWN, 60);
        // A path turned 180° from `windDirDegrees` gives over 70% of the wind as headwind and
        // under 35% as crosswind.
        D.pathYawDegrees = D.windDirDegrees + 180;
        fly(SPAWN, 30);
        assertTrue(D.headwind > 0.7 * D.windSpeed && Math.abs(D.crosswind) < 0.35 * D.windSpeed, D.headwind + " " + D.crosswind);
        // At speed 0.01 the path lies along `windDirDegrees`, opposite to the heading that gave a
        // headwind above, yet a headwind still shows. The nose heading therefore decides when
        // slow.
        D.horizontalSpeed = 0.01;
        D.yawDegrees = D.windDirDegrees + 90;
        D.pathYawDegrees = D.windDirDegrees;
        fly(SPAWN, 30);
        assertTrue(D.headwind > 0.7 * D.windSpeed, D.headwind + " " + D.windSpeed);
        D.horizontalSpeed = 0.5;
        // A path 90° off the wind on an approach gives over 70% crosswind, and sets
        // `crosswindSevere`.
        D.pathYawDegrees = D.windDirDegrees - 90;
        D.isApproaching = true;
        fly(SPAWN, 30);
        assertTrue(D.crosswind > 0.7 * D.windSpeed && D.crosswindSevere, D.crosswind + " " + D.windSpeed);
    }

    @Test
    void forcedWeatherCapsOrRaisesTheSensedWindAndRunsOut() {
        fly(SPAWN, 60);
        assertTrue(D.windSpeed > 0.2);
        // Forcing `CLEAR` for 3 ticks caps the sensed wind at 0.04 from the first tick. After the
        // third tick the forcing has ended, and the natural wind, above 0.14 with severity at
        // least 2, returns.
        WeatherSystem.forceWeather(WeatherType.CLEAR, 3);
        fly(SPAWN, 1);
        assertEquals(0.04, D.windSpeed, 1e-9);
        assertEquals(WeatherType.CLEAR, D.weatherType);
        fly(SPAWN, 2);
        assertFalse(WeatherSystem.isForced());
        fly(SPAWN, 1);
        assertTrue(D.weatherType.severity >= 2 && D.windSpeed > 0.14, D.weatherType + " " + D.windSpeed);

        fly(CALM, 40);
        // A duration of 0 does not expire: after 100 ticks `GALE` is still forced. It gives 0.28 ×
        // 178 = 49.84 knots of wind, gusts of at least 0.35 × 178 = 62.3 and visibility 0.7.
        WeatherSystem.forceWeather(WeatherType.GALE, 0);
        fly(CALM, 100);
        assertTrue(WeatherSystem.isForced() && D.galeWind && D.strongWind);
        assertEquals(0.28 * 178, D.windKnots, 1e-9);
        assertTrue(D.gustKnots >= 0.35 * 178 - 1e-9 && D.visibility == 0.7f, D.gustKnots + " " + D.visibility);
        // With weather disabled for one tick, the type reads `CLEAR` and the wind 0. The setting
        // is re-enabled before the checks so later tests run with weather on.
        AwsConfig.CLIENT.weatherEnabled.set(false);
        fly(CALM, 1);
        AwsConfig.CLIENT.weatherEnabled.set(true);
        assertEquals(WeatherType.CLEAR, D.weatherType);
        assertEquals(0, D.windKnots);
    }

    @Test
    void bannersMarkEnteringSevereWeatherOrIcingAtMostOnceIn140Ticks() {
        fly(CALM, 40);
        assertEquals(WeatherType.CLEAR, D.weatherType);
        AwsConfig.CLIENT.weatherBanners.set(true);
        WeatherSystem.forceWeather(WeatherType.STRONG_WIND, 0);
        fly(CALM, 1);
        // Entering `STRONG_WIND` shows its banner.
        assertTrue(Client.run("frame").contains(" 60 #FFFFFF55 STRONG WIND\n"));
        WeatherSystem.forceWeather(WeatherType.GALE, 0);
        // Moving to `GALE` right after still shows only the STRONG WIND banner, because a second
        // banner must wait 140 ticks.
        fly(CALM, 1);
        assertTrue(Client.run("frame").contains(" 60 #FFFFFF55 STRONG WIND\n"));
        // The level clock is advanced 141 ticks to get past the 140-tick gap, so the gap is
        // measured in level ticks.
        for (int i = 0; i < 141; i++) Minecraft.getInstance().level.tickTime();
        WeatherSystem.clearForce();
        Client.run("weather 1 0", "biome snowy_plains");
        // Snow with icing after the gap shows the ICING banner.
        fly(RAIN, 1);
        AwsConfig.CLIENT.weatherBanners.set(false);
        assertEquals(WeatherType.SNOW, D.weatherType);
        assertTrue(Client.run("frame").contains(" 60 #FFFFFF55 ICING\n"));
    }
}
