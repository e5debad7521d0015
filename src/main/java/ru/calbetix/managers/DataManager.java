/*
 * Keeps each player's custom join and quit texts in two in-memory maps and mirrors them to
 * playerdata.yml under players.<uuid>.join and players.<uuid>.quit. load clears both maps and
 * refills them from the file, while every setter and resetPlayer calls save. save rebuilds the
 * whole file from the maps, so the maps are the source of truth after load. An absent message is
 * written as the literal text "null", and load reads that text back as absent.
 */
package ru.calbetix.managers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

import ru.calbetix.CustomJoinPlugin;

/**
  Менеджер хранения пользовательских (кастомных) сообщений о входе/выходе.
  Данные сохраняются в {@code playerdata.yml} в папке данных плагина.
 */
public class DataManager {

    private final CustomJoinPlugin plugin;
    /**
     * This path is only written by save, so the file does not exist until the first change is
     * saved.
     */
    private final File dataFile;

    /**
     * A UUID missing from a map means the player has no custom message of that kind.
     */
    private final Map<UUID, String> customJoin = new HashMap<>();
    private final Map<UUID, String> customQuit = new HashMap<>();

    public DataManager(CustomJoinPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "playerdata.yml");
    }

    public void load() {
        // Clearing first lets a reload drop entries that were removed from the file. If the file
        // is missing, both maps stay empty.
        customJoin.clear();
        customQuit.clear();

        if (!dataFile.exists()) return;

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection section = cfg.getConfigurationSection("players");
        if (section == null) return;

        // Only top-level keys under players are read, and each one is expected to be a UUID
        // string.
        for (String key : section.getKeys(false)) {
            try {
                // An unparsable key throws IllegalArgumentException. That entry is skipped with a
                // warning while the remaining keys still load.
                UUID uuid = UUID.fromString(key);
                String join = section.getString(key + ".join", null);
                String quit = section.getString(key + ".quit", null);
                // "null" in any letter case counts as absent. Example: a player with only a quit
                // message is saved with join set to "null" and loads back with no join entry.
                if (join != null && !join.equalsIgnoreCase("null")) customJoin.put(uuid, join);
                if (quit != null && !quit.equalsIgnoreCase("null")) customQuit.put(uuid, quit);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Некорректный UUID в playerdata.yml: " + key);
            }
        }
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("Загружено кастомных сообщений: join=" + customJoin.size() + ", quit=" + customQuit.size());
        }
    }

    public void save() {
        // A fresh configuration means the file is rewritten completely. A player removed from both
        // maps therefore disappears from it.
        YamlConfiguration cfg = new YamlConfiguration();
        // The union of both key sets ensures a player with only one kind of message still gets a
        // section.
        Set<UUID> all = new HashSet<>();
        all.addAll(customJoin.keySet());
        all.addAll(customQuit.keySet());

        for (UUID uuid : all) {
            String path = "players." + uuid;
            String join = customJoin.get(uuid);
            String quit = customQuit.get(uuid);
            cfg.set(path + ".join", join != null ? join : "null");
            cfg.set(path + ".quit", quit != null ? quit : "null");
        }

        try {
            // On failure the error is logged and the maps keep their values, so memory and file
            // can differ until the next successful save.
            cfg.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Не удалось сохранить playerdata.yml: " + e.getMessage());
        }
    }

    public String getCustomJoin(UUID uuid) {
        return customJoin.get(uuid);
    }

    public void setCustomJoin(UUID uuid, String message) {
        // Passing null clears the message instead of storing it.
        if (message == null) customJoin.remove(uuid);
        else customJoin.put(uuid, message);
        save();
    }

    public boolean hasCustomJoin(UUID uuid) {
        return customJoin.containsKey(uuid);
    }

    public String getCustomQuit(UUID uuid) {
        return customQuit.get(uuid);
    }

    public void setCustomQuit(UUID uuid, String message) {
        if (message == null) customQuit.remove(uuid);
        else customQuit.put(uuid, message);
        save();
    }

    public boolean hasCustomQuit(UUID uuid) {
        return customQuit.containsKey(uuid);
    }

    /**
     * Removes both messages, and the player's section drops out of the rewritten file.
     */
    public void resetPlayer(UUID uuid) {
        customJoin.remove(uuid);
        customQuit.remove(uuid);
        save();
    }
}
