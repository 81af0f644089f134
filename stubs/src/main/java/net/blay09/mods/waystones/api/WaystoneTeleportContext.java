/*
 * Stand-in for the Waystones mod's description of a teleport: who goes where, from which
 * waystone and with which warp item.
 */
package net.blay09.mods.waystones.api;

import net.minecraft.world.item.ItemStack;

public class WaystoneTeleportContext {
    private final Waystone destination;
    private Waystone fromWaystone;
    private ItemStack warpItem = ItemStack.EMPTY;

    WaystoneTeleportContext(Waystone destination) {
        this.destination = destination;
    }

    public Waystone getDestination() {
        return destination;
    }

    public WaystoneTeleportContext setFromWaystone(Waystone fromWaystone) {
        this.fromWaystone = fromWaystone;
        return this;
    }

    public WaystoneTeleportContext setWarpItem(ItemStack warpItem) {
        this.warpItem = warpItem;
        return this;
    }
}
