package de.velnomex.party.manager;

import java.util.ArrayList;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Keeps the parties of the network in memory.
 */
public class PartyManager {

	/**
	 * Nothing here stops a player from being in two parties. getParty returns the first one found.
	 */
	private static ArrayList<PlayerParty> parties = new ArrayList<PlayerParty>();

	/** The party the player leads or belongs to, or null. */
	public static PlayerParty getParty(ProxiedPlayer p) {
		for (PlayerParty party : parties) {
			if (party.isLeader(p) || party.isInParty(p)) {
				return party;
			}
		}
		return null;
	}

	public static void createParty(ProxiedPlayer leader) {
		parties.add(new PlayerParty(leader));
	}

	public static void deleteParty(ProxiedPlayer leader) {
		// Removes the party the player leads or is a member of. For a player in no party, nothing
		// is removed.
		parties.remove(getParty(leader));
	}
}
