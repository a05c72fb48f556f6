/*
 * Handles a friend request from the calling player to an online player named in the first
 * argument. A chain of early returns rejects a missing name, an offline target, a self request, a
 * repeated request, a "Request" flag of 0 on either side, a full friend list on either side and an
 * existing friendship. If the target had already asked the caller, both friend lists are updated
 * at once. Otherwise the caller's UUID is stored as a pending request under the target's name, and
 * the target gets clickable accept and deny buttons that run the friend accept and deny commands.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundeAdd extends SubCommand {

	public FreundeAdd() {
		super("Sendet §7eine §7Anfrage", "<Spieler>", "add");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			p.sendMessage(new TextComponent(Main.fnoplayer));
			return;
		}
		String target = args[0];
		ProxiedPlayer friendtoadd = ProxyServer.getInstance().getPlayer(target);
		if (friendtoadd == null) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§6"+args[0]+" §cist derzeit §4Offline§c."));
			return;
		}
		// The second comparison catches a typed name that differs from the caller's name yet still
		// resolves to the caller.
		if (p.getName().equals(target) || p == friendtoadd) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDenkst du wirklich das §6"+p.getName()+" §cund §6"+args[0]+" §cFreunde werden sollten?"));
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cIch denke die werden sich nicht gut verstehen. :^)"));
			return;
		}
		// Pending requests are stored per recipient name as UUID strings, so this looks for the
		// caller's UUID in the target's list.
		if(Main.getFreundeManager().getRequestsRAW(friendtoadd.getName()).contains(p.getUniqueId().toString())) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu hast §6"+args[0]+" §cbereits eine Anfrage gesendet."));
			return;
		}
		
		int status = Main.getFreundeManager().getFlag(p.getName(), "Request");
		if (status == 0) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu nimmst derzeit keine §6Anfragen §can!"));
			return;
		}
		int status2 = Main.getFreundeManager().getFlag(friendtoadd.getName(), "Request");
		if (status2 == 0) {
			p.sendMessage(new TextComponent(Main.hasfalserequest));
			return;
		}
		// Limits are checked for both players because a completed friendship adds an entry to each
		// list.
		if (Main.getFreundeManager().getFreunde(p.getName()) >= Main.maxfreunde) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu hast das Freunde Limit von §6"+Main.maxfreunde+"§c erreicht, lösche Freunde um neue zu adden."));
			return;
		}
		
		if (Main.getFreundeManager().getFreunde(friendtoadd.getName()) >= Main.maxfreunde) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ friendtoadd.getName() + " §chat das Freunde Limit von §6"+Main.maxfreunde+"§c erreicht."));
			return;
		}
		
		if(Main.getFreundeManager().getFreundeRAW(friendtoadd.getName()).contains(p.getUniqueId().toString())) {
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu bist bereits mit §6"+args[0]+" §cbefreundet."));
			return;
		}
		// The target has already asked the caller, so instead of a second pending request this
		// completes the friendship: each player's UUID goes into the other's list.
		if(Main.getFreundeManager().getRequestsRAW(p.getName()).contains(friendtoadd.getUniqueId().toString())) {
			Main.getFreundeManager().addFriend(target, p.getUniqueId().toString());
			Main.getFreundeManager().addFriend(p.getName(), friendtoadd.getUniqueId().toString());
			p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDu bist nun mit §6"+target+"§a befreundet!"));
			
			
			if (friendtoadd != null) {
				friendtoadd.sendMessage(new TextComponent(Main.freundeprefix+ "§6"+p.getName()+"§a ist nun mit dir befreundet!"));
			}
			return;
		}
		p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDu hast §6"+args[0]+" §aeine §6Freundschaftsanfrage §agesendet."));
				
		// The request is keyed by the recipient's name, while the click commands below refer to
		// the sender by name.
		Main.getFreundeManager().addRequest(friendtoadd.getName(), p.getUniqueId().toString());
			
		TextComponent accept = new TextComponent("§a[Annehmen]");
		// Clicking runs the accept command with the sender's current name, e.g. "/friend accept
		// <name>", so the recipient needs no typing.
		accept.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/friend accept "+p.getName()));
		accept.setHoverEvent( new HoverEvent( HoverEvent.Action.SHOW_TEXT, new ComponentBuilder( "§7Klicke hier um den Spieler anzunehmen." ).create()));

		TextComponent deny = new TextComponent("§c[Ablehnen]");
		deny.setClickEvent(new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/friend deny "+p.getName()));
		deny.setHoverEvent( new HoverEvent( HoverEvent.Action.SHOW_TEXT, new ComponentBuilder( "§7Klicke hier um den Spieler abzulehnen." ).create()));

		TextComponent ex = new TextComponent(" §8┃ ");
		
		TextComponent confirmer = new TextComponent(Main.freundeprefix + " ");
		confirmer.addExtra(accept);
		confirmer.addExtra(ex);
		confirmer.addExtra(deny);
		
		
		friendtoadd.sendMessage(new TextComponent(Main.freundeprefix+ "§c "));
		friendtoadd.sendMessage(new TextComponent(Main.freundeprefix+ "§6"+p.getName()+"§7 möchte mit dir befreundet sein!"));
		friendtoadd.sendMessage(confirmer);
		friendtoadd.sendMessage(new TextComponent(Main.freundeprefix+ "§c "));		
	}	
}
