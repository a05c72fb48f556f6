/*
 * Keeps one shared static JDBC connection to a MySQL database whose host, database, user and
 * password come from the "FreundeMySQL" config section when the class is initialized.
 * connectFreunde opens it on port 3306 only while no connection is stored, and getStatement and
 * getResult prepare or run SQL on it, returning null when none is stored or a call throws.
 * disconnectFreunde closes it and clears the field so a later connect can reopen it.
 */
package de.velnomex.MySQL;

import de.velnomex.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class FreundeSQL {
	
	public static String host = Main.getConfig().getString("FreundeMySQL.Host");
	public static String database = Main.getConfig().getString("FreundeMySQL.Datenbank");
	public static String user = Main.getConfig().getString("FreundeMySQL.User");
	public static String password = Main.getConfig().getString("FreundeMySQL.Passwort");
	public static Connection conn;
	
	public static void connectFreunde() {
		// The guard checks only that a Connection object is stored, not that it is still usable,
		// so a stored connection is never replaced here.
		if(!isconnected()) {
			try {
				conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + 3306 + "/" + database + "?autoReconnect=true", user, password);
				System.out.println(Main.prefix+"§aMySQL Verbindung aufgebaut! x2");
			}catch (SQLException e) {
				// On failure conn stays null, so getStatement and getResult keep returning null
				// until a later connect succeeds.
				System.out.println(Main.prefix+e.getMessage());
			}
		}
	}

	public static void disconnectFreunde() {
		if(isconnected()) {
			try {
				conn.close();
				// Clearing the field is what makes isconnected report false and lets
				// connectFreunde build a new connection.
				conn = null;
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static boolean isconnected() {
		return conn != null;
	}
	
	public static PreparedStatement getStatement(String sql) {
		if(isconnected()) {
			try {
				return conn.prepareStatement(sql);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	public static ResultSet getResult(String sql) {
		if(isconnected()) {
			try {
				// The prepared statement is not closed here; it stays bound to the returned
				// ResultSet, which the caller has to close.
				return getStatement(sql).executeQuery();
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
}
