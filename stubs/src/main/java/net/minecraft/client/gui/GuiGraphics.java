/*
 * Stand-in for Minecraft's renderer of the GUI. It draws into text: each string with its position
 * and colour, top to bottom, then the tooltip. Filled rectangles are not kept.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final List<Drawn> drawn = new ArrayList<>();
    private int offsetX;
    private int offsetY;
    private String tooltip;

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(new Drawn(x + offsetX, y + offsetY, color & 0xFFFFFF, text));
        return x + font.width(text);
    }

    /** A colour that the component sets wins over the one given, as in the game. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, text.getColor() != null ? text.getColor() : color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, text.color() != null ? text.color() : color, shadow);
    }

    public void renderTooltip(Font font, Component text, int x, int y) {
        tooltip = text.getString();
    }

    /** Moves what is drawn next, as the game's pose stack does. */
    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    @Override
    public String toString() {
        StringBuilder frame = new StringBuilder();
        drawn.stream()
                .sorted(Comparator.comparingInt(Drawn::y).thenComparingInt(Drawn::x))
                .forEach(line -> frame.append(String.format("%4d %4d #%06X %s%n", line.x(), line.y(), line.color(), line.text())));
        if (tooltip != null) {
            frame.append("tooltip: ").append(tooltip.replace("\n", " | ")).append(System.lineSeparator());
        }
        return frame.toString();
    }

    private record Drawn(int x, int y, int color, String text) {
    }
}
