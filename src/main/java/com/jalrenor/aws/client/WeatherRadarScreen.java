/*
 * Provides a full-screen radar console around a RadarScope, with a conditions column, a legend and
 * four buttons. init works out all positions from the screen size and builds the buttons, tick
 * feeds the scope the player's position, heading and configured range every fourth tick, and
 * render draws the panel, scope, text and widgets. Mode and orientation are kept in static fields,
 * so they carry over to later instances. Range is kept in the client config and saved when it
 * changes and when the screen closes.
 */
package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Full-screen weather radar console built around RadarScope.
 *
 * The range button cycles AwsConfig.CLIENT.radarRange and saves the client
 * config; mode and orientation are kept for the session.
 */
public class WeatherRadarScreen extends Screen {

    /**
     * The range button steps through these values in ascending order.
     */
    private static final int[] RANGES = {64, 128, 256, 512, 1024};

    // Session state — lets the console reopen exactly where you left it.
    private static RadarScope.Mode modeState = RadarScope.Mode.PRECIP;
    /**
     * These static fields are copied into each new scope in init, and the buttons change them.
     */
    private static boolean headingUpState = true;

    private final Screen parent;
    private final RadarScope scope = new RadarScope(61);

    /**
     * All of these are worked out in init; render and the button bounds depend on them, so they
     * must be set before the first render.
     */
    private int scopeCx, scopeCy, scopeR;
    private int panelL, panelT, panelR, panelB;
    private int colX;
    private Button rangeBtn, modeBtn, orientBtn;

    private static final int BRASS    = 0xFFE8B86D;
    private static final int PANEL_BG = 0xFF14161C;
    private static final int BORDER   = 0xFF3D4450;
    private static final int MUTED    = 0xFF9AA3B0;
    private static final int GREEN    = 0xFF9CFFB5;

    /**
     * Ticks to skip before the next scope update; setting it to 0 forces an update on the next
     * tick.
     */
    private int updateCountdown = 0;

