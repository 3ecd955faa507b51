// Stand-in for the Bukkit API (see README.md): only what the plug-in calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

public interface Player extends CommandSender {
    UUID getUniqueId();

    GameMode getGameMode();

    Location getLocation();

    InetSocketAddress getAddress();

    ItemStack getItemInHand();

    String getDisplayName();

    boolean hasPlayedBefore();

    void sendTitle(String title, String subtitle);
}
