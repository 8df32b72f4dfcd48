/*
 * Sets heavy rain, rides at height 100 and places a weather radar beside the player, then watches
 * the WEATHER AHEAD alert over time. The alert shows at once, is gone by tick 70 and is back at
 * 150. Each config toggle hides only its own line, the alert or the WX RADAR strip. After dropping
 * to height 70, the strip stays but no alert comes, even after 150 ticks.
 */
package com.jalrenor.aws.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.config.AwsConfig;

import org.junit.jupiter.api.Test;

/** RadarHud: a lasting alert repeats only every 140 ticks, needs flight, and each toggle hides only its own part. */
class RadarHudTest {
    /**
     * Matches the alert line's y coordinate, yellow colour and text as they appear in the frame
     * dump.
     */
    private static final String ALERT = " 60 #FFFFFF55 WEATHER AHEAD  ";

    @Test
    void alertRepeatsEvery140TicksOnlyInFlightAndTogglesHideTheirOwnPart() {
        Client.start();
        Client.run("weather 1 0", "place aircraft_sensor -1700 64 -300", "tp -1700 100 -200", "look -90 0",
                "place weather_radar -1700 98 -201", "ride");
        assertTrue(Client.run("tick 10", "frame").contains(ALERT));
        assertFalse(Client.run("tick 60", "frame").contains(ALERT));
        // The alert is present at tick 10, absent at 70 and present again at 150, which is 10 +
        // 140, the repeat interval.
        assertTrue(Client.run("tick 80", "frame").contains(ALERT));

        AwsConfig.CLIENT.radarAlerts.set(false);
        String f = Client.run("tick 150", "frame");
        assertTrue(f.contains(" WX RADAR  256\n") && !f.contains(ALERT), f);
        AwsConfig.CLIENT.radarAlerts.set(true);
        AwsConfig.CLIENT.radarHudEnabled.set(false);
        f = Client.run("tick", "frame");
        assertTrue(!f.contains("WX RADAR") && f.contains(ALERT), f);
        AwsConfig.CLIENT.radarHudEnabled.set(true);

        f = Client.run("tp -1700 70 -200", "tick 150", "frame");
        assertTrue(f.contains(" WX RADAR  256\n") && !f.contains(ALERT), f);
    }
}
