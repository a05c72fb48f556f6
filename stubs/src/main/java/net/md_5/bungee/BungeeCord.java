/*
 * Stand-in for the BungeeCord proxy program, which no registry here serves. It loads, enables and
 * disables the jars in its plugins folder with the API's own PluginManager, has the servers lobby
 * and survival, makes players on the spot (online mode: a player gets the UUID of their account
 * at the profile API stand-in) and reads the console actions join, chat, tab, connect, quit,
 * console and stop from standard input. There is no network and no game protocol behind it.
 */
package net.md_5.bungee;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.PlayerDisconnectEvent;
import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.command.ConsoleCommandSender;
import standin.ProfileApi;

public class BungeeCord extends ProxyServer {

	private final File folder;
	private final ProfileApi profiles;
	private final PluginManager pluginManager;
	private final Logger logger = Logger.getLogger("BungeeCord");
	private final Map<String, ServerInfo> servers = new LinkedHashMap<String, ServerInfo>();
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
	private final Scheduler scheduler = new Scheduler();
	private final CommandSender console = new ConsoleCommandSender();
	/** Every line printed, in order. */
	public final List<String> output = Collections.synchronizedList(new ArrayList<String>());

	public BungeeCord(File folder, int profilePort) throws IOException {
		this.folder = folder;
		this.profiles = new ProfileApi(profilePort);
		for (String name : new String[] { "lobby", "survival" }) {
			Map<String, Function<Object[], Object>> info = new HashMap<String, Function<Object[], Object>>();
			info.put("getName", x -> name);
			info.put("getAddress", x -> new InetSocketAddress("127.0.0.1", 25565));
			info.put("getPlayers", x -> playersOn(servers.get(name)));
			servers.put(name, make(ServerInfo.class, info));
		}
		ProxyServer.setInstance(this);
		pluginManager = new PluginManager(this);
	}

	public static BungeeCord getInstance() {
		return (BungeeCord) ProxyServer.getInstance();
	}

