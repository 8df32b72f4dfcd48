/*
 * Picks the Boeing profile by clicking through the sensor's screen, then confirms the choice
 * reached the saved client config file. The takeoff callouts must then come from the boeing pack
 * at pitch 0.92. After the Airbus profile is applied in code, the retard callout must play at
 * pitch 1.08.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.config.PlaneType;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 23: the plane profile picks the voice pack and its pitch: Boeing lower, Airbus higher. */
class VoicePackJobTest {
    @Test
    void profilePicksPackAndPitch() throws Exception {
        FlightScript.start();
        // The config check below is what confirms where this sequence of six identical clicks and
        // the closing input leaves the plane type.
        Client.run("place aircraft_sensor 0 64 -400", "use 0 64 -400", "click 605 76", "click 605 76", "click 605 76",
                "click 605 76", "click 605 76", "click 605 76", "click 280 400", "key escape");
        String config = Files.readString(Client.gameDir.resolve("config/aircraft_warning_system-client.toml"));
        assertTrue(config.contains("planeType = \"BOEING_737\""), config);
        String out = FlightScript.takeoff(120);
        assertEquals(List.of("boeing.takeoff.80_knots", "boeing.takeoff.v1", "boeing.takeoff.rotate",
                "boeing.takeoff.positive_climb", "boeing.takeoff.climb"), FlightScript.sounds(out));
        assertTrue(out.contains("boeing.takeoff.v1 volume 1.00 pitch 0.92"), out);

        AwsConfig.CLIENT.applyPlaneType(PlaneType.AIRBUS_A320);
        // Two scripted pitch phases, 20 then 400 ticks, bring the flight to the point where the
        // retard callout plays.
        out = FlightScript.pitch(0.25, 0, 20) + FlightScript.pitch(0, -0.08, 400);
        assertTrue(out.contains("[sound] aircraft_warning_system:airbus.callout.retard volume 1.00 pitch 1.08"), out);
    }
}
