/*
 * Builds the mod's config screen on NeoForge's ConfigurationScreen, using a section screen
 * subclass in place of the default. The subclass leaves every integer option to the base class
 * except the one with key "menuScaleTenths", which becomes a slider. The slider's label is
 * formatted by WaystonesUiPlusConfig.formatScale, and its changes go through the section screen's
 * undo manager.
 */
package com.alvanix.waystonesuiplus.client.screen;

import com.alvanix.waystonesuiplus.client.config.WaystonesUiPlusConfig;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class WaystonesUiPlusConfigScreen {
    /**
     * Cannot be instantiated; create() is the only entry point.
     */
    private WaystonesUiPlusConfigScreen() {
    }

    public static Screen create(ModContainer mod, Screen parent) {
        // Replaces the default section screens so one integer option can be shown as a custom
        // slider.
        return new ConfigurationScreen(mod, parent, (screen, type, modConfig, title) ->
                new WaystonesUiPlusConfigSectionScreen(screen, type, modConfig, title));
    }

    private static class WaystonesUiPlusConfigSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {
        private static final String MENU_SCALE_KEY = "menuScaleTenths";

        public WaystonesUiPlusConfigSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
            super(parent, type, modConfig, title);
        }

        @Override
        protected Element createIntegerValue(String key, ModConfigSpec.ValueSpec spec, Supplier<Integer> source, Consumer<Integer> target) {
            // The option is matched only by its config key.
            if (MENU_SCALE_KEY.equals(key)) {
                return createMenuScaleSlider(key, spec, source, target);
            }
            return super.createIntegerValue(key, spec, source, target);
        }

        private Element createMenuScaleSlider(String key, ModConfigSpec.ValueSpec spec, Supplier<Integer> source, Consumer<Integer> target) {
            // The slider bounds come from the spec's range. When the spec has no range, the
            // config's own constants are used.
            ModConfigSpec.Range<Integer> range = spec.getRange();
            int min = range != null ? range.getMin() : WaystonesUiPlusConfig.MIN_SCALE_TENTHS;
            int max = range != null ? range.getMax() : WaystonesUiPlusConfig.MAX_SCALE_TENTHS;

            return new Element(getTranslationComponent(key), getTooltipComponent(key, null), new OptionInstance<>(
                    getTranslationKey(key),
                    getTooltip(key, null),
                    (caption, displayValue) -> Component.literal(WaystonesUiPlusConfig.formatScale(displayValue)),
                    new OptionInstance.IntRange(min, max),
                    null,
                    source.get(),
                    newValue -> {
                        if (!newValue.equals(source.get())) {
                            // Arguments are evaluated before add runs, so the trailing
                            // source.get() captures the old value before anything is applied. The
                            // first action applies newValue and the second restores that old
                            // value. Both call onChanged so the screen updates. A value equal to
                            // the current one records nothing.
                            undoManager.add(value -> {
                                target.accept(value);
                                onChanged(key);
                            }, newValue, value -> {
                                target.accept(value);
                                onChanged(key);
                            }, source.get());
                        }
                    }));
        }
    }
}
