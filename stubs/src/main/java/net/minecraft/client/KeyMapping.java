/*
 * Stand-in for Minecraft's key binding: one key code.
 */
package net.minecraft.client;

public class KeyMapping {
    private final int keyCode;

    public KeyMapping(int keyCode) {
        this.keyCode = keyCode;
    }

    public boolean matches(int keyCode, int scanCode) {
        return this.keyCode == keyCode;
    }
}
