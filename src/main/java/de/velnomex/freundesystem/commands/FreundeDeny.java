/*
 * Handles "/friend deny <player>": checks the request as accept does, then removes it.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Removes a pending friend request.
 */
public class FreundeDeny extends SubCommand {

	public FreundeDeny() {
		super("Lehnt §7eine §7Anfrage §7ab", "<Spieler>", "deny");
	}

	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		// Reuses accept's check, so a missing name, an unknown name or no pending request all end
		// here after p has been told.
		String uuid = FreundeAccept.pendingRequest(p, args);
		if (uuid == null) {
			return;
		}
		// Only the request is removed; neither friend list changes, and the requester is not told.
		Main.getFreundeManager().remRequest(p.getName(), uuid);
		p.sendMessage(new TextComponent(Main.freundeprefix + "§cDu hast die Anfrage von §6" + args[0] + " §cabgelehnt."));
	}
}
