/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();
}
