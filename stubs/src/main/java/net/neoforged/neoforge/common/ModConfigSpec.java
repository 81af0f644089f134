/*
 * Stand-in for NeoForge's config spec: a builder of integer values in a range, each with its
 * comment and translation key; the spec knows them by key, in the order defined.
 */
package net.neoforged.neoforge.common;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec {
    private final Map<String, IntValue> values;

    private ModConfigSpec(Map<String, IntValue> values) {
        this.values = values;
    }

    public Map<String, IntValue> getValues() {
        return values;
    }

    public static class Builder {
        private final Map<String, IntValue> values = new LinkedHashMap<>();
        private String comment;
        private String translationKey;

        /** Applies to the next value defined. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        /** Applies to the next value defined. */
        public Builder translation(String translationKey) {
            this.translationKey = translationKey;
            return this;
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            IntValue value = new IntValue(new ValueSpec(comment, translationKey, new Range<>(min, max)), defaultValue);
            // The path stays one flat key; NeoForge splits it at dots into nested sections.
            values.put(path, value);
            comment = null;
            translationKey = null;
            return value;
        }

        /** Builds the object that holds the values, then the spec of all that it defined. */
        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T built = consumer.apply(this);
            return Pair.of(built, new ModConfigSpec(new LinkedHashMap<>(values)));
        }
    }

    public static class IntValue {
        private final ValueSpec spec;
        private int value;

        IntValue(ValueSpec spec, int defaultValue) {
            this.spec = spec;
            this.value = defaultValue;
        }

        /**
         * Gives the default before any config is loaded; NeoForge's throws until its config is
         * loaded.
         */
        public Integer get() {
            return value;
        }

        public void set(Integer value) {
            this.value = value;
        }

        public ValueSpec getSpec() {
            return spec;
        }
    }

    public static class ValueSpec {
        private final String comment;
        private final String translationKey;
        private final Range<?> range;

        ValueSpec(String comment, String translationKey, Range<?> range) {
            this.comment = comment;
            this.translationKey = translationKey;
            this.range = range;
        }

        public String getComment() {
            return comment;
        }

        public String getTranslationKey() {
            return translationKey;
        }

        @SuppressWarnings("unchecked")
        public <V extends Comparable<? super V>> Range<V> getRange() {
            return (Range<V>) range;
        }
    }

    public static class Range<V extends Comparable<? super V>> {
        private final V min;
        private final V max;

        Range(V min, V max) {
            this.min = min;
            this.max = max;
        }

        public V getMin() {
            return min;
        }

        public V getMax() {
            return max;
        }
    }
}
