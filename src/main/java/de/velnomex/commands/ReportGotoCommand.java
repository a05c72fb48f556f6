/*
 * Lets a player with "system.goto" handle a report on a named online player. If ReportManager
 * shows a report, the report is removed and the caller is told it is handled. The caller is also
 * connected to the target's server when it differs from their own. A missing permission, a wrong
 * argument count, an offline target and no report each get their own reply.
 */
package de.velnomex.commands;

import de.velnomex.Main;
import de.velnomex.enums.Message;
import de.velnomex.manager.ReportManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportGotoCommand extends Command {

	public ReportGotoCommand(String name) {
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
						// The lookup uses a UUID resolved from the typed name through
						// Main.getFreundeManager(). The removal below uses the online target's
						// UUID string.
						if(ReportManager.hasReport(Main.getFreundeManager().getUUIDbyName(args[0], "Freunde_User"))) {
							if(!si.equals(p.getServer().getInfo())) {
								ReportManager.removeReport(target.getUniqueId().toString());
								p.connect(si);
								p.sendMessage(Main.prefix + "§7Du Springst zu §6"+args[0]);
								p.sendMessage(Main.prefix + "§aReport wurde nun bearbeitet.");
							}else{
								p.sendMessage(Main.prefix + "§7Du bist schon auf dem Server!");
								ReportManager.removeReport(target.getUniqueId().toString());
								p.sendMessage(Main.prefix + "§7Du bearbeitest nun §6"+args[0]);
								p.sendMessage(Main.prefix + "§aReport wurde nun bearbeitet.");
							}
						}else{
							p.sendMessage(new TextComponent(Main.prefix + "§cDieser Spieler hat derzeit keinen Report, oder Report wurde abgelehnt."));
						}
					}else{
						p.sendMessage(Main.prefix + "§cDer angegebende Spieler ist nichtmehr Online!");
					}
				}else{
					Message.syntaxfehler("goto <Spieler>", p);
				}
			}else{
				Message.nopermfehler(p);
			}
		}
	}

}
