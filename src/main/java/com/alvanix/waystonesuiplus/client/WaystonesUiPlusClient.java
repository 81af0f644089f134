/*
 * Client-only entry point that replaces the three Waystones selection screens with
 * WaystonesPlusScreen as they open, and resets the local data store whenever the player logs in or
 * out. Replacement happens in the Opening event, so the new screen is displayed in place of the
 * original one. The reset makes the next store access reload from the file for the new world or
 * server.
 */
package com.alvanix.waystonesuiplus.client;

import com.alvanix.waystonesuiplus.WaystonesUiPlus;
import com.alvanix.waystonesuiplus.client.data.WaystoneLocalDataStore;
import com.alvanix.waystonesuiplus.client.screen.WaystonesPlusScreen;
import com.alvanix.waystonesuiplus.client.screen.WaystonesUiPlusConfigScreen;

import net.blay09.mods.waystones.client.gui.screen.AdminSelectionScreen;
import net.blay09.mods.waystones.client.gui.screen.SharestoneSelectionScreen;
import net.blay09.mods.waystones.client.gui.screen.WaystoneSelectionScreen;
import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = WaystonesUiPlus.MOD_ID, dist = Dist.CLIENT)
public class WaystonesUiPlusClient {

    public WaystonesUiPlusClient(final IEventBus modEventBus, final ModContainer container) {
        // Supplies the config screen that the mod list opens for this mod.
        container.registerExtensionPoint(IConfigScreenFactory.class, WaystonesUiPlusConfigScreen::create);
        NeoForge.EVENT_BUS.addListener(this::onScreenOpening);
        NeoForge.EVENT_BUS.addListener(this::onClientLoggingIn);
        NeoForge.EVENT_BUS.addListener(this::onClientLoggingOut);
    }

    /**
     * Login and logout both clear the cached data, so records from one world or server are not
     * carried into the next.
     */
    private void onClientLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        WaystoneLocalDataStore.getInstance().invalidateContext();
    }

    private void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        WaystoneLocalDataStore.getInstance().invalidateContext();
    }

    private void onScreenOpening(ScreenEvent.Opening event) {
        var nextScreen = event.getNewScreen();
        // Skipping WaystonesPlusScreen stops the handler from wrapping its own replacement again
        // when that screen opens. A null player leaves no inventory to pass.
        if (nextScreen == null || nextScreen instanceof WaystonesPlusScreen || Minecraft.getInstance().player == null) {
            return;
        }

        // Each branch passes the original screen and the player's inventory to from(), then stops
        // so no later check runs.
        if (nextScreen instanceof WaystoneSelectionScreen waystoneScreen) {
            event.setNewScreen(WaystonesPlusScreen.from(waystoneScreen, Minecraft.getInstance().player.getInventory()));
            return;
        }

        if (nextScreen instanceof SharestoneSelectionScreen sharestoneScreen) {
            event.setNewScreen(WaystonesPlusScreen.from(sharestoneScreen, Minecraft.getInstance().player.getInventory()));
            return;
        }

        if (nextScreen instanceof AdminSelectionScreen adminScreen) {
            event.setNewScreen(WaystonesPlusScreen.from(adminScreen, Minecraft.getInstance().player.getInventory()));
        }
    }
}
