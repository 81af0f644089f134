/*
 * Stand-in for the Waystones mod's requirement of a teleport: whether the player can pay it, and
 * the lines that describe it.
 */
package net.blay09.mods.waystones.api.requirement;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public interface WarpRequirement {
    boolean canAfford(Player player);

    void appendHoverText(Player player, List<Component> tooltip);
}
