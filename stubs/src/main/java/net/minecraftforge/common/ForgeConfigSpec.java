// Stand-in for Forge's ForgeConfigSpec (not Forge's code): a tree of named config values, each with its comment and
// default; loaded from a TOML file (night-config), written back with every value, a value out of its range corrected.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /** Reads the file (if there) into the values, then writes it with every value and comment, as Forge does. */
    public void load(Path file) {
        try (CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> value : values) value.load(config.get(value.path));
            for (ConfigValue<?> value : values) config.set(value.path, value.value);
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) comments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root of the config");
            path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V define(String name, V value, String range) {
            value.path.addAll(path);
            value.path.add(name);
            String text = comment == null ? range : range == null ? comment : comment + "\n" + range;
            if (text != null) comments.put(value.path, text);
            comment = null;
            values.add(value);
            return value;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return define(name, new BooleanValue(defaultValue), null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(name, new IntValue(defaultValue, min, max), "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            // A list with any invalid element falls back wholly to the default here, whereas Forge
            // drops just the invalid elements and uses the default only when nothing is left.
            return define(name, new ConfigValue<List<? extends T>>(List.copyOf(defaultValue), o -> o instanceof List<?> list
                    && list.stream().allMatch(elementValidator) ? (List<? extends T>) List.copyOf(list) : null), null);
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Config not closed: missing pop() for " + path);
            return new ForgeConfigSpec(values, comments);
        }
    }

    public static class ConfigValue<T> {
        final List<String> path = new ArrayList<>();
        private final T defaultValue;
        private final Function<Object, T> reader;
        private T value;

        ConfigValue(T defaultValue, Function<Object, T> reader) {
            this.defaultValue = defaultValue;
            this.reader = reader;
            this.value = defaultValue;
        }

        /** The file's value when valid, else the default. */
        void load(Object read) {
            T v = read == null ? null : reader.apply(read);
            value = v != null ? v : defaultValue;
        }

        /**
         * Before load this returns the default, unlike Forge, which throws IllegalStateException
         * when a value is read before its config is loaded.
         */
        public T get() {
            return value;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) {
            // An out-of-range number gives the default here, whereas Forge clamps it to the nearer
            // bound.
            super(defaultValue, o -> o instanceof Number n && n.longValue() >= min && n.longValue() <= max ? n.intValue() : null);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) {
            super(defaultValue, o -> o instanceof Boolean b ? b : null);
        }
    }
}
