/*
 * Declares the two marker blocks and a plain block item for each, in two deferred registers keyed
 * by the mod id. register attaches both registers to the mod bus, so the entries are created when
 * the registry events fire.
 */
package com.jalrenor.aws.block;

import com.jalrenor.aws.JalreNorSystem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AwsBlocks {
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(JalreNorSystem.MOD_ID);
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(JalreNorSystem.MOD_ID);

    public static final DeferredHolder<Block, AircraftSensorBlock> AIRCRAFT_SENSOR =
            BLOCKS.register("aircraft_sensor", AircraftSensorBlock::new);

    /**
     * The supplier calls AIRCRAFT_SENSOR.get() only when the item is built, after the block
     * registry is filled. Calling get() on a holder before that would throw.
     */
    public static final DeferredHolder<Item, BlockItem> AIRCRAFT_SENSOR_ITEM =
            ITEMS.register("aircraft_sensor",
                    () -> new BlockItem(AIRCRAFT_SENSOR.get(), new Item.Properties()));

    public static final DeferredHolder<Block, WeatherRadarBlock> WEATHER_RADAR =
            BLOCKS.register("weather_radar", WeatherRadarBlock::new);

    public static final DeferredHolder<Item, BlockItem> WEATHER_RADAR_ITEM =
            ITEMS.register("weather_radar",
                    () -> new BlockItem(WEATHER_RADAR.get(), new Item.Properties()));

    private AwsBlocks() {}

    public static void register(IEventBus modBus) {
        // Both registers are attached, because each block item refers to a block that exists only
        // once BLOCKS has been registered.
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
    }
}
