/*
 * Stand-in for Minecraft's mutable chat component (see Component).
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Integer color;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        // Keeps only the colour; the game's style also keeps bold, italic and the like.
        color = formatting.getColor();
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder builder = new StringBuilder(key == null ? text : format(Language.getInstance().getOrDefault(key)));
        for (Component sibling : siblings) {
            builder.append(sibling.getString());
        }
        return builder.toString();
    }

    /** Fills each %s with the next argument, a component by its string. */
    private String format(String pattern) {
        StringBuilder builder = new StringBuilder();
        int argument = 0;
        int start = 0;
        // Fills only plain %s in order; the game also fills %1$s and turns %% into %.
        for (int index = pattern.indexOf("%s"); index >= 0 && argument < args.length; index = pattern.indexOf("%s", start)) {
            Object value = args[argument++];
            builder.append(pattern, start, index).append(value instanceof Component component ? component.getString() : String.valueOf(value));
            start = index + 2;
        }
        return builder.append(pattern.substring(start)).toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    @Override
    public Integer getColor() {
        return color;
    }
}
