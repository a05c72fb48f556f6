/*
 * Handles /joinserver <player> by moving the calling player to the server that the named online
 * player is on, unless both already share that server.
 */
package de.velnomex.joinme;

import de.velnomex.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class JoinServerCommand extends Command {

	public JoinServerCommand() {
		super("joinserver");
	}

	public void execute(CommandSender cs, String[] args) {
		// Only a player can join another player's server; the console is ignored.
		if (!(cs instanceof ProxiedPlayer)) {
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) cs;
		// Any number of arguments other than one is ignored without a reply.
		if (args.length == 1) {
			ProxiedPlayer p2 = ProxyServer.getInstance().getPlayer(args[0]);
			if (p2 != null) {
				ServerInfo target = p2.getServer().getInfo();
				// Comparing ServerInfo objects stops a player who is already there from
				// reconnecting and sends them a notice instead.
				if (!target.equals(p.getServer().getInfo())) {
					p.connect(target);
					p.sendMessage(Main.prefix + "§7Du Joinst §6" + args[0]);
				} else {
					p.sendMessage(Main.prefix + "§7Du bist schon auf dem Server!");
				}
			} else {
				p.sendMessage(Main.prefix + "§cDer angegebende Spieler ist nicht Online!");
			}
		}
	}
}
