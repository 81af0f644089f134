/*
 * Stand-in for Minecraft's text area: a text box in which Enter starts a new line and which shows
 * its placeholder while empty.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineEditBox extends EditBox {
    private final Component placeholder;

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component message, Component placeholder) {
        super(font, x, y, width, height, message);
        this.placeholder = placeholder;
        setMaxLength(Integer.MAX_VALUE);
    }

    public void setCharacterLimit(int limit) {
        setMaxLength(limit);
    }

    /** Enter starts a new line, within the character limit. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isFocused() && keyCode == KeyboardHandler.KEY_ENTER) {
            setValue(getValue() + "\n");
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    protected String describe() {
        return getValue().isEmpty() ? message.getString() + ": [" + placeholder.getString() + "]" : super.describe().replace("\n", " / ");
    }
}
