// Stand-in for Minecraft's Blocks: the two vanilla blocks of the flat world.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().air()) {
        @Override
        protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return Shapes.empty();
        }
    };
    /**
     * Default properties, unlike vanilla stone, which sets its strength and tool requirement.
     */
    public static final Block STONE = new Block(BlockBehaviour.Properties.of());

    private Blocks() {}
}
