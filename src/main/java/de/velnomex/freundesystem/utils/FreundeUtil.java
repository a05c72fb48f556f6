/*
 * Stores each player's friend list and pending friend requests in the Freunde_User table, where
 * both List and Requests hold entries that are each followed by ";". regplayer creates or
 * refreshes a row keyed by UUID, while almost every other method looks rows up by Spielername. The
 * add and remove methods read the current string, append or strip one "entry;" and write the whole
 * string back. getList treats each stored entry as a UUID, turns it into a name and groups the
 * names by whether the proxy has that player online. Most methods catch SQL errors and return a
 * fallback such as "", 1, false or "SYSTEMERR" instead of throwing.
 */
package de.velnomex.freundesystem.utils;

import de.velnomex.Main;
import de.velnomex.MySQL.FreundeSQL;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundeUtil {

	Main plugin;

	public FreundeUtil(Main main) {
		plugin = main;
	}
	/**
	 * Creates the eleven-column table only when FreundeSQL reports a connection; otherwise it does
	 * nothing. A failing statement is printed and no table is made.
	 */
	@SuppressWarnings("deprecation")
	public static void createTB() {
		if (FreundeSQL.isconnected()==true) {
			PreparedStatement ps = FreundeSQL.getStatement("CREATE TABLE IF NOT EXISTS Freunde_User"
					+ "(Spielername VARCHAR(255), "
					+ "UUID VARCHAR(64), "
					+ "List VARCHAR(255), "
					+ "Requests VARCHAR(255), "
					+ "Jump TINYINT(1), "
					+ "Online TINYINT(1), "
					+ "Request TINYINT(1), "
					+ "PInvite int, "
					+ "LastConnect BIGINT, "
					+ "FcOnline TINYINT(1), "
					+ "Server VARCHAR(50))");
			
			try {
				ps.executeUpdate();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
		
	/**
	 * Goes by UUID so a renamed player keeps their row. A new row gets empty List and Requests,
	 * Jump, Online, Request and FCOnline set to 1, PInvite 0, LastConnect as the current epoch
	 * milliseconds and Server 'Lobby1'. For an existing row only Spielername is rewritten, which
	 * keeps the name-based lookups below working after a rename. SQL errors are ignored in both
	 * branches.
	 */
	public  void regplayer(ProxiedPlayer p) {
		
			if (!isexistsuuid(p.getUniqueId().toString())) {
				// Register new player
				PreparedStatement ps = FreundeSQL.getStatement("INSERT INTO Freunde_User(Spielername, UUID, List, Requests, Jump, Online, Request, PInvite, LastConnect, FCOnline, Server) VALUES (?,?,'','','1','1','1','0',?,'1','Lobby1')");
				try {
					ps.setString(1, p.getName());
					ps.setString(2, p.getUniqueId().toString());
					ps.setLong(3, System.currentTimeMillis());
					ps.executeUpdate();
					ps.close();
				} catch (SQLException e) {
				}
			} else {
				
				// Update Name
				PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET Spielername= ? WHERE UUID= ?");
				try {
					ps.setString(1, p.getName());
					ps.setString(2, p.getUniqueId().toString());
					ps.executeUpdate();
					ps.close();
				} catch (SQLException e) {
				}
			}
		
	}


	/**
	 * Returns the raw List column, or an empty string when the lookup throws, including when no
	 * row matches the name.
	 */
	public String getFreundeRAW(String name) {
		try {
			PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE Spielername= ?");

			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();

			String list = rs.getString("List");
			rs.close();
			ps.close();
			return list;

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "";
	}
	/**
	 * Reads the integer column the caller names for this player. Any failure, including no
	 * matching row or an unknown column, gives 1, the same value regplayer stores in the toggle
	 * columns.
	 */
	public int getFlag(String name, String column) {
		try {
			PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE Spielername= ?");

			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();

			int value = rs.getInt(column);
			rs.close();
			ps.close();
			return value;

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return 1;
	}

	
	/**
	 * The column name is pasted into the SQL text and only the value and the player name are
	 * bound, so column must be a real column of Freunde_User.
	 */
	public void setFlag(String name, String column, int value) {
		PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET " + column + "= ? WHERE Spielername= ?");
		try {
			
			ps.setInt(1, value);
			ps.setString(2, name);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * String.split drops trailing empty pieces, so 'a;b;' gives [a, b]. The isEmpty check is
	 * needed because splitting '' would return one empty entry.
	 */
	public List<String> getFreundeListe(String name) {
		String freunde = getFreundeRAW(name);
		List<String> returner = new ArrayList<String>();
		if (freunde.isEmpty()) {
			return returner;
		}
		String[] freundereturn = freunde.split(";");
		for (int i = 0; i < freundereturn.length; i++) {
			returner.add(freundereturn[i]);
		}
		return returner;
	}

	/**
	 * Counts entries the same way, so 'a;b;' gives 2 and an empty column gives 0.
	 */
	public int getFreunde(String name) {
		String freunde = getFreundeRAW(name);
		if (freunde.isEmpty()) {
			return 0;
		}
		String[] freundereturn = freunde.split(";");
		
		return freundereturn.length;

	}

	/**
	 * Same lookup as getFreundeRAW but for the Requests column. When no row matches, reading the
	 * column throws and the method returns ''.
	 */
	public String getRequestsRAW(String name) {
		try {
			PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE Spielername= ?");

			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();

			String requests = rs.getString("Requests");
			rs.close();
			ps.close();
			return requests;

		} catch (Exception ex) {
			ex.printStackTrace();

		}
		return "";
	}

	public List<String> getRequestsListe(String name) {
		String freunde = getRequestsRAW(name);
		List<String> returner = new ArrayList<String>();
		if (freunde.isEmpty()) {
			return returner;
		}
		String[] freundereturn = freunde.split(";");
		for (int i = 0; i < freundereturn.length; i++) {
			returner.add(freundereturn[i]);
		}
		return returner;
	}

	/**
	 * Counts pending requests: 'x;' gives 1 and an empty column gives 0.
	 */
	public int getRequests(String name) {
		String freunde = getRequestsRAW(name);
		if (freunde.isEmpty()) {
			return 0;
		}
		String[] freundereturn = freunde.split(";");
		
		return freundereturn.length;

	}

	/**
	 * Appends newfriend plus ';' so every entry stays terminated, and 'a;' becomes 'a;b;'. There
	 * is no duplicate check, so an entry already present is added again.
	 */
	public void addFriend(String name, String newfriend) {
		String freundeliste = getFreundeRAW(name);
		freundeliste = freundeliste + newfriend + ";";
		PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET List= ? WHERE Spielername= ?");
		try {
			ps.setString(1, freundeliste);
			ps.setString(2, name);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * String.replace removes every occurrence of friend plus ';', so duplicates all go at once. If
	 * the entry is absent, the string is written back unchanged.
	 */
	public void remFriend(String name, String friend) {
		String freundeliste = getFreundeRAW(name);
		freundeliste = freundeliste.replace(friend + ";", "");
		PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET List= ? WHERE Spielername= ?");
		try {
			ps.setString(1, freundeliste);
			ps.setString(2, name);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Same read-append-write as addFriend, applied to the Requests column.
	 */
	public void addRequest(String name, String newrequest) {
		String requestliste = getRequestsRAW(name);
		requestliste = requestliste + newrequest + ";";
		PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET Requests= ? WHERE Spielername= ?");
		try {
			ps.setString(1, requestliste);
			ps.setString(2, name);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public void remRequest(String name, String request) {
		String Requestsliste = getRequestsRAW(name);
		Requestsliste = Requestsliste.replace(request + ";", "");
		PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET Requests= ? WHERE Spielername= ?");
		try {
			ps.setString(1, Requestsliste);
			ps.setString(2, name);
			ps.executeUpdate();
			ps.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each entry is resolved with getNamebyUUID, and an entry with no matching row becomes ''. A
	 * name counts as online when the proxy returns a player for it. Both lists are sorted in
	 * String's natural, case-sensitive order before going under the keys 'online' and 'offline'.
	 */
	public HashMap<String, List<String>> getList(String name) {
		List<String> freunde = getFreundeListe(name);
		List<String> fl = new ArrayList<String>();
		
		for (String uuid : freunde) {
			fl.add(getNamebyUUID(uuid,"Freunde_User"));	
		}
		
		List<String> offline = new ArrayList<String>();
		List<String> online = new ArrayList<String>();
		for (String en : fl) {
			if (ProxyServer.getInstance().getPlayer(en) != null) {
				
				online.add(en);
			} else {
				offline.add(en);
			}

		}
		Collections.sort(online);
		Collections.sort(offline);
		HashMap<String, List<String>> hash = new HashMap<String, List<String>>();

		hash.put("online", online);
		hash.put("offline", offline);
		return hash;
	}

	/**
	 * True only when a matching row has a non-null Spielername. An SQL error counts as not
	 * existing, and try-with-resources closes the statement on every path.
	 */
	public  boolean isexists(String name) {
		try (PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE Spielername= ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				if (rs.getString("Spielername") != null) {
					return true;
				}
				return false;
			}
			rs.close();
			return false;
		} catch (SQLException e) {
			return false;
		}
	}
	/**
	 * regplayer relies on this check, so an SQL error here leads it into the INSERT branch.
	 */
	public boolean isexistsuuid(String uuid) {
		try (PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE UUID= ?")) {
			ps.setString(1, uuid);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				if (rs.getString("UUID") != null) {
					return true;
				}
				return false;
			}
			rs.close();
			return false;
		} catch (SQLException e) {
			return false;
		}
	}
	/**
	 * db is pasted in as the table name. Returns the first matching row's UUID, or '' when nothing
	 * matches or the query fails.
	 */
	public String  getUUIDbyName(String name,String db) {
		String uuid = "";
		try (PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM "+db+" WHERE Spielername= ?")) {
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				if (String.valueOf(rs.getString("UUID")) != null) {
					uuid = rs.getString("UUID");
				}
			}
		} catch (SQLException e) {
		}
		return uuid;
	}

	/**
	 * Reverse of getUUIDbyName: gives the first matching row's Spielername, or '' on no match or
	 * an SQL error.
	 */
	public  String getNamebyUUID(String uuidstring,String db) {
		String name = "";
		try (PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM "+db+" WHERE UUID= ?")) {
			ps.setString(1, uuidstring);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				if (String.valueOf(rs.getString("Spielername")) != null) {
					
					name = rs.getString("Spielername");
				}
			}
		} catch (SQLException e) {
		}
		return name;
	}

	/**
	 * select, db and where are pasted in as column, table and column names, and only whereresult
	 * is bound. Returns the driver's object for the first row. If nothing matches or the query
	 * fails, it logs and returns the string 'SYSTEMERR', so callers must check for that before
	 * casting.
	 */
	public  Object get(String whereresult, String db, String select, String where) {
		try {
			PreparedStatement ps = FreundeSQL.getStatement("SELECT " + select + " FROM " + db + " WHERE " + where + "= ?");
			ps.setString(1, whereresult);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getObject(select);
			}
		} catch (SQLException e) {
		}
		System.out.println("[FATAL] Konnte Freunde SQL STATS nicht laden/lesen.");
		return "SYSTEMERR";
	}
	
}
