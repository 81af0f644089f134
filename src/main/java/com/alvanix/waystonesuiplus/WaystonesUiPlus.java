/*
 * Common mod entry point; its constructor registers the client config spec, which is the only
 * setup it does.
 */
package com.alvanix.waystonesuiplus;

import com.alvanix.waystonesuiplus.client.config.WaystonesUiPlusConfig;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(WaystonesUiPlus.MOD_ID)
public class WaystonesUiPlus {
    public static final String MOD_ID = "waystonesuiplus";
    public static final Logger LOGGER = LogUtils.getLogger();

    public WaystonesUiPlus(final IEventBus modEventBus, final ModContainer container) {
        // The CLIENT type keeps the menu scale value per client rather than having a server supply
        // it.
        container.registerConfig(ModConfig.Type.CLIENT, WaystonesUiPlusConfig.SPEC);
    }
}
