/* Stand-in for PlaceholderAPI, for builds and runs without it: only %player_name% is installed. */
package me.clip.placeholderapi;

import org.bukkit.entity.Player;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    /** Fills %player_name%; any other %...% is left as it is, as for an expansion that is not installed. */
    public static String setPlaceholders(Player player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
