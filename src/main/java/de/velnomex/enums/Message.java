/*
 * Sends one fixed line with Main.prefix to the player p. syntaxfehler adds the slash before usage
 * itself, so callers pass usage without one.
 */
package de.velnomex.enums;

import de.velnomex.Main;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * The messages the commands share.
 */
public class Message {

	public static void syntaxfehler(String usage, ProxiedPlayer p) {
		p.sendMessage(Main.prefix + "§cBenutze: §6/" + usage);
	}

	public static void nopermfehler(ProxiedPlayer p) {
		p.sendMessage(Main.prefix + "§cDazu hast du keine Rechte!");
	}

	public static void teamban(ProxiedPlayer p) {
		p.sendMessage(Main.prefix + "§cDu kannst keine Teammitglieder bestrafen.");
	}
}
