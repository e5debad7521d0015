/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** Values in nested maps, reached by dotted paths such as "messages.default-join". */
public class ConfigurationSection {
    protected final Map<Object, Object> map;

    public ConfigurationSection(Map<Object, Object> map) {
        this.map = map;
    }

    /** The keys of this section alone: the plugin asks for no deeper ones. */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.keySet().forEach(k -> keys.add(String.valueOf(k)));
        return keys;
    }

    private Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> m)) return null;
            value = m.get(key);
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null || value instanceof Map ? def : String.valueOf(value);
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean b ? b : def;
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> m ? new ConfigurationSection((Map<Object, Object>) m) : null;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<Object, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) section.put(keys[i], new LinkedHashMap<>());
            section = (Map<Object, Object>) section.get(keys[i]);
        }
        // A null value is stored here as an entry, so getKeys still lists it and save writes it
        // out; Bukkit's set removes the key when given null.
        section.put(keys[keys.length - 1], value);
    }
}
