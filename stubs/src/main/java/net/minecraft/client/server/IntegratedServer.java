/*
 * Stand-in for the server that Minecraft runs inside the client for a singleplayer world: the
 * world's folder and its name.
 */
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.WorldData;

public class IntegratedServer {
    private final Path worldFolder;
    private final String levelName;

    public IntegratedServer(Path worldFolder, String levelName) {
        this.worldFolder = worldFolder;
        this.levelName = levelName;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId());
    }

    public WorldData getWorldData() {
        return () -> levelName;
    }
}
