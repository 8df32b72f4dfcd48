/*
 * Shows a timed warning banner and a summary line, then adds approach and weather status strips
 * drawn from live flight data. The banner and summary live in static fields: show and showSummary
 * fill them, tick counts each one down and clears it at zero, and clear empties both at once.
 * onRenderGui draws whatever is still live after each GUI render, stacking the summary below the
 * banner. Rendering never counts anything down, so text only expires if tick is called each game
 * tick.
 */
package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.flight.FlightPhase;
import com.jalrenor.aws.flight.WeatherField;
import com.jalrenor.aws.flight.WeatherType;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderGuiEvent;

/**
 * Renders warning banners plus the approach / weather status strips.
 * The strips are skipped when ClientEvents says warnings are suppressed.
 */
@EventBusSubscriber(modid = "aircraft_warning_system", value = Dist.CLIENT)
public final class WarningHud {

    /**
     * A null text means nothing is shown; the text only draws while its matching countdown is also
     * above zero.
     */
    private static String currentText = null;
    private static int ticksLeft = 0;
    /**
     * Starting color only; show always replaces it with the urgent red or the normal yellow.
     */
    private static int color = 0xFFFF4444;
    private static String summaryText = null;
    private static int summaryTicks = 0;

    private WarningHud() {}

    public static void show(String text, int durationTicks, boolean urgent) {
        // Null or empty text is ignored, so any current banner stays up with its old timer.
        if (text == null || text.isEmpty()) return;
        currentText = text;
        // Gives a floor of 20 ticks, so a request for 5 still shows for 20.
        ticksLeft = Math.max(durationTicks, 20);
        // Only the urgent red makes the banner flash in onRenderGui.
        color = urgent ? 0xFFFF2222 : 0xFFFFFF55;
    }

    /** Separate summary line drawn below the warning banner. */
    public static void showSummary(String text, int durationTicks) {
        if (text == null || text.isEmpty()) return;
        summaryText = text;
        // The summary has a longer floor of 40 ticks.
        summaryTicks = Math.max(durationTicks, 40);
    }

    public static void clear() {
        currentText = null;
        ticksLeft = 0;
        summaryText = null;
        summaryTicks = 0;
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
            // The text is dropped at the moment the counter reaches zero.
            if (ticksLeft <= 0) currentText = null;
        }
        if (summaryTicks > 0) {
            summaryTicks--;
            if (summaryTicks <= 0) summaryText = null;
        }
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Nothing draws while the GUI is hidden or any screen is open, including the strips.
        if (mc.options.hideGui || mc.screen != null) return;
        GuiGraphics g = event.getGuiGraphics();
        int sw = mc.getWindow().getGuiScaledWidth();
        int sh = mc.getWindow().getGuiScaledHeight();

        // Drawing starts one eighth of the way down the screen, but never above y 12; for example,
        // a height of 240 gives 30 and a height of 80 gives 12.
        int y = Math.max(12, sh / 8);
        if (currentText != null && ticksLeft > 0) {
            int drawColor = color;
            // Switches between pale and full red every 5 ticks; for example, ticksLeft 14 gives 2,
            // which is even, so it draws pale, and 9 gives 1, which is odd, so it draws full red.
            if ((ticksLeft / 5) % 2 == 0 && color == 0xFFFF2222) drawColor = 0xFFFFAAAA;
            int w = mc.font.width(currentText);
            // Centers the text horizontally, and the dark box extends 6 pixels to each side and
            // runs from 4 above to 12 below the text baseline.
            int x = (sw - w) / 2;
            int pad = 6;
            g.fill(x - pad, y - 4, x + w + pad, y + 12, 0xAA000000);
            g.drawString(mc.font, currentText, x, y, drawColor, true);
            // Moves the next line down 16 pixels so the summary sits under the banner.
            y += 16;
        }

        if (summaryText != null && summaryTicks > 0) {
            int w = mc.font.width(summaryText);
            int x = (sw - w) / 2;
            int pad = 6;
            g.fill(x - pad, y - 4, x + w + pad, y + 12, 0xAA002200);
            g.drawString(mc.font, summaryText, x, y, 0xFFAAFFAA, true);
            y += 16;
        }

        // Approach + weather status strips.
        if (mc.player == null || ClientEvents.shouldSuppressWarnings(mc.player)) return;
        FlightData data = FlightDataCalculator.current();
        if (data == null) return;

        // Needs the config toggle and active approach monitoring, plus at least one approach or
        // landing flag or an APPROACH, LANDING or FLARE phase.
        if (AwsConfig.CLIENT.showApproachHud.get() && data.approachMonitoringActive
                && (data.isApproaching || data.isLanding
                    || data.phase == FlightPhase.APPROACH
                    || data.phase == FlightPhase.LANDING
                    || data.phase == FlightPhase.FLARE)) {
            drawApproachStrip(g, mc, data, sw, sh);
        }

