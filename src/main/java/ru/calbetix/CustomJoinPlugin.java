/*
 * Plugin entry point that wires everything together when enabled. It writes the default config if
 * none exists and creates the data and message managers. It then loads player data and registers
 * the join/quit listener and the enter, exit and cjoin commands. The listener and commands receive
 * this plugin and reach the managers through its getters, so the managers must exist before any of
 * them is registered. On disable it saves player data, and reload() refreshes config, messages and
 * data in that order.
 */
package ru.calbetix;

import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.plugin.java.JavaPlugin;

import ru.calbetix.commands.CJoinCommand;
import ru.calbetix.commands.EnterCommand;
import ru.calbetix.commands.ExitCommand;
import ru.calbetix.listeners.JoinQuitListener;
import ru.calbetix.managers.DataManager;
import ru.calbetix.managers.MessageManager;

public class CustomJoinPlugin extends JavaPlugin {

    /**
     * Static handle set at the start of onEnable; it stays null until the server enables the
     * plugin.
     */
    private static CustomJoinPlugin instance;
    private DataManager dataManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        instance = this;

        // Загружаем конфиг
        saveDefaultConfig();

        // Инициализируем менеджеры
        this.dataManager    = new DataManager(this);
        // Both managers are created before dataManager.load() and before the listener and commands
        // are registered, because those use the getters below.
        this.messageManager = new MessageManager(this);

        // Загружаем данные игроков
        dataManager.load();

        // Регистрируем слушатель входа/выхода
        getServer().getPluginManager().registerEvents(new JoinQuitListener(this), this);

        // Регистрируем команды
        registerCommand("enter",  new EnterCommand(this));
        registerCommand("exit",   new ExitCommand(this));
        registerCommand("cjoin",  new CJoinCommand(this));

        getLogger().info("CustomJoin успешно запущен!");
    }

    @Override
    public void onDisable() {
        // The null check covers a disable that happens before onEnable assigned the data manager,
        // so save() is only called on a created manager.
        if (dataManager != null) dataManager.save();
        getLogger().info("CustomJoin выключен.");
    }

    /**
     * getCommand returns null for a name the plugin does not declare, and such a command is
     * silently skipped. An executor that also implements TabCompleter, such as CJoinCommand, is
     * registered for tab completion too.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) {
            cmd.setExecutor(executor);
            if (executor instanceof TabCompleter tc) {
                cmd.setTabCompleter(tc);
            }
        }
    }

    /**
     * Used by /cjoin reload. It re-reads the config file first, then asks the message manager and
     * the data manager to reload, in that order.
     */
    public void reload() {
        reloadConfig();
        messageManager.reload();
        dataManager.load();
        getLogger().info("CustomJoin перезагружен.");
    }

    public static CustomJoinPlugin getInstance() { return instance; }
    public DataManager getDataManager() { return dataManager; }
    public MessageManager getMessageManager() { return messageManager; }
}
