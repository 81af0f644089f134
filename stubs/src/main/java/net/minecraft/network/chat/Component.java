/*
 * Stand-in for Minecraft's chat component: a literal text or a translation key with arguments,
 * followed by appended components, with an optional colour.
 */
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    /** The text as shown: a translation key resolved through the language files, then each appended component. */
    String getString();

    MutableComponent copy();

    /** The colour set with a ChatFormatting, or null for the colour that the caller draws with. */
    Integer getColor();
}
