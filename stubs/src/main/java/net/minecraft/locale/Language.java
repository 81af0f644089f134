/*
 * Stand-in for Minecraft's language table (English only): the en_us.json files of the game and of
 * each mod on the class path, found through the mod ids that the neoforge.mods.toml files name.
 */
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Language {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([a-z0-9_.-]+)\"");
    private static Language instance;

    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> namespaces = new LinkedHashSet<>(Set.of("minecraft"));
        try {
            for (URL modsFile : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                Matcher matcher = MOD_ID.matcher(read(modsFile));
                while (matcher.find()) {
                    namespaces.add(matcher.group(1));
                }
            }
            for (String namespace : namespaces) {
                for (URL languageFile : Collections.list(loader.getResources("assets/" + namespace + "/lang/en_us.json"))) {
                    translations.putAll(new Gson().<Map<String, String>>fromJson(read(languageFile), new TypeToken<Map<String, String>>() { }.getType()));
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    /** A key that no language file has is shown as itself, as in the game. */
    public String getOrDefault(String key) {
        return translations.getOrDefault(key, key);
    }

    private static String read(URL url) throws IOException {
        try (InputStream input = url.openStream()) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
