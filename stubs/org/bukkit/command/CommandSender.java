/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

public interface CommandSender extends Audience {
    void sendMessage(String message);
    boolean hasPermission(String permission);
}
