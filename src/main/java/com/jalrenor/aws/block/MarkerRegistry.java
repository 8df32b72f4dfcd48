package com.jalrenor.aws.block;

import com.jalrenor.aws.sable.SableBridge;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Shared find-by-position registry used by both the Aircraft Sensor and the
 * Weather Radar:
 *
 * <ul>
 *   <li>blocks are added through {@link #register} or when found by
 *       {@link #scanBox};</li>
 *   <li>{@link #nearby} re-validates each entry against live block state and
 *       drops entries that are unloaded or no longer match.</li>
 * </ul>
 *
 * One registry holds both marker types, tagged by {@link Kind}. It is cleared
 * when the hosting {@link Level} changes.
 */
public final class MarkerRegistry {

    public enum Kind { SENSOR, RADAR }

    /**
     * pos is the raw block position, which may be in ship plot space. world is its world-space
     * position, and distSq is measured from the query point to world.
     */
    public record Hit(BlockPos pos, Vec3 world, Kind kind, boolean onShip, double distSq) {}

    /**
     * Concurrent map: nearby() removes entries through its iterator while other code may register.
     */
    private static final Map<BlockPos, Kind> MARKERS = new ConcurrentHashMap<>();
    /**
     * Weak reference so a previous Level can be collected. Comparison is by identity.
     */
    private static WeakReference<Level> owner = new WeakReference<>(null);

    private MarkerRegistry() {}

    /**
     * Scope the registry to the current Level. On a world switch the old blocks
     * are no longer valid, so flush rather than serve stale positions.
     */
    private static void claim(Level level) {
        if (owner.get() != level) {
            MARKERS.clear();
            owner = new WeakReference<>(level);
        }
    }

    public static void clear() {
        MARKERS.clear();
        owner = new WeakReference<>(null);
    }

    /** Map a block state to its {@link Kind}, or {@code null} if neither marker. */
    public static Kind kindOf(BlockState state) {
        if (state.is(AwsBlocks.AIRCRAFT_SENSOR.get())) return Kind.SENSOR;
        if (state.is(AwsBlocks.WEATHER_RADAR.get())) return Kind.RADAR;
        return null;
    }

    /** Caches the marker at {@code pos} on the client, if the block there is one. */
    public static void register(Level level, BlockPos pos) {
        // Server-side calls and non-marker blocks are ignored.
        if (level == null || pos == null || !level.isClientSide) return;
        Kind k = kindOf(level.getBlockState(pos));
        if (k == null) return;
        // Claim before put so that a level change flushes old entries first.
        claim(level);
        MARKERS.put(pos.immutable(), k);
    }

    /** Removes a cached marker. */
    public static void unregister(Level level, BlockPos pos) {
        // Removal does not claim the level.
        if (pos == null) return;
        MARKERS.remove(pos);
    }

    /** Is this block currently tracked as a marker? */
    public static boolean contains(BlockPos pos) { return MARKERS.containsKey(pos); }

    public static int size() { return MARKERS.size(); }

    /**
     * Find cached markers of {@code kind} within {@code range} blocks of
     * {@code from}. Each entry is re-validated against live block state; if it is
     * unloaded or no longer matches, it is dropped. Out-of-range entries are
     * skipped without eviction.
     */
    public static List<Hit> nearby(Level level, Vec3 from, Kind kind, double range) {
        List<Hit> out = new ArrayList<>();
        if (level == null || from == null) return out;
        claim(level);
        // Compared squared to avoid sqrt: range 24 gives 576.
        double rangeSq = range * range;
        for (var it = MARKERS.entrySet().iterator(); it.hasNext(); ) {
            var e = it.next();
            if (e.getValue() != kind) continue;
            BlockPos bp = e.getKey();
            // Only unloaded or changed blocks are evicted.
            if (!level.isLoaded(bp) || kindOf(level.getBlockState(bp)) != kind) { it.remove(); continue; }
            Vec3 world = SableBridge.blockToWorld(level, bp);
            double d = from.distanceToSqr(world);
            // Out-of-range entries stay cached for later queries.
            if (d > rangeSq) continue;
            boolean onShip = SableBridge.isInPlotGrid(level, bp);
            out.add(new Hit(bp, world, kind, onShip, d));
        }
        return out;
    }

    /**
     * Scan a cube around a world position for one concrete block and cache new
     * hits. Returns the number of newly cached markers.
     */
    public static int scanBox(Level level, Vec3 center, Block block, int rxz, int ry) {
        if (level == null || center == null || block == null) return 0;
        claim(level);
        BlockPos o = BlockPos.containing(center);
        int found = 0;
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        // Visits (2·rxz+1)²·(2·ry+1) positions. Example: rxz 8, ry 4 gives 2,601.
        for (int dy = -ry; dy <= ry; dy++)
            for (int dx = -rxz; dx <= rxz; dx++)
                for (int dz = -rxz; dz <= rxz; dz++) {
                    mp.set(o.getX() + dx, o.getY() + dy, o.getZ() + dz);
                    // Unloaded positions are skipped, not read.
                    if (!level.isLoaded(mp)) continue;
                    BlockState st = level.getBlockState(mp);
                    if (!st.is(block)) continue;
                    // mp is reused across iterations, so the map key must be an immutable copy.
                    BlockPos ip = mp.immutable();
                    // Already-cached markers are not counted. The return value is the number of
                    // new entries only.
                    if (MARKERS.containsKey(ip)) continue;
                    Kind k = kindOf(st);
                    if (k == null) continue;
                    MARKERS.put(ip, k);
                    found++;
                    // Look up the block entity; any failure is ignored.
                    try { level.getBlockEntity(ip); } catch (Throwable ignored) {}
                }
        return found;
    }
}
