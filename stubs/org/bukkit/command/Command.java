/* Stand-in for the Paper server API, for builds and runs without Paper: only what ru.calbetix calls. */
package org.bukkit.command;

public abstract class Command {
}
