/*
 * Handles the accept subcommand, which lets a player join the party of the named player. Checks
 * run in a fixed order: a name is given, the sender has no party, the named player is online and
 * has a party, that party holds an invite for the sender, and the sender is not yet a member. Only
 * when addPlayer succeeds are the members and the leader told and the invite removed; if it fails,
 * nothing is sent and the invite stays.
 */
package de.velnomex.party.commands;

import de.velnomex.Main;
import de.velnomex.party.manager.PartyManager;
import de.velnomex.party.manager.PlayerParty;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PartyAccept extends SubCommand {

	public PartyAccept() {
		super("Nimm §7eine §7Anfrage §7an", "<Spieler>", "accept");
	}

	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		// Main.noplayer is sent when no player name is given.
		if(args.length == 0) {
			p.sendMessage(new TextComponent(Main.noplayer));
			return;
		}
		
		if(PartyManager.getParty(p) != null) {
			p.sendMessage(new TextComponent(Main.inparty));
			return;
		}
		
		ProxiedPlayer pl = BungeeCord.getInstance().getPlayer(args[0]);
		
		if(pl == null) {
			p.sendMessage(new TextComponent(Main.partyprefix + "§e" + args[0] + " §cist nicht online!"));
			return;
		}
		
		if(PartyManager.getParty(pl) == null) {
			p.sendMessage(new TextComponent(Main.partyprefix + "§cDer Spieler §e" + args[0] + " §chat keine Party."));
			return;
		}
		
		PlayerParty party = PartyManager.getParty(pl);
		
		if(!party.hasRequest(p)) {
			p.sendMessage(new TextComponent(Main.partyprefix + "§cDu hast keine Einladung zur Party von §e" + args[0] + "§c."));
			return;
		}
		
		if(party.isInParty(p)) {
			p.sendMessage(new TextComponent(Main.inparty));
			return;
		}
		
		if(party.addPlayer(p)) {
				for(ProxiedPlayer pp : party.getPlayers()) {
						pp.sendMessage(new TextComponent(Main.partyprefix + "§e" + p.getName() + " §7ist der Party beigetreten!"));
				}
				
				party.getLeader().sendMessage(new TextComponent(Main.partyprefix + "§e" + p.getName() + " §7ist der Party beigetreten!"));
				party.removeInvite(p);
		
		
		}
	}
}
