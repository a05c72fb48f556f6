/*
 * Reports latency in milliseconds from getPing. With no arguments it shows the caller's own ping.
 * With one argument it shows a named online player's ping, if the caller holds "join.admin".
 * Anything else gets a syntaxfehler reply, and only players are answered.
 */
package de.velnomex.commands;

import de.velnomex.Main;
import de.velnomex.enums.Message;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class PingCommand extends Command {

	public PingCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer senderPlayer = (ProxiedPlayer)sender;
			if(args.length == 0) {
				int ping = senderPlayer.getPing();
					sender.sendMessage(new TextComponent(Main.prefix + "§7Dein Ping derzeit ist: §6"+ping+"ms"));
			}else if(args.length == 1) {
				// The permission is checked only on the one-argument path, so any player can see
				// their own ping.
				if(sender.hasPermission("join.admin")) {
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
					if(target != null) {
						int ping = target.getPing();
						// The reply shows the target's display name, not the typed argument.
						sender.sendMessage(new TextComponent(Main.prefix + "§7Der Ping von §6"+target.getDisplayName()+" §7derzeit ist: §6"+ping+"ms"));
					}else{
						sender.sendMessage(Main.prefix + "§cSpieler ist nicht online!");
					}
				}else{
					Message.nopermfehler(senderPlayer);
				}
			}else{
				Message.syntaxfehler("ping", senderPlayer);
			}
		}
	}

}
