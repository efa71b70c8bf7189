// Stand-in for Forge's ForgeConfigSpec: a TOML file through night-config with comments, defaults and corrections; no IConfigSpec, translation keys, restart flags or value caching.
package net.minecraftforge.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.io.ParsingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();

    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> sectionComments;
    private final Set<List<String>> sections = new HashSet<>();
    private volatile CommentedConfig config;
    private Path file;
    private String lastText;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        CommentedConfig defaults = TomlFormat.newConcurrentConfig();
        for (ConfigValue<?> value : values) {
            value.spec = this;
            defaults.set(value.path, value.storedDefault());
            for (int i = 1; i < value.path.size(); i++) {
                sections.add(value.path.subList(0, i));
            }
        }
        this.config = defaults;
    }

    /** Host: reads the file (writing it when missing), corrects bad or missing values and writes the corrections back. */
    public synchronized void load(Path file) {
        this.file = file;
        CommentedConfig read = TomlFormat.newConfig();
        boolean rewrite = !Files.exists(file);
        if (!rewrite) {
            String text = readText(file);
            lastText = text;
            TomlFormat.instance().createParser().parse(new StringReader(text), read, ParsingMode.REPLACE);
            rewrite = removeUnknown(read, List.of());
        }
        CommentedConfig next = TomlFormat.newConcurrentConfig();
        for (ConfigValue<?> value : values) {
            Object raw = read.get(value.path);
            Object fixed = raw == null ? null : value.corrector.apply(raw);
            if (fixed == null) {
                fixed = value.storedDefault();
            }
            if (!fixed.equals(raw)) {
                if (raw != null) {
                    LOGGER.warn("Config {}: corrected {} from {} to {}", file.getFileName(),
                            String.join(".", value.path), raw, fixed);
                }
                rewrite = true;
            }
            next.set(value.path, fixed);
        }
        config = next;
        if (rewrite) {
            save();
        }
    }

    /** Host: the file given to {@link #load}, or null before it. */
    public Path file() {
        return file;
    }

    /** Host: true when the file's content differs from what this spec last read or wrote. */
    public synchronized boolean changedOnDisk() {
        if (file == null) {
            return false;
        }
        return !Objects.equals(Files.exists(file) ? readText(file) : null, lastText);
    }

    public synchronized void save() {
        // Throws IllegalStateException when no file was loaded, where Forge's save fails a null
        // check with NullPointerException when no config object is assigned.
        if (file == null) {
            throw new IllegalStateException("Config is not loaded yet, nowhere to save it");
        }
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        for (ConfigValue<?> value : values) {
            out.set(value.path, config.get(value.path));
            if (value.comment != null) {
                out.setComment(value.path, value.comment);
            }
        }
        sectionComments.forEach((section, comment) -> {
            if (out.contains(section)) {
                out.setComment(section, comment);
            }
        });
        String text = TomlFormat.instance().createWriter().writeToString(out);
        try {
            if (file.getParent() != null) {
                Files.createDirectories(file.getParent());
            }
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
        lastText = text;
    }

    /** Drops entries the spec does not define; returns whether anything was dropped. */
    private boolean removeUnknown(Config read, List<String> at) {
        boolean removed = false;
        for (String key : new ArrayList<>(read.valueMap().keySet())) {
            List<String> path = new ArrayList<>(at);
            path.add(key);
            Object raw = read.get(List.of(key));
            if (sections.contains(path) && raw instanceof Config section) {
                removed |= removeUnknown(section, path);
            } else if (values.stream().noneMatch(value -> value.path.equals(path))) {
                LOGGER.warn("Config {}: removed unknown entry {}", file.getFileName(), String.join(".", path));
                read.remove(List.of(key));
                removed = true;
            }
        }
        return removed;
    }

    private static String readText(Path file) {
        try {
            return Files.readString(file);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read config " + file, e);
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private String comment;

        public Builder() {
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) {
                sectionComments.put(List.copyOf(path), comment);
                comment = null;
            }
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) {
                // An unmatched pop throws IllegalStateException here, where Forge throws
                // IllegalArgumentException for popping more levels than are open.
                throw new IllegalStateException("pop() without a matching push()");
            }
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(leaf(name), defaultValue, takeComment(null)));
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(leaf(name), defaultValue, takeComment(null),
                    raw -> type.isInstance(raw) ? raw : null));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            // Always writes the range comment as min ~ max, unlike Forge, which writes "> min"
            // when max is Integer.MAX_VALUE and "< max" when min is Integer.MIN_VALUE.
            return add(new IntValue(leaf(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(leaf(name), defaultValue, takeComment("Range: " + min + " ~ " + max), min, max));
        }

        public <V extends Enum<V>> EnumValue<V> defineEnum(String name, V defaultValue) {
            String allowed = Arrays.stream(defaultValue.getDeclaringClass().getEnumConstants())
                    .map(Enum::name).collect(Collectors.joining(", "));
            return add(new EnumValue<>(leaf(name), defaultValue, takeComment("Allowed values: " + allowed)));
        }

        public <T> ConfigValue<List<? extends T>> defineListAllowEmpty(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            return add(new ConfigValue<>(leaf(name), defaultValue, takeComment(null), raw -> {
                if (!(raw instanceof List<?> list)) {
                    return null;
                }
                List<?> valid = list.stream().filter(elementValidator).toList();
                return valid.size() == list.size() ? raw : new ArrayList<>(valid);
            }));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) {
                throw new IllegalStateException("Unbalanced push(): still inside " + String.join(".", path));
            }
            return new ForgeConfigSpec(List.copyOf(values), Map.copyOf(sectionComments));
        }

        private List<String> leaf(String name) {
            List<String> leaf = new ArrayList<>(path);
            leaf.add(name);
            for (ConfigValue<?> value : values) {
                if (value.path.equals(leaf)) {
                    throw new IllegalArgumentException("Config value " + String.join(".", leaf) + " defined twice");
                }
            }
            return List.copyOf(leaf);
        }

        private String takeComment(String extra) {
            String taken = comment;
            comment = null;
            if (extra == null) {
                return taken;
            }
            return taken == null ? extra : taken + "\n" + extra;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        /** Returns the stored form of a raw file value, corrected if needed, or null when it is unusable. */
        private final UnaryOperator<Object> corrector;
        private ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, String comment, UnaryOperator<Object> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.corrector = corrector;
        }

        public T get() {
            // A value that belongs to no built spec gives its default here, unlike Forge, which
            // fails a null check when get is called before the spec is built.
            Object raw = spec == null ? null : spec.config.get(path);
            return raw == null ? defaultValue : read(raw);
        }

        public void set(T value) {
            // Throws IllegalStateException here, where Forge's null checks throw
            // NullPointerException when the spec is not built or has no config assigned.
            if (spec == null) {
                throw new IllegalStateException("Config value " + String.join(".", path) + " belongs to no built spec");
            }
            spec.config.set(path, store(Objects.requireNonNull(value)));
        }

        public T getDefault() {
            return defaultValue;
        }

        @SuppressWarnings("unchecked")
        T read(Object raw) {
            return (T) raw;
        }

        Object store(T value) {
            return value instanceof List<?> list ? new ArrayList<>(list) : value;
        }

        Object storedDefault() {
            return store(defaultValue);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> raw instanceof Boolean ? raw : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, String comment, int min, int max) {
            super(path, defaultValue, comment, raw -> raw instanceof Integer || raw instanceof Long
                    ? (Object) (int) Math.max(min, Math.min(max, ((Number) raw).longValue()))
                    : null);
        }

        @Override
        Integer read(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, String comment, double min, double max) {
            super(path, defaultValue, comment, raw -> {
                if (!(raw instanceof Number number) || Double.isNaN(number.doubleValue())) {
                    return null;
                }
                double value = number.doubleValue();
                return value < min ? min : value > max ? max : raw;
            });
        }

        @Override
        Double read(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }

    public static class EnumValue<T extends Enum<T>> extends ConfigValue<T> {
        private final Class<T> type;

        EnumValue(List<String> path, T defaultValue, String comment) {
            super(path, defaultValue, comment, raw -> {
                for (T constant : defaultValue.getDeclaringClass().getEnumConstants()) {
                    if (raw == constant || raw instanceof String name && constant.name().equalsIgnoreCase(name)) {
                        return constant.name();
                    }
                }
                return null;
            });
            this.type = defaultValue.getDeclaringClass();
        }

        @Override
        T read(Object raw) {
            return Enum.valueOf(type, raw.toString());
        }

        @Override
        Object store(T value) {
            return value.name();
        }
    }
}
