/*
 * Stand-in for Minecraft's base of a container menu (the server-synced side of a container screen).
 */
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
