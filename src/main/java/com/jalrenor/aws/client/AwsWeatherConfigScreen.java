/*
 * Builds a centred options panel that edits the mod's client config: two columns of on/off buttons
 * bound to boolean settings, then three full-width sliders bound to decimal strength settings.
 * Each toggle flips its value and saves the client config at once. A slider only writes its value
 * into the config, and the save happens in onClose, which then returns to the parent screen. init
 * computes the panel position that render later reads, so the painted panel and the widgets line
 * up.
 */
package com.jalrenor.aws.client;

import com.jalrenor.aws.config.AwsConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Consolidated configurator for weather, turbulence, wind, vehicle shake and radar.
 * Toggles save the client config immediately; sliders are saved when the screen closes.
 */
public class AwsWeatherConfigScreen extends Screen {

    /**
     * Toggle columns are 150 wide with a 12 gap and 14 margins, so the right column ends at pl +
     * 326, and slider width 340 - 28 = 312 spans both columns.
     */
    private static final int PANEL_W = 340;
    private static final int PANEL_BG = 0xFF1A1C22;
    private static final int BRASS = 0xFFE8B86D;
    private static final int BRASS_DIM = 0xFFC49A5A;
    private static final int MUTED = 0xFF9AA3B0;
    private static final int ROW = 18;

    private final Screen parent;
    /**
     * Set in init and read by render, so the painted panel matches widget positions after each
     * resize.
     */
    private int pl, pt, ph;

    public AwsWeatherConfigScreen(Screen parent) {
        super(Component.literal("Weather, Shake & Radar"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        ph = 250;
        pl = (width - PANEL_W) / 2;
        // Keeps the panel top at least 4 pixels down on short windows; for height 200, (200 - 250)
        // / 2 = -25 becomes 4.
        pt = Math.max(4, (height - ph) / 2);
        int left = pl + 14;
        int colW = 150;
        int right = pl + 14 + colW + 12;
        int fullW = PANEL_W - 28;

        int y = pt + 46;
        var c = AwsConfig.CLIENT;
        addRenderableWidget(toggle(left, y, colW, "Weather", c.weatherEnabled));
        addRenderableWidget(toggle(right, y, colW, "Weather HUD", c.showWeatherHud));
        y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Turbulence", c.turbulenceEnabled));
        addRenderableWidget(toggle(right, y, colW, "Vehicle Shake", c.vehicleShakeEnabled));
        y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Weather Events", c.weatherEvents));
        addRenderableWidget(toggle(right, y, colW, "Banners", c.weatherBanners));
        y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Wind Pushes Craft", c.weatherAffectsAircraft));
        addRenderableWidget(toggle(right, y, colW, "Radar HUD", c.radarHudEnabled));
        y += ROW;
        addRenderableWidget(toggle(left, y, colW, "Radar Alerts", c.radarAlerts));

        // The slider block starts below five row slots plus a gap: pt + 46 + 90 + 14 = pt + 150,
        // which leaves room for the STRENGTH heading drawn at pt + 136.
        y = pt + 46 + (5 * ROW) + 14;
        addRenderableWidget(new RangeSlider(left, y, fullW, 14, "Turbulence", 0.0, 3.0, c.turbulenceStrength));
        y += ROW;
        addRenderableWidget(new RangeSlider(left, y, fullW, 14, "Vehicle Shake", 0.0, 3.0, c.vehicleShakeStrength));
        y += ROW;
        addRenderableWidget(new RangeSlider(left, y, fullW, 14, "Wind Strength", 0.0, 2.0, c.windStrength));

        // x = pl + 170 - 43 centres the 86-wide button, and it sits 28 pixels above the panel
        // bottom.
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(pl + PANEL_W / 2 - 43, pt + ph - 28, 86, 20).build());
    }

    private Button toggle(int x, int y, int w, String label, ModConfigSpec.BooleanValue value) {
        return Button.builder(toggleLabel(label, value.get()), b -> {
            // The label is rebuilt from the stored value, and a failed save is ignored, so the
            // change stays in memory only.
            value.set(!value.get());
            b.setMessage(toggleLabel(label, value.get()));
            try { AwsConfig.CLIENT_SPEC.save(); } catch (Throwable ignore) {}
        }).bounds(x, y, w, 16).build();
    }

    private static Component toggleLabel(String label, boolean on) {
        return Component.literal(label + "  ").append(Component.literal(on ? "ON" : "OFF")
                .withStyle(s -> s.withColor(on ? 0x55FF77 : 0xFF6666).withBold(true)));
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(pl, pt, pl + PANEL_W, pt + ph, PANEL_BG);
        g.fill(pl, pt, pl + PANEL_W, pt + 1, BRASS_DIM);
        g.drawCenteredString(font, title.getString(), width / 2, pt + 9, BRASS);
        g.drawString(font, "OPTIONS", pl + 14, pt + 34, MUTED, false);
        g.drawString(font, "STRENGTH", pl + 14, pt + 46 + 5 * ROW, MUTED, false);
        // Widgets are drawn after the panel fills so they appear on top of them.
        super.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Empty overrides skip the default background and blur, leaving the world visible around the
     * panel.
     */
    @Override public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {}
    @Override protected void renderBlurredBackground(float partialTick) {}

    @Override
    public void onClose() {
        try { AwsConfig.CLIENT_SPEC.save(); } catch (Throwable ignore) {}
        if (minecraft != null) minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Slider that sets a double config value within a fixed range. */
    private static class RangeSlider extends AbstractSliderButton {
        private final String name;
        private final double min, max;
        private final ModConfigSpec.DoubleValue config;

        RangeSlider(int x, int y, int w, int h, String name, double min, double max,
                    ModConfigSpec.DoubleValue config) {
            // Initial position is the value normalised to the range; for example, 1.5 in 0 to 3
            // gives 0.5.
            super(x, y, w, h, Component.empty(), (config.get() - min) / (max - min));
            this.name = name;
            this.min = min;
            this.max = max;
            this.config = config;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Shows the mapped value; position 0.5 on a 0 to 2 slider reads "Wind Strength
            // 1.00x".
            setMessage(Component.literal(String.format("%s  %.2fx", name, min + value * (max - min))));
        }

        @Override
        protected void applyValue() {
            // Writes the mapped value clamped to the range, without saving.
            config.set(Mth.clamp(min + value * (max - min), min, max));
        }
    }
}
