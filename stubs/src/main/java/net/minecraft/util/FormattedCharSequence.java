/*
 * Stand-in for Minecraft's line of styled text, as the font splits it: the text and its colour,
 * or null for the colour that the caller draws with.
 */
package net.minecraft.util;

public record FormattedCharSequence(String text, Integer color) {
}
