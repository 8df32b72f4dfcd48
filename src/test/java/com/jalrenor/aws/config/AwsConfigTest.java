/*
 * Tests how plane-type profiles are applied to the shared client config `C`. `saved` re-reads the
 * TOML file from disk, so the tests check what was written as well as the in-memory values.
 * Applying a predefined profile overwrites its speeds, heights and callouts and turns the stall
 * warning on. The pull-up and retard settings follow the profile or keep what the user set.
 * `CUSTOM` keeps every value and only changes the stored name. All tests share one static config,
 * so any value a test changes carries into later tests unless the test restores it.
 */
package com.jalrenor.aws.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.toml.TomlParser;
import com.jalrenor.aws.Client;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** PlaneType's table and names, and AwsConfig.applyPlaneType for predefined and CUSTOM profiles. */
class AwsConfigTest {
    /**
     * Alias for the single static client config. Every test writes to it, so it holds state across
     * tests in whatever order JUnit runs them.
     */
    private static final AwsConfig.Client C = AwsConfig.CLIENT;

    @BeforeAll
    static void start() {
        // Runs once before any test, so the config and `Client.gameDir` that `saved` relies on are
        // in place.
        Client.start();
    }

    private static Object saved(String path) {
        // Parses the file fresh on every call rather than trusting the in-memory spec.
        // `THROW_ERROR` makes a missing file fail the test. `path` is dotted, for example
        // "general.planeType" reads key `planeType` in table `[general]`.
        return new TomlParser().parse(Client.gameDir.resolve("config/aircraft_warning_system-client.toml"),
                FileNotFoundAction.THROW_ERROR).get(path);
    }

    @Test
    void applyingAProfileSetsItsValuesForcesSafetyWarningsOnAndSaves() {
        C.enableStall.set(false);
        C.enablePullUp.set(false);
        C.applyPlaneType(PlaneType.BOEING_747);
        assertEquals(List.of(2500, 1000, 500, 400, 300, 200, 100, 50, 40, 30, 20, 10), C.radioAltCallouts.get());
        assertEquals(60, C.minimumsHeight.get());
        // The eight values pair in order with the eight getters below, for example 0.58 is
        // `knots80Speed` and 0.19 is `stallSpeed`.
        assertEquals(List.of(0.58, 0.90, 1.05, -0.27, -0.46, 95.0, 2.9, 0.19), List.of(C.knots80Speed.get(),
                C.v1Speed.get(), C.rotateSpeed.get(), C.sinkRateThreshold.get(), C.pullUpSinkRate.get(),
                C.terrainProximityHeight.get(), C.overspeedThreshold.get(), C.stallSpeed.get()));
        assertTrue(C.enableStall.get());
        // Pull-up was switched off before the apply and is still off, so only the stall warning is
        // forced on here.
        assertFalse(C.enablePullUp.get());
        assertFalse(C.enableRetard.get());
        assertEquals("BOEING_747", saved("general.planeType"));
        assertEquals(0.19, saved("gpws.stallSpeed"));

        C.applyPlaneType(PlaneType.AIRBUS_A320);
        assertTrue(C.enableRetard.get());
        assertEquals(PlaneType.AIRBUS_A320, C.getPlaneType());
        // Puts pull-up back on so later tests don't inherit it switched off.
        C.enablePullUp.set(true);
    }

    @Test
    void customKeepsEveryValueButTheName() {
        C.applyPlaneType(PlaneType.CESSNA_172);
        C.knots80Speed.set(1.23);
        C.enableRetard.set(true);
        // The edits from the two lines above survive the switch to `CUSTOM`.
        C.applyPlaneType(PlaneType.CUSTOM);
        assertEquals(1.23, C.knots80Speed.get());
        assertTrue(C.enableRetard.get());
        // This is the `CESSNA_172` callout list, still in place because `CUSTOM` replaced nothing.
        assertEquals(List.of(1000, 500, 300, 200, 100, 50, 40, 30, 20, 10), C.radioAltCallouts.get());
        assertEquals("CUSTOM", saved("general.planeType"));
        assertEquals(PlaneType.CUSTOM, C.getPlaneType());
    }

    @Test
    void profileNamesMatchConstantOrDisplayNameElseGeneric() {
        // Matching ignores case and accepts the display name, so "cessna 208 caravan" resolves to
        // `CESSNA_208`.
        C.planeType.set("cessna 208 caravan");
        assertEquals(PlaneType.CESSNA_208, C.getPlaneType());
        C.planeType.set("Concorde");
        // An unknown name falls back to `GENERIC` instead of failing, and so does `fromName(null)`
        // below.
        assertEquals(PlaneType.GENERIC, C.getPlaneType());
        assertEquals(PlaneType.BOEING_737, PlaneType.fromName("boeing_737"));
        assertEquals(PlaneType.GENERIC, PlaneType.fromName(null));
    }

    @Test
    void everyProfileOrdersItsSpeedsAndHeightsAndMatchesItsVoicePack() {
        for (PlaneType t : PlaneType.values()) {
            // Every profile must keep 80 knots below V1 below rotate, and pull-up sink below sink
            // rate below zero. Callout heights must fall strictly, and the voice pack must be
            // "airbus" exactly when `isAirbus()` is true.
            assertTrue(t.knots80 < t.v1 && t.v1 < t.rotate, t.name());
            assertTrue(t.pullUpSink < t.sinkRate && t.sinkRate < 0, t.name());
            for (int i = 1; i < t.calloutHeights.length; i++) {
                assertTrue(t.calloutHeights[i] < t.calloutHeights[i - 1], t.name());
            }
            assertEquals(t.isAirbus(), t.voicePack.equals("airbus"), t.name());
        }
    }
}
