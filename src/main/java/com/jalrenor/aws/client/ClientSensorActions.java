package com.jalrenor.aws.client;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

/** Client-only openers for the sensor. */
public final class ClientSensorActions {

    private ClientSensorActions() {}

    /** Open the AWS configurator from a sensor or item click. */
    public static void openConfig(Player player) {
        Minecraft mc = Minecraft.getInstance();
        // The current screen is passed as parent, so the new screen can return to it.
        mc.setScreen(new AwsConfigScreen(mc.screen));
    }

    /** Open the weather radar screen from the sensor. `player` is the activator. */
    public static void openRadar(Player player) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new WeatherRadarScreen(mc.screen));
    }

    public static void openFromSensor(Player player) {
        // A sensor click opens the configurator, not the radar.
        openConfig(player);
    }

    public static void openPonder(Minecraft mc) {
    }
}
