/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    OfflinePlayer getOfflinePlayer(String name);
    Player getPlayer(UUID uuid);
    Collection<? extends Player> getOnlinePlayers();
    void broadcast(Component message);
}
