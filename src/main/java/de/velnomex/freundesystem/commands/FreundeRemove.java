/*
 * Ends the friendship with the player named in the first argument: the name must exist in the
 * friend database and its UUID must be in the caller's friend list. Then each player's UUID is
 * removed from the other's list, and the former friend is notified if online.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundeRemove extends SubCommand{

	public FreundeRemove() {
		super("Löscht §7einen §7Freund", "<Spieler>", "remove");
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if(args.length == 0) {
			p.sendMessage(new TextComponent(Main.fnoplayer));
			return;
		}
		String freund = args[0];
		if(Main.getFreundeManager().isexists(freund)) {
			// The UUID comes from the Freunde_User table, so removal works even when the friend is
			// offline.
			String uuid = Main.getFreundeManager().getUUIDbyName(freund, "Freunde_User");
			
			// Only the caller's list is checked here; the removal below still runs on both sides.
			if(Main.getFreundeManager().getFreundeRAW(p.getName()).contains(uuid)) {
				Main.getFreundeManager().remFriend(freund, Main.getFreundeManager().getUUIDbyName(p.getName(), "Freunde_User"));
				Main.getFreundeManager().remFriend(p.getName(), uuid);
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDu hast die Freundschaft mit §6"+freund+"§a aufgelöst."));
				
				if (ProxyServer.getInstance().getPlayer(freund) != null) {
					ProxyServer.getInstance().getPlayer(freund).sendMessage(new TextComponent(Main.freundeprefix+"§6"+p.getName()+"§c hat die Freundschaft mit dir aufgelöst."));
				}
			} else {
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu bist nicht mit §6"+freund+" §cbefreundet!"));
			}
		} else {
			p.sendMessage(new TextComponent(Main.freundeprefix+"§6"+args[0]+"§c ist nicht in der Freundesystem DB."));
		}
	}
	
}
