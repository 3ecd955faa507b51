/*
 * Greets joining players with configurable chat and title messages, and offers commands to view,
 * set and toggle those messages, all kept in the plugin's config. onEnable registers the class as
 * its own listener and writes the default config. onCommand reads or writes config keys by command
 * label and saves them at once. onPlayerJoin rereads those keys on every join, fills placeholders
 * and takes the first-join or returning-player branch, so a value set by command shows from the
 * next join onward.
 */
package com.sytaren.servertut;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Being both the plugin and the listener lets onEnable register this single object for its own
 * join events.
 */
public class MainTutorial extends JavaPlugin implements Listener {


    /**
     * Each command is a separate if on the typed label, compared case-insensitively, so only the
     * matching block runs. The method returns true in every case, which tells Bukkit the command
     * was handled.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        //reload config
        if(label.equalsIgnoreCase("msgreload")) {
            // A sender without the permission gets no reply at all, here and in every other
            // permission-checked command.
            if(sender.hasPermission("cjm.reload")){
                sender.sendMessage("Config reloaded!");
                // This rereads config.yml from disk. The setter commands save right after each
                // change, so a reload does not lose their edits.
                this.reloadConfig();
            }
        }
        //first message
        if(label.equalsIgnoreCase("firstmsg")) {
            // The stored text keeps raw & codes and is only colour-translated when shown, here and
            // on join.
            if(sender.hasPermission("cjm.firstmsg"))
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("firstJoinMessage")));
        }
        //before message
        if(label.equalsIgnoreCase("b4msg")) {
            if(sender.hasPermission("cjm.b4msg"))
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("joinedBeforeMessage")));
        }
        //set joinedBeforeMessage config
        if(label.equalsIgnoreCase("setservermotd")) {
            if(sender.hasPermission("cjm.setservermotd")) {
                // The two ifs cover both cases because exactly one argument is needed. Zero or
                // several words get the usage hint and change nothing.
                if (args.length != 1) {
                    sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setservermotd This_is_a_server_motd!");
                }
                if (args.length == 1) {
                    // Arguments split on spaces, so underscores stand for spaces:
                    // "Welcome_back_&aSteve" is stored as "Welcome back &aSteve".
                    String motdMessage = args[0].replaceAll("_", " ");
                    this.getConfig().set("joinedBeforeMessage", motdMessage);
                    // Writing to disk right after the in-memory set keeps config.yml in step, so a
                    // later msgreload does not undo the change.
                    saveConfig();
                    // The echo is colour-translated, so the sender sees the message with its
                    // colours applied.
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Joined before message set to: " + motdMessage));
                }
            }
        }
        //set firstJoinMessage config
        if(label.equalsIgnoreCase("setfirstmsg")) {
            if(sender.hasPermission("cjm.setfirstmsg")) {
                if (args.length != 1) {
                    sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setfirstmsg This_is_a_server_motd!");
                }
                if (args.length == 1) {
                    // Same underscore-to-space rule as setservermotd, but it writes
                    // firstJoinMessage.
                    String firstMsg = args[0].replaceAll("_", " ");
                    this.getConfig().set("firstJoinMessage", firstMsg);
                    saveConfig();
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "First join message set to: " + firstMsg));
                }
            }
        }

        //Set chat joined message setting
        if(label.equalsIgnoreCase("setchatenabled")) {
            if(sender.hasPermission("cjm.setchatenabled")) {
                if (args.length != 1) {
                    sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setchatenabled true");
                }
                if(args.length == 1){
                    // "TRUE" or "True" also match. Any other word reaches the final else and
                    // leaves chatMsg unchanged.
                    if(args[0].equalsIgnoreCase("true")){
                        this.getConfig().set("chatMsg", true);
                        saveConfig();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Chat messages enabled set to: &2true"));
                    } else if(args[0].equalsIgnoreCase("false")){
                        this.getConfig().set("chatMsg", false);
                        saveConfig();
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Chat messages enabled set to: &4false"));
                    } else {
                        sender.sendMessage("Incorrect arguements! either type /setchatenabled true OR /setchatenabled false");
                    }
                }
            }
        }
        // No permission check here, so any sender can list the commands.
        if (label.equalsIgnoreCase("chat"))
        {
            sender.sendMessage( "Here is a full list of commands:");
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/chat: &6Displays a list of commands"));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/msgreload: &6Reloads the plugin configuration."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/firstmsg: &6Displays the first join message."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/b4msg: &6Displays the joined before message."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setservermotd <message>: &6Sets the joined before message to your arguments."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setfirstmsg <message>: &6Sets the first join message to your arguments."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setchatenabled: &6Sets whether or not chat messages for players that join are enabled."));
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6More commands to customize the configuration will be added in the near future!"));
        }
        //Toggle On Screen Join Message command.
        if(label.equalsIgnoreCase("onscreenmessage")){
            if(sender.hasPermission("cjm.onscreenmsg")){
                // Unlike setchatenabled, one argument that is neither true nor false gets no reply
                // and changes nothing, because both inner ifs fail.
                if(args.length == 1){
                    if(args[0].equalsIgnoreCase("true")){
                        // bcastMsgOnFirstJoin only controls the first-join chat line built from
                        // msgToShow. The title shown to returning players uses enableOnScreenMsg,
                        // which no command here sets.
                        this.getConfig().set("bcastMsgOnFirstJoin", true);
                        saveConfig();
                        sender.sendMessage("On screen join message set to true");
                    }
                    if(args[0].equalsIgnoreCase("false")){
                        this.getConfig().set("bcastMsgOnFirstJoin", false);
                        saveConfig();
                        sender.sendMessage("On screen join message set to false");
                    }
                } else {
                    sender.sendMessage("You must type /onscreenmessage true OR /onscreenmessage false");
                }
            }

        }



        return true;
    }








    /**
     * All five message strings are built before the branch, even though each branch uses only some
     * of them.
     */
    @EventHandler
    //Join Message
    public void onPlayerJoin(PlayerJoinEvent e) {
        //variable creation, replaceAll for first message and before message

        Player player = e.getPlayer();
        //before message strings
        // Placeholders are replaced in a fixed order, ending with %username%. "Hi %username%, mode
        // %gamemode%" becomes "Hi Steve, mode survival", since the game mode name is lowercased.
        String joinedBeforeMessage = this.getConfig().getString("joinedBeforeMessage")
                .replaceAll("%uuid%", player.getUniqueId().toString())
                .replaceAll("%gamemode%", player.getGameMode().toString().toLowerCase())
                .replaceAll("%xyz%", player.getLocation().toString())
                .replaceAll("%ip%", player.getAddress().toString())
                .replaceAll("%holding%", player.getItemInHand().toString())
                .replaceAll("%username%", player.getDisplayName());

        //first join message strings
        String firstJoinMessage = this.getConfig().getString("firstJoinMessage")
                .replaceAll("%uuid%", player.getUniqueId().toString())
                .replaceAll("%gamemode%", player.getGameMode().toString().toLowerCase())
                .replaceAll("%xyz%", player.getLocation().toString())
                .replaceAll("%ip%", player.getAddress().toString())
                .replaceAll("%holding%", player.getItemInHand().toString())
                .replaceAll("%username%", player.getDisplayName());

        //on screen strings
        String msgToShow = this.getConfig().getString("msgToShow")
                .replaceAll("%uuid%", player.getUniqueId().toString())
                .replaceAll("%gamemode%", player.getGameMode().toString().toLowerCase())
                .replaceAll("%xyz%", player.getLocation().toString())
                .replaceAll("%ip%", player.getAddress().toString())
                .replaceAll("%holding%", player.getItemInHand().toString())
                .replaceAll("%username%", player.getDisplayName());

        //On screen messages, line one and two.
        String onScreenLine1 = this.getConfig().getString("ln1-OnScreen")
                .replaceAll("%uuid%", player.getUniqueId().toString())
                .replaceAll("%gamemode%", player.getGameMode().toString().toLowerCase())
                .replaceAll("%xyz%", player.getLocation().toString())
                .replaceAll("%ip%", player.getAddress().toString())
                .replaceAll("%holding%", player.getItemInHand().toString())
                .replaceAll("%username%", player.getDisplayName());

        // This text becomes the subtitle under onScreenLine1 when the title is shown.
        String onScreenLine2 = this.getConfig().getString("ln2-OnScreen")
                .replaceAll("%uuid%", player.getUniqueId().toString())
                .replaceAll("%gamemode%", player.getGameMode().toString().toLowerCase())
                .replaceAll("%xyz%", player.getLocation().toString())
                .replaceAll("%ip%", player.getAddress().toString())
                .replaceAll("%holding%", player.getItemInHand().toString())
                .replaceAll("%username%", player.getDisplayName());

        //If the player joins for the first time, display this. else, display the below else if.
        if(!player.hasPlayedBefore()) {
            //Run the spawn command for the player on first join.
            if(this.getConfig().getBoolean("spawnOnJoin")) {
                // The command runs with the player as sender, as if they had typed /spawn
                // themselves.
                Bukkit.getServer().dispatchCommand(player, "spawn");
            }
            //Send the first join chat message.
            if(this.getConfig().getBoolean("chatMsg")) {
                // The first-join path sends both its texts as chat lines. firstJoinMessage is
                // gated by chatMsg.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', firstJoinMessage));
            }
            //Players on screen join message
            if(this.getConfig().getBoolean("bcastMsgOnFirstJoin")) {
                // msgToShow goes out as a chat message, not a title, and depends on
                // bcastMsgOnFirstJoin.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', msgToShow));
            }

        } else if(player.hasPlayedBefore()) {
            //Activate spawn command for player, and send the chat message.
            if(this.getConfig().getBoolean("spawnOnJoin")) {
                // Returning players get the same spawn step, gated by the same spawnOnJoin key.
                Bukkit.getServer().dispatchCommand(player, "spawn");
            }
            if(this.getConfig().getBoolean("chatMsg")) {
                // chatMsg gates the chat greeting for returning players too, so one toggle covers
                // both kinds of join.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', joinedBeforeMessage));
            }
            if(this.getConfig().getBoolean("enableOnScreenMsg")){
                // The first string is the large title and the second the subtitle. Each is
                // colour-translated separately, so codes do not carry over from one line to the
                // other.
                player.sendTitle(ChatColor.translateAlternateColorCodes('&', onScreenLine1), ChatColor.translateAlternateColorCodes('&', onScreenLine2));
            }

        }


    }

    public void onEnable() {
        // The plugin is passed as both the listener and its owning plugin, so its handlers are
        // tied to this plugin's lifecycle.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        //Register config file. If it isn't already there, then it will create new in plugins/YourPlugin/config.yml
        saveDefaultConfig();
    }
}
