/*
 * Tests the friend commands on a running network. Players join, send friend commands, and the
 * assertions check the output lines and the Freunde_User row each command leaves. Each test uses
 * its own player names, because the network state persists between tests.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.row;
import static de.velnomex.Network.sql;
import static de.velnomex.Network.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The friend system. */
class FriendIT {

	/**
	 * Reads one column of the player's Freunde_User row; the name is bound as a parameter.
	 */
	private static String column(String column, String name) {
		return row("SELECT " + column + " FROM Freunde_User WHERE Spielername=?", name).get(0);
	}

	/**
	 * Makes a friendship through the normal path: a request from one player, accepted by the
	 * other.
	 */
	private static void befriend(String one, String other) {
		act("chat " + one + " /friend add " + other, "chat " + other + " /friend accept " + one);
	}

	@Test
	void addSendsARequestWithLinksOrBefriendsAtOnce() {
		act("join Mod5", "join Mod6");
		String out = act("chat Mod5 /friend add Mod6");
		assertTrue(out.contains("[Mod5] ┃ Freunde » Du hast Mod6 eine Freundschaftsanfrage gesendet."));
		assertTrue(out.contains("[Mod6] ┃ Freunde »  [Annehmen] [/friend accept Mod5] ┃ [Ablehnen] [/friend deny Mod5]"), out);
		// Requests stores each entry as the requester's UUID followed by ";".
		assertEquals(uuid("Mod5") + ";", column("Requests", "Mod6"));
		// If the target already has a request from the sender, add makes the friendship at once,
		// and both lists get the other's entry.
		out = act("chat Mod6 /friend add Mod5");
		assertTrue(out.contains("[Mod6] ┃ Freunde » Du bist nun mit Mod5 befreundet!") && out.contains("[Mod5] ┃ Freunde » Mod6 ist nun mit dir befreundet!"), out);
		assertEquals(uuid("Mod6") + ";", column("List", "Mod5"));
		assertEquals(uuid("Mod5") + ";", column("List", "Mod6"));
	}

	@Test
	void addRefusesWhatItsCodeRefuses() {
		act("join Mod7", "join Mod8", "join Mod9", "join Mod10");
		assertTrue(act("chat Mod7 /friend add Spieler40").contains("[Mod7] ┃ Freunde » Spieler40 ist derzeit Offline."));
		assertTrue(act("chat Mod7 /friend add Mod7").contains("Denkst du wirklich das Mod7 und Mod7 Freunde werden sollten?"));
		act("chat Mod7 /friend add Mod8");
		assertTrue(act("chat Mod7 /friend add Mod8").contains("Du hast Mod8 bereits eine Anfrage gesendet."));
		act("chat Mod8 /friend accept Mod7");
		assertTrue(act("chat Mod7 /friend add Mod8").contains("Du bist bereits mit Mod8 befreundet."));
		act("chat Mod9 /friend togglerequest");
		assertTrue(act("chat Mod7 /friend add Mod9").contains("Dieser Spieler nimmt derzeit keine Anfragen an."));
		assertTrue(act("chat Mod9 /friend add Mod7").contains("Du nimmst derzeit keine Anfragen an!"));
		// Mod7's list already holds Mod8. Five more 37-character entries raise it to six entries
		// and 222 characters, which reaches the limit of 6.
		sql("UPDATE Freunde_User SET List=CONCAT(List, REPEAT('00000000-0000-0000-0000-000000000000;', 5)) WHERE Spielername='Mod7'");
		assertTrue(act("chat Mod7 /friend add Mod10").contains("Du hast das Freunde Limit von 6 erreicht"));
		// The limit is also checked on the receiving side, so Mod10 cannot add Mod7 either.
		assertTrue(act("chat Mod10 /friend add Mod7").contains("Mod7 hat das Freunde Limit von 6 erreicht."));
	}

	@Test
	void acceptAndDeny() {
		act("join Admin10", "join Admin11", "join Admin12", "chat Admin10 /friend add Admin11", "chat Admin12 /friend add Admin11");
		String out = act("chat Admin11 /friend accept Admin10");
		assertTrue(out.contains("[Admin11] ┃ Freunde » Du bist nun mit Admin10 befreundet!") && out.contains("[Admin10] ┃ Freunde » Admin11 hat deine Anfrage angenommen!"), out);
		// Accepting Admin10 removes only that request; Admin12's request stays in Requests.
		assertEquals(Arrays.asList(uuid("Admin10") + ";", uuid("Admin12") + ";"), row("SELECT List, Requests FROM Freunde_User WHERE Spielername='Admin11'"));
		assertEquals(uuid("Admin11") + ";", column("List", "Admin10"));
		assertTrue(act("chat Admin11 /friend deny Admin12").contains("[Admin11] ┃ Freunde » Du hast die Anfrage von Admin12 abgelehnt."));
		// Deny empties Requests but leaves List unchanged.
		assertEquals(Arrays.asList(uuid("Admin10") + ";", ""), row("SELECT List, Requests FROM Freunde_User WHERE Spielername='Admin11'"));
		assertTrue(act("chat Admin11 /friend accept Admin12").contains("Du hast keine Anfrage von Admin12."));
	}

