package com.jalrenor.aws.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the Aircraft Sensor and the Weather Radar. It holds no data: it exists so that a
 * marker block announces itself to {@link MarkerRegistry} when it loads, and leaves when removed.
 */
public class AwsMarkerBlockEntity extends BlockEntity {

    public AwsMarkerBlockEntity(BlockPos pos, BlockState state) {
        super(AwsBlockEntities.MARKER.get(), pos, state);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Also runs for blocks that arrive with a chunk, so markers placed earlier are found
        // without a scan. register() ignores server levels.
        MarkerRegistry.register(getLevel(), getBlockPos());
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        MarkerRegistry.unregister(getLevel(), getBlockPos());
    }
}
