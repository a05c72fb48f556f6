/*
 * Tests the chat protections on a running network through Network.act. The staff player Admin3 is
 * joined once for all tests, and each test uses its own player names. The tests check that
 * blacklisted words, spam, server advertising, blacklisted players and team chat produce the
 * expected output lines, config entries and Mutes rows.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.pluginConfig;
import static de.velnomex.Network.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Word blacklist, spam, advertisement, player blacklist and team chat. */
class ChatProtectionIT {

	@BeforeAll
	static void staff() {
		// Admin3 joins with the permissions these commands need and sees the staff notices
		// asserted below.
		act("join Admin3 system.blacklistwords system.blacklist system.mute");
	}

	/**
	 * Reads the plugin's config file from disk, to check that blacklist changes are saved there.
	 */
	private static String config() throws Exception {
		return new String(Files.readAllBytes(pluginConfig()), "UTF-8");
	}

	@Test
	void wordBlacklistFiltersChatAndIsKeptInTheConfig() throws Exception {
		act("join Spieler17");
		assertTrue(act("chat Admin3 /blacklistwords add Mist").contains("Du hast das Wort Mist zur BlacklistDB hinzugefügt."));
		// "- Mist" is how the added word appears as a YAML list entry in the saved file.
		assertTrue(config().contains("- Mist"));
		// "MIST" in capitals still matches the listed "Mist", because the comparison ignores case.
		String out = act("chat Spieler17 so ein MIST");
		assertTrue(out.contains("[Spieler17] ┃ System » Achte bitte auf deine Wortwahl."), out);
		// A blocked message is not delivered, so no chat line for Spieler17 appears.
		assertFalse(out.contains("<Spieler17>"));
		assertTrue(act("chat Admin3 /blacklistwords list").contains("[Admin3] » Mist"));
		assertTrue(act("chat Admin3 /blacklistwords remove Mist").contains("Du hast das Wort Mist von der Blacklist DB entfernt."));
		assertFalse(config().contains("- Mist"));
		// After removal the same sentence goes through and Admin3 sees it.
		assertTrue(act("chat Spieler17 so ein Mist").contains("[Admin3] <Spieler17> so ein Mist"));
	}

	@Test
	void wordBlacklistAnswersMistakes() {
		assertTrue(act("chat Admin3 /blacklistwords").contains("Du musst eine Aktion, die ausgeführt werden soll, angeben."));
		assertTrue(act("chat Admin3 /blacklistwords add").contains("Du musst ein Wort angeben."));
		act("chat Admin3 /blacklistwords add Doof");
		assertTrue(act("chat Admin3 /blacklistwords add Doof").contains("Das Wort Doof ist schon auf der Blacklist."));
		assertTrue(act("chat Admin3 /blacklistwords remove Dumm").contains("Das Wort Dumm ist nicht auf der Blacklist."));
		act("chat Admin3 /blacklistwords remove Doof");
	}

	@Test
	void spamIsWarnedKickedAndAtTheThirdTimeMuted() {
		// Four quick messages are enough for a warning and an action against Spieler18.
		String spam[] = { "chat Spieler18 a", "chat Spieler18 b", "chat Spieler18 c", "chat Spieler18 d" };
		// The first two rounds each end with a Spam kick.
		for (int kick = 1; kick <= 2; kick++) {
			act("join Spieler18");
			String out = act(spam);
			assertTrue(out.contains("[Spieler18] ┃ System » Bitte schreibe etwas langsamer."), out);
			assertTrue(out.contains("[Spieler18] disconnected: Du wurdest von spielnetz.example gekickt.\nGrund » Spam"), out);
		}
		// In the third round Spieler18 is muted rather than kicked, and the Mutes row gets the
		// reason Spamming.
		act("join Spieler18");
		String out = act(spam);
		assertFalse(out.contains("disconnected"));
		assertTrue(out.contains("[Spieler18] ┃ System » Du wurdest nun für 2 Stunden vom System geperrt."), out);
		assertEquals("Spamming", row("SELECT Grund FROM Mutes WHERE Name='Spieler18'").get(0));
		assertTrue(out.contains("[Admin3] ┃ System » Der Spieler Spieler18 wurde für Spamming vom Chat gesperrt."));
	}

