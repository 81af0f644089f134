/*
 * Stand-in for Minecraft's game window (com.mojang.blaze3d.platform.Window in the game): its size
 * in pixels and its GUI scale.
 */
package net.minecraft.client;

public class Window {
    public final int width;
    public final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public double getGuiScale() {
        return guiScale;
    }
}
