/*
 * Toggles whether a player holding "system.notify" is in the shared Main.notify collection, with a
 * different reply for each direction. Players without the permission get the nopermfehler reply,
 * and the console is ignored.
 */
package de.velnomex.commands;

import de.velnomex.Main;
import de.velnomex.enums.Message;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class NotifyCommand extends Command {

	public NotifyCommand(String name) {
		super(name);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender cs, String[] args) {
		if(cs instanceof ProxiedPlayer) {
			if(cs.hasPermission("system.notify")) {
				// contains decides the direction, so each call flips the membership.
				if(Main.notify.contains(cs)) {
					Main.notify.remove(cs);
					cs.sendMessage(Main.prefix + "§aDu erhälst nun wieder §cBanSystem §aNachrichten.");
				}else{
					Main.notify.add((ProxiedPlayer) cs);
					cs.sendMessage(Main.prefix + "§aDu erhälst nun §4keine §cBanSystem §aNachrichten mehr.");
				}
			}else{
				//Keine Rechte
				Message.nopermfehler((ProxiedPlayer)cs);
			}
			
		}
	}

}
