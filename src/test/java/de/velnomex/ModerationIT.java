/*
 * Drives the plugin's ban, mute, kick, check and notify commands through console actions on the
 * shared proxy, then checks the printed output and the Bans and Mutes tables. The proxy, its
 * online players and the database last for the whole run, so each test uses its own player names,
 * and a player joined here stays online for later tests. The BeforeAll step creates the staff
 * accounts. Each expected text is matched with contains against what the actions printed, and rows
 * are read back with plain SQL to check durations and codes.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.logged;
import static de.velnomex.Network.row;
import static de.velnomex.Network.sql;
import static de.velnomex.Network.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Bans, mutes, kicks, checks and notify. */
class ModerationIT {

	@BeforeAll
	static void staff() {
		// Admin1 gets the punishing permissions. Mod1 is the staff target that the refusal checks
		// below expect to be protected as a team member.
		act("join Admin1 system.ban system.unban system.mute system.unmute system.kick system.check", "join Mod1 system.team system.unban system.unmute");
	}

	/**
	 * Turns a stored end time in epoch milliseconds into whole days from now, rounding so the few
	 * milliseconds between writing and reading don't matter: an end 60 days ahead, read 200 ms
	 * later, gives 59.9999977 days, which rounds to 60.
	 */
	private static long daysFromNow(String end) {
		return Math.round((Long.parseLong(end) - System.currentTimeMillis()) / 86400000.0);
	}

	@Test
	void banWritesTheRowDisconnectsAndAnnounces() {
		// Listing the types must show type 13 as permanent. The ban further down uses type 1,
		// whose row must carry the reason Hacking and end 60 days out.
		assertTrue(act("chat Admin1 /ban types").contains("[Admin1] #13 - Serverwerbung ┃ Permanent"));
		act("join Spieler1");
		String out = act("chat Admin1 /ban Spieler1 1");
		// Bans is looked up by the UUID recorded in Freunde_User at join, so this also checks that
		// the ban row uses the same UUID as the player's account row.
		List<String> ban = row("SELECT Von, Grund, Ende, Code FROM Bans WHERE UUID=(SELECT UUID FROM Freunde_User WHERE Spielername='Spieler1')");
		assertEquals(Arrays.asList("Admin1", "Hacking"), ban.subList(0, 2));
		assertEquals(60, daysFromNow(ban.get(2)));
		// Spieler1 was online, so the ban must disconnect them at once, with a screen that carries
		// the same code the row stores.
		assertTrue(out.contains("[Spieler1] disconnected: Du bist vom spielnetz.example Netzwerk gesperrt!"), out);
		assertTrue(out.contains("Dein Persönlicher Banncode: " + ban.get(3)));
		assertTrue(out.contains("[Admin1] ┃ System » Der Spieler Spieler1 wurde für Hacking vom Netzwerk gesperrt."));
	}

	@Test
	void banRefusesWhatItsCodeRefuses() {
		// Spieler2 joins and quits, so they exist in the database but are offline; the bans below
		// therefore need only the stored account. Spieler40 never joins, which gives the
		// not-in-database answer.
		act("join Spieler2", "quit Spieler2");
		assertTrue(act("chat Admin1 /ban Spieler2 abc").contains("Der Bantyp muss eine Zahl sein"));
		// Type 14 must be refused as unknown, while type 13, used below, is accepted.
		assertTrue(act("chat Admin1 /ban Spieler2 14").contains("Dieser Bantyp existiert nicht"));
		assertTrue(act("chat Admin1 /ban Admin1 1").contains("Du kannst dich nicht selber sperren."));
		assertTrue(act("chat Admin1 /ban Mod1 1").contains("Du kannst keine Teammitglieder bestrafen."));
		assertTrue(act("chat Admin1 /ban Spieler40 1").contains("Der Spieler Spieler40 existiert nicht in der DB!"));
		// Type 13 is permanent, and the plugin stores that as an end time of -1 rather than a
		// timestamp.
		act("chat Admin1 /ban Spieler2 13");
		assertEquals("-1", row("SELECT Ende FROM Bans WHERE Name='Spieler2'").get(0));
		// While the permanent row exists, another ban of the same player is refused.
		assertTrue(act("chat Admin1 /ban Spieler2 1").contains("Dieser Spieler ist schon gesperrt!"));
		// Spieler3 joins with no permissions, so the command must answer with the missing-rights
		// message.
		assertTrue(act("join Spieler3", "chat Spieler3 /ban Spieler2 1").contains("[Spieler3] ┃ System » Dazu hast du keine Rechte!"));
	}

	@Test
	void consoleBansAsSystem() {
		// cban is the console form of ban; with no player behind it, the row's issuer is System.
		// Type 4 stores the reason Teaming.
		act("join Spieler4", "quit Spieler4", "console cban Spieler4 4");
		assertEquals(Arrays.asList("System", "Teaming"), row("SELECT Von, Grund FROM Bans WHERE Name='Spieler4'"));
	}

