/*
 * Drives the test client through a Sable ship scenario and reads the `/aws sable` chat report. It
 * spawns a ship and places a sensor at the plot origin the ship reports. It then checks that the
 * sensor resolves to the ship's world position, that it follows a teleport, and that leaving the
 * ship clears the riding flag.
 */
package com.jalrenor.aws;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Job 21: aboard a Sable ship, a sensor placed at the plot origin is found on the ship at its world position. */
class ShipJobTest {
    @Test
    void sensorAtThePlotOriginIsOnTheShipWhereverItFlies() {
        Client.start();
        Client.run("time 6000");
        // The sensor is placed at the exact plot coordinate that the ship command printed.
        assertTrue(Client.run("ship -1750 120 -1000").contains("[ship] plot origin 20000512 128 20000512"));
        String out = Client.run("place aircraft_sensor 20000512 128 20000512", "tick 10", "/aws sable");
        assertTrue(out.contains("[chat]   riding a ship: true   onSableShip flag: true\n"), out);
        // The block corner -1750 120 -1000 plus half a block gives the expected centre -1749.5
        // 120.5 -999.5.
        assertSensorAt(out, -1749.5, 120.5, -999.5);
        assertTrue(out.matches("(?s).*radio alt: 56\\.\\d   ground contact: false.*"), out);
        // The teleport moves 40 blocks along x, so the expected sensor x moves by the same 40:
        // -1749.5 + 40 = -1709.5.
        assertSensorAt(Client.run("tp -1710 120 -1000", "tick", "/aws sable"), -1709.5, 120.5, -999.5);
        assertTrue(Client.run("ship leave", "tick", "/aws sable").contains("riding a ship: false"));
    }

    /**
     * Splitting on runs of spaces turns "[chat]   sensor: x y z ..." into "[chat]", "sensor:" and
     * then x, y, z at indexes 2 to 4, each checked within 0.3 blocks.
     */
    private static void assertSensorAt(String out, double x, double y, double z) {
        String line = out.lines().filter(l -> l.startsWith("[chat]   sensor: ")).findFirst().orElseThrow();
        assertTrue(line.endsWith(" (on ship)   in range: 1   known markers: 1"), line);
        String[] v = line.split(" +");
        assertEquals(x, Double.parseDouble(v[2]), 0.3, line);
        assertEquals(y, Double.parseDouble(v[3]), 0.3, line);
        assertEquals(z, Double.parseDouble(v[4]), 0.3, line);
    }
}