        // Needs both weather toggles and any one sign of flight: flying, airborne, near a sensor
        // or aboard a ship.
        if ((AwsConfig.CLIENT.weatherEnabled.get() && AwsConfig.CLIENT.showWeatherHud.get())
                && (data.isFlying || data.airborne || data.nearAircraftSensor || data.onSableShip)) {
            drawWeatherStrip(g, mc, data, sw, sh);
        }
    }

    /** Compact 'approach bracket' readout: phase, glideslope state, angle. */
    private static void drawApproachStrip(GuiGraphics g, Minecraft mc, FlightData data,
                                          int sw, int sh) {
        // Starts from the phase name, or "APPROACH" if the phase is null, then lets the flags
        // override it in priority order: flaring, then landing, then approaching.
        String phase = data.phase != null ? data.phase.name() : "APPROACH";
        if (data.isFlaring) phase = "FLARE";
        else if (data.isLanding) phase = "LANDING";
        else if (data.isApproaching) phase = "APPROACH";

        String devStr;
        int fg;
        // Below is checked first, so LO wins if both flags are set; HI puts a literal plus sign
        // before the deviation value.
        if (data.belowGlideslope) {
            devStr = String.format("GS %.1f\u00B0 LO", data.glideslopeDeviationDegrees);
            fg = 0xFFFF5555;
        } else if (data.aboveGlideslope) {
            devStr = String.format("GS +%.1f\u00B0 HI", data.glideslopeDeviationDegrees);
            fg = 0xFFFFCC55;
        } else {
            devStr = String.format("GS %.1f\u00B0 OK", data.glideslopeDeviationDegrees);
            fg = 0xFF66FF99;
        }

        String line = String.format("%s  %s  PATH %.1f\u00B0  TGT %.1f\u00B0",
                phase, devStr, data.pathPitchDegrees, data.targetGlideslopeAngle);
        int w = mc.font.width(line);
        int x = (sw - w) / 2;
        int y = 28;
        int pad = 5;
        int bg = data.belowGlideslope ? 0xAA330000
                : data.aboveGlideslope ? 0xAA332200 : 0xAA002211;
        g.fill(x - pad, y - 3, x + w + pad, y + 11, bg);
        g.drawString(mc.font, line, x, y, fg, true);
    }

    /** Weather/wind/precip strip along the lower-left. */
    private static void drawWeatherStrip(GuiGraphics g, Minecraft mc, FlightData data,
                                         int sw, int sh) {
        StringBuilder sb = new StringBuilder();
        // The line is built left to right: weather label, wind, then optional visibility,
        // turbulence and hazard tags.
        sb.append(data.weatherType.label);

        // Wind: speed, gust, and the larger of the head/tail and cross components.
        double absH = Math.abs(data.headwind);
        double absC = Math.abs(data.crosswind);
        String windLabel;
        // Under 3 knots the strip shows only CALM, with no gust or component.
        if (data.windKnots < 3.0) {
            windLabel = "WIND CALM";
        } else {
            windLabel = String.format("WIND %.0fKT", data.windKnots);
            // A gust is shown only when it beats the wind by more than 6; for example, wind 10
            // with gust 17 adds " G17", but gust 16 adds nothing.
            if (data.gustKnots > data.windKnots + 6.0)
                windLabel += String.format(" G%.0f", data.gustKnots);
            if (absH >= absC) {
                windLabel += (data.headwind >= 0 ? "  HDW " : "  TLW ")
                        + String.format("%.0f", WeatherField.toKnots(absH));
            } else {
                windLabel += (data.crosswind >= 0 ? "  XWR " : "  XWL ")
                        + String.format("%.0f", WeatherField.toKnots(absC));
            }
        }
        sb.append("  ").append(windLabel);

        // A visibility of 0.55 prints "VIS 55%"; at 0.80 and above the field is left out.
        if (data.visibility < 0.80)
            sb.append(String.format("  VIS %.0f%%", data.visibility * 100.0));
        if (data.turbulence > 0.12) {
            // The bar count is ceil(turbulence × 4); for example, 0.13 gives 1 bar, 0.6 gives 3
            // and 1.0 gives 4.
            int bars = (int) Math.ceil(data.turbulence * 4.0);
            sb.append(data.clearAirTurbulence ? "  CAT " : "  TURB ");
            for (int i = 0; i < bars; i++) sb.append("|");
        }
        if (data.icing) sb.append("  !ICE");
        if (data.crosswindSevere) sb.append("  !XWIND");
        // A microburst tag takes the place of the shear tag.
        if (data.microburst) sb.append("  !MICROBURST");
        else if (data.windshearActive) sb.append("  !SHEAR");

        String line = sb.toString();
        int w = mc.font.width(line);
        // Anchored 8 pixels from the left edge and 28 pixels above the bottom of the screen.
        int x = 8;
        int y = sh - 28;
        int pad = 4;

        boolean severe = data.thundering || data.windshearActive
                || data.weatherType.severity >= 3;
        // The background goes by priority: severe red, then severity 2 amber, then blue for rain
        // or snow, then black.
        int bg = severe ? 0xAA440000
                : data.weatherType.severity >= 2 ? 0xAA443300
                : (data.raining || data.snowing) ? 0xAA002244 : 0xAA000000;
        int fg;
        // The text color goes by priority too: severe, then severe crosswind, then the weather
        // type's own color, then grey for CLEAR.
        if (severe) fg = 0xFFFF6666;
        else if (data.crosswindSevere) fg = 0xFFFFAA55;
        else if (data.weatherType != WeatherType.CLEAR)
            fg = data.weatherType.color;
        else fg = 0xFFCCCCCC;

        g.fill(x - pad, y - 3, x + w + pad, y + 11, bg);
        g.drawString(mc.font, line, x, y, fg, true);
    }
}