	public static void main(String[] args) throws IOException {
		BungeeCord proxy = new BungeeCord(new File(args.length > 0 ? args[0] : "."), Integer.getInteger("profileapi.port", 28080));
		proxy.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			try {
				proxy.command(line);
			} catch (RuntimeException ex) {
				proxy.logger.log(Level.WARNING, line, ex);
			}
		}
		proxy.stop();
		System.exit(0);
	}

	/** Detects, loads and enables the jars in the plugins folder. */
	public void start() {
		getPluginsFolder().mkdirs();
		pluginManager.detectPlugins(getPluginsFolder());
		pluginManager.loadPlugins();
		pluginManager.enablePlugins();
	}

	/** One console action, as typed. */
	public void command(String line) {
		String[] words = line.replace("\r", "").split(" ", 3);
		String rest = words.length > 2 ? words[2] : "";
		switch (words[0]) {
		case "join":
			String[] all = line.trim().split("\\s+");
			join(all[1], Arrays.copyOfRange(all, 2, all.length));
			break;
		case "chat":
			chat(words[1], rest);
			break;
		case "tab":
			tab(words[1], rest);
			break;
		case "connect":
			connect(words[1], rest);
			break;
		case "quit":
			quit(words[1]);
			break;
		case "console":
			console(line.substring("console ".length()));
			break;
		case "":
			break;
		default:
			print("Unknown action " + words[0] + " (join, chat, tab, connect, quit, console, stop)");
		}
	}

	/** Logs a player in with the given permissions and connects them to the lobby; null if refused. */
	public synchronized ProxiedPlayer join(String name, String... permissions) {
		UUID uuid = profiles.getUUID(name);
		if (uuid == null || players.containsKey(name.toLowerCase())) {
			print("[" + name + "] login refused: " + (uuid == null ? "Failed to verify username!" : "Already connected to this proxy!"));
			return null;
		}
		String account = profiles.getName(uuid);
		String[] refusal = new String[1];
		Map<String, Function<Object[], Object>> pending = new HashMap<String, Function<Object[], Object>>();
		pending.put("getName", x -> account);
		pending.put("getUniqueId", x -> uuid);
		pending.put("isOnlineMode", x -> true);
		pending.put("isConnected", x -> refusal[0] == null);
		pending.put("getAddress", x -> new InetSocketAddress("127.0.0.1", 50000));
		pending.put("disconnect", x -> refusal[0] = plain(x));
		LoginEvent login = pluginManager.callEvent(new LoginEvent(make(PendingConnection.class, pending), (result, error) -> {
		}));
		if (login.isCancelled() || refusal[0] != null) {
			BaseComponent[] reason = login.getCancelReasonComponents();
			print("[" + account + "] login refused: " + (refusal[0] != null ? refusal[0] : reason == null ? "" : plain((Object[]) reason)));
			return null;
		}
		Player player = new Player(account, uuid, new HashSet<String>(Arrays.asList(permissions)));
		players.put(account.toLowerCase(), player);
		pluginManager.callEvent(new PostLoginEvent(player.proxy));
		connect(player, servers.get("lobby"), ServerConnectEvent.Reason.JOIN_PROXY);
		return player.proxy;
	}

	/** A chat line from a player: a command when it starts with '/', else chat on their server. */
	public synchronized void chat(String name, String text) {
		Player player = online(name);
		ChatEvent event = pluginManager.callEvent(new ChatEvent(player.proxy, player.connection(), text));
		if (event.isCancelled() || !player.connected) {
			return;
		}
		String message = event.getMessage();
		if (message.startsWith("/")) {
			pluginManager.dispatchCommand(player.proxy, message.substring(1));
		} else {
			for (Player other : new ArrayList<Player>(players.values())) {
				if (other.server == player.server) {
					print("[" + other.name + "] <" + player.name + "> " + ChatColor.stripColor(message));
				}
			}
		}
	}

	public synchronized List<String> tab(String name, String cursor) {
		Player player = online(name);
		TabCompleteEvent event = pluginManager.callEvent(new TabCompleteEvent(player.proxy, player.connection(), cursor, new ArrayList<String>()));
		print("[" + player.name + "] tab: " + String.join(", ", event.getSuggestions()));
		return event.getSuggestions();
	}

	public synchronized void connect(String name, String server) {
		connect(online(name), servers.get(server), ServerConnectEvent.Reason.COMMAND);
	}

	public synchronized void quit(String name) {
		disconnect(online(name), null);
	}

	public synchronized void console(String command) {
		if (!pluginManager.dispatchCommand(console, command)) {
			print("[Console] Command not found");
		}
	}

	public void print(String line) {
		output.add(line);
		System.out.println(line);
	}

	/** The plain text of strings and components, colour codes stripped; a clickable part is followed by its command in brackets. */
	public static String plain(Object... parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof Object[]) {
				text.append(plain((Object[]) part));
			} else if (part instanceof String) {
				text.append(part);
			} else if (part instanceof BaseComponent) {
				render((BaseComponent) part, text);
			}
		}
		return ChatColor.stripColor(text.toString());
	}

	private static void render(BaseComponent component, StringBuilder text) {
		if (component instanceof TextComponent) {
			text.append(((TextComponent) component).getText());
		}
		if (component.getExtra() != null) {
			for (BaseComponent extra : component.getExtra()) {
				render(extra, text);
			}
		}
		if (component.getClickEvent() != null) {
			text.append(" [").append(component.getClickEvent().getValue()).append(']');
		}
	}

	private Player online(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private synchronized void connect(Player player, ServerInfo target, ServerConnectEvent.Reason reason) {
		ServerConnectEvent event = pluginManager.callEvent(new ServerConnectEvent(player.proxy, target, reason));
		if (event.isCancelled() || !player.connected || event.getTarget() == player.server) {
			return;
		}
		ServerInfo from = player.server;
		player.server = event.getTarget();
		print("[" + player.name + "] -> " + player.server.getName());
		pluginManager.callEvent(new ServerSwitchEvent(player.proxy, from));
	}

	private synchronized void disconnect(Player player, String reason) {
		if (!player.connected) {
			return;
		}
		player.connected = false;
		players.remove(player.name.toLowerCase());
		if (reason != null) {
			print("[" + player.name + "] disconnected: " + reason);
		}
		pluginManager.callEvent(new PlayerDisconnectEvent(player.proxy));
	}

	private synchronized Collection<ProxiedPlayer> playersOn(ServerInfo server) {
		List<ProxiedPlayer> on = new ArrayList<ProxiedPlayer>();
		for (Player player : players.values()) {
			if (server == null || player.server == server) {
				on.add(player.proxy);
			}
		}
		return on;
	}

	/** An object of the interface that answers the given members, and with defaults all others. */
	@SuppressWarnings("unchecked")
	private static <T> T make(Class<T> type, Map<String, Function<Object[], Object>> answers) {
		return (T) Proxy.newProxyInstance(BungeeCord.class.getClassLoader(), new Class<?>[] { type }, (self, method, args) -> {
			Function<Object[], Object> answer = answers.get(method.getName());
			if (answer != null) {
				return answer.apply(args == null ? new Object[0] : args);
			}
			Class<?> result = method.getReturnType();
			switch (method.getName()) {
			case "equals":
				return self == args[0];
			case "hashCode":
				return System.identityHashCode(self);
			case "toString":
				return answers.containsKey("getName") ? answers.get("getName").apply(null) : type.getSimpleName();
			}
			if (result.isPrimitive() && result != void.class) {
				return Array.get(Array.newInstance(result, 1), 0);
			}
			if (result.isAssignableFrom(ArrayList.class)) {
				return new ArrayList<Object>();
			}
			if (result.isAssignableFrom(HashSet.class)) {
				return new HashSet<Object>();
			}
			return result.isAssignableFrom(HashMap.class) ? new HashMap<Object, Object>() : null;
		});
	}

	private class Player {
		final String name;
		final UUID uuid;
		final Set<String> permissions;
		final ProxiedPlayer proxy;
		volatile ServerInfo server;
		volatile boolean connected = true;

		Player(String name, UUID uuid, Set<String> permissions) {
			this.name = name;
			this.uuid = uuid;
			this.permissions = permissions;
			Map<String, Function<Object[], Object>> answers = new HashMap<String, Function<Object[], Object>>();
			answers.put("getName", x -> name);
			answers.put("getDisplayName", x -> name);
			answers.put("getUniqueId", x -> uuid);
			answers.put("hasPermission", x -> permissions.contains(x[0]));
			answers.put("getPermissions", x -> permissions);
			answers.put("isConnected", x -> connected);
			answers.put("getAddress", x -> new InetSocketAddress("127.0.0.1", 50000));
			answers.put("getServer", x -> server == null ? null : connection());
			answers.put("sendMessage", x -> {
				print("[" + name + "] " + plain(x));
				return null;
			});
			answers.put("sendMessages", answers.get("sendMessage"));
			answers.put("connect", x -> {
				BungeeCord.this.connect(this, (ServerInfo) x[0], ServerConnectEvent.Reason.PLUGIN);
				return null;
			});
			answers.put("disconnect", x -> {
				BungeeCord.this.disconnect(this, plain(x));
				return null;
			});
			proxy = make(ProxiedPlayer.class, answers);
		}

		Server connection() {
			ServerInfo info = server;
			Map<String, Function<Object[], Object>> answers = new HashMap<String, Function<Object[], Object>>();
			answers.put("getInfo", x -> info);
			answers.put("getName", x -> info.getName());
			return make(Server.class, answers);
		}
	}

	private class Scheduler implements TaskScheduler {
		private final AtomicInteger ids = new AtomicInteger();
		private final Map<Integer, Task> tasks = new ConcurrentHashMap<Integer, Task>();

		private class Task implements ScheduledTask {
			final int id;
			final Plugin owner;
			final Runnable task;
			Future<?> future;

			Task(int id, Plugin owner, Runnable task) {
				this.id = id;
				this.owner = owner;
				this.task = task;
			}

			public int getId() {
				return id;
			}

			public Plugin getOwner() {
				return owner;
			}

			public Runnable getTask() {
				return task;
			}

			public void cancel() {
				tasks.remove(id);
				if (future != null) {
					future.cancel(false);
				}
			}
		}

		public void cancel(int id) {
			Task task = tasks.get(id);
			if (task != null) {
				task.cancel();
			}
		}

		public void cancel(ScheduledTask task) {
			task.cancel();
		}

		public int cancel(Plugin owner) {
			int cancelled = 0;
			for (Task task : tasks.values()) {
				if (task.owner == owner) {
					task.cancel();
					cancelled++;
				}
			}
			return cancelled;
		}

		public ScheduledTask runAsync(Plugin owner, Runnable task) {
			return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
		}

		public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
			return schedule(owner, task, delay, 0, unit);
		}

		/** Tasks run one at a time with the console actions, as the plugin's state is not thread-safe. */
		public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
			Task scheduled = new Task(ids.incrementAndGet(), owner, task);
			tasks.put(scheduled.id, scheduled);
			Runnable run = () -> {
				// Tasks here take the proxy's lock, so each one waits for any running console
				// action or other task. BungeeCord instead runs scheduled tasks on its own worker
				// threads, alongside event handling.
				synchronized (BungeeCord.this) {
					try {
						task.run();
					} catch (Throwable ex) {
						logger.log(Level.WARNING, "Task " + scheduled.id + " failed", ex);
					}
				}
				if (period <= 0) {
					tasks.remove(scheduled.id);
				}
			};
			scheduled.future = period > 0 ? executor.scheduleAtFixedRate(run, delay, period, unit) : executor.schedule(run, delay, unit);
			return scheduled;
		}

		public Unsafe unsafe() {
			// Gives null here, unlike BungeeCord, whose scheduler returns an object that exposes
			// its executor service.
			return null;
		}
	}

	@Override
	public String getName() {
		return "BungeeCord";
	}

	@Override
	public String getVersion() {
		return "stand-in";
	}

	@Override
	public String getTranslation(String name, Object... args) {
		// Returns the key itself, unlike BungeeCord, which looks up the message text for the key
		// and formats the arguments into it.
		return name;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public synchronized Collection<ProxiedPlayer> getPlayers() {
		return playersOn(null);
	}

	@Override
	public synchronized ProxiedPlayer getPlayer(String name) {
		Player player = players.get(name.toLowerCase());
		return player == null ? null : player.proxy;
	}

	@Override
	public synchronized ProxiedPlayer getPlayer(UUID uuid) {
		for (Player player : players.values()) {
			if (player.uuid.equals(uuid)) {
				return player.proxy;
			}
		}
		return null;
	}

	@Override
	public Map<String, ServerInfo> getServers() {
		return servers;
	}

	@Override
	public ServerInfo getServerInfo(String name) {
		return servers.get(name);
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public ConfigurationAdapter getConfigurationAdapter() {
		// Gives null here, while BungeeCord returns the adapter that read its config file. The
		// setter below ignores its argument, so the value stays null.
		return null;
	}

	@Override
	public void setConfigurationAdapter(ConfigurationAdapter adapter) {
	}

	@Override
	public ReconnectHandler getReconnectHandler() {
		return null;
	}

	@Override
	public void setReconnectHandler(ReconnectHandler handler) {
	}

	@Override
	public void stop() {
		stop("Proxy restarting.");
	}

	/** Disconnects everybody, disables the plugins and ends the scheduler and the profile API. */
	@Override
	public synchronized void stop(String reason) {
		for (Player player : new ArrayList<Player>(players.values())) {
			disconnect(player, reason);
		}
		for (Plugin plugin : pluginManager.getPlugins()) {
			try {
				plugin.onDisable();
			} catch (Throwable ex) {
				logger.log(Level.WARNING, "Could not disable " + plugin.getDescription().getName(), ex);
			}
			scheduler.cancel(plugin);
		}
		executor.shutdownNow();
		profiles.stop();
	}

	@Override
	public void registerChannel(String channel) {
	}

	@Override
	public void unregisterChannel(String channel) {
	}

	@Override
	public Collection<String> getChannels() {
		// Always empty here, because registerChannel ignores its argument. BungeeCord lists the
		// registered channels.
		return Collections.emptyList();
	}

	@Override
	public String getGameVersion() {
		return "1.20";
	}

	@Override
	public int getProtocolVersion() {
		return 763;
	}

	@Override
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) {
		// Throws here, where BungeeCord builds a new server entry.
		throw new UnsupportedOperationException();
	}

	@Override
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CommandSender getConsole() {
		return console;
	}

	@Override
	public File getPluginsFolder() {
		return new File(folder, "plugins");
	}

	@Override
	public TaskScheduler getScheduler() {
		return scheduler;
	}

	@Override
	public synchronized int getOnlineCount() {
		return players.size();
	}

	@Override
	public void broadcast(String message) {
		broadcast(new TextComponent(message));
	}

	@Override
	public void broadcast(BaseComponent... message) {
		for (ProxiedPlayer player : getPlayers()) {
			player.sendMessage(message);
		}
	}

	@Override
	public void broadcast(BaseComponent message) {
		broadcast(new BaseComponent[] { message });
	}

	@Override
	public Collection<String> getDisabledCommands() {
		// Always empty here, while BungeeCord returns the commands disabled in its config.
		return Collections.emptyList();
	}

	@Override
	public ProxyConfig getConfig() {
		// A new object on each call that answers every getter with 0, false, null or an empty
		// collection, unlike BungeeCord, which returns its loaded configuration.
		return make(ProxyConfig.class, new HashMap<String, Function<Object[], Object>>());
	}

	@Override
	public synchronized Collection<ProxiedPlayer> matchPlayer(String partialName) {
		List<ProxiedPlayer> matched = new ArrayList<ProxiedPlayer>();
		for (Player player : players.values()) {
			if (player.name.toLowerCase().startsWith(partialName.toLowerCase())) {
				matched.add(player.proxy);
			}
		}
		return matched;
	}

	@Override
	public Title createTitle() {
		// Null here, unlike BungeeCord, which returns a new Title to fill in.
		return null;
	}
}
