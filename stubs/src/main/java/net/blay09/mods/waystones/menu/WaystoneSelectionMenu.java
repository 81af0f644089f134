/*
 * Stand-in for the Waystones mod's menu behind its selection screens: the waystones to choose
 * from, the one it was opened from (or none) and the warp item used.
 */
package net.blay09.mods.waystones.menu;

import java.util.List;

import net.blay09.mods.waystones.api.Waystone;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class WaystoneSelectionMenu extends AbstractContainerMenu {
    private final List<Waystone> waystones;
    private final Waystone waystoneFrom;
    private final ItemStack warpItem;

    public WaystoneSelectionMenu(List<Waystone> waystones, Waystone waystoneFrom, ItemStack warpItem) {
        this.waystones = List.copyOf(waystones);
        this.waystoneFrom = waystoneFrom;
        this.warpItem = warpItem;
    }

    public List<Waystone> getWaystones() {
        return waystones;
    }

    public Waystone getWaystoneFrom() {
        return waystoneFrom;
    }

    public ItemStack getWarpItem() {
        return warpItem;
    }
}