	@Test
	void listShowsOnlineFriendsWithServerAndOfflineOnesWithLastSeen() {
		act("join Admin13", "join Admin14", "join Mod11");
		befriend("Admin13", "Admin14");
		befriend("Admin13", "Mod11");
		act("connect Admin14 survival", "quit Mod11");
		// LastConnect is set 210 minutes ago, which is 3.5 hours, and the list shows "3 Stunden".
		sql("UPDATE Freunde_User SET LastConnect=? WHERE Spielername='Mod11'", System.currentTimeMillis() - 210 * 60000L);
		String out = act("chat Admin13 /friend list");
		// The header shows the friend count and the maximum.
		assertTrue(out.contains("[Admin13] ---------[Freunde (2 /6)]---------"), out);
		assertTrue(out.contains("[Admin13] ┃ Freunde » Admin14 ┃ Online auf survival"));
		assertTrue(out.contains("[Admin13] ┃ Freunde » Mod11 ┃ Zul. Online 3 Stunden"));
		assertTrue(act("join Mod12", "chat Mod12 /friend list").contains("Du hast derzeit noch keine Freunde :c"));
		// A player with no row at all gets the same empty-list message as one with an empty list.
		sql("DELETE FROM Freunde_User WHERE Spielername='Mod12'");
		assertTrue(act("chat Mod12 /friend list").contains("Du hast derzeit noch keine Freunde :c"));
	}

	@Test
	void removeEndsTheFriendshipOnBothSides() {
		act("join Mod13", "join Mod14");
		befriend("Mod13", "Mod14");
		String out = act("chat Mod13 /friend remove Mod14");
		assertTrue(out.contains("[Mod13] ┃ Freunde » Du hast die Freundschaft mit Mod14 aufgelöst."));
		assertTrue(out.contains("[Mod14] ┃ Freunde » Mod13 hat die Freundschaft mit dir aufgelöst."));
		// Removal clears the entry from both players' lists, leaving each empty.
		assertEquals("", column("List", "Mod13"));
		assertEquals("", column("List", "Mod14"));
		assertTrue(act("chat Mod13 /friend remove Mod14").contains("Du bist nicht mit Mod14 befreundet!"));
		assertTrue(act("chat Mod13 /friend remove Spieler40").contains("Spieler40 ist nicht in der Freundesystem DB."));
	}

	@Test
	void togglesFlipTheirFlags() {
		act("join Mod15");
		assertTrue(act("chat Mod15 /friend togglerequest").contains("Du bekommst nun keine Anfragen mehr von Spielern."));
		// Request is stored as "0" after the first toggle, and Jump is stored in its own column.
		assertEquals("0", column("Request", "Mod15"));
		assertTrue(act("chat Mod15 /friend togglerequest").contains("Du bekommst nun wieder Anfragen."));
		assertTrue(act("chat Mod15 /friend togglejump").contains("Deine Freunde können nun nichtmehr zu dir springen."));
		// The second togglerequest has set Request back to "1", and togglejump has set Jump to
		// "0".
		assertEquals(Arrays.asList("1", "0"), row("SELECT Request, Jump FROM Freunde_User WHERE Spielername='Mod15'"));
		assertTrue(act("chat Mod15 /friend togglejump").contains("Deine Freunde können nun wieder zu dir springen."));
	}

	@Test
	void jumpConnectsToAnOnlineFriendsServer() {
		act("join Gast1", "join Gast2");
		befriend("Gast1", "Gast2");
		act("connect Gast2 survival");
		// The output shows Gast1 connected to survival, where Gast2 is.
		assertTrue(act("chat Gast1 /friend jump Gast2").contains("[Gast1] -> survival"));
		assertTrue(act("chat Gast1 /friend jump Gast2").contains("Du bist bereits auf dem Server von Gast2."));
		act("chat Gast2 /friend togglejump", "connect Gast1 lobby");
		// Gast2's disabled Jump flag now blocks the jump.
		assertTrue(act("chat Gast1 /friend jump Gast2").contains("Gast2 hat das Nachspringen deaktiviert."));
		assertTrue(act("chat Gast1 /friend jump Mod5").contains("Du bist nicht mit Mod5 befreundet!"));
		assertTrue(act("quit Gast2", "chat Gast1 /friend jump Gast2").contains("Gast2 ist derzeit Offline."));
	}

	@Test
	void tabCompletesFriendCommandsAndPlayerNames() {
		act("join Gast3", "join Gast4", "join Gast5", "join Gast6");
		befriend("Gast3", "Gast4");
		act("chat Gast3 /friend add Gast6");
		// The completions for add include Gast5, and leave out Gast3 itself, the friend Gast4 and
		// Gast6, who already has a request.
		List<String> add = Network.proxy().tab("Gast3", "/friends add ");
		assertTrue(add.contains("Gast5"), add.toString());
		assertFalse(add.contains("Gast3") || add.contains("Gast4") || add.contains("Gast6"), add.toString());
		// The completions for remove and jump offer only friends who are online.
		assertEquals(Arrays.asList("Gast4"), Network.proxy().tab("Gast3", "/friends remove "));
		assertEquals(Arrays.asList("Gast4"), Network.proxy().tab("Gast3", "/friends jump "));
		act("quit Gast4");
		// After Gast4 quits, the completions for jump no longer contain Gast4 and do contain
		// Gast5.
		List<String> jump = Network.proxy().tab("Gast3", "/friends jump ");
		assertTrue(jump.contains("Gast5") && !jump.contains("Gast4"), jump.toString());
		// /msg completes ignoring case: "gast5" gives "Gast5".
		assertEquals(Arrays.asList("Gast5"), Network.proxy().tab("Gast3", "/msg gast5"));
	}

	@Test
	void friendWithoutSubcommandListsTheSubcommands() {
		// Without a subcommand, dispatch prints each subcommand's help line with its usage.
		String out = act("join Gast7", "chat Gast7 /friends");
		assertTrue(out.contains("[Gast7] ┃ Freunde » /friend add <Spieler> - Sendet eine Anfrage") && out.contains("/friend jump <Spieler>"), out);
	}
}
