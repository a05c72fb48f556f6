/*
 * Ties each report number to its reason text. getReportType maps the number a player typed to its
 * constant.
 */
package de.velnomex.enums;

/**
 * The report reasons as /report types lists them.
 */
public enum ReportGruende {

	HACKING(1, "Hacking"),
	CHATVERHALTEN(2, "Chatverhalten"),
	VERHALTEN(3, "Verhalten"),
	TROLLING(4, "Trolling"),
	WERBUNG(5, "Werbung"),
	TEAMING(6, "Teaming"),
	SKIN(7, "Verbotener Skin"),
	USERNAME(8, "Username");

	private int id;
	private String reason;

	ReportGruende(int id, String reason) {
		this.id = id;
		this.reason = reason;
	}

	/**
	 * Scans values() for the number. Anything outside 1 to 8 gives null, which the caller must
	 * handle.
	 */
	public static ReportGruende getReportType(int id) {
		for (ReportGruende type : values()) {
			if (type.id == id) {
				return type;
			}
		}
		return null;
	}

	public String getReason() {
		return reason;
	}
}
