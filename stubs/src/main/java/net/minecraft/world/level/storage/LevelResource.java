/*
 * Stand-in for Minecraft's names of the parts of a world folder; ROOT is the folder itself.
 */
package net.minecraft.world.level.storage;

public class LevelResource {
    public static final LevelResource ROOT = new LevelResource(".");

    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
