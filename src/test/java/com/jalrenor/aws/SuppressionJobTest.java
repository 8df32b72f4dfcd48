/*
 * Checks when warning output is muted. A creative takeoff yields no sounds or HUD text. The
 * suppression predicate turns on for spectator and ability flight, and off again once
 * suppressInCreative is false. Dismounting onto the ground after a warning stops the pull-up sound
 * and clears the text. Game mode, the config flag and ability flight are set back before the next
 * test runs.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.client.ClientEvents;
import com.jalrenor.aws.config.AwsConfig;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Job 19: no warnings in creative, spectator or ability flight (unless muting is off), nor while walking. */
class SuppressionJobTest {
    @Test
    void creativeTakeoffIsSilent() {
        FlightScript.start();
        Client.run("gamemode creative");
        // The extra frame also captures HUD text drawn after the last takeoff tick.
        String out = FlightScript.takeoff(250) + Client.run("frame");
        // Survival is restored before asserting, so a failing assertion cannot leave the client in
        // creative.
        Client.run("gamemode survival");
        assertEquals(List.of(), FlightScript.sounds(out));
        assertFalse(out.contains("[text]"), out);
    }

    @Test
    void spectatorAndAbilityFlightAreMutedUnlessMutingIsOff() {
        FlightScript.start();
        var player = Minecraft.getInstance().player;
        assertFalse(ClientEvents.shouldSuppressWarnings(player));
        Client.run("gamemode spectator");
        assertTrue(ClientEvents.shouldSuppressWarnings(player));
        Client.run("gamemode survival", "fly on");
        assertTrue(ClientEvents.shouldSuppressWarnings(player));
        // With muting turned off, ability flight no longer suppresses; the flag is restored right
        // after so the default holds for other tests.
        AwsConfig.CLIENT.suppressInCreative.set(false);
        assertFalse(ClientEvents.shouldSuppressWarnings(player));
        AwsConfig.CLIENT.suppressInCreative.set(true);
        Client.run("fly off");
    }

    @Test
    void steppingOffOntoTheGroundSilencesAWarning() {
        FlightScript.start();
        // The text check below confirms that this dive toward the ground has raised a warning
        // before the dismount.
        String landed = Client.run("place aircraft_sensor 0 64 -400", "ride", "tp 0 100 0", "move 1 -0.8 0", "tick 50", "frame");
        assertTrue(landed.contains("[text]"), landed);
        // One tick after dismounting is enough for the pull-up loop to be stopped and the banner
        // text to disappear.
        String out = Client.run("dismount", "tick 1", "frame");
        assertTrue(out.contains("[sound] stop aircraft_warning_system:generic.gpws.pull_up"), out);
        assertFalse(out.contains("[text]"), out);
    }
}
