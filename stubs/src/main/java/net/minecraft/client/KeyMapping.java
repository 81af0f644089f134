/*
 * Stand-in for Minecraft's key binding: one key code.
 */
package net.minecraft.client;

public class KeyMapping {
    private final String name;
    private final int keyCode;

    public KeyMapping(String name, int keyCode) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public boolean matches(int keyCode, int scanCode) {
        return this.keyCode == keyCode;
    }

    @Override
    public String toString() {
        return name;
    }
}
