package de.velnomex.party.commands;

import java.util.Arrays;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * One subcommand of /party or /friend, picked by one of its aliases.
 */
public abstract class SubCommand {

	private String description;
	private String usage;
	private String[] aliases;

	public SubCommand(String description, String usage, String... aliases) {
		this.description = description;
		this.usage = usage;
		this.aliases = aliases;
	}

	public abstract void onCommand(ProxiedPlayer p, String[] args);

	/**
	 * Hands the arguments after the first to the subcommand whose alias the first names; with no
	 * or an unknown first argument it lists the subcommands with usage and description.
	 */
	public static void dispatch(CommandSender sender, String[] args, List<SubCommand> commands, String command, String prefix) {
		// Console senders get a message, and nothing runs.
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(prefix + "§cDu musst ein Spieler sein, um diesen Befehl zu verwenden.");
			return;
		}
		ProxiedPlayer p = (ProxiedPlayer) sender;
		for (SubCommand sub : commands) {
			for (String alias : sub.aliases) {
				// Aliases match ignoring case, and the first subcommand in list order wins. The
				// rest is shifted, so "/friend add Mod6" reaches onCommand with ["Mod6"].
				if (args.length > 0 && alias.equalsIgnoreCase(args[0])) {
					sub.onCommand(p, Arrays.copyOfRange(args, 1, args.length));
					return;
				}
			}
		}
		for (SubCommand sub : commands) {
			// Help uses the first alias, so every subcommand needs at least one. An empty usage is
			// left out.
			p.sendMessage(new TextComponent(prefix + "§6/" + command + " " + sub.aliases[0] + (sub.usage.isEmpty() ? "" : " " + sub.usage) + " §8- §7" + sub.description));
		}
	}
}
