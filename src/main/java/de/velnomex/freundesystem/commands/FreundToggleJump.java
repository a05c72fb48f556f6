/*
 * Toggles the stored "Jump" flag of the calling player between 1 and 0, keyed by player name, and
 * tells the player whether friends can now jump to them; a call with any arguments does nothing
 * and sends no reply.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundToggleJump extends SubCommand{

	public FreundToggleJump() {
		super("Toggle das Jumpen von Freunden", "", "togglejump");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			int status = Main.getFreundeManager().getFlag(p.getName(), "Jump");
			// A stored 1 is switched to 0; every other value is set back to 1.
			if (status == 1) { 
				Main.getFreundeManager().setFlag(p.getName(), "Jump", 0);
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDeine Freunde können nun nichtmehr zu §cdir §cspringen."));
			} else {
				Main.getFreundeManager().setFlag(p.getName(), "Jump", 1);
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§aDeine Freunde können nun wieder zu dir §aspringen."));
			}
		}
	}
}