	@Test
	void bansAreEnforcedAtLoginAndConnectAndExpiredOnesLifted() {
		// Type 10 is permanent with reason VPN, so the login refusal must show PERMANENT as the
		// remaining time.
		act("join Spieler5", "quit Spieler5", "console cban Spieler5 10");
		String refused = act("join Spieler5");
		assertTrue(refused.contains("[Spieler5] login refused: Du bist vom Netzwerk gesperrt!\nGrund » VPN\nVon » System\nVerbleibende Zeit » PERMANENT"), refused);
		assertTrue(refused.contains("Dein Persönlicher Banncode: #"));

		act("join Spieler6");
		// The row is written directly while Spieler6 is already online, so login has passed and
		// only the check on server connect can catch it. Its end is one minute ahead, so the ban
		// is still active at the connect.
		String insert = "INSERT INTO Bans (Von, Name, UUID, Ende, Grund, IP, Code) VALUES ('System', 'Spieler6', ?, ?, 'VPN', 'null', '#6')";
		sql(insert, uuid("Spieler6"), System.currentTimeMillis() + 60000);
		assertTrue(act("connect Spieler6 survival").contains("[Spieler6] disconnected: Du bist vom Netzwerk gesperrt!"));
		// Moving the end one second into the past expires the ban. Spieler6 was disconnected
		// above, so this is a fresh login, which must reach the lobby and delete the row instead
		// of refusing.
		sql("UPDATE Bans SET Ende=? WHERE Name='Spieler6'", System.currentTimeMillis() - 1000);
		assertTrue(act("join Spieler6").contains("[Spieler6] -> lobby"));
		assertNull(row("SELECT * FROM Bans WHERE Name='Spieler6'"));
	}

	@Test
	void unbanByCode() {
		// The code is read back from the row because the plugin chooses it, and unban takes that
		// code rather than a player name.
		act("join Spieler7", "quit Spieler7", "console cban Spieler7 3");
		String code = row("SELECT Code FROM Bans WHERE Name='Spieler7'").get(0);
		assertTrue(act("chat Admin1 /unban " + code).contains("[Admin1] ┃ System » Der Spieler Spieler7 wurde entsperrt."));
		// logged counts exact matches in the plugin's in-memory log list, so the double spaces
		// around the arrow are part of the expected entry.
		assertEquals(1, logged("[UnBan]  ->  Der Spieler Spieler7 wurde von Admin1 enbannt"));
		assertNull(row("SELECT * FROM Bans WHERE Name='Spieler7'"));
		// With the row gone, the same code must now be unknown.
		assertTrue(act("chat Admin1 /unban " + code).contains("Dieser Banncode ist dem System nicht bekannt."));
	}

	@Test
	void muteWritesTheRowAndTellsStaff() {
		// Type 4 is listed as the permanent chat ban. The mute below uses type 3, which stores
		// Provokante Ausdrücke and lasts one day.
		assertTrue(act("chat Admin1 /mute types").contains("[Admin1] #4  - Chatverbot ┃ Permanent"));
		act("join Spieler8");
		String out = act("chat Admin1 /mute Spieler8 3");
		List<String> mute = row("SELECT Von, Grund, Ende FROM Mutes WHERE Name='Spieler8'");
		assertEquals(Arrays.asList("Admin1", "Provokante Ausdrücke"), mute.subList(0, 2));
		assertEquals(1, daysFromNow(mute.get(2)));
		assertTrue(out.contains("[Admin1] ┃ System » Der Spieler Spieler8 wurde für Provokante Ausdrücke vom Chat gesperrt."));
	}

	@Test
	void muteRefusesWhatItsCodeRefuses() {
		act("join Spieler9");
		assertTrue(act("chat Admin1 /mute Spieler9 x").contains("Der Mutetyp muss eine Zahl sein"));
		assertTrue(act("chat Admin1 /mute Spieler9 5").contains("Dieser Mutetyp existiert nicht"));
		// The self check ignores case: admin1 is refused as Admin1 muting themselves.
		assertTrue(act("chat Admin1 /mute admin1 1").contains("Du kannst dich nicht selber muten"));
		assertTrue(act("chat Admin1 /mute Mod1 1").contains("Du kannst keine Teammitglieder bestrafen."));
		act("chat Admin1 /mute Spieler9 1");
		// Spieler9 is already muted with type 1, so a second mute with another type is refused.
		assertTrue(act("chat Admin1 /mute Spieler9 2").contains("Der Chat dieses Spieler ist schon gesperrt!"));
	}

