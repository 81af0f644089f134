/*
 * Stand-in for the Waystones mod's waystone: its id, name, dimension and position, and the
 * experience points that teleporting to it costs (the mod works these out from its config; here
 * the host sets them).
 */
package net.blay09.mods.waystones.api;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Waystone {
    private final UUID waystoneUid;
    private final Component name;
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private final int experienceCost;

    public Waystone(UUID waystoneUid, Component name, ResourceKey<Level> dimension, BlockPos pos, int experienceCost) {
        this.waystoneUid = waystoneUid;
        this.name = name;
        this.dimension = dimension;
        this.pos = pos;
        this.experienceCost = experienceCost;
    }

    public UUID getWaystoneUid() {
        return waystoneUid;
    }

    public Component getName() {
        return name;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public BlockPos getPos() {
        return pos;
    }

    public int getExperienceCost() {
        return experienceCost;
    }
}
