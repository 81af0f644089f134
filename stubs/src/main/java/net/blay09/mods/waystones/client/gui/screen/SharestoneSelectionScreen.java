/*
 * Stand-in for the Waystones mod's selection screen opened from a sharestone.
 */
package net.blay09.mods.waystones.client.gui.screen;

import net.blay09.mods.waystones.menu.WaystoneSelectionMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class SharestoneSelectionScreen extends WaystoneSelectionScreenBase {
    public SharestoneSelectionScreen(WaystoneSelectionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
