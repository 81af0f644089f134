/*
 * Stand-in for the Waystones mod's API: a teleport context, and its requirement, which here is the
 * destination's experience-point cost.
 */
package net.blay09.mods.waystones.api;

import java.util.List;

import net.blay09.mods.waystones.api.requirement.WarpRequirement;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public final class WaystonesAPI {
    private WaystonesAPI() {
    }

    /**
     * The player is ignored here and the context keeps only the destination, unlike the Waystones
     * mod, whose teleport context also records the entity that travels.
     */
    public static WaystoneTeleportContext createUnboundTeleportContext(Player player, Waystone waystone) {
        return new WaystoneTeleportContext(waystone);
    }

    public static WarpRequirement resolveRequirements(WaystoneTeleportContext context) {
        return new ExperiencePointsRequirement(context.getDestination().getExperienceCost());
    }

    private record ExperiencePointsRequirement(int points) implements WarpRequirement {
        @Override
        public boolean canAfford(Player player) {
            return player.totalExperience >= points;
        }

        @Override
        public void appendHoverText(Player player, List<Component> tooltip) {
            if (points > 0) {
                tooltip.add(Component.literal("Costs experience: " + points));
            }
        }
    }
}