	@Test
	void advertisingAReachableServerIsCountedAndMuted() throws Exception {
		// Port 0 picks a free port on loopback, so the plugin's connection test reaches this
		// socket.
		try (ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			act("join Spieler19");
			String ad = "chat Spieler19 kommt alle auf 127.0.0.1:" + server.getLocalPort();
			// Each of the three advertisements is counted, from [1/3] to [3/3], and after the
			// third the player is muted with the reason Werbung.
			String out = act(ad, ad, ad);
			for (int i = 1; i <= 3; i++) {
				assertTrue(out.contains("[Spieler19] ┃ System » Du darfst keine Werbung für andere Minecraft-Server machen. [" + i + "/3]"), out);
			}
			assertFalse(out.contains("<Spieler19>"));
			assertEquals("Werbung", row("SELECT Grund FROM Mutes WHERE Name='Spieler19'").get(0));
			assertTrue(out.contains("[Admin3] ┃ System » Der Spieler Spieler19 wurde für Werbung vom Chat gesperrt."));
		}
		act("join Spieler20");
		// Nothing listens on port 1, so the address does not count as advertising and the message
		// is delivered.
		assertTrue(act("chat Spieler20 frag mal 127.0.0.1:1").contains("[Admin3] <Spieler20> frag mal 127.0.0.1:1"));
	}

	@Test
	void blacklistedPlayersAreKeptOffTheNetwork() throws Exception {
		act("join Spieler21");
		String uuid = Network.uuid("Spieler21");
		String out = act("chat Admin3 /blacklist add Spieler21");
		// Blacklisting an online player disconnects them at once.
		assertTrue(out.contains("[Spieler21] disconnected: [Proxy] Lost connection to server."), out);
		assertTrue(out.contains("Du hast den Spieler Spieler21 zur BlacklistDB hinzugefügt."));
		assertTrue(config().contains(uuid));
		assertTrue(act("join Spieler21").contains("[Spieler21] login refused: [Proxy] Lost connection to server."));
		assertTrue(act("chat Admin3 /blacklist list").contains("[Admin3] » Spieler21"));
		// The duplicate check matches the name ignoring case.
		assertTrue(act("chat Admin3 /blacklist add spieler21").contains("Der Spieler spieler21 ist schon auf der Blacklist."));
		assertTrue(act("chat Admin3 /blacklist remove Spieler21").contains("Du hast den Spieler Spieler21 von der Blacklist DB entfernt."));
		assertFalse(config().contains(uuid));
		// After removal the player can log in again and reaches the lobby.
		assertTrue(act("join Spieler21").contains("[Spieler21] -> lobby"));
		assertTrue(act("chat Admin3 /blacklist remove Spieler21").contains("Der Spieler Spieler21 ist nicht auf der Blacklist."));
		assertTrue(act("chat Admin3 /blacklist add Niemand").contains("Der Spieler Niemand existiert nicht."));
	}

	@Test
	void teamChatReachesTheTeamOnly() {
		act("join Mod2 system.teamchat", "join Mod3 system.teamchat", "join Spieler22");
		String out = act("chat Mod2 @t Besprechung");
		// "@t" sends the message to every online player with system.teamchat, and Spieler22 gets
		// nothing.
		assertTrue(out.contains("[Mod2] Mod2 »  Besprechung") && out.contains("[Mod3] Mod2 »  Besprechung"), out);
		assertFalse(out.contains("[Spieler22]"));
		// Without the permission, "@t" is plain chat and other players see it.
		assertTrue(act("chat Spieler22 @t hallo").contains("[Mod2] <Spieler22> @t hallo"));
	}
}
