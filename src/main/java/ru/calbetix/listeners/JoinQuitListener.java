/*
 * Replaces the server's join and quit broadcasts with messages built by the plugin's message
 * manager, and holds the join broadcast back by a configurable number of ticks. The join handler
 * schedules a delayed task, and that task both broadcasts and records the player's UUID in the
 * shared fullyJoined set. The quit handler broadcasts only if it can remove that UUID from the
 * set. As a result, a player who leaves before the delayed task runs gets neither message.
 */
package ru.calbetix.listeners;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.calbetix.CustomJoinPlugin;

/**
  Слушатель входа и выхода игроков.

  <p>При входе сообщение отправляется <b>с задержкой</b> {@code join-message-delay}.

  <p>Если игрок вышел до истечения задержки, сообщение входа не отправляется,
  а сообщение выхода отправляется только для игроков, отмеченных как полностью вошедшие.
 */
public class JoinQuitListener implements Listener {

    private final CustomJoinPlugin plugin;
    /**
     * UUIDs whose join broadcast has gone out. The scheduled join task adds to it and the quit
     * handler removes from it, so the set is wrapped as synchronized.
     */
    private final Set<UUID> fullyJoined = Collections.synchronizedSet(new HashSet<>());

    public JoinQuitListener(CustomJoinPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onJoin(PlayerJoinEvent event) {
        if (plugin.getConfig().getBoolean("cancel-vanilla-messages", true)) {
            // A null join message suppresses the default broadcast. The config is read on every
            // event, so a reloaded value takes effect without re-registering.
            event.joinMessage(null);
        }

        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();
        // The delay is in server ticks. At the nominal 20 ticks per second, the default of 40 is
        // about two seconds.
        long delayTicks = plugin.getConfig().getLong("join-message-delay", 40L);

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The player may have disconnected or been kicked during the delay. In that case
            // nothing is marked, so the later quit produces no message either.
            if (!player.isOnline()) {
                debug(player.getName() + " был кикнут до отправки сообщения входа — пропускаем.");
                return;
            }

            // Marked before broadcasting so that a quit arriving after this point is allowed to
            // broadcast.
            fullyJoined.add(uuid);

            Component msg = plugin.getMessageManager().getJoinMessage(player);
            plugin.getServer().broadcast(msg);
            debug("Сообщение входа отправлено: " + player.getName());
        }, delayTicks);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (plugin.getConfig().getBoolean("cancel-vanilla-messages", true)) {
            event.quitMessage(null);
        }

        // Set.remove returns false when the UUID was never added. Example: a player quits 20 ticks
        // into a 40-tick delay, so the UUID is absent and the quit is skipped.
        if (!fullyJoined.remove(uuid)) {
            debug(player.getName() + " не был отмечен как полностью вошедший — сообщение выхода пропущено.");
            return;
        }

        Component msg = plugin.getMessageManager().getQuitMessage(player);
        plugin.getServer().broadcast(msg);
        debug("Сообщение выхода отправлено: " + player.getName());
    }

    /**
     * Reads the debug flag on each call, so toggling it in config needs only a reload.
     */
    private void debug(String msg) {
        if (plugin.getConfig().getBoolean("debug", false)) {
            plugin.getLogger().info("[Debug] " + msg);
        }
    }
}
