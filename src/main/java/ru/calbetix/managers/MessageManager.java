/*
 * Builds the Adventure components broadcast on join and quit. reload caches the config values and
 * whether PlaceholderAPI is installed; the constructor calls it, and later config changes apply
 * only after another reload. A message starts as a template chosen by resolveTemplate, and
 * buildMessage then substitutes placeholders, runs PlaceholderAPI when present, converts & colour
 * codes to § and deserializes the result. buildTemplate and isMessageTooLong work on raw text that
 * uses the configurable nick placeholder.
 */
package ru.calbetix.managers;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

import ru.calbetix.CustomJoinPlugin;

/**
  Менеджер сборки сообщений об входе/выходе.

  <h3>Поиск ника при старте</h3>
  При каждой перезагрузке кэшируем доступность PlaceholderAPI.

  <h3>Поддержка цветов</h3>
  <ul>
    <li>{@code &} (legacy, как в Bukkit/Spigot) — {@code &e}, {@code &a}, {@code &l} и др.</li>
    <li>{@code §} (legacy section sign) — нативный формат Minecraft.</li>
  </ul>
  Оба формата конвертируются в Adventure Component.
 */
public class MessageManager {

    private final CustomJoinPlugin plugin;

    /**
     * Cached at reload rather than checked per message.
     */
    private boolean pAPIAvailable = false;

    private String defaultJoin;
    private String defaultQuit;
    private String nickMode;
    private String nickToken;
    private String nickPlaceholder;
    private int maxLength;

    /**
     * This serializer understands only § codes, which is why & codes are converted before
     * deserializing.
     */
    private static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacySection();

    public MessageManager(CustomJoinPlugin plugin) {
        this.plugin = plugin;
        reload();
    }

    /**
      Перечитывает конфигурацию.
     */
    public void reload() {
        this.defaultJoin   = plugin.getConfig().getString("messages.default-join",  "&e%nick% &aвошёл в игру");
        this.defaultQuit   = plugin.getConfig().getString("messages.default-quit",  "&e%nick% &cвышел из игры");
        this.nickMode      = plugin.getConfig().getString("nick-mode",         "auto");
        this.nickToken     = plugin.getConfig().getString("nick-token",        "%hexnicks_nick%");
        this.nickPlaceholder = plugin.getConfig().getString("nick-placeholder", "*");
        this.maxLength     = plugin.getConfig().getInt("max-message-length",   60);

        // getPlugin returns null when no plugin by that name is loaded.
        this.pAPIAvailable = plugin.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null;

        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("PlaceholderAPI: " + pAPIAvailable + " | nick-mode: " + nickMode + " | nick-token: " + nickToken);
        }
    }

    public Component getJoinMessage(Player player) {
        return buildMessage(resolveTemplate(player, true), player);
    }

    public Component getQuitMessage(Player player) {
        return buildMessage(resolveTemplate(player, false), player);
    }

    public String buildTemplate(String raw, Player player) {
        // Replaces every occurrence of the nick placeholder (default "*") with the token for the
        // current nick mode. Example in plain mode: "* joined" becomes "%player% joined".
        return raw.replace(nickPlaceholder, resolvedNickToken());
    }

    public boolean isMessageTooLong(String raw) {
        // The nick placeholder and the &0-9, a-f, k-o and r codes, in either case, are removed
        // before counting. Example: "&aHi *" with placeholder "*" becomes "Hi ", which has length
        // 3.
        String stripped = raw.replace(nickPlaceholder, "").replaceAll("(?i)&[0-9a-fk-or]", "");
        return stripped.length() > maxLength; // используем длину в символах, а не в байтах
    }

    public int getMaxLength() {
        return maxLength;
    }

    public String getDefaultJoin() {
        return defaultJoin;
    }

    public String getDefaultQuit() {
        return defaultQuit;
    }

    public String getNickPlaceholder() {
        return nickPlaceholder;
    }

    // ── Приватные методы ──────────────────────────────────────────────────────

    /**
      Решает, какой шаблон использовать: индивидуальный (premium) или дефолтный.
     */
    private String resolveTemplate(Player player, boolean join) {
        DataManager dm = plugin.getDataManager();
        // Without this permission the stored custom message is ignored, though it is not deleted.
        boolean hasPremium = player.hasPermission("customjoin.use");

        return join
            ? (hasPremium && dm.hasCustomJoin(player.getUniqueId()) ? dm.getCustomJoin(player.getUniqueId()) : defaultJoin)
            : (hasPremium && dm.hasCustomQuit(player.getUniqueId()) ? dm.getCustomQuit(player.getUniqueId()) : defaultQuit);
    }

    private Component buildMessage(String template, Player player) {
        // %nick% is replaced before %player% so that a %player% it expands to is also filled in.
        // Example in plain mode: "&e%nick% joined" becomes "&e%player% joined", then "&eSteve
        // joined".
        template = template.replace("%nick%",   resolvedNickToken())
                           .replace("%player%",  player.getName());

        if (pAPIAvailable) {
            // Any Throwable from PlaceholderAPI is swallowed, leaving the template with only the
            // substitutions made so far.
            try { template = PlaceholderAPI.setPlaceholders(player, template); }
            catch (Throwable ignored) {}
        }

        // Конвертируем & → §
        template = convertAmpersandToSection(template);

        return SERIALIZER.deserialize(template);
    }

    /**
      Конвертирует {@code &c} → {@code §c} для допустимых кодов цвета и форматирования.
     */
    private String convertAmpersandToSection(String text) {
        // Skips building a copy when there is nothing to convert.
        if (!text.contains("&")) return text;
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A trailing & has no following character and is kept as is.
            if (c == '&' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                // Обычные коды: 0-9, a-f, A-F, k-o, r, x (hex)
                if ("0123456789AaBbCcDdEeFfKkLlMmNnOoRrXx".indexOf(next) >= 0) {
                    sb.append('§').append(next);
                    i++;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private String resolvedNickToken() {
        // Lower-casing makes the mode case-insensitive, and any unknown mode behaves like auto.
        return switch (nickMode.toLowerCase()) {
            case "token" -> nickToken;
            case "plain" -> "%player%";
            // In auto mode, with PlaceholderAPI installed, %nick% becomes the configured token for
            // PlaceholderAPI to resolve. Without it, %nick% falls back to the player's name via
            // %player%.
            default      -> pAPIAvailable ? nickToken : "%player%"; // "auto"
        };
    }
}
