/*
 * Stand-in for Minecraft's maths helpers that the mod calls.
 */
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    public static double clamp(double value, double min, double max) {
        return Math.min(Math.max(value, min), max);
    }

    public static int floor(float value) {
        return (int) Math.floor(value);
    }
}
