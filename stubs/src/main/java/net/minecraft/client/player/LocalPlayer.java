/*
 * Stand-in for Minecraft's player on this client.
 */
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, Vec3 position) {
        super(level, position);
    }
}
