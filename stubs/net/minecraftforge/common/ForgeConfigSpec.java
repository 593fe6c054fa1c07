// Stand-in for Forge's ForgeConfigSpec (see README): values read from a TOML file with night-config; a
// missing, mistyped or out-of-range value falls back to its default, and the file is written back with comments.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
    }

    /**
     * Forge's ForgeConfigSpec has no load(Path) method; in Forge, its config tracker opens,
     * corrects and saves the file.
     */
    public void load(Path file) {
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try (CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build()) {
            config.load();
            for (ConfigValue<?> v : values) {
                if (!v.valid.test(config.get(v.path))) config.set(v.path, v.def);
                v.read(config.get(v.path));
            }
            comments.forEach(config::setComment);
            config.save();
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T def;
        private final Predicate<Object> valid;
        private final Function<Object, T> convert;
        private T value;

        ConfigValue(List<String> path, T def, Predicate<Object> valid, Function<Object, T> convert) {
            this.path = path;
            this.def = def;
            this.valid = valid;
            this.convert = convert;
            value = def;
        }

        private void read(Object raw) { value = convert.apply(raw); }

        @Override public T get() { return value; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, Boolean.class::isInstance, Boolean.class::cast); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> o instanceof Integer i && i >= min && i <= max, Integer.class::cast);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max,
                    o -> ((Number) o).doubleValue());
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) { this.comment = comment; return this; }
        public Builder push(String name) { at(name); path.add(name); return this; }
        /**
         * Popping at the root throws IndexOutOfBoundsException here, while Forge checks first and
         * throws IllegalArgumentException.
         */
        public Builder pop() { path.remove(path.size() - 1); return this; }

        /** The path of name in the current section; it takes the pending comment. */
        private List<String> at(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            if (comment != null) comments.put(p, comment);
            comment = null;
            return p;
        }

        private <V extends ConfigValue<?>> V add(V value) { values.add(value); return value; }

        public BooleanValue define(String name, boolean def) { return add(new BooleanValue(at(name), def)); }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T def) {
            return add(new ConfigValue<>(at(name), def, def.getClass()::isInstance, o -> (T) o));
        }

        public IntValue defineInRange(String name, int def, int min, int max) { return add(new IntValue(at(name), def, min, max)); }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(at(name), def, min, max));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(at(name), def,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator), o -> (List<? extends T>) o));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values, comments); }
    }
}
