/*
 * Lets a player holding "system.goto" move to the server that a named online player is on, then
 * runs the "spec" command as that player. The console gets no reply, and neither does any argument
 * count other than one.
 */
package de.velnomex.commands;

import de.velnomex.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class GotoCommand extends Command {

	public GotoCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(sender instanceof ProxiedPlayer) {
			ProxiedPlayer p = (ProxiedPlayer)sender;
			if(p.hasPermission("system.goto")) {
				if(args.length == 1) {
					ProxiedPlayer target = ProxyServer.getInstance().getPlayer(args[0]);
					if(target != null) {
						ServerInfo si = target.getServer().getInfo();
						// The servers are compared as ServerInfo, so a target on the caller's own
						// server gets a notice and no reconnect.
						if(!si.equals(p.getServer().getInfo())) {
							p.connect(si);
							p.sendMessage(Main.prefix + "§7Du Springst zu §6"+args[0]);
							ProxyServer.getInstance().getPluginManager().dispatchCommand(sender, "spec");
						}else{
							p.sendMessage(Main.prefix + "§7Du bist schon auf dem Server!");
						}
					}else{
						p.sendMessage(Main.prefix + "§cDer angegebende Spieler ist nicht Online!");
					}
				}
			}else if(!p.hasPermission("system.goto")) {
				p.sendMessage(Main.prefix + "Du hast keine Rechte!");
			}			
		}
	}

}
