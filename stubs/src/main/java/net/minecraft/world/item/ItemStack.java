/*
 * Stand-in for Minecraft's stack of items; the Waystones menu carries the warp item as one.
 */
package net.minecraft.world.item;

public record ItemStack(String item, int count) {
    public static final ItemStack EMPTY = new ItemStack("minecraft:air", 0);
}
