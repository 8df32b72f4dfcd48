package com.jalrenor.aws.block;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.TakeoffSystem;
import com.jalrenor.aws.sable.SableBridge;

import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Aircraft Sensor tracker: decides each tick whether sensor features are armed
 * and which nearby sensor is selected.
 *
 * <p>Selection order (first non-empty wins):
 * <ol>
 *   <li>cached registry hits within {@code max(24, sensorSearchRadius)} of the
 *       player, preferring the ridden ship (same sub-level) when aboard one;</li>
 *   <li>ship mode: a small {@code scanBox} around the player's plot-projection,
 *       repeated at most every 40 ticks;</li>
 *   <li>dock mode ({@code riddenShip == null}): a narrow {@code scanBox} around
 *       the player, repeated at most every 100 ticks;</li>
 *   <li>otherwise nothing.</li>
 * </ol>
 *
 * <p>With {@code sensorPreferLowest}, the hit with the lowest world Y within
 * 1.5 blocks of the nearest distance wins; otherwise the strictly nearest wins.
 */
public final class AircraftSensorTracker {

    // 1200 ticks = 60 s per re-arm
    private static final int STICKY_TICKS = 1200;
    private static final int LEGACY_SCAN_TICKS = 40;
    private static final int GROUND_SCAN_TICKS = 100;
    /**
     * Only used in sensorPreferLowest mode. Example: with the nearest hit at 5.0 blocks, every hit
     * up to 6.5 blocks competes on lowest world Y.
     */
    private static final double TIE_WINDOW = 1.5;

    private static int stickyRemaining = 0;
    private static boolean sessionArmed = false;
    private static int walkDisarmTicks = 0;

    /**
     * NaN means there is no previous sample yet, so the first computed tick leaves worldHs and
     * worldVs at 0.
     */
    private static double prevWorldX = Double.NaN;
    private static double prevWorldY = Double.NaN;
    private static double prevWorldZ = Double.NaN;
    private static double worldHs = 0;
    private static double worldVs = 0;

    private static MarkerRegistry.Hit selected = null;
    private static int sensorsInRange = 0;
    private static Object riddenShip = null;
    /**
     * Long.MIN_VALUE never equals a real game time, so the first shouldArm call always computes.
     */
    private static long lastTick = Long.MIN_VALUE;
    private static boolean lastResult = false;

    private static int legacyScanCountdown = 0;
    private static int groundScanCountdown = 0;

    private AircraftSensorTracker() {}

    /**
     * Resets every field to its initial value and empties the shared registry, so radar entries
     * are dropped too.
     */
    public static void invalidate() {
        stickyRemaining = 0;
        sessionArmed = false;
        walkDisarmTicks = 0;
        prevWorldX = prevWorldY = prevWorldZ = Double.NaN;
        worldHs = 0; worldVs = 0;
        selected = null;
        sensorsInRange = 0;
        riddenShip = null;
        lastTick = Long.MIN_VALUE;
        lastResult = false;
        legacyScanCountdown = 0;
        groundScanCountdown = 0;
        MarkerRegistry.clear();
    }

    /** Caches a sensor position and arms the session. */
    public static void remember(Level level, BlockPos pos) {
        // The session is armed even when MarkerRegistry.register ignores the position (server
        // side, or not a marker block).
        if (pos == null) return;
        MarkerRegistry.register(level, pos);
        stickyRemaining = STICKY_TICKS;
        sessionArmed = true;
    }

    /** Whether sensor features are armed this tick; computed once per game tick. */
    public static boolean shouldArm(LocalPlayer player, Level level, boolean onSable) {
        if (player == null || level == null) return false;
        long now = level.getGameTime();
        // Memoised per game time. Repeated calls in one tick return the same answer and do not
        // advance the velocity sample or the countdowns twice.
        if (now == lastTick) return lastResult;
        lastTick = now;
        lastResult = compute(player, level, onSable);
        return lastResult;
    }

    private static boolean compute(LocalPlayer player, Level level, boolean onSable) {
        // Velocity must be sampled before the flags below read worldHs/worldVs. The selection must
        // be refreshed before the selected check.
        updateWorldVelocity(player);
        refreshSelection(player, level);

        double relHs = player.getDeltaMovement().horizontalDistance();
        double relVs = Math.abs(player.getDeltaMovement().y);
        boolean onGround = player.onGround();
        // World-space movement, in blocks per tick, catches riding a moving ship while the
        // player's own delta movement stays near zero.
        boolean highWorldSpeed = worldHs >= 0.08 || Math.abs(worldVs) >= 0.05;
        boolean walkingSlow = onGround && relHs < 0.4 && relVs < 0.15
                && !highWorldSpeed && !onSable;
        boolean inFlight = (!onGround && (relHs >= 0.12 || relVs > 0.06 || highWorldSpeed))
                || TakeoffSystem.isRollActive() || onSable;

        // Priority: a selected sensor, then flight with an armed session, then the sticky
        // countdown, then the walking grace.
        if (selected != null) {
            stickyRemaining = STICKY_TICKS;
            sessionArmed = true;
            walkDisarmTicks = 0;
            return true;
        }
        if (sessionArmed && inFlight) {
            stickyRemaining = STICKY_TICKS;
            walkDisarmTicks = 0;
            return true;
        }
        // Keeps the session alive for up to 1200 ticks after the last sighting or flight tick. It
        // is reset to the full value whenever either occurs.
        if (sessionArmed && stickyRemaining > 0) {
            stickyRemaining--;
            walkDisarmTicks = 0;
            return true;
        }
        // Slow walking on the ground keeps an armed session for ticks 1–39 only. On the 40th
        // consecutive tick it falls through and disarms.
        if (walkingSlow) {
            walkDisarmTicks++;
            if (walkDisarmTicks < 40 && sessionArmed) return true;
        } else {
            walkDisarmTicks = 0;
        }
        // Any fall-through fully disarms. A new sighting or remember() is needed to re-arm.
        stickyRemaining = 0;
        sessionArmed = false;
        return false;
    }

