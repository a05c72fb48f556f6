/*
 * Sends a private message from one player to another online player and echoes it back to the
 * sender with the recipient's name. Each of these ends with a reply and no delivery: fewer than
 * two arguments, a first argument equal to the sender's own name, or an offline target.
 */
package de.velnomex.commands;

import de.velnomex.Main;
import de.velnomex.enums.Message;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MSGCommand extends Command {

	public MSGCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Only players can send messages; the console is ignored.
		if(!(sender instanceof ProxiedPlayer)) {
			return;
		}
		if(args.length == 0) {
			Message.syntaxfehler("msg <Spieler> <Nachricht>", (ProxiedPlayer)sender);
			return;
		}
		if(args.length == 1) {
			Message.syntaxfehler("msg <Spieler> <Nachricht>", (ProxiedPlayer)sender);
			return;
		}
		// This is a plain equals, so the self check is case-sensitive on the typed name.
		if(args[0].equals(sender.getName())) {
			sender.sendMessage(Main.prefix + "§cDu kannst dir selber keine Nachrichten senden.");
			return;
		}
		
		// The words after the name each get a trailing space, so "hi there" becomes "hi there "
		// before it is sent.
		StringBuilder sb = new StringBuilder();
		for(int i = 1; i < args.length; i++) {
			sb.append(args[i] + " ");
		}
		String message = sb.toString();
		ProxiedPlayer t = ProxyServer.getInstance().getPlayer(args[0]);
		if(t != null) {
			sender.sendMessage(new TextComponent(Main.prefix + "§7Du §8» §6" + t.getName() + " §8» §7" + message));
			t.sendMessage(new TextComponent(Main.prefix + "§6" + sender.getName() + " §8» §7Dir §8» §7" + message));
		}else {
			sender.sendMessage(Main.prefix + "§cKonnte den Spieler §6"+args[0]+" §cnicht finden.");
		}
	}

}
