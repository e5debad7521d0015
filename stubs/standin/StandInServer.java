/*
 * Stand-in for the Paper server, which is not rebuilt here: it loads the plugin named by plugin.yml,
 * fires joins and quits, runs scheduled tasks and dispatches commands typed at its console.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler {

    private static final LegacyComponentSerializer AMPERSAND = LegacyComponentSerializer.legacyAmpersand();

    private final File root;
    private final boolean placeholderApi;
    private final Consumer<String> out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Map.Entry<Method, Listener>> handlers = new ArrayList<>();
    private final Map<UUID, OnlinePlayer> online = new LinkedHashMap<>();
    private final List<Map.Entry<Long, Runnable>> tasks = new ArrayList<>();
    private final CommandSender console = new Sender("console", null);
    private String pluginName;
    private JavaPlugin plugin;
    private long currentTick;

    /** The plugin's data folder is root/plugins/<name>/; with placeholderApi a plugin named PlaceholderAPI is listed. */
    public StandInServer(File root, boolean placeholderApi, Consumer<String> out) {
        this.root = root;
        this.placeholderApi = placeholderApi;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("run"), Arrays.asList(args).contains("papi"), System.out::println);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // One thread runs console lines and ticks, 20 ticks a second.
        long nextTick = System.currentTimeMillis();
        while (true) {
            long wait = nextTick - System.currentTimeMillis();
            String line = wait > 0 ? lines.poll(wait, TimeUnit.MILLISECONDS) : null;
            if (line == null) {
                server.tick(1);
                nextTick += 50;
            } else if (!server.line(line)) {
                return;
            }
        }
    }

    /** Reads plugin.yml, creates its main class, binds the commands it declares and enables it. */
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        pluginName = (String) description.get("name");
        Map<String, Object> declared = (Map<String, Object>) description.getOrDefault("commands", Map.of());
        declared.keySet().forEach(name -> commands.put(name, new PluginCommand()));

        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) { out.accept("[" + pluginName + "] " + record.getLevel() + ": " + record.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(root, "plugins/" + pluginName), logger, commands);
        plugin.onEnable();
    }

    /** Runs one console line; false once the server has stopped. */
    public boolean line(String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "" -> { }
            case "stop" -> {
                plugin.onDisable();
                return false;
            }
            case "join" -> {
                OnlinePlayer player = new OnlinePlayer(words[1], Set.of(Arrays.copyOfRange(words, 2, words.length)));
                online.put(player.getUniqueId(), player);
                PlayerJoinEvent event = new PlayerJoinEvent(player, vanilla(player, "joined"));
                fire(event);
                if (event.joinMessage() != null) broadcast(event.joinMessage());
            }
            case "quit" -> {
                OnlinePlayer player = onlineByName(words[1]);
                if (player == null) return true;
                PlayerQuitEvent event = new PlayerQuitEvent(player, vanilla(player, "left"));
                fire(event);
                online.remove(player.getUniqueId());
                if (event.quitMessage() != null) broadcast(event.quitMessage());
            }
            case "as" -> {
                OnlinePlayer player = onlineByName(words[1]);
                if (player != null) dispatch(player, Arrays.copyOfRange(words, 2, words.length));
            }
            case "tab" -> {
                // Split again keeping a trailing empty word: "cjoin " asks for the first argument.
                String[] tabWords = line.stripLeading().split(" ", -1);
                CommandSender sender = tabWords[1].equals("console") ? console : onlineByName(tabWords[1]);
                PluginCommand command = commands.get(tabWords[2]);
                if (sender != null && command != null) {
                    String[] args = Arrays.copyOfRange(tabWords, 3, tabWords.length);
                    out.accept("[tab] " + String.join(", ", command.tabComplete(sender, tabWords[2], args)));
                }
            }
            default -> dispatch(console, words);
        }
        return true;
    }

    /** Advances the server by that many ticks, running each task that falls due. */
    public void tick(long ticks) {
        for (long i = 0; i < ticks; i++) {
            currentTick++;
            List<Runnable> due = new ArrayList<>();
            tasks.removeIf(task -> task.getKey() <= currentTick && due.add(task.getValue()));
            due.forEach(Runnable::run);
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private OnlinePlayer onlineByName(String name) {
        OnlinePlayer player = online.values().stream().filter(p -> p.getName().equals(name)).findFirst().orElse(null);
        if (player == null) out.accept("[server] " + name + " is not online");
        return player;
    }

    /**
     * This builds plain English text in yellow, whereas Paper's default join and quit messages are
     * translatable components.
     */
    private static Component vanilla(Player player, String verb) {
        return Component.text(player.getName() + " " + verb + " the game", NamedTextColor.YELLOW);
    }

    private void fire(PlayerEvent event) {
        for (Map.Entry<Method, Listener> handler : handlers) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    // Any handler exception stops the event here and reaches the caller; Bukkit
                    // logs it and goes on to the remaining handlers.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    // ── Server ───────────────────────────────────────────────────────────────

    @Override public PluginManager getPluginManager() { return this; }
    @Override public BukkitScheduler getScheduler() { return this; }

    /** Offline-mode UUIDs, the same for a name across restarts. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return () -> uuid;
    }

    @Override public Player getPlayer(UUID uuid) { return online.get(uuid); }
    /**
     * This is a snapshot copy, whereas Bukkit returns a live, unmodifiable view of the online
     * players.
     */
    @Override public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(online.values()); }
    /**
     * The message only goes to the output sink, serialized back to & codes, and no online player
     * receives it; Paper sends a broadcast to every player and the console.
     */
    @Override public void broadcast(Component message) { out.accept("[broadcast] " + AMPERSAND.serialize(message)); }

    // ── PluginManager and BukkitScheduler ───────────────────────────────────

    /** Keeps the listener's @EventHandler methods in priority order, LOWEST first. */
    @Override
    public void registerEvents(Listener listener, Plugin owner) {
        // getMethods finds only public methods, so a private @EventHandler is never registered
        // here; Bukkit also scans the declared methods.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(method, listener));
        }
        handlers.sort(Comparator.comparing(handler -> handler.getKey().getAnnotation(EventHandler.class).priority()));
    }

    @Override
    public Plugin getPlugin(String name) {
        if (name.equals(pluginName)) return plugin;
        // PlaceholderAPI is reported only when the flag is set, and then as an empty Plugin; the
        // placeholder filling comes from the PlaceholderAPI stub class, not from this object.
        return placeholderApi && name.equals("PlaceholderAPI") ? new Plugin() {} : null;
    }

    /** A delay under one tick runs on the next tick. */
    @Override
    public void runTaskLater(Plugin owner, Runnable task, long delayTicks) {
        tasks.add(Map.entry(currentTick + Math.max(1, delayTicks), task));
    }

    // ── Senders ─────────────────────────────────────────────────────────────

    /** The console when permissions is null: it holds every permission. */
    private class Sender implements CommandSender {
        final String name;
        final Set<String> permissions;

        Sender(String name, Set<String> permissions) {
            this.name = name;
            this.permissions = permissions;
        }

        @Override public boolean hasPermission(String permission) { return permissions == null || permissions.contains(permission); }
        @Override public void sendMessage(String message) { out.accept("[" + (permissions == null ? "console" : "to " + name) + "] " + message); }
        @Override public void sendMessage(Component message) { sendMessage(AMPERSAND.serialize(message)); }
    }

    private class OnlinePlayer extends Sender implements Player {
        private final UUID uuid = getOfflinePlayer(name).getUniqueId();

        OnlinePlayer(String name, Set<String> permissions) {
            super(name, permissions);
        }

        @Override public UUID getUniqueId() { return uuid; }
        @Override public String getName() { return name; }
        @Override public boolean isOnline() { return online.get(uuid) == this; }
    }
}
