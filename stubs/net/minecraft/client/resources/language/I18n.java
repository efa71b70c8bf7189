// Stand-in for Minecraft's I18n: en_us only, read once from every assets/*/lang/en_us.json on the classpath; no language switching or resource packs.
package net.minecraft.client.resources.language;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public final class I18n {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Map<String, String> table;

    private I18n() {
    }

    public static String m_118938_(String key, Object... args) {
        String value = table().getOrDefault(key, key);
        // Returns the value unformatted when there are no arguments, unlike Minecraft, which
        // always passes it through String.format, so an escaped %% stays doubled here.
        if (args.length == 0) {
            return value;
        }
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    public static boolean m_118936_(String key) {
        return table().containsKey(key);
    }

    private static synchronized Map<String, String> table() {
        if (table == null) {
            Map<String, String> entries = new HashMap<>();
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = I18n.class.getClassLoader();
                }
                for (URL root : Collections.list(loader.getResources("assets"))) {
                    readRoot(root, entries);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            table = entries;
        }
        return table;
    }

    private static void readRoot(URL root, Map<String, String> entries) throws IOException {
        if (root.getProtocol().equals("file")) {
            Path assets;
            try {
                assets = Path.of(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            List<Path> namespaces;
            try (Stream<Path> list = Files.list(assets)) {
                namespaces = list.toList();
            }
            for (Path namespace : namespaces) {
                Path file = namespace.resolve("lang").resolve("en_us.json");
                if (Files.isRegularFile(file)) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(in, entries);
                    }
                }
            }
        } else if (root.openConnection() instanceof JarURLConnection connection) {
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                Enumeration<JarEntry> all = jar.entries();
                while (all.hasMoreElements()) {
                    JarEntry entry = all.nextElement();
                    if (LANG_FILE.matcher(entry.getName()).matches()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            read(in, entries);
                        }
                    }
                }
            }
        }
    }

    private static void read(InputStream in, Map<String, String> entries) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                // Keeps each value as written, unlike Minecraft's loader, which rewrites %d and %f
                // placeholders to %s, so such a value formatted with a non-number argument gives
                // the format-error text here.
                entries.put(entry.getKey(), entry.getValue().getAsString());
            }
        }
    }
}
