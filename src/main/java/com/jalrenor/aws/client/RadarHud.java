package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * In-cockpit weather radar HUD drawn with a {@link RadarScope}.
 * Armed while {@link WeatherRadarTracker} reports an active weather radar.
 */
@EventBusSubscriber(modid = "aircraft_warning_system", value = Dist.CLIENT)
public final class RadarHud {

    private static final RadarScope SCOPE = new RadarScope(31);

    private static boolean armed = false;
    private static int updateCountdown = 0;
    /**
     * Starting at -1000 means the 140-tick refresh check already passes for the first alert.
     */
    private static long lastAlertTick = -1000;
    /** Severity of the most recent alert shown. A rising severity re-fires
     *  immediately; otherwise only the periodic refresh repeats. */
    private static int lastAlertSeverity = 0;

    private RadarHud() {}

    public static boolean isArmed() { return armed; }

    /** Compass bearing (0 = north = -Z) of where the player is facing. */
    public static float headingBearing(LocalPlayer p) {
        // Yaw 0 gives 180 and yaw 180 gives 0. Java % keeps the sign of the dividend, so a yaw
        // below -180 gives a negative bearing, for example -270 gives -90.
        return (p.getYRot() + 180F) % 360F;
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) {
            armed = false;
            // Leaving the world clears tracker state, so nothing carries into the next one.
            WeatherRadarTracker.reset();
            return;
        }
        if (mc.isPaused()) return;

        armed = WeatherRadarTracker.tick(mc.player, mc.level);
        if (!armed || !AwsConfig.CLIENT.weatherEnabled.get()) return;

        if (updateCountdown > 0) {
            updateCountdown--;
        } else {
            // A value of 4 means the scope is rescanned every fifth tick.
            updateCountdown = 4;
            // Paint precipitation returns, not terrain.
            SCOPE.setMode(RadarScope.Mode.PRECIP);
            SCOPE.setHeadingUp(true); // weather radar is forward-looking = screen-up
            SCOPE.update(mc.level, mc.player.getX(), mc.player.getY(), mc.player.getZ(),
                    headingBearing(mc.player), AwsConfig.CLIENT.radarRange.get());
        }

        // Runs every tick against the result of the latest scan.
        maybeAlert(mc);
    }

    /**
     * Warning banner for weather ahead. Re-fires the moment the severity rises, and
     * otherwise refreshes every 140 ticks while it persists.
     */
    private static void maybeAlert(Minecraft mc) {
        if (!AwsConfig.CLIENT.radarAlerts.get()) return;
        if (ClientEvents.shouldSuppressWarnings(mc.player)) return;
        // Only alert while airborne or aboard a Sable ship.
        FlightData d = FlightDataCalculator.current();
        if (d == null || (!d.airborne && !d.onSableShip)) return;

        int sev = SCOPE.alertSeverity;
        long now = mc.level.getGameTime();
        if (sev == 0) {
            // Clearing to 0 lets the next weather that appears count as a rise and fire at once.
            lastAlertSeverity = 0;
            return;
        }
        boolean fresh = sev > lastAlertSeverity;
        if (fresh || now - lastAlertTick > 140) {
            // Within 8 degrees either side the alert counts as straight ahead and has no side
            // suffix.
            String side = SCOPE.alertRelBearing > 8 ? " RIGHT"
                    : SCOPE.alertRelBearing < -8 ? " LEFT" : "";
            String what = sev >= 3 ? "STORM CELL AHEAD" : "WEATHER AHEAD";
            WarningHud.show(String.format("%s  %.0f BLK%s", what, SCOPE.alertDistance, side),
                    60, sev >= 3);
            lastAlertTick = now;
        }
        // Severity is recorded even when no banner fires. A drop followed by a hold does not
        // re-fire, but a later rise does.
        lastAlertSeverity = sev;
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (!armed || mc.player == null || mc.level == null) return;
        if (mc.options.hideGui || mc.screen != null) return;
        if (!AwsConfig.CLIENT.weatherEnabled.get() || !AwsConfig.CLIENT.radarHudEnabled.get()) return;

        GuiGraphics g = event.getGuiGraphics();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();
        int r = AwsConfig.CLIENT.radarHudSize.get();
        // The scope is anchored bottom-right, with its centre r + 10 from the right edge and r +
        // 44 from the bottom.
        int cx = sw - r - 10;
        int cy = sh - r - 44;

        // backing
        g.fill(cx - r - 3, cy - r - 13, cx + r + 3, cy + r + 4, 0xAA000000);
        String title = "WX RADAR  " + AwsConfig.CLIENT.radarRange.get();
        g.drawString(mc.font, title, cx - mc.font.width(title) / 2, cy - r - 11, 0xFF9CFFB5, false);

        // Game time with partial tick for smooth sweep animation.
        double t = mc.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // The last argument is true only when the radius is at least 36.
        SCOPE.draw(g, mc.font, cx, cy, r, t, r >= 36);

        // The distance label is drawn only when there is an alert with a positive distance.
        if (SCOPE.alertSeverity > 0 && SCOPE.alertDistance > 0) {
            String a = String.format("AHEAD %.0f", SCOPE.alertDistance);
            int col = SCOPE.alertSeverity >= 3 ? 0xFFFF5555 : 0xFFFFCC55;
            g.drawString(mc.font, a, cx - mc.font.width(a) / 2, cy + r - 9, col, true);
        }
    }
}
