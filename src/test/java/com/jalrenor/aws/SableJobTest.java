package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Job 8: /aws sable reports the Sable API found, no ship, the sensor on the ground and the flight status. */
class SableJobTest {
    @Test
    void reportsSableShipSensorAndFlightStatus() {
        Client.start();
        String out = Client.run("place aircraft_sensor 2 64 0", "tick 2", "/aws sable");
        assertEquals(List.of("[chat] AWS Sable: found",
                "[chat]   API: service=SableCompanion, project=yes, containing=yes, plotGrid=yes, tracking=yes, pose=no/no/no(lazy)",
                "[chat]   riding a ship: false   onSableShip flag: false",
                "[chat]   sensor: 2.5 64.5 0.5 (on ground)   in range: 1   known markers: 1",
                "[chat]   radio alt: 0.0   ground contact: true   phase: GROUND"),
                out.lines().filter(l -> l.startsWith("[chat]")).toList());
    }
}
