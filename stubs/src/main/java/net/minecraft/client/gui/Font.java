/*
 * Stand-in for Minecraft's font renderer: a plain font in which every character is 6 pixels wide
 * and a line is 9 high.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** The longest start of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth) / CHAR_WIDTH));
    }

    /** Wraps the text at spaces to lines that fit in the width, breaking a word that alone is too wide; a newline always breaks. */
    public List<FormattedCharSequence> split(Component component, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : component.getString().split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String candidate = line.isEmpty() ? word : line + " " + word;
                if (width(candidate) <= maxWidth) {
                    line = candidate;
                    continue;
                }
                if (!line.isEmpty()) {
                    lines.add(new FormattedCharSequence(line, component.getColor()));
                }
                line = word;
                while (width(line) > maxWidth && width(plainSubstrByWidth(line, maxWidth)) > 0) {
                    String head = plainSubstrByWidth(line, maxWidth);
                    lines.add(new FormattedCharSequence(head, component.getColor()));
                    line = line.substring(head.length());
                }
            }
            lines.add(new FormattedCharSequence(line, component.getColor()));
        }
        return lines;
    }
}
