package com.jalrenor.aws.client;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.CalloutManager;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.flight.FlightPhase;
import com.jalrenor.aws.flight.LandingSystem;
import com.jalrenor.aws.flight.TakeoffSystem;
import com.jalrenor.aws.flight.WeatherSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Client tick driver: runs the flight systems and feeds the voice queue. */
@EventBusSubscriber(modid = "aircraft_warning_system", value = Dist.CLIENT)
public final class ClientEvents {

    private ClientEvents() {}

    /**
     * Centralised gate for warning output. Returns true when the player should
     * hear nothing: no player, or creative suppression is enabled and the player
     * is in creative or spectator mode or using creative-style flight.
     */
    public static boolean shouldSuppressWarnings(LocalPlayer player) {
        if (player == null) return true;
        // With creative suppression off, creative, spectator and ability-flying players all hear
        // warnings.
        if (!AwsConfig.CLIENT.suppressInCreative.get()) return false;

        boolean playerIsCreative = player.isCreative() || player.isSpectator();
        if (playerIsCreative) return true;

        // Ability flight is not piloting an aircraft.
        if (player.getAbilities().flying) return true;
        return false;
    }

    /**
     * Clear all per-world state on logout or login, so nothing carries over
     * from one world into the next.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        resetAll();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        resetAll();
    }

    private static void resetAll() {
        // Called on both login and logout, so either event alone clears per-world state.
        AircraftSensorTracker.invalidate();
        WeatherRadarTracker.reset();
        // Per-world flight state, so the new world starts clean.
        FlightDataCalculator.resetState();
        LandingSystem.reset();
        TakeoffSystem.reset();
    }

    /**
     * Client tick. Order: suppression check, flight data and weather update,
     * walking-on-ground gate, then landing/takeoff, callouts and the warning HUD.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        // While paused, state is frozen as it is rather than silenced.
        if (mc.isPaused()) return;

        // Master suppression: warnings, callouts and HUD all stop.
        if (shouldSuppressWarnings(mc.player)) {
            // Silencing repeats on every suppressed tick, so nothing started before suppression
            // keeps playing.
            CalloutManager.silence();
            WarningHud.clear();
            return;
        }

        // This runs before the weather tick and the walking gate because both read this tick's
        // data.
        FlightData data = FlightDataCalculator.update();
        WeatherSystem.tick(data);

        // Walking-on-ground gate: a player on foot touching the ground (and, on a
        // Sable ship, only in the GROUND phase) gets no callouts or warning HUD.
        boolean playerWalking = mc.player.getVehicle() == null && data.groundContact
                && (!data.onSableShip || data.phase == FlightPhase.GROUND);
        if (playerWalking) {
            CalloutManager.silence();
            WarningHud.clear();
            // Landing and takeoff still tick so their phase state stays current.
            LandingSystem.tick(data);
            TakeoffSystem.tick(data);
            return;
        }

        // Same landing and takeoff order as the walking branch, followed by callouts and the HUD.
        LandingSystem.tick(data);
        TakeoffSystem.tick(data);
        CalloutManager.tick(data);
        WarningHud.tick();
    }
}
