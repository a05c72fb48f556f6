/*
 * Handles the invite subcommand. After checking that a name is given, that the target is online
 * and that it is not the sender (compared by name), it requires the sender to lead any party they
 * are already in, rejects a repeated invite and rejects targets already in some party. A sender
 * without a party gets a new one from PartyManager.createParty, which must run before getParty can
 * return it for the invite.
 */
package de.velnomex.party.commands;

import de.velnomex.Main;
import de.velnomex.party.manager.PartyManager;
import de.velnomex.party.manager.PlayerParty;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PartyInvite extends SubCommand {

	public PartyInvite() {
		super("Lade §7einen §7Spieler §7in §7deine §7Party §7ein", "<Spieler>", "invite");
	}
	
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if(args.length == 0) {
			
			p.sendMessage(new TextComponent(Main.noplayer));
			return;
		}
		
		ProxiedPlayer pl = BungeeCord.getInstance().getPlayer(args[0]);
			
			if(pl == null) {
					p.sendMessage(new TextComponent(Main.partyprefix + "§e" + args[0] + " §cist nicht online!"));
					return;
			}
			
			if(pl.getName().equals(p.getName())) {
				p.sendMessage(new TextComponent(Main.partyprefix + "§cDu kannst dich nicht selber einladen!"));
				return;
			}
			
			
			
			
			// Three separate getParty(p) lookups guard the leader, invite and membership checks; a
			// sender without a party skips all of them and reaches party creation.
			if(PartyManager.getParty(p) != null) {
				PlayerParty party = PartyManager.getParty(p);
				
				if(!party.isLeader(p)) {
					p.sendMessage(new TextComponent(Main.noleader));
					return;
				}
			}
			
			if(PartyManager.getParty(p) != null) {
				PlayerParty party = PartyManager.getParty(p);
				
				if(party.hasRequest(pl)) {
					p.sendMessage(new TextComponent(Main.partyprefix + "§cDer Spieler hat bereits eine Einladung zu deiner Party."));
					return;
				}
			}
			
			if(PartyManager.getParty(pl) != null) {
				p.sendMessage(new TextComponent(Main.partyprefix + "§cDer Spieler ist bereits in einer anderen Party!"));
				return;
			}
			
			if(PartyManager.getParty(p) != null) {
				PlayerParty party = PartyManager.getParty(p);
				
				if(party.isInParty(pl)) {
					p.sendMessage(new TextComponent(Main.partyprefix + "§cDer Spieler ist bereits in deiner Party."));
					return;
				}
				
				
				
				// The confirmation is sent before invite is called.
				p.sendMessage(new TextComponent(Main.partyprefix + "§7Du hast §e" + args[0] + " §7in deine Party eingeladen!"));
				party.invite(pl);
			} else {
				
				
				// The sender's first invite therefore both opens the party and invites the target.
				PartyManager.createParty(p);
				
				p.sendMessage(new TextComponent(Main.partyprefix + "§7Du hast §e" + args[0] + " §7in deine Party eingeladen!"));
				PlayerParty party = PartyManager.getParty(p);
			party.invite(pl);
			
			
			}
	}
}
