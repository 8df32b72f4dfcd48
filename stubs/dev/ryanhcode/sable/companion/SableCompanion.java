// Stand-in for the Sable mod's companion service: ships kept in a far-off plot grid, found by SableBridge through reflection.
package dev.ryanhcode.sable.companion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The plot grid is a band of square regions along +x, far from the world's blocks; ship n owns
 * region n and its plot origin is the region's centre. The stand-in has one world, so the Level
 * arguments are not consulted.
 */
public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();

    static final int GRID_X = 20_000_000;
    static final int GRID_Z = 20_000_000;
    static final int REGION = 1024;
    static final int PLOT_Y = 128;

    private final List<SubLevel> ships = new ArrayList<>();
    /** What each entity aboard rides, and its offset from the ship's world position. */
    private final Map<Entity, Aboard> aboard = new HashMap<>();

    private record Aboard(SubLevel ship, Vec3 offset) {}

    private SableCompanion() {}

    /** A new ship whose plot origin shows at {@code worldPos}. */
    public SubLevel createShip(Vec3 worldPos) {
        int n = ships.size();
        BlockPos origin = new BlockPos(GRID_X + n * REGION + REGION / 2, PLOT_Y, GRID_Z + REGION / 2);
        SubLevel ship = new SubLevel(n, origin, worldPos);
        ships.add(ship);
        return ship;
    }

    /** The entity rides {@code ship} from now on, keeping its present offset from it. */
    public void board(Entity entity, SubLevel ship) {
        Vec3 p = entity.position();
        Vec3 w = ship.worldPosition();
        aboard.put(entity, new Aboard(ship, new Vec3(p.x - w.x, p.y - w.y, p.z - w.z)));
    }

    public void leave(Entity entity) {
        aboard.remove(entity);
    }

    /** Per tick: the ridden ship moves with the entity, so the entity keeps its place aboard. */
    public void follow(Entity entity) {
        Aboard a = aboard.get(entity);
        if (a == null) return;
        Vec3 p = entity.position();
        a.ship().moveTo(new Vec3(p.x - a.offset().x, p.y - a.offset().y, p.z - a.offset().z));
    }

    public SubLevel getTrackingSubLevel(Entity entity) {
        Aboard a = aboard.get(entity);
        return a == null ? null : a.ship();
    }

    public boolean isInPlotGrid(Level level, BlockPos pos) {
        return pos.getX() >= GRID_X && pos.getZ() >= GRID_Z && pos.getZ() < GRID_Z + REGION;
    }

    /** The ship whose region holds {@code pos}, or null. */
    public SubLevel getContaining(Level level, BlockPos pos) {
        if (!isInPlotGrid(level, pos)) return null;
        long n = ((long) pos.getX() - GRID_X) / REGION;
        return n < ships.size() ? ships.get((int) n) : null;
    }

    /** A plot position's world position; other positions are already in the world. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel ship = getContaining(level, BlockPos.containing(pos));
        return ship == null ? pos : ship.logicalPose().transformPosition(pos);
    }
}
