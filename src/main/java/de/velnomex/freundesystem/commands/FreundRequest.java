/*
 * Toggles whether the calling player accepts friend requests: with no arguments it reads the
 * stored "Request" flag for the player's name, flips it between 1 and 0 and reports the new state.
 * FreundeAdd reads the same flag for both sender and recipient.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundRequest extends SubCommand{
	public FreundRequest() {
		super("Toggle die Anfragen §7von §7Spielern", "", "togglerequest");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			int status = Main.getFreundeManager().getFlag(p.getName(), "Request");
			// Only a stored 1 counts as enabled; any other value, 0 included, is switched to 1.
			if (status == 1) { 
				Main.getFreundeManager().setFlag(p.getName(), "Request", 0);
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDu bekommst nun keine §6Anfragen §amehr von Spielern."));
			} else {
				Main.getFreundeManager().setFlag(p.getName(), "Request", 1);
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDu bekommst nun wieder §6Anfragen§a."));
			}
		}
	}
}
