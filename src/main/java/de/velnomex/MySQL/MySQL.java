/*
 * Holds a second shared static JDBC connection, configured from the "MySQL" config section and
 * opened by connect on port 3306 while conn is null. Static and instance methods all work on that
 * same static field, so every instance sees the connection that connect stored. Raw SQL strings go
 * through update, getResult and query, while updateIP and getIP bind parameters against the
 * User_Gruppe table, matched on Spielername. Each method catches SQLException itself: some print a
 * stack trace, others drop it silently and return false or null.
 */
package de.velnomex.MySQL;

import de.velnomex.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class MySQL {

	public static String host = Main.getConfig().getString("MySQL.Host");
	public static String database = Main.getConfig().getString("MySQL.Datenbank");
	public static String user = Main.getConfig().getString("MySQL.User");
	public static String password = Main.getConfig().getString("MySQL.Passwort");
	public static Connection conn;

	public static void connect() {
		if (!connected()) {
			try {
				conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + 3306 + "/" + database + "?autoReconnect=true", user, password);
				System.out.println(Main.prefix + "§aMySQL Verbindung aufgebaut!");
			} catch (SQLException e) {
				System.out.println(Main.prefix + e.getMessage());
			}
		}
	}

	// Do zamykania połączenia z bazą danych
	public void closeConnection() {
		try {
			// Closing happens only when the connection also passes the driver's isValid check; a
			// stored connection that fails it stays in conn, so connected() still reports true
			// afterwards.
			if (isConnectionOpen()) {
				conn.close();
				conn = null;
			}
		} catch (SQLException e) {
		}
	}

	//Metoda sprawdzająca czy połączenie jest aktywne
	private boolean isConnectionOpen() {
		// Unlike connected(), this asks the driver whether the link still works, and an
		// SQLException during that check counts as not open.
		try {
			if (conn != null && conn.isValid(3)) { // w nawiasie podajemy limit czasu sprawdzenia w sekundach
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			return false;
		}
	}

	public Connection getConnection() {
		return conn;
	}

	/**
	 * Returns true once the update has run, whatever number of rows it changed, and false when
	 * preparing or executing throws.
	 */
	public boolean executeUpdate(String syntax) {
		try {
			PreparedStatement ps = conn.prepareStatement(syntax); // conn jest zmienną przechowującą informację o połączeniu z bazą
			ps.executeUpdate();
			ps.close();
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Static counterpart of executeUpdate that reports failure only through a printed stack trace.
	 */
	public static void update(String qry) {
		try {
			PreparedStatement statement = conn.prepareStatement(qry);
			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public static PreparedStatement getStatement(String sql) {
		if (connected()) {
			try {
				return conn.prepareStatement(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Only tests whether a Connection object is stored; see isConnectionOpen for a check against
	 * the driver.
	 */
	public static boolean connected() {
		if(conn != null) {
			return true;
		}
		return false;
	}

	public static ResultSet getResult(String syntax) {
		try {
			// The statement is left open with the returned ResultSet; null comes back when
			// preparing or running throws.
			PreparedStatement ps = conn.prepareStatement(syntax); 
			return ps.executeQuery(); 
		} catch (SQLException e) { 
			return null; 
			} 
		} 
		
	public boolean existResult(String table, String where, Object value) {
		// Table and column are concatenated into the SQL text and only the value is bound, as a
		// string via String.valueOf; for example existResult("User_Gruppe", "Spielername", 42)
		// runs SELECT * FROM User_Gruppe WHERE Spielername=? with "42".
		try (PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + table + " WHERE " + where + "=?")) {
			ps.setString(1, String.valueOf(value));
			ResultSet rs = ps.executeQuery();
			// One matching row is enough; leaving the try-with-resources block closes the
			// statement, which under JDBC also closes its current result set.
			if(rs.next()) {
				return true; 
			}
			rs.close();
		}catch (SQLException e) {}	
		return false;
	}
	
	public static void updateIP(String name, String ip) {
		try {
			// Updates every row with that Spielername; a name with no row changes nothing, and
			// errors are swallowed without any message.
			PreparedStatement ps = MySQL.getStatement("UPDATE User_Gruppe SET IP=? WHERE Spielername= ?");		
			ps.setString(1, ip);
			ps.setString(2, name);
			
			ps.executeUpdate();

			ps.close();		
		} catch (SQLException e) {
		
		}
	}
	
	public static String getIP(String name) {
        // Yields the IP column of the first matching row, or null when no row matches or the query
        // throws.
        try (PreparedStatement ps = MySQL.getStatement("SELECT * FROM User_Gruppe WHERE Spielername= ?")) {
            ps.setString(1, name);
            ResultSet rs = ps.executeQuery();
            if(rs.next()) {
                return rs.getString("IP");
            }
            rs.close();
        }catch (SQLException e) {}
        return null;
    }
	
	/** The rows are copied out, so the statement is closed before they are returned. */
	public static ResultSet query(String qry) {
		try (Statement st = conn.createStatement()) {
			// A new RowSetFactory is created on each call to build the cached copy.
			CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
			rows.populate(st.executeQuery(qry));
			return rows;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
