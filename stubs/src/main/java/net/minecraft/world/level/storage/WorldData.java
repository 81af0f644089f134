/*
 * Stand-in for Minecraft's saved settings of a world: only its name.
 */
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
