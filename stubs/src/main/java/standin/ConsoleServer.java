// Stand-in for a Bukkit server (see README.md): loads one plug-in jar or classes folder, enables
// it, and lets a person play the server's part from the console, a line at a time.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer implements Server, PluginManager {
    static final String HELP = "Type: op NAME | join NAME [GAMEMODE] | NAME /COMMAND ARGS | /COMMAND ARGS (as the console)";
    static final Location SPAWN = new Location(0, 64, 0);

    final PrintStream out;
    final Set<String> ops = new HashSet<>();
    private final JavaPlugin plugin;
    /** Each command's name and alias from plugin.yml, in lower case. */
    private final Set<String> labels = new HashSet<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final Set<String> joined = new HashSet<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private int nextPort = 50000;
    /** The server console: its messages print as they are, and it holds every permission. */
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            ConsoleServer.this.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** Loads the plug-in at pluginPath and enables it, with its data folder under workFolder/plugins. */
    @SuppressWarnings("unchecked")
    public ConsoleServer(File workFolder, File pluginPath, PrintStream out) throws Exception {
        this.out = out;
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginPath.toURI().toURL()}, getClass().getClassLoader());
        URL descriptionFile = loader.findResource("plugin.yml");
        if (descriptionFile == null) {
            throw new IllegalArgumentException(pluginPath + " holds no plugin.yml");
        }
        Map<String, Object> description;
        try (InputStream in = descriptionFile.openStream()) {
            description = new Yaml().load(in);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : declared.entrySet()) {
            labels.add(command.getKey().toLowerCase());
            Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
            for (Object alias : aliases instanceof List ? (List<Object>) aliases : Collections.singletonList(aliases)) {
                if (alias != null) {
                    labels.add(alias.toString().toLowerCase());
                }
            }
        }
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(workFolder, "plugins/" + description.get("name")));
        // Each new server replaces the one Bukkit holds, so a test can start several; real Bukkit
        // refuses a second setServer.
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar standin-server.jar PLUGIN_JAR_OR_CLASSES_FOLDER");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        ConsoleServer server = new ConsoleServer(new File("."), new File(args[0]), out);
        out.println("Enabled " + args[0] + ". " + HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
    }

    /** Carries out one console line. */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1]);
            out.println("Made " + words[1] + " a server operator");
        } else if (words.length >= 2 && words[0].equals("join")) {
            join(words[1], words.length > 2 ? GameMode.valueOf(words[2].toUpperCase()) : GameMode.SURVIVAL);
        } else if (words[0].startsWith("/")) {
            dispatchCommand(console, line.trim().substring(1));
        } else if (words.length >= 2 && words[1].startsWith("/")) {
            Player player = online.get(words[0]);
            if (player == null) {
                out.println(words[0] + " is not online");
            } else {
                dispatchCommand(player, line.trim().substring(words[0].length()).trim().substring(1));
            }
        } else if (!line.trim().isEmpty()) {
            out.println(HELP);
        }
    }

    private void join(String name, GameMode gameMode) {
        Player player = new ConsolePlayer(this, name, gameMode, !joined.add(name), nextPort++);
        online.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            // Handlers run in registration order with no priorities, unlike Bukkit, which orders
            // them by EventPriority.
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey(), e);
                }
            }
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        for (Method method : listener.getClass().getMethods()) {
            // Only public methods are found here, whatever their parameter type, where Bukkit also
            // takes the listener class's own non-public handlers and requires an Event parameter.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Only the name or alias is checked; Bukkit also tests the command's permission from
        // plugin.yml before calling onCommand.
        if (!labels.contains(words[0].toLowerCase())) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // The result of onCommand is dropped, where Bukkit sends the command's usage message when
        // it is false.
        plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        return true;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return Collections.unmodifiableCollection(online.values());
    }
}
