/*
 * Ties each ban number to a reason text and a length built from the Zeiteinheiten constants.
 * getBanType turns the number a command was given into its constant by scanning values().
 */
package de.velnomex.enums;

import de.velnomex.manager.Zeiteinheiten;

/**
 * The ban types as /ban types lists them; the length is in seconds, -1 for permanent.
 */
public enum BanTypes {

	/**
	 * The L suffix makes the product a long; HACKING lasts 60 times Zeiteinheiten.Tag seconds.
	 */
	HACKING(1, "Hacking", 60L * Zeiteinheiten.Tag),
	PROVOKATION(2, "Provokation", 20L * Zeiteinheiten.Tag),
	VERHALTEN(3, "Verhalten", Zeiteinheiten.Tag),
	TEAMING(4, "Teaming", 7L * Zeiteinheiten.Tag),
	TROLLING(5, "Trolling", 7L * Zeiteinheiten.Tag),
	BUGUSING(6, "Bugusing", 7L * Zeiteinheiten.Tag),
	SKIN(7, "Verbotener Skin", Zeiteinheiten.Tag),
	NAME(8, "Verbotener Name", Zeiteinheiten.Tag),
	NETZWERK(9, "Angreifen des Netzwerks", Zeiteinheiten.Permanent),
	VPN(10, "VPN", Zeiteinheiten.Permanent),
	WERBUNG(11, "Werbung", 30L * Zeiteinheiten.Tag),
	SPIELVERBOT(12, "Spielverbot", Zeiteinheiten.Permanent),
	SERVERWERBUNG(13, "Serverwerbung", Zeiteinheiten.Permanent);

	private int id;
	private String reason;
	private long time;

	BanTypes(int id, String reason, long time) {
		this.id = id;
		this.reason = reason;
		this.time = time;
	}

	/**
	 * Numbers 1 to 13 each occur once. Any other number gives null, which callers must check
	 * before calling getReason or getSeconds.
	 */
	public static BanTypes getBanType(int id) {
		for (BanTypes type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}

	public String getReason() {
		return reason;
	}

	public long getSeconds() {
		return time;
	}
}
