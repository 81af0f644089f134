/*
 * Stand-in for the Waystones mod's selection screen opened from an admin's command.
 */
package net.blay09.mods.waystones.client.gui.screen;

import net.blay09.mods.waystones.menu.WaystoneSelectionMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class AdminSelectionScreen extends WaystoneSelectionScreenBase {
    public AdminSelectionScreen(WaystoneSelectionMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
