/*
 * Stand-in for Minecraft's player: where it stands, its experience and its inventory.
 */
package net.minecraft.world.entity.player;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Player {
    public int experienceLevel;
    public int totalExperience;
    private final Inventory inventory = new Inventory();
    private final Level level;
    /**
     * Fixed when built; the game's player moves.
     */
    private final Vec3 position;

    public Player(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Level level() {
        return level;
    }

    public Vec3 position() {
        return position;
    }
}
