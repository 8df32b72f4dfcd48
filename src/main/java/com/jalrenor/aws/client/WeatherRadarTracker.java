package com.jalrenor.aws.client;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.block.AwsBlocks;
import com.jalrenor.aws.block.MarkerRegistry;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.sable.SableBridge;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Finds a weather radar near the player while in a flight context, then keeps
 * the lock alive for a sticky window.
 *
 * Detection uses the marker registry first and falls back to a throttled
 * block scan around the player (or the tracked ship's plot).
 */
public final class WeatherRadarTracker {
    private WeatherRadarTracker() {}

    /** Sticky grace window in ticks (~30s). */
    private static final int STICKY_TICKS = 20 * 30;
    /** Search radius for radar markers around the player. */
    private static final double RANGE = 36.0;
    /** Fallback scan runs at most once per this many ticks when the registry has no hit. */
    private static final int LEGACY_SCAN_EVERY = 40;

    /** Whether a radar is locked, and remaining sticky ticks. */
    private static boolean locked = false;
    private static int sticky = 0;
    /** Throttle for the fallback scan. */
    private static int legacyCountdown = 0;

    /** Registers a known radar block and locks onto it with the full sticky window. */
    public static void remember(Level level, BlockPos pos) {
        // A null position is ignored. Otherwise the radar is registered and the full window starts
        // at once.
        if (pos == null) return;
        MarkerRegistry.register(level, pos);
        locked = true;
        sticky = STICKY_TICKS;
    }

    public static void reset() {
        locked = false;
        sticky = 0;
        legacyCountdown = 0;
    }

    /**
     * Returns true when the radar data link should be drawn for this player.
     */
    public static boolean tick(LocalPlayer player, Level level) {
        // A missing player or level clears all state, including the scan throttle.
        if (player == null || level == null) {
            reset();
            return false;
        }

        // Flight context: on a ship, near a sensor, armed session, riding, or moving while airborne.
        FlightData d = FlightDataCalculator.current();
        // Always false when there is no flight data.
        boolean shipContext = d != null && (d.onSableShip || d.nearAircraftSensor
                || AircraftSensorTracker.isSessionArmed()
                || player.getVehicle() != null
                || (d.airborne && d.horizontalSpeed > 0.08));
        boolean walkingOnFoot = player.getVehicle() == null
                && (d == null ? player.onGround() : d.groundContact)
                && (d == null || (!d.onSableShip && !d.nearAircraftSensor))
                && (d == null || d.horizontalSpeed < 0.25);
        // Walking on foot drops the lock immediately, whatever sticky time remains.
        if (walkingOnFoot) {
            reset();
            return false;
        }

        Vec3 pp = player.position();
        List<MarkerRegistry.Hit> hits = MarkerRegistry.nearby(
                level, pp, MarkerRegistry.Kind.RADAR, RANGE);
        // The fallback scan runs only when the registry finds nothing: one scan, then 40 skipped
        // calls.
        if (hits.isEmpty()) {
            if (legacyCountdown > 0) {
                legacyCountdown--;
            } else {
                legacyCountdown = LEGACY_SCAN_EVERY;
                // On a ship, the scan is centred on the player's position mapped into the ship's
                // plot.
                Object ship = SableBridge.trackingSubLevel(player);
                int n = 0;
                if (ship != null) {
                    Vec3 plot = SableBridge.toPlot(ship, pp);
                    if (plot != null) {
                        n = MarkerRegistry.scanBox(level, plot,
                                AwsBlocks.WEATHER_RADAR.get(), 12, 8);
                    }
                } else {
                    n = MarkerRegistry.scanBox(level, pp,
                            AwsBlocks.WEATHER_RADAR.get(), 12, 6);
                }
                // The registry is queried again only if the scan found radar blocks.
                if (n > 0) {
                    hits = MarkerRegistry.nearby(level, pp, MarkerRegistry.Kind.RADAR, RANGE);
                }
            }
        }

        // A radar in range locks when in flight context, still sticky, or off the ground.
        if (!hits.isEmpty()) {
            // Remaining sticky time also permits a lock outside flight context.
            if (shipContext || sticky > 0 || !player.onGround()) {
                locked = true;
                sticky = STICKY_TICKS;
                return true;
            }
        }

        // No radar in range: keep an existing lock while in flight context until the sticky window runs out.
        if (locked && sticky > 0 && shipContext) {
            // Each call without a radar in range uses one sticky tick, out of 600.
            sticky--;
            return true;
        }

        // sticky keeps its value here, so a radar found again within the window relocks even
        // outside flight context.
        locked = false;
        return false;
    }
}
