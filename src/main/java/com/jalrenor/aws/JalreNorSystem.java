/*
 * Mod entry point, constructed by the loader with the mod event bus and container. The constructor
 * attaches the block, block-entity and creative-tab registers to that bus, adds a common-setup
 * listener, registers the client config file and logs the mod version.
 */
package com.jalrenor.aws;

import com.jalrenor.aws.block.AwsBlockEntities;
import com.jalrenor.aws.block.AwsBlocks;
import com.jalrenor.aws.block.AwsCreativeTabs;
import com.jalrenor.aws.config.AwsConfig;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

import org.slf4j.Logger;

@Mod(JalreNorSystem.MOD_ID)
public class JalreNorSystem {
    public static final String MOD_ID = "aircraft_warning_system";
    public static final Logger LOGGER = LogUtils.getLogger();

    public JalreNorSystem(IEventBus modEventBus, ModContainer modContainer) {
        // Each register call only attaches a deferred register to the bus; the entries themselves
        // are created later, when the registry events fire.
        AwsBlocks.register(modEventBus);
        AwsBlockEntities.register(modEventBus);
        AwsCreativeTabs.register(modEventBus);

        modEventBus.addListener(this::commonSetup);

        // Client-type config, stored under a name built from MOD_ID, giving
        // aircraft_warning_system-client.toml.
        modContainer.registerConfig(ModConfig.Type.CLIENT, AwsConfig.CLIENT_SPEC,
                MOD_ID + "-client.toml");
        LOGGER.info("Aircraft Warning System {} — GPWS / radio altimeter + Aircraft Sensor",
                modContainer.getModInfo().getVersion());
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }
}