    private static void refreshSelection(LocalPlayer player, Level level) {
        // Search radius never drops below 24 blocks, whatever the config says.
        double range = Math.max(24.0, AwsConfig.CLIENT.sensorSearchRadius.get());
        Vec3 pp = player.position();
        riddenShip = SableBridge.trackingSubLevel(player);

        List<MarkerRegistry.Hit> hits = MarkerRegistry.nearby(level, pp, MarkerRegistry.Kind.SENSOR, range);

        // Ship fallback scans in plot space: a 25×25×17 box (10,625 blocks). The countdown
        // throttles it, and the registry is re-queried only when new sensors were cached.
        if (hits.isEmpty() && riddenShip != null) {
            if (legacyScanCountdown > 0) {
                legacyScanCountdown--;
            } else {
                legacyScanCountdown = LEGACY_SCAN_TICKS;
                Vec3 plotPos = SableBridge.toPlot(riddenShip, pp);
                if (plotPos != null && MarkerRegistry.scanBox(level, plotPos,
                        AwsBlocks.AIRCRAFT_SENSOR.get(), 12, 8) > 0) {
                    hits = MarkerRegistry.nearby(level, pp, MarkerRegistry.Kind.SENSOR, range);
                }
            }
        }

        // Dock fallback: a 17×17×9 box (2,601 blocks) around the player. Its countdown runs
        // independently of the ship one.
        if (hits.isEmpty() && riddenShip == null) {
            if (groundScanCountdown > 0) {
                groundScanCountdown--;
            } else {
                groundScanCountdown = GROUND_SCAN_TICKS;
                if (MarkerRegistry.scanBox(level, pp, AwsBlocks.AIRCRAFT_SENSOR.get(), 8, 4) > 0) {
                    hits = MarkerRegistry.nearby(level, pp, MarkerRegistry.Kind.SENSOR, range);
                }
            }
        }

        sensorsInRange = hits.size();
        selected = pick(level, hits);
    }

    private static MarkerRegistry.Hit pick(Level level, List<MarkerRegistry.Hit> hits) {
        if (hits.isEmpty()) return null;

        List<MarkerRegistry.Hit> pool = hits;
        // Sensors on the ridden sub-level win. If none is on it, every hit stays eligible.
        if (riddenShip != null) {
            List<MarkerRegistry.Hit> mine = hits.stream()
                    .filter(h -> h.onShip() && SableBridge.sameSubLevel(riddenShip,
                            SableBridge.subLevelAt(level, h.pos())))
                    .toList();
            if (!mine.isEmpty()) pool = mine;
        }

        double minDist = Double.MAX_VALUE;
        // Hits carry squared distances, so the nearest distance is taken with sqrt to build the
        // tie window in blocks.
        for (MarkerRegistry.Hit h : pool) minDist = Math.min(minDist, Math.sqrt(h.distSq()));
        double window = minDist + TIE_WINDOW;

        boolean lowest = AwsConfig.CLIENT.sensorPreferLowest.get();
        MarkerRegistry.Hit best = null;
        for (MarkerRegistry.Hit h : pool) {
            double d = Math.sqrt(h.distSq());
            if (lowest) {
                if (d > window) continue;
                if (best == null || h.world().y < best.world().y) best = h;
            } else {
                // Strictly nearest. On equal distances the first hit in registry iteration order
                // is kept.
                if (best == null || h.distSq() < best.distSq()) best = h;
            }
        }
        return best;
    }

    private static void updateWorldVelocity(LocalPlayer player) {
        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();
        if (!Double.isNaN(prevWorldX)) {
            double dx = x - prevWorldX;
            double dy = y - prevWorldY;
            double dz = z - prevWorldZ;
            worldHs = Math.sqrt(dx * dx + dz * dz);
            // Signed, so a descent gives a negative value. Callers compare its absolute value.
            worldVs = dy;
        }
        prevWorldX = x;
        prevWorldY = y;
        prevWorldZ = z;
    }

    /** Same as {@link #shouldArm} with {@code onSable == false}. */
    public static boolean isNearSensor(LocalPlayer player, Level level) {
        return shouldArm(player, level, false);
    }

    /** True while a sensor session is armed. */
    public static boolean isSessionArmed() { return sessionArmed; }

    /** Same as {@link #isSessionArmed()}. */
    public static boolean isSessionEverArmed() { return sessionArmed; }

    /** World position of the currently-selected sensor, or null. */
    public static Vec3 sensorWorldPos() { return selected == null ? null : selected.world(); }

    /** True when the currently-selected sensor rides a sub-level. */
    public static boolean sensorOnShip() { return selected != null && selected.onShip(); }

    public static int sensorsInRange() { return sensorsInRange; }

    /**
     * Opaque handle from SableBridge.trackingSubLevel, null when not aboard. It is updated only on
     * computed ticks.
     */
    public static Object ridden() { return riddenShip; }

    /** Block position of the selected sensor, or null. */
    public static BlockPos selectedBlockPos() {
        return selected == null ? null : selected.pos();
    }
}
