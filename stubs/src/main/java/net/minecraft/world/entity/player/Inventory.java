/*
 * Stand-in for Minecraft's player inventory; the mod only hands it to the container screen.
 */
package net.minecraft.world.entity.player;

public class Inventory {
}
