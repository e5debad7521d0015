/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player, Component joinMessage) { super(player, joinMessage); }

    public void joinMessage(Component joinMessage) { this.message = joinMessage; }
    public Component joinMessage() { return message; }
}
