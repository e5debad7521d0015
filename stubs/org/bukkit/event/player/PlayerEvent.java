/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** A player's event with the message that the server broadcasts after it, unless set to null. */
public abstract class PlayerEvent {
    private final Player player;
    protected Component message;

    protected PlayerEvent(Player player, Component message) {
        this.player = player;
        this.message = message;
    }

    public Player getPlayer() { return player; }
}
