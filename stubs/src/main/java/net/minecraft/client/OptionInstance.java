/*
 * Stand-in for Minecraft's option: a value from a set, shown by a widget whose caption comes from
 * the caption function; each change of value is handed to the update callback. An IntRange shows
 * as a slider.
 */
package net.minecraft.client;

import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class OptionInstance<T> {
    private final Component caption;
    private final CaptionBasedToString<T> toString;
    private final ValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    /** The tooltip shows on hover and the codec saves the option in the game's options file; neither is used here. */
    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString, ValueSet<T> values, Object codec, T initialValue, Consumer<T> onValueUpdate) {
        this.caption = Component.translatable(captionKey);
        this.toString = toString;
        this.values = values;
        this.value = initialValue;
        this.onValueUpdate = onValueUpdate;
    }

    public void set(T newValue) {
        if (!Objects.equals(value, newValue)) {
            value = newValue;
            onValueUpdate.accept(newValue);
        }
    }

    public AbstractWidget createButton(Options options, int x, int y, int width) {
        return new SliderButton(x, y, width);
    }

    public interface TooltipSupplier<T> {
        Component apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    public interface ValueSet<T> {
        /** The value at a point of the slider, from 0 (left) to 1 (right). */
        T fromSliderValue(double sliderValue);
    }

    public record IntRange(int minInclusive, int maxInclusive) implements ValueSet<Integer> {
        @Override
        public Integer fromSliderValue(double sliderValue) {
            return minInclusive + (int) Math.round(sliderValue * (maxInclusive - minInclusive));
        }
    }

    private class SliderButton extends AbstractWidget {
        SliderButton(int x, int y, int width) {
            super(x, y, width, 20, Component.empty());
        }

        @Override
        protected void onClick(double mouseX, double mouseY) {
            set(values.fromSliderValue(Mth.clamp((mouseX - x) / (width - 1), 0.0D, 1.0D)));
        }

        @Override
        protected String describe() {
            return "<" + toString.toString(caption, value).getString() + ">";
        }
    }
}
