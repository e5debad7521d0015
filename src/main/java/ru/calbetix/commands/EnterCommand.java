/*
 * Handles the player command /enter, which stores a personal join message. Only a Player holding
 * customjoin.use may run it. With no arguments it prints usage and the join message currently in
 * effect. Otherwise the arguments become one string, which must contain the configured nick
 * placeholder and pass the message manager's length check. buildTemplate then turns that string
 * into a template saved under the player's UUID.
 */
package ru.calbetix.commands;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import ru.calbetix.CustomJoinPlugin;

public class EnterCommand implements CommandExecutor {

    private final CustomJoinPlugin plugin;

    public EnterCommand(CustomJoinPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console and command blocks are rejected here because the message is tied to a
        // player's UUID.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Эта команда доступна только игрокам.");
            return true;
        }

        if (!player.hasPermission("customjoin.use")) {
            player.sendMessage(Component.text("У вас нет прав для этой команды. Требуется Premium!", NamedTextColor.RED));
            return true;
        }

        // With no arguments nothing is saved; the player only sees usage and getCurrentMessage's
        // result.
        if (args.length == 0) {
            player.sendMessage(Component.text("Использование: /enter <сообщение со * как никнейм>", NamedTextColor.YELLOW));
            player.sendMessage(Component.text("Пример: /enter ваш лорд * зашел на сервер", NamedTextColor.GRAY));
            player.sendMessage(Component.text("Текущее сообщение входа: " + getCurrentMessage(player), NamedTextColor.AQUA));
            return true;
        }

        // Собираем весь ввод в строку
        String raw = String.join(" ", args);

        // The placeholder is read from config on every call and defaults to "*". For example, args
        // [your, lord, *, joined] are joined into "your lord * joined", which contains "*" and
        // passes this check.
        String nickPlaceholder = plugin.getConfig().getString("nick-placeholder", "*");
        if (!raw.contains(nickPlaceholder)) {
            player.sendMessage(Component.text("Сообщение должно содержать '" + nickPlaceholder + "' для вставки никнейма!", NamedTextColor.RED));
            return true;
        }

        // The length check runs on the raw joined text, before the template is built.
        if (plugin.getMessageManager().isMessageTooLong(raw)) {
            int max = plugin.getMessageManager().getMaxLength();
            player.sendMessage(Component.text("Сообщение слишком длинное! Максимум " + max + " символов (без учёта никнейма и цветовых кодов).", NamedTextColor.RED));
            return true;
        }

        // Строим шаблон сообщения
        String template = plugin.getMessageManager().buildTemplate(raw, player);

        // Сохраняем
        plugin.getDataManager().setCustomJoin(player.getUniqueId(), template);

        // The confirmation echoes the raw input the player typed, not the built template that was
        // stored.
        player.sendMessage(Component.text("✔ Сообщение входа сохранено: ", NamedTextColor.GREEN)
                .append(Component.text(raw, NamedTextColor.WHITE)));
        return true;
    }

    /**
     * A stored message is reported only while the player still holds customjoin.use. Otherwise the
     * message manager's default join text is returned, even if a custom one is saved.
     */
    private String getCurrentMessage(Player player) {
        String custom = plugin.getDataManager().getCustomJoin(player.getUniqueId());
        if (custom != null && player.hasPermission("customjoin.use")) {
            return custom;
        }
        return plugin.getMessageManager().getDefaultJoin();
    }
}
