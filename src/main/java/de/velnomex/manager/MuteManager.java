/*
 * Keeps mutes as rows of a Mutes table, building SQL the same way as BanManager and reusing its
 * escape helper. mute writes a row with an end in epoch milliseconds or the Permanent sentinel and
 * a fresh code, but disconnects nobody; unmute deletes all rows for a UUID. The lookups read the
 * first matching row and return null or false when none exists or SQLException occurs.
 */
package de.velnomex.manager;

import de.velnomex.Main;
import de.velnomex.MySQL.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;

public class MuteManager {
	
	/**
	 * Ende is in seconds unless it equals Zeiteinheiten.Permanent; e.g. Ende 600 stores now plus
	 * 600,000 ms. The generated code goes straight into the row and is not returned, so getCode is
	 * the way to read it back.
	 */
	public static void mute(String uuid, String targetName, String Grund, long Ende, String Von) {
		Long richtig = Ende * 1000;
		Long eintragen;
		if (Ende == Zeiteinheiten.Permanent)
			eintragen = Long.valueOf(Zeiteinheiten.Permanent);
		else
			eintragen = System.currentTimeMillis() + richtig;
		
		MySQL.update("INSERT INTO Mutes (Von, Name, UUID, Ende, Grund, IP, Code) VALUES ('" + BanManager.escape(Von) + "','" + BanManager.escape(targetName) + "','" + BanManager.escape(uuid) + "', '" + eintragen + "', '" + BanManager.escape(Grund) + "', 'null', '" + HashCodeGen.generate() + "')");
	}
	
	public static void unmute(String uuid) {
		// Removes every mute row for the UUID, not only the newest.
		MySQL.update("DELETE FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
	}

	/**
	 * True while any Mutes row has the UUID, even after its stored end has passed, since the
	 * current time is not compared here.
	 */
	public static boolean isMuted(String uuid) {
		Main.getFreundeManager().getNamebyUUID(uuid, "Freunde_User");
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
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
	 * Returns the stored end moment in epoch milliseconds or the Permanent sentinel, parsed from
	 * the string form of Ende; a non-numeric value throws NumberFormatException.
	 */
	public static Long getRemainasLong(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			}
			return Long.valueOf(rs.getString("Ende"));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}
	

	public static String getRemainingTime(String uuid) {
		
		long current = System.currentTimeMillis();
		// Needs an existing mute row, since a null from getRemainasLong cannot unbox to long.
		long end = getRemainasLong(uuid);
		if(end == Zeiteinheiten.Permanent) return "§4PERMANENT";
		
		long millis = end - current;
		long seconds = 0;
		long minutes = 0;
		long hours = 0;
		long days = 0;
		
		
		// Same breakdown as BanManager.getRemainingTime: e.g. 3,725,000 ms left gives 1h 2m 5s,
		// and a past end gives 0h 0m 0s .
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

	public static String getReason(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Grund");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getCode(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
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
	 * Returns the Von value that mute stored for the first matching row.
	 */
	public static String getMuter(String uuid) {
		try {
			ResultSet rs = MySQL.query("SELECT * FROM Mutes WHERE UUID='" + BanManager.escape(uuid) + "'");
			if (!rs.next()) {
				return null;
			} else
				return rs.getString("Von");
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

}
