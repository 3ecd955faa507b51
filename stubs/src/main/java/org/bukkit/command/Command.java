// Stand-in for the Bukkit API (see README.md): only what the plug-in calls.
package org.bukkit.command;

public class Command {
}
