/*
 * Runs each tutorial part's plug-in inside a ConsoleServer built per test on a fresh temporary
 * folder, drives it with console lines, and checks both what it printed and what it wrote to
 * config.yml. Before every test Steve is made an operator and Steve and Alex join, so they get
 * ports 50000 and 50001 and the next joiner gets 50002. run clears the captured output before each
 * batch, so an assertion sees only its own batch's lines. configure writes keys straight into the
 * stored file and has Steve reload them, while stored reads the file back apart from the plug-in.
 */
package com.sytaren.servertut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import standin.ConsoleServer;

/** Each part's MainTutorial, loaded from its target/classes by the stand-in server and driven by console lines. */
@RunWith(Parameterized.class)
public class MainTutorialTest {
    /**
     * Every placeholder, space-separated, so a message set to this shows each filled value in the
     * order filled builds them.
     */
    private static final String ALL = "%username% %uuid% %gamemode% %xyz% %ip% %holding% %online%";
    private static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";

    @Parameters(name = "{0}")
    public static List<String> parts() {
        // Each name is a folder under parts.folder whose target/classes holds one part's compiled
        // plug-in; every test runs once per part.
        return Arrays.asList("001_servertut", "002_servertut");
    }

    @Parameter
    public String part;
    @Rule
    public TemporaryFolder work = new TemporaryFolder();

    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    private ConsoleServer server;

    @Before
    public void start() throws Exception {
        // The parts.folder system property must be set, and a classes folder without plugin.yml
        // makes ConsoleServer throw.
        File classes = new File(System.getProperty("parts.folder"), part + "/target/classes");
        server = new ConsoleServer(work.getRoot(), classes, new PrintStream(printed, true, "UTF-8"));
        // What these lines print is discarded by the next run, which resets the buffer first.
        run("op Steve", "join Steve", "join Alex");
    }

    private List<String> run(String... lines) {
        printed.reset();
        for (String line : lines) {
            server.handle(line);
        }
        String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
        // Splitting "" would give one empty string, so empty output is turned into an empty list;
        // \R matches any line break println may use.
        return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\\R"));
    }

    private File configFile() {
        // Assumes plugin.yml names the plug-in servertut, since the server puts its data folder
        // under plugins/ plus that name.
        return new File(work.getRoot(), "plugins/servertut/config.yml");
    }

    private FileConfiguration stored() {
        FileConfiguration config = new FileConfiguration();
        // A new FileConfiguration reads what is on disk, not the plug-in's in-memory copy.
        config.load(configFile());
        return config;
    }

    /** Edits config.yml by hand, then has Steve reload it; returns what that printed. */
    private List<String> configure(Object... keysAndValues) {
        FileConfiguration config = stored();
        // Arguments go in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException,
        // and keys not named keep the values loaded by stored.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            config.set((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        config.save(configFile());
        // Steve was made an operator in start, so the reload is allowed.
        return run("Steve /msgreload");
    }

