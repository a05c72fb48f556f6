/*
 * Starts one proxy for the whole test run the first time any test needs it, and gives the test
 * classes small helpers around it. act runs console actions on the calling thread and returns the
 * lines printed after the moment just before the first action. since lets a test take its own mark
 * and read later, for output that scheduled tasks print after act returns. row and sql reach the
 * database directly over a new connection per call, and logged reads the plugin's own log list
 * through the plugin's class loader. All state is static, so every test class shares the proxy,
 * its online players and the database rows.
 */
package de.velnomex;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BungeeCord;

/**
 * The one stand-in proxy of the test run, started with the built plugin jar in its plugins folder
 * and the plugin's config pointing at MariaDB and the profile API stand-in.
 */
final class Network {

	private static BungeeCord proxy;

	/**
	 * Synchronized so that two callers cannot both start a proxy. If starting fails, the field
	 * stays null and the next call tries again.
	 */
	static synchronized BungeeCord proxy() {
		if (proxy == null) {
			try {
				// Dropping the tables first gives each run empty tables; the plugin must create
				// them again when it starts, which StartStopIT checks.
				for (String table : new String[] { "Bans", "Mutes", "Reports", "Freunde_User" }) {
					sql("DROP TABLE IF EXISTS " + table);
				}
				Path dir = Files.createTempDirectory("proxy");
				Path data = Files.createDirectories(dir.resolve("plugins/Velnomex"));
				// plugin.jar must be set as a system property; without it, Paths.get fails and the
				// exception is rethrown as IllegalStateException.
				Files.copy(Paths.get(System.getProperty("plugin.jar")), dir.resolve("plugins/velnomex.jar"));
				int port;
				// Binding port 0 lets the OS pick a free port. The socket is closed at once so the
				// profile service given this port can bind it.
				try (ServerSocket free = new ServerSocket(0)) {
					port = free.getLocalPort();
				}
				String config = new String(Files.readAllBytes(Paths.get("src/main/resources/config.yml")), StandardCharsets.UTF_8);
				// Both the profile and the session URL in the packaged config point at that local
				// port, so the plugin's name and UUID lookups reach the same service the proxy
				// uses to create players.
				config = config.replace("https://api.mojang.com/", "http://127.0.0.1:" + port + "/")
						.replace("https://sessionserver.mojang.com/", "http://127.0.0.1:" + port + "/");
				Files.write(data.resolve("config.yml"), config.getBytes(StandardCharsets.UTF_8));
				proxy = new BungeeCord(dir.toFile(), port);
				proxy.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return proxy;
	}

	/** Runs console actions and returns what was printed meanwhile. */
	static String act(String... actions) {
		// The mark is taken before the first action. Each action's events are handled on this
		// thread before it returns, but lines printed later by scheduled tasks are not included.
		int from = proxy().output.size();
		for (String action : actions) {
			proxy.command(action);
		}
		return since(from);
	}

	static String since(int from) {
		// Scheduler threads can print while the text is built, so the sub-list view is read under
		// the list's own lock, as iterating a synchronized list requires.
		synchronized (proxy().output) {
			return String.join("\n", proxy.output.subList(from, proxy.output.size()));
		}
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** How often the plugin's log (Logger.log, printed on stop) holds this entry. */
	static long logged(String entry) {
		try {
			// The plugin's classes come from its own class loader, so the log class is loaded
			// through it rather than through the test's loader.
			ClassLoader plugin = proxy().getPluginManager().getPlugin("Velnomex").getClass().getClassLoader();
			List<?> log = (List<?>) plugin.loadClass("de.velnomex.ban.Logger").getField("log").get(null);
			return log.stream().filter(entry::equals).count();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static Path pluginConfig() {
		return proxy().getPluginsFolder().toPath().resolve("Velnomex/config.yml");
	}

	static String uuid(String name) {
		return proxy().getPlayer(name).getUniqueId().toString();
	}

	/** The first row's columns as text, or null when there is none. */
	static List<String> row(String query, Object... params) {
		try (Connection c = db(); PreparedStatement ps = prepare(c, query, params); ResultSet rs = ps.executeQuery()) {
			if (!rs.next()) {
				return null;
			}
			List<String> row = new ArrayList<>();
			// JDBC columns start at 1, and every value is read as text, so numbers such as an end
			// time come back as strings.
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				row.add(rs.getString(i));
			}
			return row;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void sql(String update, Object... params) {
		try (Connection c = db(); PreparedStatement ps = prepare(c, update, params)) {
			ps.executeUpdate();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws Exception {
		PreparedStatement ps = c.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}

	private static Connection db() throws Exception {
		// A new connection is opened for every call and closed by the caller's try-with-resources.
		// Database, user and password are fixed, so a local server with that schema and account
		// must be running.
		return DriverManager.getConnection("jdbc:mysql://localhost:3306/velnomex?useSSL=false", "velnomex", "velnomex");
	}
}
