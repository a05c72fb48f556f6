/*
 * Tells a player the name of the backend server they are connected to, taken from
 * getServer().getInfo(). Any argument brings a syntaxfehler reply, and console senders get
 * nothing.
 */
package de.velnomex.commands;

import de.velnomex.Main;
import de.velnomex.enums.Message;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class WhereAmI extends Command {

	public WhereAmI(String name) {
		super(name);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void execute(CommandSender cs, String[] args) {
		if(cs instanceof ProxiedPlayer) {
		// Only a bare call with no arguments is accepted.
		if(args.length == 0) {
			String info = ((ProxiedPlayer) cs).getServer().getInfo().getName();
			cs.sendMessage(Main.prefix + "§7Du bist derzeit auf diesem Server: §c" + info + "§7.");
		}else{
			Message.syntaxfehler("whereami", (ProxiedPlayer)cs);
		}
		}
	}

}
