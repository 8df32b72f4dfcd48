/*
 * Checks the client-side marker registry against blocks placed through the test client. Only
 * sensor and radar blocks in the client level are registered, and breaking one forgets it. nearby
 * filters by kind and squared distance. scanBox reports only positions it did not already hold,
 * and a query against another level empties the registry. The tests share one registry and one
 * world, so each works in its own x range.
 */
package com.jalrenor.aws.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** MarkerRegistry: what it registers and forgets, its queries by kind and range, its scans and its level scope. */
class MarkerRegistryTest {
    @BeforeAll
    static void start() {
        Client.start();
    }

    private static Level level() {
        return Minecraft.getInstance().level;
    }

    @Test
    void registersClientMarkersOnlyAndForgetsBrokenOnes() {
        // Stone at 14 64 0 is refused even when registered by hand, so naming a position alone
        // does not add a non-marker block.
        Client.run("place aircraft_sensor 10 64 0", "place weather_radar 12 64 0", "place stone 14 64 0");
        assertTrue(MarkerRegistry.contains(new BlockPos(10, 64, 0)) && MarkerRegistry.contains(new BlockPos(12, 64, 0)));
        MarkerRegistry.register(level(), new BlockPos(14, 64, 0));
        assertFalse(MarkerRegistry.contains(new BlockPos(14, 64, 0)));

        int size = MarkerRegistry.size();
        // A sensor set into a level other than the client's must leave the registry size
        // unchanged.
        Level server = new Level(false) {};
        server.setBlock(new BlockPos(16, 64, 0), AwsBlocks.AIRCRAFT_SENSOR.get().defaultBlockState());
        assertEquals(size, MarkerRegistry.size());

        Client.run("break 10 64 0");
        assertFalse(MarkerRegistry.contains(new BlockPos(10, 64, 0)));
    }

    @Test
    void nearbyFindsOneKindWithinRangeAndKeepsTheRest() {
        Client.run("place aircraft_sensor 30 64 0", "place weather_radar 32 64 0", "place aircraft_sensor 40 64 0");
        // This is the centre of block 30 64 0, so that sensor is at squared distance 0. The radar
        // at 32 64 0 is 2 blocks off, giving 4.0.
        Vec3 from = new Vec3(30.5, 64.5, 0.5);
        List<MarkerRegistry.Hit> sensors = MarkerRegistry.nearby(level(), from, MarkerRegistry.Kind.SENSOR, 5);
        assertEquals(1, sensors.size());
        assertEquals(new BlockPos(30, 64, 0), sensors.get(0).pos());
        assertEquals(0.0, sensors.get(0).distSq());
        assertFalse(sensors.get(0).onShip());
        List<MarkerRegistry.Hit> radars = MarkerRegistry.nearby(level(), from, MarkerRegistry.Kind.RADAR, 5);
        assertEquals(1, radars.size());
        assertEquals(4.0, radars.get(0).distSq());
        // The sensor at 40 64 0 is 10 blocks away, outside range 5, yet it stays registered, so
        // nearby filters without evicting.
        assertTrue(MarkerRegistry.contains(new BlockPos(40, 64, 0)));
    }

    @Test
    void scanCachesOnlyNewHitsAndAnotherLevelFlushes() {
        Client.run("place aircraft_sensor 50 64 0", "place aircraft_sensor 55 66 3", "place weather_radar 52 64 0");
        // Cleared so the scan counts below start from an empty registry.
        MarkerRegistry.clear();
        Vec3 at = new Vec3(50.5, 64.5, 0.5);
        // Both sensors placed above are found and cached, including the offset one at 55 66 3; the
        // radar is not counted in a sensor scan.
        assertEquals(2, MarkerRegistry.scanBox(level(), at, AwsBlocks.AIRCRAFT_SENSOR.get(), 8, 4));
        assertTrue(MarkerRegistry.contains(new BlockPos(55, 66, 3)));
        // A repeat scan returns 0 because both hits are already held; the result counts new
        // entries, not blocks seen.
        assertEquals(0, MarkerRegistry.scanBox(level(), at, AwsBlocks.AIRCRAFT_SENSOR.get(), 8, 4));
        assertEquals(1, MarkerRegistry.scanBox(level(), at, AwsBlocks.WEATHER_RADAR.get(), 8, 4));
        assertEquals(MarkerRegistry.Kind.RADAR, MarkerRegistry.nearby(level(), at, MarkerRegistry.Kind.RADAR, 5).get(0).kind());

        // A fresh ClientLevel differs from the level the registry holds, so the query finds
        // nothing and the registry is emptied.
        assertTrue(MarkerRegistry.nearby(new ClientLevel(), at, MarkerRegistry.Kind.SENSOR, 64).isEmpty());
        assertEquals(0, MarkerRegistry.size());
    }
}
