/*
 * Holds one party's state. Membership checks compare players by reference, and the leader is never
 * in players. PartyManager finds a party through isLeader and isInParty. invite only records and
 * announces an invitation; joining is a separate addPlayer call.
 */
package de.velnomex.party.manager;

import de.velnomex.Main;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * One party: its leader, its members without the leader, and the players invited.
 */
public class PlayerParty {

	private ProxiedPlayer leader;
	/**
	 * Members other than the leader; addPlayer keeps the leader and duplicates out of it.
	 */
	private List<ProxiedPlayer> players = new ArrayList<ProxiedPlayer>();
	/**
	 * Players who have an invitation. Inviting the same player twice adds them twice, and
	 * removeInvite removes one occurrence.
	 */
	private List<ProxiedPlayer> invites = new ArrayList<ProxiedPlayer>();

	public PlayerParty(ProxiedPlayer leader) {
		this.leader = leader;
	}

	public ProxiedPlayer getLeader() {
		return leader;
	}

	public List<ProxiedPlayer> getPlayers() {
		return players;
	}

	public boolean isLeader(ProxiedPlayer p) {
		// Compares with ==, so only the same ProxiedPlayer object counts as the leader.
		return leader == p;
	}

	public boolean isInParty(ProxiedPlayer p) {
		return players.contains(p);
	}

	/** Stores the invitation and sends it with a clickable /party accept. */
	public void invite(ProxiedPlayer p) {
		invites.add(p);
		TextComponent accept = new TextComponent(Main.partyprefix + "§aKlicke hier um die Einladung anzunehmen.");
		// The clickable line runs "/party accept" with the leader's name, so the accept subcommand
		// can find this party by its leader.
		accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/party accept " + leader.getName()));
		accept.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§7Party beitreten").create()));
		p.sendMessage(new TextComponent(Main.partyprefix + "§7Du wurdest von §e" + leader.getName() + " §7in eine Party eingeladen!"));
		p.sendMessage(accept);
	}

	public boolean hasRequest(ProxiedPlayer p) {
		return invites.contains(p);
	}

	public void removeInvite(ProxiedPlayer p) {
		invites.remove(p);
	}

	public boolean addPlayer(ProxiedPlayer p) {
		// The leader or a current member gives false and the list is unchanged; otherwise the
		// result of the add is returned.
		if (isLeader(p) || players.contains(p)) {
			return false;
		}
		return players.add(p);
	}

	/**
	 * False when p was not a member.
	 */
	public boolean removePlayer(ProxiedPlayer p) {
		return players.remove(p);
	}
}
