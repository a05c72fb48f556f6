/*
 * Keeps player reports in a MySQL table named Reports, with one row per reported UUID holding the
 * reported name, a comma-terminated list of reporter names and a comma-terminated list of reasons.
 * addReport makes sure a row exists through createPlayer, then appends to both lists by reading
 * the stored text with getReporters and getGrund and writing it back. The getters fall back to a
 * single space when there is no connection, no row or an SQL error, and getCauseAmount and
 * getReports read the stored data back. ban does not touch the table: it mutes a player for report
 * misuse through MuteManager and informs team members.
 */
package de.velnomex.manager;

import de.velnomex.Main;
import de.velnomex.MySQL.MySQL;
import de.velnomex.bancommands.Check;
import de.velnomex.enums.Message;
import de.velnomex.enums.ReportGruende;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class ReportManager {

	/**
	 * Doubles each backslash and each single quote so the value can sit inside a quoted SQL
	 * literal, e.g. it's becomes it''s and a\b becomes a\\b; a null argument becomes the text
	 * "null" through String.valueOf.
	 */
	private static String escape(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	
	/**
	 * True only when a row with this UUID exists and its UUID column is not SQL NULL; an
	 * SQLException is printed and reported as false, so callers cannot tell a database error from
	 * a missing report.
	 */
	public static boolean hasReport(String uuid) {
		    ResultSet rs = MySQL.query("SELECT * FROM Reports " + "WHERE UUID='" + escape(uuid) + "'");
		    try {
				if(rs.next()) {
					if(rs.getString("UUID") != null) {
						return true;
					}
					return false;
				}
				return false;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		    return false;
	}
	
	/**
	 * Inserts a row with empty Reporter and Grund only when hasReport finds none, so repeated
	 * calls do not add a second row for the same UUID.
	 */
	public static void createPlayer(String uuid) {
		if(!(hasReport(uuid))) {
		MySQL.update("INSERT INTO Reports(UUID, Reporter, Grund) VALUES ('" + escape(uuid) + "', '','');");
		}
	}
	
	/**
	 * Does nothing without a connection. The row changes through three separate statements: Name
	 * is overwritten, while Reporter and Grund each get the new value plus a comma appended, e.g.
	 * Reporter "" becomes "A," and then "A,B," after a second report.
	 */
	public static void addReport(String Name, String uuid, String nameFromReporter, String rgrund) {
		if(MySQL.connected()) {
			if(hasReport(uuid)) {
				MySQL.update("UPDATE Reports SET Name= '" + escape(Name) + "' WHERE UUID= '" + escape(uuid) + "';");
				MySQL.update("UPDATE Reports SET Reporter= '" + escape(getReporters(uuid) + nameFromReporter + ",") + "' WHERE UUID= '" + escape(uuid) + "';");
				MySQL.update("UPDATE Reports SET Grund= '" + escape(getGrund(uuid) + rgrund + ",") + "' WHERE UUID= '" + escape(uuid) + "';");
			} else {
				// Creates the row first, then recurses once so the update branch runs; if the
				// insert does not produce a row, the report is not stored.
				createPlayer(uuid);
				if(hasReport(uuid)) addReport(Name, uuid, nameFromReporter, rgrund);
			}
		}
	}
	
	public static void ban(ProxiedPlayer dealing, ProxiedPlayer banner) {
		// Checks in order that the target is not a team member, is online and has a UUID in
		// Freunde_User; a team member leads to Message.teamban, and each other failure sends its
		// own message to banner.
		if(!Check.isteam(dealing.getName(), dealing)) {
		if(ProxyServer.getInstance().getPlayer(dealing.getName()) != null) {
		if(Main.getFreundeManager().getUUIDbyName(dealing.getName(), "Freunde_User") != null) {
			// Someone handling a report about themselves is refused before any message or mute.
			if(dealing == banner) {
				banner.sendMessage(Main.prefix + "§cDu darfst dich nicht selber §6Muten§c.");
				return;
			}
			banner.sendMessage(new TextComponent(Main.prefix + "§7Du hast den §6Report §7bezüglich §6" + dealing.getName() + " §cabgelehnt§7."));
			dealing.sendMessage(new TextComponent(Main.prefix + "§cDein Report wurde §4abgelehnt§c, da er vom Team als Missbrauch der §4Reportfunktion §cgesehen wird."));
			dealing.sendMessage(new TextComponent(Main.prefix + "§cDu wurdest nun für §63 Stunden §cgemutet."));
			// The mute uses the UUID looked up again from Freunde_User, the reason "Report
			// Missbrauch" and the banner's name as issuer.
			MuteManager.mute(Main.getFreundeManager().getUUIDbyName(dealing.getName(), "Freunde_User"), dealing.getName(), "Report Missbrauch", 6*Zeiteinheiten.Stunde, banner.getName());

			// Only players with the system.team permission who are not in Main.notify get the
			// summary; reason and remaining time are read back from MuteManager after the mute, so
			// they show what it stored.
			for(ProxiedPlayer team : BungeeCord.getInstance().getPlayers())
				if(team.hasPermission("system.team") && !Main.notify.contains(team)) {
						team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
						team.sendMessage(" ");
						String grund = MuteManager.getReason(Main.getFreundeManager().getUUIDbyName(dealing.getName(), "Freunde_User"));
						team.sendMessage(Main.prefix + "§7Der Spieler §6" + dealing.getName() + " §7wurde für §6" + grund + " §7vom Chat gesperrt.");
						team.sendMessage(Main.prefix + "§7Von: §6System §8┃ §cAutomatisch");
						team.sendMessage(Main.prefix + "§7Länge: §6" + MuteManager.getRemainingTime(Main.getFreundeManager().getUUIDbyName(dealing.getName(), "Freunde_User")));
						team.sendMessage(" ");
						team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
					}
			
			
		} else {
			banner.sendMessage(new TextComponent(Main.prefix + "§cDieser Spieler ist nicht vorhanden..."));
		} } else {
			banner.sendMessage(new TextComponent(Main.prefix + "§cDieser Spieler ist nicht online."));
		} } else {
			Message.teamban(banner);
		}
	}
	
	/**
	 * Removes the whole row, so the next addReport starts with empty reporter and reason lists.
	 */
	public static void removeReport(String uuid) {
		if(MySQL.connected()) { 
		MySQL.update("DELETE FROM Reports " + "WHERE UUID= '" + escape(uuid) + "';");
		}
	}
	
	/**
	 * Returns the raw Reporter text, trailing comma included, or " " when disconnected, when
	 * hasReport is false or on an SQLException.
	 */
	public static String getReporters (String uuid) {
		if(MySQL.connected()) {
		if(hasReport(uuid)) {
					ResultSet st;
					try {
						st = MySQL.query("SELECT * FROM Reports " + "WHERE UUID= '" + escape(uuid) + "'");
						     if(!st.next()) st.getString("Reporter");
					        return st.getString("Reporter");
					} catch (SQLException e) {
						e.printStackTrace();
					}
			     return " ";
		}
			} return " ";
	}
	
	/**
	 * Same lookup as getReporters but for the Grund column, which addReport uses as the base it
	 * appends to.
	 */
	public static String getGrund (String uuid) {
		if(MySQL.connected()) {
		if(hasReport(uuid)) {
					ResultSet st;
					try {
						st = MySQL.query("SELECT * FROM Reports " + "WHERE UUID= '" + escape(uuid) + "'");
						     if(!st.next()) st.getString("Grund");
					        return st.getString("Grund");
					} catch (SQLException e) {
						e.printStackTrace();
					}
			     return " ";
		}
			} return " ";
	}
	
	/**
	 * Reads the Name column written by addReport, with the same " " fallback as the other getters.
	 */
	public String getName (String uuid) {
		if(MySQL.connected()) {
		if(hasReport(uuid)) {
					ResultSet st;
					try {
						st = MySQL.query("SELECT * FROM Reports " + "WHERE UUID= '" + escape(uuid) + "'");
						     if(!st.next()) st.getString("Name");
					        return st.getString("Name");
					} catch (SQLException e) {
						e.printStackTrace();
					}
			     return " ";
		}
			}
		return " ";
	}
	
	public static String getReporter (String uuid, int place) {
		if(getReporters(uuid).split(",").length >= place) {
			return " ";
		}
		return " ";
	}
	
	/**
	 * Counts how often the enum constant's name appears in the stored reason list, ignoring case.
	 * For a constant named X, Grund "X,Y,x," splits into X, Y and x (split drops the trailing
	 * empty entry) and gives 2; the " " fallback splits into one blank entry and gives 0.
	 */
	public int getCauseAmount (String uuid, ReportGruende grund) {
		int count = 0;
		for (String str : getGrund(uuid).split(",")) {
			if (grund.name().equalsIgnoreCase(str)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Collects the Name column of every row in result order; on an SQLException the names read so
	 * far are returned.
	 */
	public static List<String> getReports () {
		List<String> list = new ArrayList<String>();
		ResultSet rs = MySQL.query("SELECT * FROM Reports");
		try {
			while(rs.next()) {
			list.add(rs.getString("Name"));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
}
