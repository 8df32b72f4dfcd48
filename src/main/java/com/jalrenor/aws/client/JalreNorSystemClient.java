package com.jalrenor.aws.client;

import com.jalrenor.aws.JalreNorSystem;
import com.jalrenor.aws.sound.AwsSounds;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Client-only entrypoint. Registers sounds, key bindings and the optional Ponder guide scenes.
 */
@Mod(value = "aircraft_warning_system", dist = Dist.CLIENT)
public class JalreNorSystemClient {

    /**
     * Runs once when the client mod is constructed, before any client setup event fires.
     */
    public JalreNorSystemClient(IEventBus modEventBus, ModContainer container) {
        AwsSounds.register(modEventBus);
        AwsKeybinds.register(modEventBus);

        modEventBus.addListener(JalreNorSystemClient::onClientSetup);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers the Ponder probe to the main thread after parallel setup finishes.
        event.enqueueWork(() -> {
            try {
                // Weak link: Ponder is optional at runtime, so it is only touched through reflection.
                Class.forName("net.createmod.ponder.foundation.PonderIndex");
                // Reached only if the probe above found Ponder, so the bootstrap class is never
                // loaded without it.
                Class<?> bootstrap = Class.forName("com.jalrenor.aws.ponder.AwsPonderBootstrap");
                bootstrap.getMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                JalreNorSystem.LOGGER.info("Ponder library not present — using built-in guide screen as fallback");
            } catch (Throwable t) {
                // Ponder is present, so a failure inside register() is reported as such.
                JalreNorSystem.LOGGER.error("Ponder guide scenes failed to register", t);
            }
        });
    }
}
