/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player, Component quitMessage) { super(player, quitMessage); }

    public void quitMessage(Component quitMessage) { this.message = quitMessage; }
    public Component quitMessage() { return message; }
}
