/*
 * Stand-in for Minecraft's one-line text box: while focused it takes typed characters up to its
 * maximum length and Backspace, and tells its responder of each change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            setValue(value);
        }
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    /** Text past the maximum length is cut off. */
    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        // This stub has no cursor, so text goes at the end, and it refuses only control
        // characters; Minecraft's box inserts at the cursor and also refuses the section sign and
        // delete.
        if (!isFocused() || character < ' ') {
            return false;
        }
        if (value.length() < maxLength) {
            setValue(value + character);
        }
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (isFocused() && keyCode == KeyboardHandler.KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                setValue(value.substring(0, value.length() - 1));
            }
            return true;
        }
        return false;
    }

    @Override
    protected String describe() {
        return message.getString() + ": [" + value + (isFocused() ? "_" : "") + "]";
    }
}
