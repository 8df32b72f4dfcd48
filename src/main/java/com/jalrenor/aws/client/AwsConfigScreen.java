/*
 * Draws a fixed-width settings panel from fills and text, with widgets placed at fixed offsets
 * from the panel origin computed in `init`. Sliders and toggles write straight into
 * `AwsConfig.CLIENT` values. Toggles save the spec on every click, while slider changes are saved
 * when the screen closes. The plane profile is staged: the arrow buttons change only
 * `selectedPlane`, and Apply pushes it through `applyPlaneType`, then rebuilds every widget so
 * they show the values the profile wrote. Each frame also renders a live flight status line from
 * `FlightDataCalculator.current()`, and the Weather button opens a sub-screen that returns here.
 */
package com.jalrenor.aws.client;

import com.jalrenor.aws.block.AircraftSensorTracker;
import com.jalrenor.aws.config.AwsConfig;
import com.jalrenor.aws.config.PlaneType;
import com.jalrenor.aws.flight.FlightData;
import com.jalrenor.aws.flight.FlightDataCalculator;
import com.jalrenor.aws.flight.FlightPhase;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * In-game configuration screen: plane profile selector, volume sliders, system and warning
 * toggles, and a live flight status line. Everything is drawn with fills and text.
 */
public class AwsConfigScreen extends Screen {

    // ── Palette ──────────────────────────────────────────────────────────────
    private static final int PANEL_W = 400;
    /**
     * ARGB colours; the leading FF alpha byte makes each one fully opaque for fills and text.
     */
    private static final int BRASS = 0xFFE8B86D;
    private static final int BRASS_DIM = 0xFFC49A5A;
    private static final int PANEL_BG = 0xFF1A1C22;
    private static final int PANEL_TOP = 0xFF252830;
    private static final int BORDER = 0xFF3D4450;
    private static final int INNER = 0xFF12141A;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int MUTED = 0xFF9AA3B0;
    private static final int GREEN = 0xFF6DFF8A;
    private static final int RED = 0xFFFF6B6B;

    /**
     * Screen restored by `onClose`.
     */
    private final Screen parent;
    /**
     * The profile currently shown in the header. It differs from `appliedPlane` exactly when an
     * Apply is pending.
     */
    private PlaneType selectedPlane;
    private PlaneType appliedPlane;

    // Panel geometry (absolute, recomputed in init()).
    private int pl, pt, ph;
    /**
     * Kept so its label and active state can follow the pending flag. It is null until the first
     * `init` has run.
     */
    private Button applyButton;

    // ── Layout (from pt) ─────────────────────────────────────────────────────
    private static final int HDR = 28;
    /**
     * All row offsets are relative to `pt`. Four slider rows at a 16-pixel pitch end at 48 + 4·16
     * = 112, and the divider sits at 116.
     */
    private static final int VOL0 = 48;          // first volume slider
    private static final int VOL_H = 16;         // slider row pitch
    private static final int VOL_N = 4;
    /**
     * Toggle rows start here. Their section labels are drawn 12 pixels above, at 118, just below
     * the divider at 116.
     */
    private static final int SEC = 130;          // first systems / warnings toggle row
    private static final int ROW = 18;
    private static final int ROWS = 9;
    /**
     * The eighth systems row starts at 130 + 7·18 = 256, and the ninth warnings row at 130 + 8·18
     * = 274; a 16-pixel toggle there ends at 290, above this line.
     */
    private static final int STAT = 304;         // centred status line
    private static final int HINT = 318;         // centred hint line
    private static final int BTNS = 334;
    /**
     * 362 = BTNS 334 + a 20-pixel button row + an 8-pixel bottom margin.
     */
    private static final int TOTAL = 362;

    /**
     * Both plane fields start from the saved profile, so the Apply button opens as "Applied" and
     * inactive.
     */
    public AwsConfigScreen(Screen parent) {
        super(Component.literal("Aircraft Warning System"));
        this.parent = parent;
        this.appliedPlane = AwsConfig.CLIENT.getPlaneType();
        this.selectedPlane = appliedPlane;
    }

