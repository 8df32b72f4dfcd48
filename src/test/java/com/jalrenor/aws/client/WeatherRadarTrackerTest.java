/*
 * Checks how the weather radar lock is gained and lost. On foot, a radar three blocks away gives
 * no WX RADAR strip, while riding shows it. A remembered radar position with no block there holds
 * the lock for exactly 600 calls. A radar set straight into the level, unknown to the registry, is
 * found by the fallback scan after 40 calls and then registered.
 */
package com.jalrenor.aws.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalrenor.aws.Client;
import com.jalrenor.aws.block.AwsBlocks;
import com.jalrenor.aws.block.MarkerRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** WeatherRadarTracker: walking drops the lock, the sticky window, and the throttled fallback scan. */
class WeatherRadarTrackerTest {
    @BeforeAll
    static void start() {
        Client.start();
    }

    /**
     * Counts tick calls until the wanted lock state comes back, capped at 2000, so a state that
     * never arrives gives 2000 instead of hanging.
     */
    private static int callsUntil(boolean locked, LocalPlayer player, Level level) {
        int n = 0;
        while (n < 2000 && WeatherRadarTracker.tick(player, level) != locked) n++;
        return n;
    }

    @Test
    void walkingDropsTheLockEvenBesideARadarWhileRidingKeepsIt() {
        // Twenty ticks on foot pass before the radar appears beside the player.
        String out = Client.run("tp 0 64 0", "tick 20", "place weather_radar 0 64 3", "tick", "frame");
        assertFalse(out.contains("WX RADAR"), out);
        out = Client.run("ride", "tick", "frame", "dismount");
        assertTrue(out.contains("WX RADAR  256"), out);
    }

    @Test
    void lockOutlastsTheRadarForTheStickyWindowOnly() {
        Client.run("tp 500 64 0", "ride", "tick");
        LocalPlayer player = Minecraft.getInstance().player;
        Level level = Minecraft.getInstance().level;
        WeatherRadarTracker.reset();
        WeatherRadarTracker.remember(level, new BlockPos(500, 63, 0));
        // No radar block exists at 500 63 0, so only the remembered position holds the lock: 600
        // calls, then it drops.
        assertEquals(600, callsUntil(false, player, level));
        Client.run("dismount");
    }

    @Test
    void fallbackScanFindsAnUnlistedRadarAtMostOnceIn41Calls() {
        Client.run("tp 700 64 0", "ride", "tick");
        LocalPlayer player = Minecraft.getInstance().player;
        Level level = Minecraft.getInstance().level;
        WeatherRadarTracker.reset();
        assertFalse(WeatherRadarTracker.tick(player, level));
        level.setBlock(new BlockPos(708, 66, 5), AwsBlocks.WEATHER_RADAR.get().defaultBlockState());
        // Clearing the registry leaves the new radar unknown to it, so only the fallback scan can
        // find it.
        MarkerRegistry.clear();
        // The loop sees 40 false returns and gains the lock on its 41st call.
        assertEquals(40, callsUntil(true, player, level));
        assertTrue(MarkerRegistry.contains(new BlockPos(708, 66, 5)));
        Client.run("dismount");
    }
}
