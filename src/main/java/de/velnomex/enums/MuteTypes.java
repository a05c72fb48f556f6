/*
 * Ties each mute number to a reason text and a length. getMuteType finds the constant for a number
 * by scanning values().
 */
package de.velnomex.enums;

import de.velnomex.manager.Zeiteinheiten;

/**
 * The mute types as /mute types lists them; the length is in seconds, -1 for permanent.
 */
public enum MuteTypes {

	/**
	 * 3L keeps the product in long; SPAM lasts three times Zeiteinheiten.Stunde seconds.
	 */
	SPAM(1, "Spam", 3L * Zeiteinheiten.Stunde),
	BELEIDIGUNG(2, "Beleidigung", 12L * Zeiteinheiten.Stunde),
	AUSDRUECKE(3, "Provokante Ausdrücke", Zeiteinheiten.Tag),
	CHATVERBOT(4, "Chatverbot", Zeiteinheiten.Permanent);

	private int id;
	private String reason;
	private long time;

	MuteTypes(int id, String reason, long time) {
		this.id = id;
		this.reason = reason;
		this.time = time;
	}

	/**
	 * Only numbers 1 to 4 exist; any other number gives null.
	 */
	public static MuteTypes getMuteType(int id) {
		for (MuteTypes type : values()) {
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