    public WeatherRadarScreen(Screen parent) {
        super(Component.literal("Weather Radar"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Uses half of the height minus 64, clamped between 60 and 104; for example, a height of
        // 240 gives 88, 400 gives 104 and 150 gives 60.
        scopeR = Math.max(60, Math.min(104, (this.height - 64) / 2));

        int infoW = 150;
        // The scope diameter, a 22-pixel gap and the 150-pixel column are centered as one block;
        // for example, with scopeR 88 and width 480, totalW is 348, left is 66, scopeCx is 154 and
        // colX is 264.
        int totalW = scopeR * 2 + 22 + infoW;
        int left = (this.width - totalW) / 2;
        scopeCx = left + scopeR;
        scopeCy = this.height / 2 + 4;

        colX = left + scopeR * 2 + 22;
        panelL = left - 10;
        panelR = left + totalW + 10;
        // The panel reaches 24 pixels above the scope for the title and 12 below it for the range
        // caption.
        panelT = scopeCy - scopeR - 24;
        panelB = scopeCy + scopeR + 12;

        // There are four 20-pixel buttons on a 22-pixel pitch, so the last one ends 4 pixels above
        // the bottom of the panel.
        int by = panelB - 88 - 2;
        rangeBtn = addRenderableWidget(Button.builder(Component.empty(), b -> {
            int cur = AwsConfig.CLIENT.radarRange.get();
            // Picks the first step above the current value and wraps to the first entry if none is
            // higher; for example, 256 goes to 512, 1024 goes to 64, and an unlisted 300 goes to
            // 512.
            int next = RANGES[0];
            for (int i = 0; i < RANGES.length; i++) {
                if (RANGES[i] > cur) { next = RANGES[i]; break; }
            }
            AwsConfig.CLIENT.radarRange.set(next);
            saveConfig();
            refreshLabels();
            updateCountdown = 0;
        }).bounds(colX, by, infoW, 20).build());

        modeBtn = addRenderableWidget(Button.builder(Component.empty(), b -> {
            modeState = modeState.next();
            scope.setMode(modeState);
            refreshLabels();
            updateCountdown = 0;
        }).bounds(colX, by + 22, infoW, 20).build());

        orientBtn = addRenderableWidget(Button.builder(Component.empty(), b -> {
            headingUpState = !headingUpState;
            scope.setHeadingUp(headingUpState);
            refreshLabels();
            updateCountdown = 0;
        }).bounds(colX, by + 44, infoW, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Done"),
                b -> this.onClose()).bounds(colX, by + 66, infoW, 20).build());

        // init runs again on resize, so the kept state is applied to the scope afterward and the
        // buttons it just built get their labels.
        scope.setMode(modeState);
        scope.setHeadingUp(headingUpState);
        refreshLabels();
        updateCountdown = 0;
    }

    private void refreshLabels() {
        rangeBtn.setMessage(Component.literal(
                "Range: " + AwsConfig.CLIENT.radarRange.get() + " blocks"));
        modeBtn.setMessage(Component.literal("Mode: " + modeState.label));
        orientBtn.setMessage(Component.literal(
                "Orient: " + (headingUpState ? "HEADING UP" : "NORTH UP")));
    }

    /** Saves the client config, ignoring any failure. */
    private static void saveConfig() {
        try {
            // Catches Throwable, so any error from saving is swallowed.
            AwsConfig.CLIENT_SPEC.save();
        } catch (Throwable ignored) {
            // Saving is best-effort.
        }
    }

    @Override
    public void tick() {
        if (this.minecraft == null || this.minecraft.level == null
                || this.minecraft.player == null) return;
        // Resetting the countdown to 3 means one update in every 4 ticks.
        if (updateCountdown > 0) { updateCountdown--; return; }
        updateCountdown = 3;

        scope.update(minecraft.level,
                minecraft.player.getX(), minecraft.player.getY(), minecraft.player.getZ(),
                RadarHud.headingBearing(minecraft.player),
                AwsConfig.CLIENT.radarRange.get());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(panelL, panelT, panelR, panelB, PANEL_BG);
        g.fill(panelL, panelT, panelR, panelT + 1, BRASS);
        g.fill(panelL, panelB - 1, panelR, panelB, BORDER);
        g.fill(panelL, panelT, panelL + 1, panelB, BORDER);
        g.fill(panelR - 1, panelT, panelR, panelB, BORDER);

        g.drawCenteredString(this.font, "WEATHER RADAR", (panelL + panelR) / 2, panelT + 7, BRASS);

        // Time is the game time plus the partial tick, or 0 when there is no level.
        double t = 0;
        if (this.minecraft != null && this.minecraft.level != null) {
            t = this.minecraft.level.getGameTime() + partialTick;
        }
        scope.draw(g, this.font, scopeCx, scopeCy, scopeR, t, true);

        FlightData d = FlightDataCalculator.current();
        int y = scopeCy - scopeR + 2;
        g.drawString(this.font, "CONDITIONS", colX, y, MUTED, false);
        y += 11;
        if (d != null) {
            g.drawString(this.font, d.weatherType.label, colX, y, d.weatherType.color, false);
            y += 11;
            // This works out to (windDirDegrees + 270) mod 360, giving a value from 0 up to but
            // not including 360; for example, 0 gives 270 and 90 gives 0. The format pads to three
            // digits, so 45 prints as "045".
            double windFrom = (Math.toDegrees(Math.atan2(
                    Math.cos(Math.toRadians(d.windDirDegrees)),
                    -Math.sin(Math.toRadians(d.windDirDegrees)))) + 180.0 + 360.0) % 360.0;
            g.drawString(this.font, String.format("Wind %.0f kt from %03.0f",
                    d.windKnots, windFrom), colX, y, 0xFFFFFFFF, false);
            y += 11;
            g.drawString(this.font, String.format("Precip %.0f%%  Turb %.0f%%",
                    d.precipIntensity * 100.0, d.turbulence * 100.0), colX, y, 0xFFFFFFFF, false);
            y += 11;
            // Visibility only gets a line below 0.80, so the lines after it shift up when it is
            // hidden.
            if (d.visibility < 0.80) {
                g.drawString(this.font, String.format("Visibility %.0f%%",
                        d.visibility * 100.0), colX, y, 0xFFFFFFFF, false);
                y += 11;
            }
        }
        y += 4;
        // Any alert is red at severity 3 or more and amber below that; a relative bearing past ±8
        // reads as right or left, so 12 is right and -5 is dead ahead.
        if (scope.alertSeverity > 0 && scope.alertDistance > 0.0) {
            int col = scope.alertSeverity >= 3 ? 0xFFFF5555 : 0xFFFFCC55;
            String what = scope.alertSeverity >= 3 ? "STORM CELL AHEAD" : "WEATHER AHEAD";
            g.drawString(this.font, what, colX, y, col, false);
            y += 11;
            String side = scope.alertRelBearing > 8 ? "right"
                    : scope.alertRelBearing < -8 ? "left" : "dead ahead";
            g.drawString(this.font, String.format("%.0f blocks, %s",
                    scope.alertDistance, side), colX, y, col, false);
        } else {
            g.drawString(this.font, "Forward path clear", colX, y, GREEN, false);
        }

        int[] legend = RadarScope.legendColors(modeState);
        // The legend sits 98 pixels below the top of the scope, with one 12-pixel swatch per
        // legend color on a 14-pixel pitch.
        int lx = colX, ly = scopeCy - scopeR + 98;
        String swatchMsg = switch (modeState) {
            case PRECIP -> "Light  >  Heavy  >  Cell";
            case WIND -> "7 kt  >  50+ kt";
            case TURB -> "Light  >  Severe";
        };
        g.drawString(this.font, swatchMsg, lx, ly, MUTED, false);
        for (int i = 0; i < legend.length; i++) {
            g.fill(lx + i * 14, ly + 11, lx + i * 14 + 12, ly + 18, legend[i]);
        }

        // Ring spacing is the range divided by 3 using integer division; for example, a range of
        // 128 gives rings of 42.
        String rl = "Range " + AwsConfig.CLIENT.radarRange.get() + " blk  ring = "
                + AwsConfig.CLIENT.radarRange.get() / 3 + " blk";
        g.drawCenteredString(this.font, rl, scopeCx, scopeCy + scopeR + 2, MUTED);

        // The buttons are drawn last, so they sit on top of the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Intentionally empty: the panel draws its own background.
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // Intentionally empty: no blur behind the console.
    }

    @Override
    public void onClose() {
        // The config is saved again before returning to the screen that opened this one.
        saveConfig();
        if (this.minecraft != null) this.minecraft.setScreen(parent);
    }

    /**
     * The game keeps running while this screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
