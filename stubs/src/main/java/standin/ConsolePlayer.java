// Stand-in for a Bukkit server (see README.md): a player of the console server, whose messages
// and titles are printed with the player's name before them.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

class ConsolePlayer implements Player {
    private final ConsoleServer server;
    private final String name;
    private final GameMode gameMode;
    private final boolean playedBefore;
    private final InetSocketAddress address;

    ConsolePlayer(ConsoleServer server, String name, GameMode gameMode, boolean playedBefore, int port) {
        this.server = server;
        this.name = name;
        this.gameMode = gameMode;
        this.playedBefore = playedBefore;
        this.address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
    }

    @Override
    public void sendMessage(String message) {
        server.out.println("[" + name + "] " + message);
    }

    @Override
    public void sendTitle(String title, String subtitle) {
        server.out.println("[" + name + " title] " + title + " | " + subtitle);
    }

    @Override
    public boolean hasPermission(String permission) {
        // The permission name is ignored: any op passes every check and others pass none, unlike
        // Bukkit, which resolves each permission.
        return server.ops.contains(name);
    }

    /** The offline-mode UUID, made from the name. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public Location getLocation() {
        // Every player shares one fixed location here, where Bukkit gives the player's current
        // position.
        return ConsoleServer.SPAWN;
    }

    @Override
    public InetSocketAddress getAddress() {
        return address;
    }

    @Override
    public ItemStack getItemInHand() {
        return new ItemStack("AIR", 0);
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public String toString() {
        return name;
    }
}
