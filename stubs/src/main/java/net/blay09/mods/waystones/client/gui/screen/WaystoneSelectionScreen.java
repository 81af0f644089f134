/*
 * Stand-in for the Waystones mod's selection screen opened from a waystone or warp item.
 */
package net.blay09.mods.waystones.client.gui.screen;

import net.blay09.mods.waystones.menu.WaystoneSelectionMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class WaystoneSelectionScreen extends WaystoneSelectionScreenBase {
    public WaystoneSelectionScreen(WaystoneSelectionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
