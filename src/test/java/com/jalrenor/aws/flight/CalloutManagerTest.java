/*
 * Tests `CalloutManager` by feeding it hand-built `FlightData` ticks and capturing the client
 * output it produces. `FlightScript.sounds` turns that output into the ordered list of sound ids
 * that were played. Before each test, `defaults` restores full volumes and enables minimums and
 * retard, then silences the manager, so no sound or cooldown carries over. The helper `at` primes
 * the last evaluated height without crossing a callout and lets the channel free. A test can then
 * cross exactly the heights it intends to.
 */
package com.jalrenor.aws.flight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.FlightScript;
import com.jalrenor.aws.config.AwsConfig;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** CalloutManager: priority cut-ins, per-id cooldowns, volume layers, height crossings and their re-arm. */
class CalloutManagerTest {
    @BeforeAll
    static void start() {
        FlightScript.start();
    }

    @BeforeEach
    void defaults() {
        // These settings are shared and static, so a test that changes a volume or toggle relies
        // on this reset for the next test.
        AwsConfig.Client c = AwsConfig.CLIENT;
        c.masterVolume.set(1.0);
        c.gpwsVolume.set(1.0);
        c.calloutVolume.set(1.0);
        c.enableMinimums.set(true);
        c.enableRetard.set(true);
        CalloutManager.silence();
    }

    /**
     * Builds an armed, airborne cruise tick near a sensor. A negative `vs` means descending, and
     * `descentTicks` is passed through unchanged as the count of descending ticks so far.
     */
    private static FlightData flying(double radio, double vs, int descentTicks) {
        FlightData d = new FlightData();
        d.nearAircraftSensor = true;
        d.airborne = true;
        d.phase = FlightPhase.CRUISE;
        d.horizontalSpeed = 1.0;
        d.radioAltitude = radio;
        d.verticalSpeed = vs;
        d.consecutiveDescentTicks = descentTicks;
        return d;
    }

    private static String tick(int times, FlightData... ticks) {
        return Client.capture(() -> {
            // Each repetition feeds every given tick in order, so `tick(2, a, b)` runs a, b, a, b.
            for (int i = 0; i < times; i++) for (FlightData d : ticks) CalloutManager.tick(d);
        });
    }

    /** Unarmed ticks: the channel frees and cooldowns run out; at rest the height latches clear too. */
    private static void idle(int ticks, double speed) {
        FlightData d = new FlightData();
        d.horizontalSpeed = speed;
        tick(ticks, d);
    }

    /** Sets the last evaluated height without a crossing, with a free channel. */
    private static void at(double radio) {
        tick(1, flying(radio, 0, 0));
        // Eighty idle ticks at rest follow the single armed tick. Per the comment above, this
        // frees the channel, lets cooldowns run out and clears the height latches, leaving `radio`
        // as the last evaluated height.
        idle(80, 0);
    }

    @Test
    void higherWarningCutsInAndLowerWaits() {
        at(150);
        // The first tick sounds sink rate. The second descends faster at 100, and pull-up cuts in
        // and stops sink rate. The third tick is a sink-rate case again, but it is not played
        // while pull-up holds the channel.
        String out = tick(1, flying(150, -0.4, 20), flying(100, -0.6, 20), flying(100, -0.3, 20));
        assertEquals(List.of("generic.gpws.sink_rate", "generic.gpws.pull_up"), FlightScript.sounds(out), out);
        assertTrue(out.contains("[sound] stop aircraft_warning_system:generic.gpws.sink_rate"), out);
    }

    @Test
    void pullUpHoldsOffOnALandingAndOverspeedNeedsASecond() {
        at(12);
        FlightData landing = flying(12, -0.6, 20);
        landing.isLanding = true;
        // A steep descent at 12 with `isLanding` set gives sink rate only, so pull-up is held off.
        assertEquals(List.of("generic.gpws.sink_rate"), FlightScript.sounds(tick(1, landing)));
        at(200);
        FlightData fast = flying(200, 0, 0);
        fast.horizontalSpeed = 3.0;
        // Nineteen fast ticks give no sound and the twentieth does. Overspeed therefore has to
        // persist for 20 ticks, one second at 20 ticks per second, before it is called.
        assertEquals(List.of(), FlightScript.sounds(tick(19, fast)));
        assertEquals(List.of("generic.gpws.overspeed"), FlightScript.sounds(tick(1, fast)));
    }

    @Test
    void warningWaitsOutItsCooldownAfterTheChannelFrees() {
        at(150);
        FlightData sink = flying(150, -0.4, 20);
        // Across 40 straight sink-rate ticks the warning plays once. It plays again within the
        // next six ticks, so its cooldown ends no later than tick 46 of continuous sinking.
        assertEquals(1, FlightScript.sounds(tick(40, sink)).size());
        assertEquals(List.of("generic.gpws.sink_rate"), FlightScript.sounds(tick(6, sink)));
    }

    @Test
    void volumeIsMasterTimesCategoryWithAFloor() {
        AwsConfig.CLIENT.masterVolume.set(0.5);
        AwsConfig.CLIENT.gpwsVolume.set(0.4);
        AwsConfig.CLIENT.calloutVolume.set(0.0);
        at(150);
        String out = tick(1, flying(150, -0.4, 20));
        // Frees the channel while moving, so the height latches are not cleared before the descent
        // to 90 crosses 100.
        idle(80, 1);
        out += tick(1, flying(90, 0, 0));
        // The GPWS category gives master 0.5 × gpws 0.4 = 0.20.
        assertTrue(out.contains("generic.gpws.sink_rate volume 0.20 pitch 1.00"), out);
        // The callout category gives 0.5 × 0.0 = 0, which is raised to a floor of 0.05 rather than
        // played silent.
        assertTrue(out.contains("generic.callout.100 volume 0.05 pitch 1.00"), out);
    }

    @Test
    void crossingSeveralHeightsCallsTheLowestAndAClimbRearms() {
        at(450);
        // Dropping from 450 to 250 crosses both 400 and 300, and only 300, the lowest, is called.
        // Climbing back to 450 re-arms 400, so the later descent to 350 calls it again.
        String out = tick(1, flying(250, 0, 0));
        idle(40, 1);
        out += tick(1, flying(450, 0, 0));
        idle(40, 1);
        out += tick(1, flying(350, 0, 0));
        assertEquals(List.of("generic.callout.300", "generic.callout.400"), FlightScript.sounds(out), out);
    }

    @Test
    void withoutMinimumsAndRetardTheirHeightsAreCalledPlain() {
        AwsConfig.CLIENT.enableMinimums.set(false);
        AwsConfig.CLIENT.enableRetard.set(false);
        at(60);
        // With minimums and retard off, crossing 50 and then 20 plays the ordinary height
        // callouts. From 45 to 15 the lowest height crossed is 20, and that is the one called.
        String out = tick(1, flying(45, -0.1, 0));
        idle(40, 1);
        out += tick(1, flying(15, -0.1, 0));
        assertEquals(List.of("generic.callout.50", "generic.callout.20"), FlightScript.sounds(out), out);
    }
}
