/*
 * Handles the admin command /cjoin. Both running it and tab completing it require
 * customjoin.admin. The first argument picks a subcommand: reload calls the plugin's reload, reset
 * clears a player's stored messages through the data manager, and info prints the stored join and
 * quit messages. For an online player, info also shows whether they hold customjoin.use. A missing
 * or unknown subcommand prints the help text. Player names are turned into UUIDs with
 * getOfflinePlayer, so targets do not need to be online.
 */
package ru.calbetix.commands;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import ru.calbetix.CustomJoinPlugin;

public class CJoinCommand implements CommandExecutor, TabCompleter {

    private final CustomJoinPlugin plugin;

    public CJoinCommand(CustomJoinPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The permission is checked before any argument is read. Returning true on refusal stops
        // Bukkit from also printing the command's usage text.
        if (!sender.hasPermission("customjoin.admin")) {
            sender.sendMessage(Component.text("Нет прав!", NamedTextColor.RED));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive: "RESET" becomes "reset", which matches
        // the equalsIgnoreCase checks used in tab completion.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                plugin.reload();
                sender.sendMessage(Component.text("✔ CustomJoin перезагружен.", NamedTextColor.GREEN));
            }
            case "reset" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Использование: /cjoin reset <игрок>", NamedTextColor.RED));
                    return true;
                }
                // Ищем по нику через getOfflinePlayer
                OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[1]);
                // getOfflinePlayer by name yields a player object even for a name that has never
                // joined. Reset therefore proceeds with whatever UUID the server resolves for that
                // name and reports success either way.
                UUID uuid = target.getUniqueId();
                plugin.getDataManager().resetPlayer(uuid);
                sender.sendMessage(Component.text("✔ Кастомные сообщения игрока " + args[1] + " сброшены.", NamedTextColor.GREEN));
            }
            case "info" -> {
                if (args.length < 2) {
                    sender.sendMessage(Component.text("Использование: /cjoin info <игрок>", NamedTextColor.RED));
                    return true;
                }
                OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[1]);
                UUID uuid = target.getUniqueId();
                // A null from either getter means no custom message is stored for that UUID, and
                // it is displayed as the standard message.
                String joinMsg = plugin.getDataManager().getCustomJoin(uuid);
                String quitMsg = plugin.getDataManager().getCustomQuit(uuid);

                sender.sendMessage(Component.text("=== CustomJoin Info: " + args[1] + " ===", NamedTextColor.GOLD));
                sender.sendMessage(Component.text("Сообщение входа: ", NamedTextColor.YELLOW)
                        .append(Component.text(joinMsg != null ? joinMsg : "(стандартное)", NamedTextColor.WHITE)));
                sender.sendMessage(Component.text("Сообщение выхода: ", NamedTextColor.YELLOW)
                        .append(Component.text(quitMsg != null ? quitMsg : "(стандартное)", NamedTextColor.WHITE)));

                // Проверяем премиум онлайн-игрока
                Player online = plugin.getServer().getPlayer(uuid);
                // Permissions can only be checked on an online Player, so an offline target gets a
                // grey note instead of a yes/no answer.
                if (online != null) {
                    boolean hasPerm = online.hasPermission("customjoin.use");
                    sender.sendMessage(Component.text("Премиум (customjoin.use): ", NamedTextColor.YELLOW)
                            .append(Component.text(hasPerm ? "✔ Да" : "✗ Нет",
                                    hasPerm ? NamedTextColor.GREEN : NamedTextColor.RED)));
                } else {
                    sender.sendMessage(Component.text("(Игрок оффлайн — статус прав недоступен)", NamedTextColor.GRAY));
                }
            }
            // Any unrecognised first argument falls through to help. Every path in this method
            // returns true.
            default -> sendHelp(sender);
        }

        return true;
    }

    private void sendHelp(CommandSender sender) {
        sender.sendMessage(Component.text("=== CustomJoin Admin ===", NamedTextColor.GOLD));
        sender.sendMessage(Component.text("/cjoin reload", NamedTextColor.YELLOW)
                .append(Component.text(" — перезагрузить конфиг", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/cjoin reset <игрок>", NamedTextColor.YELLOW)
                .append(Component.text(" — сбросить кастомные сообщения игрока", NamedTextColor.GRAY)));
        sender.sendMessage(Component.text("/cjoin info <игрок>", NamedTextColor.YELLOW)
                .append(Component.text(" — показать настройки игрока", NamedTextColor.GRAY)));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Non-admins get no suggestions at all, which matches the check in onCommand.
        if (!sender.hasPermission("customjoin.admin")) return List.of();

        // args.length includes the word currently being typed, so 1 means the subcommand is being
        // completed. All three names are returned whatever has been typed so far.
        if (args.length == 1) {
            return Arrays.asList("reload", "reset", "info");
        }
        // For reset and info, the second word suggests only online player names, although both
        // subcommands accept any name.
        if (args.length == 2 && (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("info"))) {
            return plugin.getServer().getOnlinePlayers().stream()
                    .map(p -> p.getName())
                    .toList();
        }
        return List.of();
    }
}
