/*
 * Handles the player command /exit, which stores a personal quit message and mirrors /enter step
 * for step. Only a Player holding customjoin.use may run it. With no arguments it shows usage and
 * the quit message currently in effect. Otherwise the joined arguments must contain the configured
 * nick placeholder and pass the length check. They are then templated by the message manager and
 * saved with setCustomQuit under the player's UUID.
 */
package ru.calbetix.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.calbetix.CustomJoinPlugin;

public class ExitCommand implements CommandExecutor {

    private final CustomJoinPlugin plugin;

    public ExitCommand(CustomJoinPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The message is keyed by a player's UUID, so senders that are not players are refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Эта команда доступна только игрокам.");
            return true;
        }

        if (!player.hasPermission("customjoin.use")) {
            player.sendMessage(Component.text("У вас нет прав для этой команды. Требуется Premium!", NamedTextColor.RED));
            return true;
        }

        // With no arguments the command only reports and never changes stored data.
        if (args.length == 0) {
            player.sendMessage(Component.text("Использование: /exit <сообщение со * как никнейм>", NamedTextColor.YELLOW));
            player.sendMessage(Component.text("Пример: /exit ваш лорд * покинул сервер", NamedTextColor.GRAY));
            player.sendMessage(Component.text("Текущее сообщение выхода: " + getCurrentMessage(player), NamedTextColor.AQUA));
            return true;
        }

        String raw = String.join(" ", args);

        // The placeholder defaults to "*" when the config has no nick-placeholder entry. For
        // example, "your lord * left" passes this check, while "your lord left" is refused.
        String nickPlaceholder = plugin.getConfig().getString("nick-placeholder", "*");
        if (!raw.contains(nickPlaceholder)) {
            player.sendMessage(Component.text("Сообщение должно содержать '" + nickPlaceholder + "' для вставки никнейма!", NamedTextColor.RED));
            return true;
        }

        // The length limit is checked on the raw text before buildTemplate runs.
        if (plugin.getMessageManager().isMessageTooLong(raw)) {
            int max = plugin.getMessageManager().getMaxLength();
            player.sendMessage(Component.text("Сообщение слишком длинное! Максимум " + max + " символов (без учёта никнейма и цветовых кодов).", NamedTextColor.RED));
            return true;
        }

        String template = plugin.getMessageManager().buildTemplate(raw, player);
        plugin.getDataManager().setCustomQuit(player.getUniqueId(), template);

        // The player sees their raw input echoed back rather than the stored template.
        player.sendMessage(Component.text("✔ Сообщение выхода сохранено: ", NamedTextColor.GREEN)
                .append(Component.text(raw, NamedTextColor.WHITE)));
        return true;
    }

    /**
     * This returns the custom quit message only while the player holds customjoin.use, and
     * otherwise falls back to the message manager's default quit text.
     */
    private String getCurrentMessage(Player player) {
        String custom = plugin.getDataManager().getCustomQuit(player.getUniqueId());
        if (custom != null && player.hasPermission("customjoin.use")) {
            return custom;
        }
        return plugin.getMessageManager().getDefaultQuit();
    }
}
