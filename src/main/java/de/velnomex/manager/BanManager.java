/*
 * Keeps network bans as rows of a Bans table, written and deleted through MySQL.update and read
 * through MySQL.query or MySQL.getResult, with values spliced into SQL strings after escape. ban
 * stores an end time in epoch milliseconds, or the Zeiteinheiten.Permanent sentinel, together with
 * a code from HashCodeGen. If the target is online, ban then disconnects them, reading that code
 * back from the table. Lookups by UUID, Name or Code each use the first row found, and return null
 * or false when none matches or SQLException occurs. Three remaining-time methods turn a stored
 * end into a d/h/m/s string, while kick touches no table.
 */
package de.velnomex.manager;

import de.velnomex.Main;
import de.velnomex.MySQL.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BanManager {

	// Escapes backslashes and quotes so a value can be placed inside an SQL string literal
	static String escape(String value) {
		if (value == null)
			return null;
		// Backslashes are doubled and single quotes are doubled, e.g. O'Brien becomes O''Brien and
		// a\b becomes a\\b; a null input stays null and is concatenated into the SQL text as null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * Ende is a duration in seconds unless it equals Zeiteinheiten.Permanent, which is stored
	 * unchanged as a sentinel; e.g. Ende 3600 stores the current epoch milliseconds plus
	 * 3,600,000. Each call inserts a new row and leaves older rows for the same UUID in place.
	 */
	public static void ban(String uuid, String targetName, String Grund, long Ende, String Von) {
		Long richtig = Ende * 1000;
		String code = HashCodeGen.generate();
		Long eintragen;
		if (Ende == Zeiteinheiten.Permanent)
			eintragen = Long.valueOf(Zeiteinheiten.Permanent);
		else
			eintragen = System.currentTimeMillis() + richtig;
		
		// The IP column always gets the literal text 'null'; the numeric end and the generated
		// code are spliced in without escape, the text values with it.
		MySQL.update("INSERT INTO Bans (Von, Name, UUID, Ende, Grund, IP, Code) VALUES ('" + escape(Von) + "','" + escape(targetName) + "','" + escape(uuid) + "', '" + eintragen + "', '" + escape(Grund) + "', 'null', '" + code + "')");
		
		// getPlayer by name yields null for a player not on this proxy, so offline targets only
		// get the row.
		if(BungeeCord.getInstance().getPlayer(targetName) != null) {
			if (Ende != Zeiteinheiten.Permanent) {
				// The screen shows the end moment itself, formatted with the JVM default time
				// zone.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(eintragen);
				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				String dateString = sdf.format(date);	
				// getCode re-reads the table, so the message depends on the INSERT above having
				// completed; with several rows for the UUID it shows whichever row the query
				// returns first.
				BungeeCord.getInstance().getPlayer(targetName).disconnect(new TextComponent("§cDu bist vom " + Main.config.getString("Settings.servername") + " §cNetzwerk gesperrt!\n§cGrund §8» §6" + Grund + "\n§cVon §8» §6" + Von + "\n§cVerbleibende Zeit §8» §6" + dateString + "\n\n§7Du kannst auf " + Main.config.getString("Settings.servername") + " einen Entbannungs-Antrag stellen.\n§aDein Persönlicher Banncode: §c" + getCode(uuid)));
			} else {
				BungeeCord.getInstance().getPlayer(targetName).disconnect(new TextComponent("§cDu bist vom " + Main.config.getString("Settings.servername") + " §cNetzwerk gesperrt!\n§cGrund §8» §6" + Grund + "\n§cVon §8» §6" + Von + "\n§cVerbleibende Zeit §8» §4PERMANENT" + "\n\n§7Du kannst auf " + Main.config.getString("Settings.servername") + " einen Entbannungs-Antrag stellen.\n§aDein Persönlicher Banncode: §c" + getCode(uuid)));	
			}

		}
		
	}

	/**
	 * Disconnects the target first, then sends a framed notice to each online player holding
	 * system.kick; a null grund switches staff to the variant without a reason.
	 */
	public static void kick(String sender, ProxiedPlayer target, String grund) {
		target.disconnect(new TextComponent("§cDu wurdest von " + Main.config.getString("Settings.servername") + " §cgekickt.\n§cGrund §8» §6" + grund + "\n§cVon §8» §6" + sender));
		for(ProxiedPlayer team : ProxyServer.getInstance().getPlayers()) {
			if(team.hasPermission("system.kick")) {
				// Players contained in Main.notify are skipped, so membership there suppresses the
				// notice.
				if(!Main.notify.contains(team)) {
				if(grund != null) {
					team.sendMessage("§8§m--------------------§r§8┃ §cKick §8§m┃--------------------");
					team.sendMessage(" ");
					team.sendMessage(Main.prefix + "§7Der Spieler §6" + target.getName() + " §7wurde für §6" + grund + " §7vom Netzwerk gekickt.");
					team.sendMessage(Main.prefix + "§7Von: §6" + sender);
					team.sendMessage(" ");
					team.sendMessage("§8§m--------------------§r§8┃ §cKick §8§m┃--------------------");
				} else {
					team.sendMessage("§8§m--------------------§r§8┃ §cKick §8§m┃--------------------");
					team.sendMessage(" ");
					team.sendMessage(Main.prefix + "§7Der Spieler §6" + target.getName() + " §7wurde vom Netzwerk gekickt.");
					team.sendMessage(Main.prefix + "§7Von: §6" + sender);
					team.sendMessage(" ");
					team.sendMessage("§8§m--------------------§r§8┃ §cKick §8§m┃--------------------");
				}
				}
			}
		}
	}

	/**
	 * Deletes every ban row for the UUID, so repeated bans are all lifted at once.
	 */
	public static void unban(String uuid) {
		MySQL.update("DELETE FROM Bans WHERE UUID='" + escape(uuid) + "'");
	}

	/**
	 * True when at least one Bans row has this UUID, whether or not its stored end has passed; an
	 * SQLException is printed and counted as not banned.
	 */
	public static boolean isBanned(String uuid) {
		Main.getFreundeManager().getNamebyUUID(uuid, "Freunde_User");
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return false;
			} else
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Filters by the NAME column through MySQL.getResult; true only if a row exists and its first
	 * column is non-null.
	 */
	public static boolean banned(String player) {
		try {
			ResultSet rs = MySQL.getResult("SELECT * FROM Bans WHERE NAME='" + escape(player) + "'");
			if (!rs.next()) {
				return false;
			} else if (rs.getString(1) != null) {
				return true;
			} 
			
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Returns the Grund column of the first matching row, or null when there is none or the query
	 * fails.
	 */
	public static String getReason(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Grund");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * A code counts as valid while any ban row still carries it; unban deletes the row, so the
	 * code stops matching afterwards.
	 */
	public static boolean isvalidcode(String code) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE Code='" + escape(code) + "'");
			if (!rs.next()) {
				return false;
			} else
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public static String getCode(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Code");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
	 * Resolves a ban code back to the UUID stored with it; null if no row carries the code.
	 */
	public static String getUUIDbyCode(String code) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE Code='" + escape(code) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("UUID");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same lookup as getUUIDbyCode, returning the Name as it was written by ban.
	 */
	public static String getNamebyCode(String code) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE Code='" + escape(code) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Name");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Reads the fourth column by position rather than by label, so the result depends on the
	 * table's column order.
	 */
	public static String reason(String player) {
		try {
			ResultSet rs = MySQL.getResult("SELECT * FROM Bans WHERE NAME='" + escape(player) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString(4);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Returns the Von value that ban stored for the first matching row.
	 */
	public static String getBannedBy(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Von");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Like reason, but takes the fifth column by position.
	 */
	public static String bannedBy(String player) {
		try {
			ResultSet rs = MySQL.getResult("SELECT * FROM Bans WHERE NAME='" + escape(player) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString(5);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Parses Ende from its string form; only SQLException is caught, so a non-numeric value
	 * propagates NumberFormatException to the caller.
	 */
	public static Long getEnd(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			}
			return Long.valueOf(rs.getString("Ende"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Same query and parsing as getEnd: the value is the stored end moment in epoch milliseconds
	 * or the Permanent sentinel.
	 */
	public static Long getRemainlong(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			}
			return Long.valueOf(rs.getString("Ende"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Reads the third column by position via getLong; within this class only remainingTime calls
	 * it.
	 */
	private static Long end(String uuid) {
		try {		
			ResultSet rs = MySQL.getResult("SELECT * FROM Bans WHERE UUID='" + escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getLong(3);
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}

	}
	
	/**
	 * Adds one entry per row, so a player with two ban rows appears twice; if iteration throws,
	 * the names gathered so far are still returned.
	 */
	public static List<String> getBannedPlayers() {
		List<String> list = new ArrayList<String>();
		ResultSet rs = MySQL.query("SELECT * FROM Bans");
		try {
			while(rs.next()) {
				list.add(rs.getString("Name"));
			} 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getRemainingTime(String uuid) {
		
		long current = System.currentTimeMillis();
		// Callers must pass a banned UUID: with no row getEnd returns null, and unboxing that into
		// long throws NullPointerException.
		long end = getEnd(uuid);
		if(end == Zeiteinheiten.Permanent) return "§4PERMANENT";
		
		// millis is negative once the end has passed; then no loop runs and the result is 0h 0m 0s
		// .
		long millis = end - current;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 0;
		
		
		// Repeated subtraction carries units upward and drops leftover milliseconds; e.g.
		// 90,061,500 ms gives 90061 s, then 1501 m 1 s, then 25 h 1 m, then 1 d 1 h, so the result
		// is 1d 1h 1m 1s .
		while(millis >= 1000) {
			millis = millis - 1000;
			seconds++;
		}
		while(seconds >= 60) {
			seconds = seconds - 60;
			minutes++;
		}
		while(minutes >= 60) {
			minutes = minutes - 60;
			hours++;
		}
		while(hours >= 24) {
			hours = hours - 24;
			days++;
		}
		
		// After the loops hours, minutes and seconds are never negative, so this first test
		// matches whenever days is 0 and the result keeps the h and m parts; e.g. 3,725,000 ms
		// gives 1h 2m 5s .
		if(days == 0 && (hours >= 0 && minutes >= 0 && seconds >= 0)) {
			return hours + "h " + minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && (minutes >= 0 && seconds >= 0)) {
			return minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && (seconds >= 0)) {
			return seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
			return "0s ";
		}
	// Reached only for one day or more; every format ends with a trailing space.
	return days + "d " + hours + "h " + minutes + "m " + seconds + "s ";
	}
	
	/**
	 * Same breakdown as getRemainingTime, but takes the end in epoch milliseconds directly, so no
	 * database query runs and no null can occur.
	 */
	public static String getRemainingTimeOf(long l) {
		
		long current = System.currentTimeMillis();
		long end = l;
		if(end == Zeiteinheiten.Permanent) return "§4PERMANENT";
		
		long millis = end - current;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 0;
		
		
		while(millis >= 1000) {
			millis = millis - 1000;
			seconds++;
		}
		while(seconds >= 60) {
			seconds = seconds - 60;
			minutes++;
		}
		while(minutes >= 60) {
			minutes = minutes - 60;
			hours++;
		}
		while(hours >= 24) {
			hours = hours - 24;
			days++;
		}
		
		if(days == 0 && (hours >= 0 && minutes >= 0 && seconds >= 0)) {
			return hours + "h " + minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && (minutes >= 0 && seconds >= 0)) {
			return minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && (seconds >= 0)) {
			return seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
			return "0s ";
		}
	return days + "d " + hours + "h " + minutes + "m " + seconds + "s ";
	}
	
	public static String remainingTime(String player) {
		
		long current = System.currentTimeMillis();
		// end() filters the UUID column with this argument, so it must hold a UUID string, and a
		// missing row makes the unboxing throw NullPointerException.
		long end = end(player);
		if(end == Zeiteinheiten.Permanent) return "§4PERMANENT";
		
		long millis = end - current;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 0;
		
		
		while(millis >= 1000) {
			millis = millis - 1000;
			seconds++;
		}
		while(seconds >= 60) {
			seconds = seconds - 60;
			minutes++;
		}
		while(minutes >= 60) {
			minutes = minutes - 60;
			hours++;
		}
		while(hours >= 24) {
			hours = hours - 24;
			days++;
		}
		
		if(days == 0 && (hours >= 0 && minutes >= 0 && seconds >= 0)) {
			return hours + "h " + minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && (minutes >= 0 && seconds >= 0)) {
			return minutes + "m " + seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && (seconds >= 0)) {
			return seconds + "s ";
		} else if(days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
			return "0s ";
		}
	return days + "d " + hours + "h " + minutes + "m " + seconds + "s ";
	}

}
