/*
 * Exercises the party, join-me, goto, msg, ping and info commands through console actions on the
 * shared proxy. Players start in the lobby, and connect actions move them to survival so a test
 * can put players on different servers. Where the plugin moves players on its own after act has
 * returned, the test marks the output size, waits and reads with since. Some Gast names appear in
 * more than one test of this class. A later join of a name already online is then refused by the
 * proxy, which leaves the earlier session in place.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.row;
import static de.velnomex.Network.since;
import static de.velnomex.Network.sleep;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Parties, join-me and the small network commands. */
class PartyNetworkIT {

	@Test
	void partyInviteAcceptAndKick() {
		// Gast8 leads because they invite. The invitation carries a clickable accept command,
		// shown in brackets after the text.
		String out = act("join Gast8", "join Gast9", "chat Gast8 /party invite Gast9");
		assertTrue(out.contains("[Gast8] ┃ Party » Du hast Gast9 in deine Party eingeladen!"), out);
		assertTrue(out.contains("[Gast9] ┃ Party » Klicke hier um die Einladung anzunehmen. [/party accept Gast8]"));
		out = act("chat Gast9 /party accept Gast8");
		// Joining is announced to both the leader and the new member.
		assertTrue(out.contains("[Gast8] ┃ Party » Gast9 ist der Party beigetreten!") && out.contains("[Gast9] ┃ Party » Gast9 ist der Party beigetreten!"), out);
		out = act("chat Gast8 /party kick Gast9");
		// A kick is reported to the leader as leaving, while the kicked player gets their own
		// removal message.
		assertTrue(out.contains("[Gast8] ┃ Party » Gast9 hat die Party verlassen!") && out.contains("[Gast9] ┃ Party » Du wurdest aus der Party entfernt !"), out);
	}

	@Test
	void partyAnswersMistakes() {
		act("join Gast10", "join Gast11", "join Gast12");
		// invite with no name, with Spieler40 (never online) and with one's own name each give
		// their own refusal.
		assertTrue(act("chat Gast10 /party invite").contains("Bitte gib einen Spieler an."));
		assertTrue(act("chat Gast10 /party invite Spieler40").contains("Spieler40 ist nicht online!"));
		assertTrue(act("chat Gast10 /party invite Gast10").contains("Du kannst dich nicht selber einladen!"));
		act("chat Gast10 /party invite Gast11");
		// A repeated invite to a player who has not answered yet is refused.
		assertTrue(act("chat Gast10 /party invite Gast11").contains("Der Spieler hat bereits eine Einladung zu deiner Party."));
		assertTrue(act("chat Gast12 /party accept Gast10").contains("Du hast keine Einladung zur Party von Gast10."));
		act("chat Gast11 /party accept Gast10");
		// After accepting, Gast11 is a member but not the leader, so they cannot invite. Gast12
		// cannot invite Gast11 either, who is already in Gast10's party.
		assertTrue(act("chat Gast11 /party invite Gast12").contains("Du bist nicht der Leader dieser Party."));
		assertTrue(act("chat Gast12 /party invite Gast11").contains("Der Spieler ist bereits in einer anderen Party!"));
		// Gast12 has no party, so their kick gets that answer. Gast10 has a party, but Gast12 is
		// not in it.
		assertTrue(act("chat Gast12 /party kick Gast11").contains("Du bist in keiner Party."));
		assertTrue(act("chat Gast10 /party kick Gast12").contains("Gast12 ist nicht in deiner Party."));
		// /party with no subcommand prints the help.
		assertTrue(act("chat Gast12 /party").contains("[Gast12] ┃ Party » /party invite <Spieler> - Lade einen Spieler in deine Party ein"));
	}

	@Test
	void partyFollowsItsLeaderOffTheLobbyAndSwitchesAreStored() {
		act("join Gast13", "join Gast14", "chat Gast13 /party invite Gast14", "chat Gast14 /party accept Gast13");
		// The mark is taken before the leader moves, because the plugin moves the member later.
		// act returns the announcement at once, but the member's switch line only shows after the
		// wait.
		int from = Network.proxy().output.size();
		assertTrue(act("connect Gast13 survival").contains("[Gast14] ┃ Party » Die Party wird auf SURVIVAL verschoben."));
		sleep(2500);
		assertTrue(since(from).contains("[Gast14] -> survival"), since(from));
		// The follow is stored as the member's current server in Freunde_User.
		assertEquals("survival", row("SELECT Server FROM Freunde_User WHERE Spielername='Gast14'").get(0));
		from = Network.proxy().output.size();
		// When the leader returns to the lobby, the party must not follow: no line for Gast14 may
		// appear in the 2.5 seconds after.
		act("connect Gast13 lobby");
		sleep(2500);
		assertFalse(since(from).contains("[Gast14]"));
	}

