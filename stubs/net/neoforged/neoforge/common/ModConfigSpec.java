// Stand-in for NeoForge's ModConfigSpec: typed config values with defaults, ranges and validators, kept in a TOML file.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.neoforged.fml.config.IConfigSpec;

import org.slf4j.Logger;

public class ModConfigSpec implements IConfigSpec {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final List<ConfigValue<?>> values = new ArrayList<>();
    /** Section path -> the comment given before its push. */
    private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
    /** Null until loaded; save() then fails, as the real one does. */
    private Path file;

    private ModConfigSpec() {}

    @Override
    public void load(Path file) {
        this.file = file;
        CommentedConfig read = new TomlParser().parse(file, FileNotFoundAction.READ_NOTHING);
        boolean changed = false;
        // Keys in the file that no value defines are ignored here and vanish only when some other
        // change forces a save; NeoForge counts them as corrections and removes them.
        for (ConfigValue<?> v : values) changed |= v.load(read.get(v.path));
        if (changed) save();
    }

    /** Writes every value, with its comment, to the loaded file. */
    public void save() {
        CommentedConfig out = CommentedConfig.of(LinkedHashMap::new, TomlFormat.instance());
        for (ConfigValue<?> v : values) {
            out.set(v.path, v.value);
            if (v.comment != null) out.setComment(v.path, v.comment);
        }
        sectionComments.forEach(out::setComment);
        try {
            Files.createDirectories(file.getParent());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        new TomlWriter().write(out, file, WritingMode.REPLACE);
    }

    public static class Builder {
        private final ModConfigSpec spec = new ModConfigSpec();
        private final List<String> path = new ArrayList<>();
        private String comment;

        /** Applies to the next push or define. */
        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            String c = takeComment();
            if (c != null) spec.sectionComments.put(List.copyOf(path), c);
            return this;
        }

        public Builder pop() {
            // With no section open this throws IndexOutOfBoundsException, where NeoForge's pop
            // throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), takeComment(), defaultValue,
                    o -> o instanceof Boolean b ? b : null));
        }

        @SuppressWarnings("unchecked")
        public <T> ConfigValue<T> define(String name, T defaultValue) {
            return add(new ConfigValue<>(path(name), takeComment(), defaultValue,
                    o -> defaultValue.getClass().isInstance(o) ? (T) o : null));
        }

        /** Out-of-range numbers are clamped; other values fall back to the default. */
        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), rangeComment(min, max), defaultValue,
                    o -> o instanceof Integer || o instanceof Long
                            ? (int) Math.max(min, Math.min(max, ((Number) o).longValue())) : null));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), rangeComment(min, max), defaultValue,
                    o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null));
        }

        /** A list with any element the validator rejects falls back to the default. */
        @SuppressWarnings("unchecked")
        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<List<? extends T>>(path(name), takeComment(), defaultValue,
                    o -> o instanceof List<?> l && l.stream().allMatch(elementValidator) ? (List<? extends T>) l : null));
        }

        public ModConfigSpec build() {
            return spec;
        }

        private String takeComment() {
            String c = comment;
            comment = null;
            return c;
        }

        private String rangeComment(Object min, Object max) {
            String c = takeComment();
            return (c == null ? "" : c + "\n") + "Range: " + min + " ~ " + max;
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(path);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            spec.values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final String comment;
        private final T defaultValue;
        /** The file's value made valid, or null when it can't be. */
        private final Function<Object, T> correct;
        private T value;

        ConfigValue(List<String> path, String comment, T defaultValue, Function<Object, T> correct) {
            this.path = path;
            this.comment = comment;
            this.defaultValue = defaultValue;
            this.correct = correct;
        }

        @Override
        public T get() {
            if (value == null) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(T value) {
            Objects.requireNonNull(this.value, "Cannot set config value before config is loaded.");
            this.value = value;
        }

        /** Takes the file's value; true when it was missing or had to be corrected. */
        boolean load(Object raw) {
            T v = raw == null ? null : correct.apply(raw);
            value = v != null ? v : defaultValue;
            if (value.equals(raw)) return false;
            if (raw != null) LOGGER.warn("Config value {} was {}, corrected to {}", String.join(".", path), raw, value);
            return true;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, String comment, Boolean defaultValue, Function<Object, Boolean> correct) {
            super(path, comment, defaultValue, correct);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, String comment, Integer defaultValue, Function<Object, Integer> correct) {
            super(path, comment, defaultValue, correct);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, String comment, Double defaultValue, Function<Object, Double> correct) {
            super(path, comment, defaultValue, correct);
        }
    }
}