    /**
     * Builds what ALL expands to: the offline-mode UUID ConsolePlayer makes, the fixed spawn, the
     * loopback address with the port, and an empty hand. Only part 001 fills %online% with the
     * online names in join order; for example filled("Bob", "creative", 50002) ends "[Steve,
     * Alex]", which the caller widens to include Bob.
     */
    private String filled(String name, String gameMode, int port) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return name + " " + uuid + " " + gameMode + " Location{x=0.0,y=64.0,z=0.0} localhost/127.0.0.1:" + port
                + " ItemStack{AIR x 0} " + (part.startsWith("001") ? "[Steve, Alex]" : "%online%");
    }

    @Test
    public void enablingWritesConfigAndARestartKeepsAnEditedOne() throws Exception {
        // On enable the jar's default config.yml was copied in, and it is stored with & codes, not
        // section signs.
        assertEquals("&6Welcome back, &b%username%&6!", stored().getString("joinedBeforeMessage"));
        configure("joinedBeforeMessage", "edited");
        // Building a second server over the same folder acts as a restart; the edited file must
        // not be overwritten by the default.
        start();
        assertEquals("edited", stored().getString("joinedBeforeMessage"));
    }

    @Test
    public void chatListsTheCommandsToAnybody() {
        // Alex is no operator, so this shows /chat answers anyone.
        List<String> reply = run("Alex /chat");
        assertEquals(9, reply.size());
        assertEquals("[Alex] Here is a full list of commands:", reply.get(0));
        assertEquals("[Alex] \u00a74/chat: \u00a76Displays a list of commands", reply.get(1));
    }

    @Test
    public void firstmsgAndB4msgShowTheStoredMessagesInColour() {
        // & codes come out as section signs, and these commands leave %username% unfilled.
        assertEquals(Arrays.asList("[Steve] \u00a76Welcome to the server, \u00a7b%username%\u00a76!",
                "[Steve] \u00a76Welcome back, \u00a7b%username%\u00a76!"), run("Steve /firstmsg", "Steve /b4msg"));
    }

    @Test
    public void setservermotdStoresOneArgumentWithSpacesAndElseShowsUsage() {
        // Underscores in the single argument become spaces: Welcome_back_&6friend is stored as
        // "Welcome back &6friend" and echoed with a section sign.
        assertEquals(Arrays.asList("[Steve] Joined before message set to: Welcome back \u00a76friend"),
                run("Steve /setservermotd Welcome_back_&6friend"));
        assertEquals("Welcome back &6friend", stored().getString("joinedBeforeMessage"));
        String usage = "[Steve] Sorry, you need to put an argument after the command. EG: /setservermotd This_is_a_server_motd!";
        // Zero arguments and two arguments both give the usage line and leave the stored value as
        // it was.
        assertEquals(Arrays.asList(usage, usage), run("Steve /setservermotd", "Steve /setservermotd a b"));
        assertEquals("Welcome back &6friend", stored().getString("joinedBeforeMessage"));
    }

    @Test
    public void setfirstmsgStoresTheFirstJoinMessage() {
        assertEquals(Arrays.asList("[Steve] First join message set to: Hi \u00a7bthere",
                "[Steve] Sorry, you need to put an argument after the command. EG: /setfirstmsg This_is_a_server_motd!"),
                run("Steve /setfirstmsg Hi_&bthere", "Steve /setfirstmsg"));
        assertEquals("Hi &bthere", stored().getString("firstJoinMessage"));
    }

    @Test
    public void setchatenabledTakesTrueOrFalseInAnyCase() {
        // FALSE is accepted whatever its case, while maybe is rejected.
        assertEquals(Arrays.asList("[Steve] Chat messages enabled set to: \u00a74false",
                "[Steve] Incorrect arguements! either type /setchatenabled true OR /setchatenabled false"),
                run("Steve /setchatenabled FALSE", "Steve /setchatenabled maybe"));
        assertFalse(stored().getBoolean("chatMsg"));
        run("Steve /setchatenabled True");
        assertTrue(stored().getBoolean("chatMsg"));
    }

    @Test
    public void onscreenmessageStoresBcastMsgOnFirstJoin() {
        // Three commands but two lines: the call with no argument prints nothing.
        assertEquals(Arrays.asList("[Steve] On screen join message set to false",
                "[Steve] You must type /onscreenmessage true OR /onscreenmessage false"),
                run("Steve /onscreenmessage false", "Steve /onscreenmessage", "Steve /onscreenmessage maybe"));
        assertFalse(stored().getBoolean("bcastMsgOnFirstJoin"));
    }

    @Test
    public void msgreloadPicksUpAHandEdit() {
        assertEquals(Arrays.asList("[Steve] Config reloaded!"), configure("firstJoinMessage", "edited"));
        // The hand edit shows up at once, so the reload replaced the plug-in's in-memory config.
        assertEquals(Arrays.asList("[Steve] edited"), run("Steve /firstmsg"));
    }

    @Test
    public void theConsoleRunsCommandsAndGetsTheReplies() {
        // The console's replies print without a name prefix, and it may run operator commands.
        assertEquals(Arrays.asList("Chat messages enabled set to: \u00a74false", "\u00a76Welcome to the server, \u00a7b%username%\u00a76!"),
                run("/setchatenabled false", "/firstmsg"));
        assertFalse(stored().getBoolean("chatMsg"));
    }

    @Test
    public void aPlayerWhoIsNotOpGetsNoReplyAndChangesNothing() {
        // A non-operator gets no output at all, not even a refusal.
        assertEquals(new ArrayList<String>(), run("Alex /msgreload", "Alex /firstmsg", "Alex /b4msg",
                "Alex /setservermotd x", "Alex /setfirstmsg x", "Alex /setchatenabled false", "Alex /onscreenmessage false"));
        assertEquals("&6Welcome back, &b%username%&6!", stored().getString("joinedBeforeMessage"));
        assertTrue(stored().getBoolean("chatMsg"));
    }

    @Test
    public void aFirstJoinSendsFirstJoinMessageAndMsgToShowFilledAndRunsSpawn() {
        // Bob is new and gets port 50002; the expected lines are the unknown-command reply from
        // spawnOnJoin, the filled first-join message, then msgToShow as the lower-case game mode.
        configure("firstJoinMessage", "&b" + ALL, "msgToShow", "%gamemode%", "spawnOnJoin", true);
        assertEquals(Arrays.asList("[Bob] " + UNKNOWN, "[Bob] \u00a7b" + filled("Bob", "creative", 50002).replace("Alex]", "Alex, Bob]"),
                "[Bob] creative"), run("join Bob creative"));
        configure("chatMsg", false, "bcastMsgOnFirstJoin", false, "spawnOnJoin", false);
        // Eve's first join prints nothing, as chat and the first-join broadcast are off even
        // though firstJoinMessage is still set.
        assertEquals(new ArrayList<String>(), run("join Eve"));
    }

    @Test
    public void aReturningJoinSendsJoinedBeforeMessageAndTheTitleFilled() {
        configure("joinedBeforeMessage", ALL, "ln1-OnScreen", "&6%gamemode%", "ln2-OnScreen", "%username%", "spawnOnJoin", true);
        // Alex joined in start, so this join counts as returning; ports keep counting, so it gets
        // 50002.
        assertEquals(Arrays.asList("[Alex] " + UNKNOWN, "[Alex] " + filled("Alex", "adventure", 50002),
                "[Alex title] \u00a76adventure | Alex"), run("join Alex adventure"));
        configure("chatMsg", false, "enableOnScreenMsg", false, "spawnOnJoin", false);
        // With chat, the title and spawn all off, a returning join prints nothing.
        assertEquals(new ArrayList<String>(), run("join Alex"));
    }

    @Test
    public void whatTheCommandsStoredIsWhatTheNextJoinUses() {
        run("Steve /setfirstmsg Hi_%username%", "Steve /setservermotd Back_%username%", "Steve /onscreenmessage false",
                "Steve /setchatenabled true");
        // The first join shows only the first-join message, since /onscreenmessage false turned
        // off bcastMsgOnFirstJoin.
        assertEquals(Arrays.asList("[Bob] Hi Bob"), run("join Bob"));
        // The second join is a returning one, so it adds the default title lines.
        assertEquals(Arrays.asList("[Bob] Back Bob", "[Bob title] \u00a76Welcome back | \u00a7bBob"), run("join Bob"));
        run("Steve /setchatenabled false");
        // With chat off, only the title remains.
        assertEquals(Arrays.asList("[Bob title] \u00a76Welcome back | \u00a7bBob"), run("join Bob"));
    }
}
