// Stand-in for Minecraft's NarratableEntry: a marker here, as there is no narrator.
package net.minecraft.client.gui.narration;

public interface NarratableEntry {
}
