/*
 * Handles "/friend jump <player>". The checks run in this order: a name was given, the player is
 * on p's friend list, the friend is online, the friend allows jumping, and the friend is on
 * another server. Only when all of them pass is p connected to that server.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Connects the player to an online friend's server, unless that friend has jumping off.
 */
public class FreundeJump extends SubCommand {

	public FreundeJump() {
		super("Springt §7zu §7einem §7Freund", "<Spieler>", "jump");
	}

	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			p.sendMessage(new TextComponent(Main.fnoplayer));
			return;
		}
		// An unknown name gives an empty string; the isEmpty check treats it the same as a player
		// who is not a friend.
		String uuid = Main.getFreundeManager().getUUIDbyName(args[0], "Freunde_User");
		// Only p's own list is checked, so the name must be stored there as a UUID entry.
		if (uuid.isEmpty() || !Main.getFreundeManager().getFreundeListe(p.getName()).contains(uuid)) {
			p.sendMessage(new TextComponent(Main.freundeprefix + "§cDu bist nicht mit §6" + args[0] + " §cbefreundet!"));
			return;
		}
		// The online player is looked up by the typed name. null means offline.
		ProxiedPlayer freund = ProxyServer.getInstance().getPlayer(args[0]);
		if (freund == null) {
			p.sendMessage(new TextComponent(Main.freundeprefix + "§6" + args[0] + " §cist derzeit §4Offline§c."));
			return;
		}
		// A Jump flag of 0 blocks jumping even for friends. The flag is checked before the
		// same-server test, so it is reported first.
		if (Main.getFreundeManager().getFlag(freund.getName(), "Jump") == 0) {
			p.sendMessage(new TextComponent(Main.freundeprefix + "§6" + freund.getName() + " §chat das Nachspringen deaktiviert."));
			return;
		}
		// Compares the two players' server info, so p is not reconnected to the server p is
		// already on.
		if (freund.getServer().getInfo().equals(p.getServer().getInfo())) {
			p.sendMessage(new TextComponent(Main.freundeprefix + "§cDu bist bereits auf dem Server von §6" + freund.getName() + "§c."));
			return;
		}
		p.sendMessage(new TextComponent(Main.freundeprefix + "§7Du springst zu §6" + freund.getName() + "§7."));
		p.connect(freund.getServer().getInfo());
	}
}
