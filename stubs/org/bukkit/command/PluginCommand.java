/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.command;

import java.util.List;

/** A command declared in plugin.yml; the server runs it through execute and tabComplete. */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return completer != null ? completer.onTabComplete(sender, this, alias, args) : List.of();
    }
}
