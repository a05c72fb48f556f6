/*
 * Checks that players can report others by a numbered reason, that reports are stored in the
 * Reports table and announced to staff with two clickable commands, and that staff can accept,
 * reject, list, inspect and close them. Mod4, joined once for the class, receives the
 * announcements and uses the staff commands. Reports are read back with plain SQL. The Reporter
 * and Grund columns hold each entry followed by a comma, and the expected values keep that comma.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.row;
import static de.velnomex.Network.sql;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Reports and how staff handle them. */
class ReportIT {

	@BeforeAll
	static void staff() {
		act("join Mod4 system.report system.goto system.team");
	}

	@Test
	void reportIsStoredAndSentToStaffWithBothLinks() {
		// /report types lists the numbered reasons; reason 1 is Hacking.
		assertTrue(act("join Spieler23", "chat Spieler23 /report types").contains("[Spieler23] #8  - Username"));
		String out = act("join Spieler24", "chat Spieler23 /report Spieler24 1");
		assertTrue(out.contains("[Spieler23] ┃ System » Du hast Spieler24 erfolreich reportet. [Hacking]"), out);
		// The row is found by the reported player's UUID as the proxy knows it, with reporter and
		// reason stored with a trailing comma.
		assertEquals(Arrays.asList("Spieler24", "Spieler23,", "Hacking,"), row("SELECT Name, Reporter, Grund FROM Reports WHERE UUID=?", Network.uuid("Spieler24")));
		assertTrue(out.contains("[Mod4] ┃ System » Ein neuer Report für Spieler24 [Hacking]"));
		assertTrue(out.contains("[Mod4] ┃ System » Klicke hier um dich zu dem Reporteten Spieler zu Teleportieren. [/bt78435d786578tb3587tb345xs Spieler24]"));
		assertTrue(out.contains("[Mod4] ┃ System » Klicke hier um den Report Abzulehnen. [/report ban Spieler24]"));
		// Reporting again at once gives the wait message, not the open-report answer that another
		// reporter gets further down.
		assertTrue(act("chat Spieler23 /report Spieler24 2").contains("Du musst kurz warten bis du wieder Reporten kannst."));
	}

	@Test
	void reportRefusesWhatItsCodeRefuses() {
		// Each check below uses a reporter who has not reported yet, so the wait from the first
		// test cannot answer in place of the check under test.
		act("join Spieler25", "join Spieler26", "join Spieler27", "join Spieler28", "join Spieler29", "join Spieler30", "join Spieler24");
		assertTrue(act("chat Spieler25 /report Spieler24 x").contains("Der Reportgrund muss eine Zahl sein"));
		assertTrue(act("chat Spieler26 /report Spieler24 9").contains("Dieser Reportgrund existiert nicht"));
		assertTrue(act("chat Spieler27 /report Spieler40 1").contains("Dieser Spieler ist nicht Online!"));
		assertTrue(act("chat Spieler28 /report Spieler28 1").contains("Du kannst dich nicht selber reporten."));
		// Mod4 is staff and cannot be reported.
		assertTrue(act("chat Spieler29 /report Mod4 1").contains("Du darfst keine Teammitglieder reporten."));
		// Admin4 joins with no permissions. Their report gives Spieler30 an open report, so
		// Spieler24's report on the same player is refused.
		act("join Admin4", "chat Admin4 /report Spieler30 1");
		assertTrue(act("chat Spieler24 /report Spieler30 2").contains("Dieser Spieler hat bereits einen Report am laufen."));
	}

	@Test
	void acceptLinkTakesStaffToTheReportedPlayer() {
		// Spieler31 moves to survival after being reported, so taking the link must move Mod4
		// there.
		act("join Spieler31", "join Admin5", "chat Admin5 /report Spieler31 3", "connect Spieler31 survival");
		// This is the command behind the announcement's teleport link: it moves Mod4, marks the
		// report handled and deletes the row.
		String out = act("chat Mod4 /bt78435d786578tb3587tb345xs Spieler31");
		assertTrue(out.contains("[Mod4] -> survival") && out.contains("[Mod4] ┃ System » Report wurde nun bearbeitet."), out);
		assertNull(row("SELECT * FROM Reports WHERE Name='Spieler31'"));
		assertTrue(act("chat Mod4 /bt78435d786578tb3587tb345xs Spieler31").contains("Dieser Spieler hat derzeit keinen Report"));
		// Puts Mod4 back in the lobby, where the players of the other tests start.
		act("connect Mod4 lobby");
	}

	@Test
	void rejectLinkRemovesTheReport() {
		act("join Spieler32", "join Admin6", "chat Admin6 /report Spieler32 4");
		// Rejecting uses the command behind the other link: the row is removed and a mute with
		// reason Report Missbrauch is written under Spieler32's name.
		String out = act("chat Mod4 /report ban Spieler32");
		assertTrue(out.contains("[Mod4] ┃ System » Du hast den Report für Spieler32 abgelehnt."), out);
		assertNull(row("SELECT * FROM Reports WHERE Name='Spieler32'"));
		assertEquals("Report Missbrauch", row("SELECT Grund FROM Mutes WHERE Name='Spieler32'").get(0));
		// Once the report is rejected, the same command answers that it was already handled.
		assertTrue(act("chat Mod4 /report ban Spieler32").contains("Dieser Report wurde bereits bearbeitet."));
	}

	@Test
	void reportsListsOpenReports() {
		// Earlier tests may leave open reports, so the table is emptied before the empty answer is
		// checked.
		sql("DELETE FROM Reports");
		assertTrue(act("chat Mod4 /reports").contains("Derzeit sind keine Reports vorhanden :)"));
		// This report belongs to a random UUID of nobody online, yet the listing must still show
		// it by its stored name.
		sql("INSERT INTO Reports (UUID, Name, Reporter, Grund) VALUES (?, 'AlterName', 'Admin7,', 'Spam,')", UUID.randomUUID().toString());
		act("join Spieler33", "join Admin7", "chat Admin7 /report Spieler33 5");
		String out = act("chat Mod4 /reports");
		assertTrue(out.contains("[Mod4] ┃ System » AlterName wurde reportet wegen:"), out);
		// Reason 5 is stored as Werbung, and the listing keeps the trailing comma.
		assertTrue(out.contains("[Mod4] ┃ System » Spieler33 wurde reportet wegen: Werbung,"), out);
	}

	@Test
	void reportDetailsShowReporterReasonAndLinks() {
		act("join Spieler34", "join Admin8", "chat Admin8 /report Spieler34 2");
		String out = act("chat Mod4 /reportdetails Spieler34");
		// Details show the stored columns as they are, trailing commas included, plus both link
		// commands.
		assertTrue(out.contains("Reportet von: Admin8,") && out.contains("Grund: Chatverhalten,"), out);
		assertTrue(out.contains("[/bt78435d786578tb3587tb345xs Spieler34]") && out.contains("[/report ban Spieler34]"));
		assertTrue(act("chat Mod4 /reportdetails Spieler35").contains("Dieser Spieler wurde nicht reportet."));
	}

	@Test
	void closeDeletesTheReport() {
		act("join Spieler36", "join Admin9", "chat Admin9 /report Spieler36 6");
		// close deletes the row without handling it, so a second close finds nothing.
		assertTrue(act("chat Mod4 /close Spieler36").contains("Du hast den Report gelöscht."));
		assertNull(row("SELECT * FROM Reports WHERE Name='Spieler36'"));
		assertTrue(act("chat Mod4 /close Spieler36").contains("Zu diesem Spieler gibt es keinen Report."));
	}
}
