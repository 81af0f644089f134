/*
 * Declares the client config, which holds one integer: the menu scale stored in tenths. It exposes
 * that value as a double factor and as formatted text. The spec and its value holder are built
 * together once, in the static initializer.
 */
package com.alvanix.waystonesuiplus.client.config;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class WaystonesUiPlusConfig {
    /**
     * The scale is stored as whole tenths, so the range 1..20 maps to 0.1x..2.0x with no rounding
     * drift in the stored value.
     */
    public static final int MIN_SCALE_TENTHS = 1;
    public static final int DEFAULT_SCALE_TENTHS = 10;
    public static final int MAX_SCALE_TENTHS = 20;
    public static final double MIN_MENU_SCALE = MIN_SCALE_TENTHS / 10.0D;
    public static final double MAX_MENU_SCALE = MAX_SCALE_TENTHS / 10.0D;

    public static final ModConfigSpec SPEC;
    public static final Client CLIENT;

    static {
        final Pair<Client, ModConfigSpec> specPair = new ModConfigSpec.Builder().configure(Client::new);
        CLIENT = specPair.getLeft();
        SPEC = specPair.getRight();
    }

    private WaystonesUiPlusConfig() {
    }

    public static double getMenuScale() {
        return CLIENT.menuScaleTenths.get() / 10.0D;
    }

    public static String formatScale(final int scaleTenths) {
        // Locale.ROOT keeps the decimal separator a dot; for example, 15 becomes "1.5x".
        return String.format(Locale.ROOT, "%.1fx", scaleTenths / 10.0D);
    }

    public static final class Client {
        public final ModConfigSpec.IntValue menuScaleTenths;

        private Client(final ModConfigSpec.Builder builder) {
            menuScaleTenths = builder
                    .comment("Scales the custom Waystones UI. 1.0x keeps the current default size.")
                .translation("waystonesuiplus.config.menu_scale")
                .defineInRange("menuScaleTenths", DEFAULT_SCALE_TENTHS, MIN_SCALE_TENTHS, MAX_SCALE_TENTHS);
        }
    }
}