	@Test
	void mutedChatIsBlockedAndAnExpiredMuteLifted() {
		act("join Spieler10", "chat Admin1 /mute Spieler10 4");
		// A plain chat line and a /msg command are both sent while muted. Neither may get through,
		// so hallo must not appear anywhere, and the refusal must come as four lines naming the
		// reason, the issuer and the permanent time.
		String out = act("chat Spieler10 hallo", "chat Spieler10 /msg Admin1 hallo");
		assertTrue(out.contains("[Spieler10] ┃ System » Deine Chatfunktion wurde PERMANENT eingeschränkt!\n[Spieler10] ┃ System » Grund: Chatverbot\n"
				+ "[Spieler10] ┃ System » Von: Admin1\n[Spieler10] ┃ System » Verbleibende Zeit: Permanent"), out);
		assertFalse(out.contains("hallo"));

		// Type 1 is a timed mute with reason Spam, so its message lacks the PERMANENT word that
		// type 4 shows.
		act("join Spieler11", "chat Admin1 /mute Spieler11 1");
		out = act("chat Spieler11 hallo");
		assertTrue(out.contains("[Spieler11] ┃ System » Deine Chatfunktion wurde eingeschränkt!\n[Spieler11] ┃ System » Grund: Spam"), out);
		assertFalse(out.contains("<Spieler11> hallo"));
		// An end in the past expires the mute. The next chat line must be delivered (Admin1, on
		// the same server, sees it) and the row deleted.
		sql("UPDATE Mutes SET Ende=? WHERE Name='Spieler11'", System.currentTimeMillis() - 1000);
		assertTrue(act("chat Spieler11 wieder da").contains("[Admin1] <Spieler11> wieder da"));
		assertNull(row("SELECT * FROM Mutes WHERE Name='Spieler11'"));
	}

	@Test
	void unmute() {
		act("join Spieler12", "chat Admin1 /mute Spieler12 2");
		// unmute takes a player name, unlike unban, which takes a code.
		assertTrue(act("chat Admin1 /unmute Spieler12").contains("[Admin1] ┃ System » Der Spieler Spieler12 wurde vom Chat entsperrt."));
		assertEquals(1, logged("[UnMute]  ->  Der Spieler Spieler12 wurde von Admin1 entmutet"));
		assertNull(row("SELECT * FROM Mutes WHERE Name='Spieler12'"));
		// A second unmute finds no row and answers that the chat is not blocked.
		assertTrue(act("chat Admin1 /unmute Spieler12").contains("Der Chat dieses Spieler ist nicht gesperrt!"));
	}

	@Test
	void kickDisconnectsWithTheReasonAndTellsStaff() {
		act("join Spieler13");
		// The reason is built from the words after the name, each followed by a space. That gives
		// the space before the line break and the double space before vom in the staff message.
		String out = act("chat Admin1 /kick Spieler13 Beleidigung im Chat");
		assertTrue(out.contains("[Spieler13] disconnected: Du wurdest von spielnetz.example gekickt.\nGrund » Beleidigung im Chat \nVon » Admin1"), out);
		assertTrue(out.contains("[Admin1] ┃ System » Der Spieler Spieler13 wurde für Beleidigung im Chat  vom Netzwerk gekickt."));
		// The first kick disconnected Spieler13, so a second kick finds nobody online.
		assertTrue(act("chat Admin1 /kick Spieler13 Spam").contains("Der Spieler ist nicht Online!"));
		assertTrue(act("chat Admin1 /kick Mod1 Spam").contains("Du kannst keine Teammitglieder bestrafen."));
	}

	@Test
	void checkShowsBanAndMuteWithCodes() {
		// Spieler14 is muted while online, then banned from the console after quitting, so /check
		// must show an active ban and an active chat ban together.
		act("join Spieler14", "chat Admin1 /mute Spieler14 1", "quit Spieler14", "console cban Spieler14 2");
		String out = act("chat Admin1 /check Spieler14");
		// The ban code is followed by a bracketed command, which the proxy's text rendering adds
		// only after clickable parts, so the code is printed as a clickable part.
		assertTrue(out.contains("Ban: Aktiv") && out.contains("Bancode: " + row("SELECT Code FROM Bans WHERE Name='Spieler14'").get(0) + " ["), out);
		assertTrue(out.contains("Chatban: Aktiv") && out.contains("Grund: Spam") && out.contains("Bancode: " + row("SELECT Code FROM Mutes WHERE Name='Spieler14'").get(0)));
		// Niemand never joined, so there is no account to check.
		assertTrue(act("chat Admin1 /check Niemand").contains("Dieser Spieler existiert nicht!"));
	}

	@Test
	void notifyTogglesTheAnnouncements() {
		// Admin2 has both notify and ban rights, so ban announcements reach them until notify is
		// switched off.
		act("join Admin2 system.notify system.ban", "join Spieler15", "quit Spieler15");
		assertTrue(act("chat Admin2 /notify").contains("Du erhälst nun keine BanSystem Nachrichten mehr."));
		// While Admin2's announcements are off, this ban (type 5, Trolling) may print nothing at
		// all for Admin2.
		assertFalse(act("console cban Spieler15 5").contains("[Admin2]"));
		assertTrue(act("chat Admin2 /notify").contains("Du erhälst nun wieder BanSystem Nachrichten."));
		// The second ban needs a fresh offline player, since Spieler15 is already banned.
		act("join Spieler16", "quit Spieler16");
		assertTrue(act("console cban Spieler16 5").contains("[Admin2] ┃ System » Der Spieler Spieler16 wurde für Trolling vom Netzwerk gesperrt."));
	}
}