    /**
     * Runs on open, on resize and from `rebuildWidgets`, so all geometry and widgets are recreated
     * each time.
     */
    @Override
    protected void init() {
        // Shrink the panel on short screens; full size otherwise.
        int maxH = height - 10;
        // Example: at height 300, maxH is 290, so ph is min(290, 362) = 290 and then max(220, 290)
        // stays 290. At height 210, maxH is 200, so the second line raises ph to 220. At or below
        // 200, ph is simply height − 10.
        ph = Math.min(maxH, TOTAL);
        if (ph < TOTAL && height > 200) ph = Math.max(220, maxH);
        // Centres a panel of min(400, width − 16) pixels. For example, width 854 gives pl = (854 −
        // 400) / 2 = 227.
        pl = (width - Math.min(PANEL_W, width - 16)) / 2;
        // Vertically centred but never closer than 4 pixels to the top. For example, height 480
        // with ph 362 gives pt = 59.
        pt = Math.max(4, (height - ph) / 2);

        // Two columns of 178 pixels each: the left column at 14..192 and the right at 208..386,
        // leaving 14-pixel margins. Full-width sliders span 372 pixels.
        int left = pl + 14;
        int right = pl + PANEL_W / 2 + 8;
        int colW = PANEL_W / 2 - 22;
        int fullW = PANEL_W - 28;

        // Plane profile cycler.
        addRenderableWidget(Button.builder(Component.literal("<"), b -> cycle(-1))
                .bounds(pl + 12, pt + 8, 20, 18).build());
        addRenderableWidget(Button.builder(Component.literal(">"), b -> cycle(1))
                .bounds(pl + PANEL_W - 32, pt + 8, 20, 18).build());

        // VOLUME sliders.
        int y = pt + VOL0;
        // A height of VOL_H − 2 leaves a 2-pixel gap between the 16-pixel slider rows.
        addRenderableWidget(new VolSlider(left, y, fullW, VOL_H - 2, "Master", AwsConfig.CLIENT.masterVolume)); y += VOL_H;
        addRenderableWidget(new VolSlider(left, y, fullW, VOL_H - 2, "GPWS", AwsConfig.CLIENT.gpwsVolume)); y += VOL_H;
        addRenderableWidget(new VolSlider(left, y, fullW, VOL_H - 2, "Callouts", AwsConfig.CLIENT.calloutVolume)); y += VOL_H;
        addRenderableWidget(new VolSlider(left, y, fullW, VOL_H - 2, "Takeoff", AwsConfig.CLIENT.takeoffVolume));

        // SYSTEMS column.
        y = pt + SEC;
        addRenderableWidget(toggle(left, y, colW, "System", AwsConfig.CLIENT.enabled)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Only Flying", AwsConfig.CLIENT.onlyWhenFlying)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Mute Creative", AwsConfig.CLIENT.suppressInCreative)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Radio Alt", AwsConfig.CLIENT.radioAltimeterEnabled)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "GPWS", AwsConfig.CLIENT.gpwsEnabled)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Takeoff", AwsConfig.CLIENT.takeoffCalloutsEnabled)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Stall", AwsConfig.CLIENT.enableStall)); y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Pull Up", AwsConfig.CLIENT.enablePullUp));

        // WARNINGS column.
        y = pt + SEC;
        addRenderableWidget(toggle(right, y, colW, "Minimums", AwsConfig.CLIENT.enableMinimums)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Touchdown", AwsConfig.CLIENT.enableTouchdown)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "RETARD", AwsConfig.CLIENT.enableRetard)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Terrain", AwsConfig.CLIENT.enableTerrain)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Too Low Gear", AwsConfig.CLIENT.enableTooLowGear)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Glideslope", AwsConfig.CLIENT.enableGlideslope)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Windshear", AwsConfig.CLIENT.enableWindshear)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Crosswind", AwsConfig.CLIENT.enableCrosswind)); y += ROW;
        addRenderableWidget(toggle(right, y, colW, "Bank Angle", AwsConfig.CLIENT.enableBankAngle));

        // Bottom button row.
        int by = pt + BTNS;
        // Created before `updateApplyButton` runs at the end of `init`, which sets its real label
        // and active state.
        applyButton = Button.builder(Component.literal("Apply Profile"), b -> applyPlane())
                .bounds(pl + 14, by, 120, 20).build();
        addRenderableWidget(applyButton);
        // Passing `this` as the parent makes closing the weather screen return here.
        addRenderableWidget(Button.builder(Component.literal("Weather..."),
                b -> { if (minecraft != null) minecraft.setScreen(new AwsWeatherConfigScreen(this)); })
                .bounds(pl + 14 + 120 + 8, by, 100, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(pl + PANEL_W - 100, by, 86, 20).build());

        // Without this call, a fresh button would read "Apply Profile" and stay clickable even
        // when nothing is pending.
        updateApplyButton();
    }

    /**
     * Flips the config value, relabels the clicked button from the new value, then saves. Any
     * exception from `save()` is swallowed, so a click never fails visibly.
     */
    private Button toggle(int x, int y, int w, String label, ModConfigSpec.BooleanValue value) {
        return Button.builder(toggleLabel(label, value.get()), b -> {
            value.set(!value.get());
            b.setMessage(toggleLabel(label, value.get()));
            // Persist right away; save failures are ignored.
            try { AwsConfig.CLIENT_SPEC.save(); } catch (Throwable ignored) {}
        }).bounds(x, y, w, 16).build();
    }

    /**
     * Label text followed by a bold ON in green or OFF in red.
     */
    private static Component toggleLabel(String label, boolean on) {
        return Component.literal(label + "  ").append(
                Component.literal(on ? "ON" : "OFF").withStyle(s -> s.withColor(on ? 0x55FF77 : 0xFF6666).withBold(true)));
    }

    /**
     * Steps one entry through the enum and wraps at both ends. At ordinal 0 with dir −1, i becomes
     * the last index; past the last index, i becomes 0.
     */
    private void cycle(int dir) {
        PlaneType[] vals = PlaneType.values();
        int i = selectedPlane.ordinal() + dir;
        if (i < 0) i = vals.length - 1;
        if (i >= vals.length) i = 0;
        selectedPlane = vals[i];
        updateApplyButton();
    }

    /**
     * `appliedPlane` is updated before `rebuildWidgets` so that the new Apply button created in
     * `init` reads "Applied". The rebuild also makes every slider and toggle reread values that
     * `applyPlaneType` may have changed.
     */
    private void applyPlane() {
        AwsConfig.CLIENT.applyPlaneType(selectedPlane);
        appliedPlane = selectedPlane;
        updateApplyButton();
        rebuildWidgets();
    }

    /**
     * The null check covers any call made before `init` has created the button.
     */
    private void updateApplyButton() {
        if (applyButton == null) return;
        boolean pending = selectedPlane != appliedPlane;
        applyButton.setMessage(Component.literal(pending ? "Apply Profile *" : "Applied"));
        applyButton.active = pending;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn PANEL_W wide from `pl`, and the widgets are drawn last by
        // `super.render` so they sit on top of it.
        int pr = pl + PANEL_W;
        int pb = pt + ph;

        // Panel body with a brass top rule.
        g.fill(pl, pt, pr, pb, PANEL_BG);
        g.fill(pl, pt, pr, pt + 1, BRASS_DIM);

        // Title with drop shadow.
        int titleX = width / 2;
        // A black copy drawn one pixel right and down, then the coloured text, gives a drop
        // shadow. The same pattern is used for the plane line and status line.
        g.drawCenteredString(font, title.getString(), titleX + 1, pt + 10, 0xFF000000);
        g.drawCenteredString(font, title.getString(), titleX, pt + 9, BRASS);

        // Selected plane, its voice pack, and a marker when it differs from the applied profile.
        String nameShown;
        // Maps the selected profile's voice pack string to a display name; any value other than
        // "boeing" or "airbus" shows as Generic.
        switch (selectedPlane.voicePack) {
            case "boeing":  nameShown = "Boeing"; break;
            case "airbus":  nameShown = "Airbus"; break;
            default:        nameShown = "Generic"; break;
        }
        boolean pending = selectedPlane != appliedPlane;
        String planeLine = selectedPlane.displayName + "  ·  " + nameShown + (pending ? "  *" : "");
        g.drawCenteredString(font, planeLine, titleX + 1, pt + 32, 0xFF000000);
        g.drawCenteredString(font, planeLine, titleX, pt + 31, pending ? 0xFFFFB060 : WHITE);

        // Section labels and divider.
        shadowString(g, "VOLUME", pl + 14, pt + VOL0 - 12, MUTED);
        shadowString(g, "SYSTEMS", pl + 14, pt + SEC - 12, MUTED);
        shadowString(g, "WARNINGS", pl + PANEL_W / 2 + 8, pt + SEC - 12, MUTED);
        // pt + 48 + 4·16 + 4 = pt + 116, just under the last slider row.
        int divY = pt + VOL0 + VOL_N * VOL_H + 4;
        g.fill(pl + 14, divY, pr - 14, divY + 1, BORDER);

        // ── Status strip ──────────────────────────────────────────────────────
        FlightData d = FlightDataCalculator.current();
        if (d != null) {
            String voicePack;
            // Uses the applied profile from config, not `selectedPlane`, so the strip reflects
            // what is actually in effect.
            switch (AwsConfig.CLIENT.getPlaneType().voicePack) {
                case "boeing": voicePack = "Boeing"; break;
                case "airbus": voicePack = "Airbus"; break;
                default: voicePack = "Generic"; break;
            }
            // SABLE is shown only when on a Sable ship, airborne, above 18 of radio altitude,
            // faster than 0.35 horizontally, and in a phase other than ground, takeoff roll or
            // flare.
            boolean showSable = d.onSableShip && d.radioAltitude > 18.0 && d.horizontalSpeed > 0.35
                    && d.phase != FlightPhase.GROUND
                    && d.phase != FlightPhase.TAKEOFF_ROLL
                    && d.phase != FlightPhase.FLARE
                    && d.airborne;
            // Precedence is sensor proximity, then an armed session, then the Sable condition,
            // otherwise NO-SENSOR.
            String arm = d.nearAircraftSensor ? "SENSOR" : (AircraftSensorTracker.isSessionArmed() ? "ARMED" : (showSable ? "SABLE" : "NO-SENSOR"));
            // `%+.2f` always prints a sign on vertical speed. For example, 0.1 shows as "+0.10"
            // and −0.35 as "−0.35".
            String status = String.format("ALT %.0f   VS %+.2f   SPD %.2f   BANK %.0f   %s   %s %s%s",
                    d.radioAltitude, d.verticalSpeed, d.totalSpeed, d.bankAngleDegrees,
                    d.phase.name(), voicePack, arm, d.isStalling ? " STALL" : "");
            g.drawCenteredString(font, status, titleX + 1, pt + STAT + 1, 0xFF000000);
            g.drawCenteredString(font, status, titleX, pt + STAT, WHITE);
        }

        g.drawCenteredString(font, "Best: GUI Scale 5  ·  Menu Background Blur OFF", titleX, pt + HINT, MUTED);

        super.render(g, mouseX, mouseY, partialTick); // widgets on top
    }

    private void shadowString(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(font, s, x + 1, y + 1, 0xFF000000, false);
        g.drawString(font, s, x, y, color, false);
    }

    @Override
    public void onClose() {
        // Persist config before returning to the parent screen.
        try { AwsConfig.CLIENT_SPEC.save(); } catch (Throwable ignored) {}
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // no-op — the panel background is drawn in render()
    }

    @Override
    protected void renderBlurredBackground(float partialTick) {
        // no blur behind the panel
    }

    @Override
    public boolean isPauseScreen() {
        return false; // the game keeps running behind the screen
    }

    /** Config slider that applies its change immediately (saved to disk on close). */
    private static class VolSlider extends AbstractSliderButton {
        private final String name;
        private final ModConfigSpec.DoubleValue config;

        VolSlider(int x, int y, int w, int h, String name, ModConfigSpec.DoubleValue config) {
            super(x, y, w, h, Component.empty(), config.get());
            this.name = name;
            this.config = config;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The percentage is rounded. For example, value 0.755 gives round(75.5) = 76, shown as
            // "Master  76%".
            setMessage(Component.literal(name + "  " + (int) Math.round(value * 100) + "%"));
        }

        @Override
        protected void applyValue() {
            // The new value is written directly to the config; it is saved only when the screen
            // closes.
            config.set(value);
        }
    }
}
