/*
 * Lifts a ban that is found by its ban code rather than by player name. The code is checked with
 * BanManager and mapped to the banned player's name, and that name is resolved to a UUID and back
 * to its current name through UUIDFetcher. Only a UUID that is still banned is unbanned, and the
 * action is then logged and announced to online holders of the unban permission who are not in
 * Main.notify.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;
import de.velnomex.manager.BanManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class UnBanCommand extends Command {

	public UnBanCommand(String name) {
		super(name);

	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}

		if (sender.hasPermission("system.unban")) {
			if (args.length == 1) {
				String code = args[0];
				// An unknown code is rejected before any name lookup.
				if (BanManager.isvalidcode(code)) {
					String targetname = BanManager.getNamebyCode(code);
					UUID targetuuid = UUIDFetcher.getUUID(targetname);
					String realname = UUIDFetcher.getName(targetuuid);
					// A null name means the stored name could not be resolved, so the reply shows
					// the name stored for the code.
					if (realname != null) {
						if (BanManager.isBanned(targetuuid.toString())) {
							BanManager.unban(targetuuid.toString());
							Logger.log("[UnBan]", "Der Spieler " + realname + " wurde von "
									+ sender.getName() + " enbannt");
							for (ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
								if (all.hasPermission("system.unban")) {
									if (!Main.notify.contains(all)) {
										all.sendMessage(
												"§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
										all.sendMessage(" ");
										all.sendMessage(Main.prefix + "§7Der Spieler §6" + realname
												+ " §7wurde entsperrt.");
										all.sendMessage(Main.prefix + "§7Von: §6" + sender.getName());
										all.sendMessage(" ");
										all.sendMessage(
												"§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
									}
								}
							}
						} else {
							// The code is valid but the ban is already gone, so nothing is logged
							// or announced.
							sender.sendMessage(Main.prefix + "§cDieser Spieler ist nicht gesperrt!");
						}
					} else {
						sender.sendMessage(Main.prefix + "§cDer Spieler §6" + targetname + " §cexistiert nicht!");
					}
				} else {
					sender.sendMessage(Main.prefix + "§cDieser Banncode ist dem System nicht bekannt. ");
				}
			} else {
				Message.syntaxfehler("unban <Spieler>", (ProxiedPlayer) sender);
			}
		} else {

			Message.nopermfehler((ProxiedPlayer) sender);
		}

	}
}
