// Stand-in for Minecraft's Level: a flat world (stone up to y 63, air above) that stores placed blocks,
// block entities and entities, with its clock, weather and one biome everywhere.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")),
            ResourceLocation.withDefaultNamespace("overworld"));

    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int GROUND_TOP = 63;
    /** Precipitation and temperature of the biomes on offer. */
    private static final Map<ResourceKey<Biome>, Biome> BIOMES = Map.of(
            Biomes.PLAINS, new Biome(true, 0.8F),
            Biomes.DESERT, new Biome(false, 2.0F),
            Biomes.SNOWY_PLAINS, new Biome(true, 0.0F));

    /** Set in the constructor, not by an initializer, so that javac cannot inline it into the mod. */
    public final boolean isClientSide;

    private final Map<BlockPos, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** No column has a non-air block above this, so height scans start here. */
    private int highestPlaced = GROUND_TOP;
    private long gameTime;
    private long dayTime;
    private float rainLevel;
    private float thunderLevel;
    private Holder<Biome> biome;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
        setBiome(Biomes.PLAINS);
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public int getMinBuildHeight() {
        return MIN_Y;
    }

    public boolean isLoaded(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    /** The flat world is loaded everywhere. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos);
        if (state != null) return state;
        boolean ground = pos.getY() >= MIN_Y && pos.getY() <= GROUND_TOP;
        return (ground ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** One above the top non-air block of the column; the minimum height if it is all air. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = highestPlaced; y >= MIN_Y; y--) {
            if (!getBlockState(pos.set(x, y, z)).isAir()) return y + 1;
        }
        return MIN_Y;
    }

    /**
     * Puts a state at a position. The block entity there is removed; an EntityBlock gets a new one,
     * which joins this level and loads.
     */
    public boolean setBlock(BlockPos pos, BlockState state) {
        if (!isLoaded(pos)) return false;
        BlockPos at = pos.immutable();
        BlockEntity old = blockEntities.remove(at);
        if (old != null) old.setRemoved();
        placed.put(at, state);
        if (!state.isAir()) highestPlaced = Math.max(highestPlaced, at.getY());
        if (state.getBlock() instanceof EntityBlock block) {
            BlockEntity be = block.newBlockEntity(at, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(at, be);
                be.onLoad();
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos) {
        return setBlock(pos, Blocks.AIR.defaultBlockState());
    }

    public Collection<BlockEntity> getBlockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public long getGameTime() {
        return gameTime;
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** One tick of the clock. */
    public void tickTime() {
        gameTime++;
        dayTime++;
    }

    public float getRainLevel(float partialTick) {
        return rainLevel;
    }

    public void setRainLevel(float level) {
        rainLevel = Mth.clamp(level, 0.0F, 1.0F);
    }

    public float getThunderLevel(float partialTick) {
        return thunderLevel;
    }

    public void setThunderLevel(float level) {
        thunderLevel = Mth.clamp(level, 0.0F, 1.0F);
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    /** The biome everywhere; plains, desert or snowy plains. None of them is in a tag. */
    public void setBiome(ResourceKey<Biome> key) {
        biome = new Holder.Reference<>(key, BIOMES.get(key), Set.of());
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** The entities other than {@code except} whose boxes touch the area and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) found.add(e);
        }
        return found;
    }
}
