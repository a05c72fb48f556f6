/*
 * Runs the proxy plugin's start and stop, and holds the state and chat checks that other classes
 * share. onEnable runs in this order: it loads config.yml, connects both databases, creates the
 * Bans, Mutes and Reports tables and the friend table, fills the player and word blacklists from
 * the config, and then registers the commands and listeners. The static fields hold message
 * prefixes and shared mutable collections that commands and listeners reach through Main. The two
 * static helpers test a chat message against the word blacklist and against server addresses that
 * accept a connection.
 */
package de.velnomex;

import de.velnomex.MySQL.FreundeSQL;
import de.velnomex.MySQL.MySQL;
import de.velnomex.ban.ChatManager;
import de.velnomex.ban.JoinListener;
import de.velnomex.ban.Logger;
import de.velnomex.bancommands.BanCommand;
import de.velnomex.bancommands.BanCommandConsole;
import de.velnomex.bancommands.BlacklistCommand;
import de.velnomex.bancommands.BlacklistWordsCommand;
import de.velnomex.bancommands.CheckCommand;
import de.velnomex.bancommands.KickCommand;
import de.velnomex.bancommands.MuteCommand;
import de.velnomex.bancommands.UnBanCommand;
import de.velnomex.bancommands.UnMuteCommand;
import de.velnomex.commands.GotoCommand;
import de.velnomex.commands.MSGCommand;
import de.velnomex.commands.NotifyCommand;
import de.velnomex.commands.PingCommand;
import de.velnomex.commands.ReportGotoCommand;
import de.velnomex.commands.TeamChat;
import de.velnomex.commands.TeamspeakCommand;
import de.velnomex.commands.WebsiteCommand;
import de.velnomex.commands.WhereAmI;
import de.velnomex.commands.YoutuberCommand;
import de.velnomex.freundesystem.commands.FreundeCommand;
import de.velnomex.freundesystem.utils.FreundeHandler;
import de.velnomex.freundesystem.utils.FreundeUtil;
import de.velnomex.joinme.JoinMeCommand;
import de.velnomex.joinme.JoinServerCommand;
import de.velnomex.manager.TabCompleter;
import de.velnomex.party.commands.PartyCommand;
import de.velnomex.party.manager.ServerSwitch;
import de.velnomex.report.DeleteReportCommand;
import de.velnomex.report.ReportCommand;
import de.velnomex.report.ReportDetailsCommand;
import de.velnomex.report.ReportsCommand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class Main extends Plugin {

	/**
	 * Each prefix uses § colour codes and starts every message of its system. The fixed messages
	 * below are built from the prefix once, when the class loads.
	 */
	public static String prefix = "§8┃ §cSystem §8» §7";
	public static String freundeprefix = "§8┃ §6Freunde §8» §7";
	public static String partyprefix = "§8┃ §5Party §8» §7";
	/**
	 * These are concatenated once at class initialisation, so assigning a new value to
	 * freundeprefix or partyprefix later does not change them.
	 */
	public static String fnoplayer = freundeprefix + "§cBitte gib einen §6Spieler §can.";
	public static String noplayer = partyprefix + "§cBitte gib einen §eSpieler §can.";
	public static String hasfalserequest = freundeprefix + "§cDieser Spieler nimmt derzeit keine §6Anfragen §can.";
	public static String inparty = partyprefix + "§cDu bist bereits in einer Party.";
	public static String noleader = partyprefix + "§cDu bist nicht der Leader dieser Party.";
	public static String noparty = partyprefix + "§cDu bist in keiner Party.";
	/** Freunde_User.List is VARCHAR(255) and an entry is a UUID and ';', 37 characters. */
	public static int maxfreunde = 6;

	/**
	 * Set in onEnable and null until then; getInstance returns this field.
	 */
	public static Main instance;
	public static Configuration config;
	private static FreundeUtil freundeManager;

	/**
	 * Mutable lists and maps shared by every command and listener through Main. notify and the
	 * message cooldowns are keyed by ProxiedPlayer. The spam and advertisement counts are keyed by
	 * UUID.
	 */
	public static ArrayList<ProxiedPlayer> notify = new ArrayList<ProxiedPlayer>();
	public static ArrayList<ProxiedPlayer> messagecd = new ArrayList<ProxiedPlayer>();
	public static HashMap<ProxiedPlayer, Integer> messagecdcount = new HashMap<ProxiedPlayer, Integer>();
	public static HashMap<UUID, Integer> spamcount = new HashMap<UUID, Integer>();
	public static HashMap<UUID, Integer> advertisementcount = new HashMap<UUID, Integer>();
	/**
	 * Filled in onEnable from the config's PlayerBlacklist entries, each parsed as a UUID.
	 */
	public static ArrayList<UUID> pblacklist = new ArrayList<UUID>();
	/**
	 * Words are stored as they were written; messageContainsBlackListedWords compares them
	 * ignoring case.
	 */
	public static ArrayList<String> blacklist = new ArrayList<String>();

	@Override
	public void onEnable() {
		// Set first, so anything run later in onEnable can already reach the plugin through
		// getInstance.
		instance = this;
		try {
			// A failed load becomes an IllegalStateException, so enabling stops instead of going
			// on with a null config that the later steps read.
			config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(loadResource("config.yml"));
		} catch (IOException e) {
			throw new IllegalStateException("config.yml", e);
		}
		// Both connections must be open before the CREATE TABLE statements and
		// FreundeUtil.createTB run.
		MySQL.connect();
		FreundeSQL.connectFreunde();
		MySQL.update("CREATE TABLE IF NOT EXISTS Bans (Von VARCHAR(100), Name VARCHAR(100), UUID VARCHAR(64), Ende BIGINT, Grund VARCHAR(100), IP VARCHAR(64), Code VARCHAR(64))");
		MySQL.update("CREATE TABLE IF NOT EXISTS Mutes (Von VARCHAR(100), Name VARCHAR(100), UUID VARCHAR(64), Ende BIGINT, Grund VARCHAR(100), IP VARCHAR(64), Code VARCHAR(64))");
		MySQL.update("CREATE TABLE IF NOT EXISTS Reports (UUID VARCHAR(64), Name VARCHAR(100), Reporter TEXT, Grund TEXT)");
		// Creates the friend table before FreundeUtil is constructed, which keeps the table ready
		// before the manager is built.
		FreundeUtil.createTB();
		freundeManager = new FreundeUtil(this);
		// A malformed entry makes UUID.fromString throw, which ends onEnable before any command or
		// listener is registered.
		for (String uuid : config.getStringList("PlayerBlacklist")) {
			pblacklist.add(UUID.fromString(uuid));
		}
		blacklist.addAll(config.getStringList("WordBlacklist"));

		// Registration comes last, so the commands and listeners only run once the config, tables
		// and blacklists are in place.
		PluginManager pm = getProxy().getPluginManager();
		pm.registerCommand(this, new BanCommand("ban"));
		pm.registerCommand(this, new BanCommandConsole("cban"));
		pm.registerCommand(this, new UnBanCommand("unban"));
		pm.registerCommand(this, new MuteCommand("mute"));
		pm.registerCommand(this, new UnMuteCommand("unmute"));
		pm.registerCommand(this, new KickCommand("kick"));
		pm.registerCommand(this, new CheckCommand("check"));
		pm.registerCommand(this, new NotifyCommand("notify"));
		pm.registerCommand(this, new BlacklistCommand("blacklist"));
		pm.registerCommand(this, new BlacklistWordsCommand("blacklistwords"));
		// ReportCommand, JoinServerCommand, FreundeCommand and PartyCommand take no name here.
		// FreundeCommand sets "friend" with the alias "friends" itself, and PartyCommand sets
		// "party".
		pm.registerCommand(this, new ReportCommand());
		pm.registerCommand(this, new ReportsCommand("reports"));
		pm.registerCommand(this, new ReportDetailsCommand("reportdetails"));
		pm.registerCommand(this, new DeleteReportCommand("close"));
		pm.registerCommand(this, new ReportGotoCommand("bt78435d786578tb3587tb345xs"));
		pm.registerCommand(this, new GotoCommand("goto"));
		pm.registerCommand(this, new MSGCommand("msg"));
		pm.registerCommand(this, new PingCommand("ping"));
		pm.registerCommand(this, new TeamspeakCommand("ts"));
		pm.registerCommand(this, new WebsiteCommand("website"));
		pm.registerCommand(this, new WhereAmI("whereami"));
		pm.registerCommand(this, new YoutuberCommand("youtuber"));
		pm.registerCommand(this, new JoinMeCommand("joinme"));
		pm.registerCommand(this, new JoinServerCommand());
		pm.registerCommand(this, new FreundeCommand());
		pm.registerCommand(this, new PartyCommand());
		pm.registerListener(this, new ChatManager());
		pm.registerListener(this, new JoinListener());
		pm.registerListener(this, new TeamChat());
		pm.registerListener(this, new TabCompleter());
		pm.registerListener(this, new ServerSwitch());
		pm.registerListener(this, new FreundeHandler());
	}

	@Override
	public void onDisable() {
		// Logger.sendtoconsole runs before the connections are closed.
		Logger.sendtoconsole();
		// Closes the main connection, then the friend connection opened by FreundeSQL.
		new MySQL().closeConnection();
		FreundeSQL.disconnectFreunde();
	}

	public static Main getInstance() {
		return instance;
	}

	public static Configuration getConfig() {
		return config;
	}

	public static FreundeUtil getFreundeManager() {
		return freundeManager;
	}

	/** The file in the data folder, copied from the jar's default when it is missing. */
	public File loadResource(String resource) {
		// Resolves the path inside the plugin's data folder. An existing file is returned
		// unchanged, so edits made to it are kept.
		File file = new File(getDataFolder(), resource);
		if (!file.exists()) {
			// Creates the data folder first, because Files.copy cannot create missing parent
			// directories.
			getDataFolder().mkdirs();
			try (InputStream in = getResourceAsStream(resource)) {
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				// A failed copy is only printed. The path is still returned, and the caller's load
				// decides what follows.
				e.printStackTrace();
			}
		}
		return file;
	}

	/** True when a word of the message equals a listed word, ignoring case. */
	public static boolean messageContainsBlackListedWords(String message) {
		// Splits on single spaces only. For "so ein MIST" with Mist listed, the word "MIST"
		// matches and the method returns true. A word with punctuation attached, such as "Mist!",
		// does not match, and an empty blacklist always gives false.
		for (String word : message.split(" ")) {
			for (String listed : blacklist) {
				if (word.equalsIgnoreCase(listed)) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when a word with a dot, read as host or host:port (25565 by default), accepts a connection within a second. */
	public static boolean messageContainsOnlineMinecraftServerIP(String message) {
		for (String word : message.split(" ")) {
			// Words without a dot are skipped, so plain words never open a connection.
			if (!word.contains(".")) {
				continue;
			}
			// The limit of 2 keeps everything after the first colon as the port. For "host:1:2"
			// the port is "1:2", parseInt throws NumberFormatException, and the catch below skips
			// that word.
			String[] address = word.split(":", 2);
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress(address[0], address.length > 1 ? Integer.parseInt(address[1]) : 25565), 1000);
				// The first word that connects decides the result. try-with-resources closes the
				// socket again.
				return true;
			} catch (IOException | IllegalArgumentException e) {
			}
		}
		return false;
	}
}
