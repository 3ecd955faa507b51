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

// this is our main class!
public class MainTutorial extends JavaPlugin implements Listener {
	
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, final String[] args) {
        // Each command is matched on the typed label and guarded by its own permission; a sender
        // without it gets no reply.
        if (label.equalsIgnoreCase("msgreload") && sender.hasPermission("cjm.reload")) {
            sender.sendMessage("Config reloaded!");
            this.reloadConfig();
        }
        
        if (label.equalsIgnoreCase("firstmsg") && sender.hasPermission("cjm.firstmsg")) {
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("firstJoinMessage")));
        }
        if (label.equalsIgnoreCase("b4msg") && sender.hasPermission("cjm.b4msg")) {
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', this.getConfig().getString("joinedBeforeMessage")));
        }

        // Writes joinedBeforeMessage, the chat line shown to returning players when chatMsg is
        // true.
        if (label.equalsIgnoreCase("setservermotd") && sender.hasPermission("cjm.setservermotd")) {

            if (args.length != 1) { // ensures there's exactly 1 argument supplied
                sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setservermotd This_is_a_server_motd!");
            }
            if (args.length == 1) {
                // Bukkit splits arguments on spaces, so a multi-word message must arrive as one
                // argument with '_' for spaces: "Welcome_back!" is stored as "Welcome back!".
                String motdMessage = args[0].replaceAll("_", " "); //Parse args
                this.getConfig().set("joinedBeforeMessage", motdMessage); //sets the config variable 'joinedBeforeMessage' to the new message
                this.saveConfig(); //saves the config
                // The message is stored with raw '&' codes; they are only turned into colours here
                // and when it is sent on join.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Joined before message set to: " + motdMessage));
            }
        }
        
        if (label.equalsIgnoreCase("setfirstmsg") && sender.hasPermission("cjm.setfirstmsg")) {
            if (args.length != 1) {
                sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setfirstmsg This_is_a_server_motd!");
            }
            if (args.length == 1) {
            	
            	String firstMsg = args[0].replaceAll("_", " "); // Parse Args and replace '_' with ' '. 
                
            	this.getConfig().set("firstJoinMessage", firstMsg); // sets the first join message to the firstMsg
                this.saveConfig(); //saves the config
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "First join message set to: " + firstMsg));
            }
        }
        if (label.equalsIgnoreCase("setchatenabled") && sender.hasPermission("cjm.setchatenabled")) {
            if (args.length != 1) {
                sender.sendMessage("Sorry, you need to put an argument after the command. EG: /setchatenabled true");
            }
            if (args.length == 1) {
            	// Matching ignores case, so "TRUE" and "False" are accepted.
            	if(args[0].equalsIgnoreCase("true")) {
                this.getConfig().set("chatMsg", true);
                this.saveConfig(); //saves the config
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Chat messages enabled set to: " + "&2true"));
                
                }
            	else if(args[0].equalsIgnoreCase("false")) {
                    this.getConfig().set("chatMsg", false);
                    this.saveConfig(); //saves the config
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "Chat messages enabled set to: " + "&4false"));
                    
                    }
            	else {
            		sender.sendMessage("Incorrect arguements! either type /setchatenabled true OR /setchatenabled false");
            	}
            	
            }
        }
        
        // This list has no permission check, so any player can see it.
        if(label.equalsIgnoreCase("chat")) {
        	sender.sendMessage("Here is a full list of commands:");
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/chat: &6Displays a list of commands"));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/msgreload: &6Reloads the plugin configuration."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/firstmsg: &6Displays the first join message."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/b4msg: &6Displays the joined before message."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setservermotd <message>: &6Sets the joined before message to your arguments."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setfirstmsg <message>: &6Sets the first join message to your arguments."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&4/setchatenabled: &6Sets whether or not chat messages for players that join are enabled."));
        	sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&6More commands to customize the configuration will be added in the near future!"));
        }
        
        // Zero or several arguments print the usage; a single argument other than true or false
        // changes nothing and sends nothing.
        if(label.equalsIgnoreCase("onscreenmessage") && sender.hasPermission("cjm.onscreenmsg")) {
        	if(args.length == 0) {
        		sender.sendMessage("You must type /onscreenmessage true OR /onscreenmessage false");
        	}
        	if(args.length == 1) {
        		if(args[0].equalsIgnoreCase("true")) {
        			this.getConfig().set("bcastMsgOnFirstJoin", true); //sets on screen messages to true
        			this.saveConfig(); // saves config
        			sender.sendMessage("On screen join message set to true");
        		}
        		if(args[0].equalsIgnoreCase("false")) {
        			this.getConfig().set("bcastMsgOnFirstJoin", false); //sets on screen messages to false
        			this.saveConfig(); // saves config
        			sender.sendMessage("On screen join message set to false");
        		}
        	}
        	else if(args.length > 1) {
        		sender.sendMessage("You must type /onscreenmessage true OR /onscreenmessage false");
        	}
        }
        // Returning true on every path keeps Bukkit from printing the plugin.yml usage text, even
        // when a permission check failed and nothing was sent.
        return true;
    }

	// Reads the message at the given config path and fills in the placeholders
	private String applyPlaceholders(Player p, String path) {
		// Missing keys read as "" so the join message is empty. replaceAll treats each placeholder
		// and each value as regex text, so '$' or '\' in a value is read as replacement syntax.
		// %username% is filled last.
		return this.getConfig().getString(path, "")
				// Above is the ability to have placeholders. These will be retrieved from the config!
				.replaceAll("%uuid%", p.getUniqueId().toString())
				// This will grab the player's UUID
				.replaceAll("%gamemode%", p.getGameMode().toString().toLowerCase())
				// The above grabs the gamemode that the person is in. This is lowercase: EG. "creative"
				.replaceAll("%xyz%", p.getLocation().toString())
				// This gets the players XYZ coordinates!
				.replaceAll("%ip%", p.getAddress().toString())
				// This should print the IP address that was used to join the server
				.replaceAll("%holding%", p.getItemInHand().toString())
				// This prints the item the player is holding!
				.replaceAll("%online%", this.getServer().getOnlinePlayers().toString())
				// This prints a list of online players
				.replaceAll("%username%", p.getDisplayName());
				// This prints the players display name!
	}

	@EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) { 
		String msgPath;
		String subtitlePath;
		// The above strings hold the config paths of the messages to send
		Player p = e.getPlayer(); 
		// The above sets the player to the variable 'p'
		
	    if (!p.hasPlayedBefore()) {   
	    if(this.getConfig().getBoolean("spawnOnJoin") == true) {
	    	// The command runs as the player, so it is subject to the player's own permissions.
	    	Bukkit.getServer().dispatchCommand(p, "spawn");
	    	
	    	// This Bukkit command dispatches the command "/spawn" for the player 
	    }
	    if(this.getConfig().getBoolean("chatMsg") == true) {
	    msgPath = "firstJoinMessage";
	    // This originally sets the message as firstJoinMessage
	    p.sendMessage(ChatColor.translateAlternateColorCodes('&', applyPlaceholders(p, msgPath))); //This sends the message!
	    }
	    // Despite the key name, msgToShow goes only to the joining player, not to everyone.
	    if(this.getConfig().getBoolean("bcastMsgOnFirstJoin") == true) { // This sends the 'msgToShow' message to the new player
	    	msgPath = "msgToShow";
	    	p.sendMessage(ChatColor.translateAlternateColorCodes('&', applyPlaceholders(p, msgPath)));
	    }
	    }
	    else if (p.hasPlayedBefore()) {
	    	if(this.getConfig().getBoolean("spawnOnJoin") == true) {
		    	Bukkit.getServer().dispatchCommand(p, "spawn");
		    	
		    	// This Bukkit command dispatches the command "/spawn" for the player 
		    }
	    	if(this.getConfig().getBoolean("chatMsg") == true) {
	    	    msgPath = "joinedBeforeMessage"; // This sets the assumption that they played before
	    	    p.sendMessage(ChatColor.translateAlternateColorCodes('&', applyPlaceholders(p, msgPath))); //send the message
	    	}
	    	// Titles for returning players follow enableOnScreenMsg; /onscreenmessage changes
	    	// bcastMsgOnFirstJoin instead.
	    	if(this.getConfig().getBoolean("enableOnScreenMsg") == true) {
	    		msgPath = "ln1-OnScreen";
	    		subtitlePath = "ln2-OnScreen";
	    	    // The first line is the title and the second the subtitle; both get placeholders
	    	    // and colour codes.
	    	    p.sendTitle(ChatColor.translateAlternateColorCodes('&', applyPlaceholders(p, msgPath)), ChatColor.translateAlternateColorCodes('&', applyPlaceholders(p, subtitlePath)));
	        	
	    	    //Sends message on screen for ln1 and ln2
	    	}
	    }
	}
	
	@Override
	public void onEnable() {
		// Without registering this class as a listener, onPlayerJoin never fires.
		Bukkit.getServer().getPluginManager().registerEvents(this, this); // this registers our events
		// Writes the bundled config.yml only when none exists, so edited settings survive
		// restarts.
		this.saveDefaultConfig(); // saves our default config
	}
	
}
