// Stand-in for Minecraft's Font: text metrics with a fixed advance per character.
package net.minecraft.client.gui;

public class Font {
    private static final int ADVANCE = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * ADVANCE;
    }
}
