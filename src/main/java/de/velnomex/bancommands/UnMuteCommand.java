/*
 * Removes a mute by player name. The name is resolved to a UUID and back to its current name with
 * UUIDFetcher, MuteManager confirms and lifts the mute, and the action is logged and broadcast to
 * online holders of the unmute permission who are not in Main.notify. Unlike muting, this uses no
 * stored player record and no team check.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;
import de.velnomex.manager.MuteManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class UnMuteCommand extends Command {

	public UnMuteCommand(String name) {
		super(name);

	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}
		if (sender.hasPermission("system.unmute")) {
			if (args.length == 1) {
				UUID targetuuid = UUIDFetcher.getUUID(args[0]);
				String realname = UUIDFetcher.getName(targetuuid);
				// A null name ends in the unknown-player reply, which uses the name as typed.
				if (realname != null) {
					// Only a muted player is unmuted; otherwise the sender is told the chat is not
					// locked, and nothing is logged or broadcast.
					if (MuteManager.isMuted(targetuuid.toString())) {
						MuteManager.unmute(targetuuid.toString());
						Logger.log("[UnMute]", "Der Spieler " + realname + " wurde von " + sender.getName()
								+ " entmutet");
						for (ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
							if (all.hasPermission("system.unmute")) {
								if (!Main.notify.contains(all)) {
									all.sendMessage(
											"§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
									all.sendMessage(" ");
									all.sendMessage(Main.prefix + "§7Der Spieler §6" + realname
											+ " §7wurde vom Chat entsperrt.");
									all.sendMessage(Main.prefix + "§7Von: §6" + sender.getName());
									all.sendMessage(" ");
									all.sendMessage(
											"§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
								}
							}
						}
					} else {
						sender.sendMessage(Main.prefix + "§cDer Chat dieses Spieler ist nicht gesperrt!");
					}
				} else {
					sender.sendMessage(Main.prefix + "§cDer Spieler §6" + args[0] + "§c existiert nicht!");
				}
			} else {
				Message.syntaxfehler("unmute <Spieler>", (ProxiedPlayer) sender);
			}
		} else {
			Message.nopermfehler((ProxiedPlayer) sender);
		}

	}

}
