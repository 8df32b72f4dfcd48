package com.jalrenor.aws.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BlockBehaviour;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Aircraft Sensor block. It faces the player who placed it, and carries an
 * {@link AwsMarkerBlockEntity} so that loaded sensors reach the {@link MarkerRegistry}.
 *
 * <p>On the client, right-click opens the AWS configurator and placing the block
 * hands its position to {@link AircraftSensorTracker}, which arms the sensor session.
 */
public class AircraftSensorBlock extends Block implements EntityBlock {

    /** Horizontal only; WeatherRadarBlock picks its shape from it. */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /** No collision: the radio altimeter scans down from inside the sensor's own cell. */
    public AircraftSensorBlock() {
        super(BlockBehaviour.Properties.of().noCollission());
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // The front faces the placer: opposite to where the placer looks.
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    /**
     * Turns a shape about the block's vertical centre line by the clockwise quarter turns from
     * {@code from} to {@code to}. Both must be horizontal.
     */
    public static VoxelShape rotateShape(Direction from, Direction to, VoxelShape shape) {
        VoxelShape out = shape;
        for (Direction d = from; d != to; d = d.getClockWise()) {
            VoxelShape turned = Shapes.empty();
            // Seen from above, a clockwise quarter turn takes (x, z) to (1 - z, x).
            for (AABB b : out.toAabbs()) {
                turned = Shapes.or(turned, Shapes.box(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX));
            }
            out = turned;
        }
        return out;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // Client classes are looked up by name, so this block does not link against them directly.
        // A missing class or method silently does nothing.
        if (level.isClientSide) {
            try {
                Class<?> actions = Class.forName("com.jalrenor.aws.client.ClientSensorActions");
                actions.getMethod("openFromSensor", Player.class).invoke(null, player);
            } catch (Throwable ignored) {}
        }
        // SUCCESS on the client, CONSUME on the server.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
                            LivingEntity placer, ItemStack stack) {
        // Only the client records the placement: the tracker arms the sensor session.
        if (level.isClientSide) {
            try {
                Class<?> tracker = Class.forName("com.jalrenor.aws.block.AircraftSensorTracker");
                // Static method, invoked with a null receiver.
                tracker.getMethod("remember", Level.class, BlockPos.class).invoke(null, level, pos);
            } catch (Throwable ignored) {}
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return AwsBlockEntities.MARKER.get().create(pos, state);
    }
}
