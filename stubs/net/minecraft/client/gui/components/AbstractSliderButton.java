// Stand-in for Minecraft's AbstractSliderButton: a 0..1 value set by clicking across the widget.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        double old = value;
        // This maps the click across the full width, while Minecraft leaves a 4-pixel margin on
        // each side and divides by width minus 8.
        value = Math.max(0.0, Math.min(1.0, (mouseX - x) / width));
        if (value != old) applyValue();
        updateMessage();
    }

    @Override
    protected void renderWidget(GuiGraphics g) {
        int hx = x + (int) (value * (width - 8));
        g.fill(hx, y, hx + 8, y + height, 0xFFC0C0C0);
    }
}
