/*
 * Checks how the shared proxy starts and stops, and that joining records a player only once.
 * Methods run in the order of their Order values, because the second one stops the proxy and
 * nothing can run on it afterwards.
 */
package de.velnomex;

import static de.velnomex.Network.act;
import static de.velnomex.Network.proxy;
import static de.velnomex.Network.row;
import static de.velnomex.Network.since;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Start, login registration and stop; it stops the proxy, so it runs last. */
@Order(Integer.MAX_VALUE)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartStopIT {

	@Test
	@Order(1)
	void joiningRegistersThePlayerOnce() {
		// Joining twice with a quit in between must leave exactly one Freunde_User row for the
		// UUID, so the grouped count is 1.
		act("join Spieler39", "quit Spieler39", "join Spieler39");
		assertEquals(Arrays.asList("Spieler39", "1"), row("SELECT Spielername, COUNT(*) FROM Freunde_User WHERE UUID=? GROUP BY Spielername", Network.uuid("Spieler39")));
	}

	@Test
	@Order(2)
	void startsFromTheJarAndStopPrintsTheLog() {
		assertEquals("Velnomex", proxy().getPluginManager().getPlugin("Velnomex").getDescription().getName());
		for (String table : new String[] { "Bans", "Mutes", "Reports", "Freunde_User" }) {
			assertNotNull(row("SHOW TABLES LIKE ?", table), table);
		}
		act("join Admin15 system.kick", "join Spieler38", "chat Admin15 /kick Spieler38 Test");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The plugin prints its log to standard output when disabled, so System.out is swapped for
		// a buffer around stop and restored in finally, even if stop throws.
		System.setOut(new PrintStream(printed, true));
		int from = proxy().output.size();
		try {
			proxy().stop();
		} finally {
			System.setOut(out);
		}
		// Spieler39 is still online from the first method, so stop must disconnect them with the
		// default reason.
		assertTrue(since(from).contains("[Spieler39] disconnected: Proxy restarting."));
		assertTrue(printed.toString().contains("[LOGGER]->FROM->[Kick]  ->  Der Spieler Spieler38 wurde von Admin15"), printed.toString());
	}
}