	@Test
	void joinMeInvitesOtherServersAndJoinServerFollows() {
		// Gast15, the only one with joinme rights, and Gast17 stand on survival while Gast16 stays
		// in the lobby, so only Gast16 may get the invitation.
		act("join Gast15 system.joinme", "join Gast16", "join Gast17", "connect Gast15 survival", "connect Gast17 survival");
		String out = act("chat Gast15 /joinme");
		assertTrue(out.contains("[Gast15] ┃ System » Joinme abgeschickt."));
		assertTrue(out.contains("[Gast16] ┃ System » Gast15 spielt gerade survival!"), out);
		assertTrue(out.contains("[Gast16] ┃ System » Klicke hier um zu joinen. [/joinserver Gast15]"));
		assertFalse(out.contains("[Gast17] ┃ System » Gast15 spielt"));
		// A second joinme right away is refused with a wait.
		assertTrue(act("chat Gast15 /joinme").contains("Du musst 65 Sekunden warten."));
		out = act("chat Gast16 /joinserver Gast15");
		// The clickable /joinserver moves Gast16 to the sender's server. Once there, repeating it
		// is refused, and an offline name gives the not-online answer.
		assertTrue(out.contains("[Gast16] -> survival") && out.contains("Du Joinst Gast15"), out);
		assertTrue(act("chat Gast16 /joinserver Gast15").contains("Du bist schon auf dem Server!"));
		assertTrue(act("chat Gast16 /joinserver Spieler40").contains("Der angegebende Spieler ist nicht Online!"));
	}

	@Test
	void gotoConnectsToAPlayersServer() {
		// Gast18 holds goto and join.admin. Gast19 is moved to survival so the jump has a
		// different server to reach.
		act("join Gast18 system.goto join.admin", "join Gast19", "connect Gast19 survival");
		String out = act("chat Gast18 /goto Gast19");
		assertTrue(out.contains("[Gast18] -> survival") && out.contains("Du Springst zu Gast19"), out);
		assertTrue(act("chat Gast18 /goto Gast19").contains("Du bist schon auf dem Server!"));
		assertTrue(act("chat Gast18 /goto Spieler40").contains("Der angegebende Spieler ist nicht Online!"));
	}

	@Test
	void msgDeliversAndEchoes() {
		// Both sides see the message: the sender as sent to Gast12, the receiver as coming from
		// Gast20.
		String out = act("join Gast20", "join Gast12", "chat Gast20 /msg Gast12 Hallo du");
		assertTrue(out.contains("[Gast20] ┃ System » Du » Gast12 » Hallo du") && out.contains("[Gast12] ┃ System » Gast20 » Dir » Hallo du"), out);
		assertTrue(act("chat Gast20 /msg Gast20 Hallo").contains("Du kannst dir selber keine Nachrichten senden."));
		assertTrue(act("chat Gast20 /msg Spieler40 Hallo").contains("Konnte den Spieler Spieler40 nicht finden."));
		// A name without message text gives the usage line.
		assertTrue(act("chat Gast20 /msg Gast12").contains("Benutze: /msg <Spieler> <Nachricht>"));
	}

	@Test
	void pingShowsOwnAndWithJoinAdminOthers() {
		act("join Gast18 system.goto join.admin", "join Gast20");
		// The proxy's player objects answer any numeric method they don't handle with 0, so every
		// ping prints 0ms.
		assertTrue(act("chat Gast20 /ping").contains("[Gast20] ┃ System » Dein Ping derzeit ist: 0ms"));
		// Seeing another player's ping needs join.admin, which Gast20 lacks and Gast18 has.
		assertTrue(act("chat Gast20 /ping Gast18").contains("Dazu hast du keine Rechte!"));
		assertTrue(act("chat Gast18 /ping Gast20").contains("[Gast18] ┃ System » Der Ping von Gast20 derzeit ist: 0ms"));
	}

	@Test
	void infoCommands() {
		act("join Gast11");
		// Gast11 is in the lobby, which whereami must name. The other three commands print
		// informational lines that are checked only in part.
		assertTrue(act("chat Gast11 /whereami").contains("[Gast11] ┃ System » Du bist derzeit auf diesem Server: lobby."));
		assertTrue(act("chat Gast11 /ts").contains("[Gast11] ┃ System » Unser Teamspeak³: spielnetz.example"));
		assertTrue(act("chat Gast11 /website").contains("[Gast11] ┃ System » Unsere Website: spielnetz.example"));
		assertTrue(act("chat Gast11 /youtuber").contains("[Gast11] ➟ Mindestens 230+ Klicks pro Video (Monat)"));
	}
}
