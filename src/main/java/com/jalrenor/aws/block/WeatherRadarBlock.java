/*
 * Radar block built on the sensor block. It gives its own outline shape for each horizontal facing
 * and reaches client-only classes by reflection: a right-click opens the radar screen, and placing
 * the block hands its position to a tracker. Both reflective calls run only when
 * level.isClientSide, so the server side never touches those class names. Any exception they throw
 * is swallowed.
 */
package com.jalrenor.aws.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Weather Radar block. The default-facing shape faces SOUTH and is rotated for
 * the other horizontal facings.
 *
 * <p>On the client, right-click opens the radar screen and placing the block
 * hands its position to the client-side {@code WeatherRadarTracker}.
 */
public class WeatherRadarBlock extends AircraftSensorBlock {

    // South-facing shape; the other facings are rotations of it.
    private static final VoxelShape SHAPE_SOUTH = Shapes.or(
            Block.box(0, 0, 0, 16, 4, 16),
            Block.box(2, 4, 7, 14, 14, 15),
            Block.box(6, 4, 2, 10, 14, 7),
            Block.box(2, 12, 0, 14, 16, 5));
    /**
     * The rotated shapes are built once, at class load, rather than on each getShape call.
     */
    private static final VoxelShape SHAPE_NORTH = rotateShape(Direction.SOUTH, Direction.NORTH, SHAPE_SOUTH);
    private static final VoxelShape SHAPE_WEST  = rotateShape(Direction.SOUTH, Direction.WEST,  SHAPE_SOUTH);
    private static final VoxelShape SHAPE_EAST  = rotateShape(Direction.SOUTH, Direction.EAST,  SHAPE_SOUTH);

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // SOUTH and any value not listed fall to the default case and get the unrotated shape.
        return switch (state.getValue(FACING)) {
            case NORTH -> SHAPE_NORTH;
            case WEST  -> SHAPE_WEST;
            case EAST  -> SHAPE_EAST;
            default    -> SHAPE_SOUTH;
        };
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Only the client opens a screen; on the server the method just reports success.
        if (level.isClientSide) {
            // Client-only action, invoked reflectively.
            try {
                Class<?> actions = Class.forName("com.jalrenor.aws.client.ClientSensorActions");
                actions.getMethod("openRadar", Player.class).invoke(null, player);
            } catch (Throwable ignored) {}
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server. The click is therefore claimed on both sides, and no further use handling
        // follows.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity placer, ItemStack stack) {
        // Only the client-side world records the placement; the server skips it.
        if (level.isClientSide) {
            try {
                // The class is looked up by name on every placement. A missing class or method is
                // caught and ignored, which leaves the position unrecorded by the tracker.
                Class<?> tracker = Class.forName("com.jalrenor.aws.client.WeatherRadarTracker");
                tracker.getMethod("remember", Level.class, BlockPos.class).invoke(null, level, pos);
            } catch (Throwable ignored) {}
        }
    }
}
