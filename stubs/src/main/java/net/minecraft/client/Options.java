/*
 * Stand-in for Minecraft's options: only the inventory key, bound to E as in the game.
 */
package net.minecraft.client;

public class Options {
    public final KeyMapping keyInventory = new KeyMapping(KeyboardHandler.KEY_E);
}
