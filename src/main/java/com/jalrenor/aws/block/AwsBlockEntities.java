/*
 * Holds the deferred register for block-entity types and the one marker type that both marker
 * blocks share. The mod entry point attaches it to the mod bus through register.
 */
package com.jalrenor.aws.block;

import com.jalrenor.aws.JalreNorSystem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AwsBlockEntities {
    /**
     * Entries take the mod id as their namespace, so MARKER is registered as
     * aircraft_warning_system:marker.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, JalreNorSystem.MOD_ID);

    /** Shared by the Aircraft Sensor and the Weather Radar. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AwsMarkerBlockEntity>> MARKER =
            BLOCK_ENTITIES.register("marker", () -> BlockEntityType.Builder
                    .of(AwsMarkerBlockEntity::new,
                        AwsBlocks.AIRCRAFT_SENSOR.get(),
                        AwsBlocks.WEATHER_RADAR.get())
                    .build(null));

    private AwsBlockEntities() {}

    /**
     * Has to run during mod construction, before the registry events fire, or the type is never
     * registered.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITIES.register(modBus);
    }
}
