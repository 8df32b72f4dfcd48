// Stand-in for Minecraft's GuiEventListener: something on a screen that takes mouse clicks.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** True when the click was taken, which stops it reaching the listeners below. */
    default boolean mouseClicked(double mouseX, double mouseY, int button) {
        return false;
    }
}
