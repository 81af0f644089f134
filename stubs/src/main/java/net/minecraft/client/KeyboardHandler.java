/*
 * Stand-in for Minecraft's keyboard handler: passes key presses and typed characters to the current
 * screen, with GLFW's key codes.
 */
package net.minecraft.client;

public class KeyboardHandler {
    public static final int KEY_E = 69;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_ENTER = 257;
    public static final int KEY_BACKSPACE = 259;

    private final Minecraft minecraft;

    KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(int keyCode) {
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(keyCode, 0, 0);
        }
    }

    /** Each character is a press of its key (ASCII keys have their upper-case code, others none), then the character. */
    public void type(String text) {
        for (char character : text.toCharArray()) {
            keyPress(character < 128 ? Character.toUpperCase(character) : -1);
            if (minecraft.screen != null) {
                minecraft.screen.charTyped(character, 0);
            }
        }
    }
}
