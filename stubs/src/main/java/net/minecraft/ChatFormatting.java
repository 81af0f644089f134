/*
 * Stand-in for Minecraft's chat formatting codes: the colours that the mod uses.
 */
package net.minecraft;

public enum ChatFormatting {
    RED(0xFF5555),
    GRAY(0xAAAAAA),
    DARK_GRAY(0x555555),
    YELLOW(0xFFFF55);

    private final int color;

    ChatFormatting(int color) {
        this.color = color;
    }

    public Integer getColor() {
        return color;
    }
}
