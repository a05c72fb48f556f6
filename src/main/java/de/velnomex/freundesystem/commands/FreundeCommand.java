/*
 * Holds the friend subcommands and passes each call to SubCommand.dispatch with the friend prefix.
 * Dispatch rejects non-players and runs the first subcommand whose alias matches.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

/**
 * /friend and /friends: the first argument picks the subcommand.
 */
public class FreundeCommand extends Command {

	private ArrayList<SubCommand> commands = new ArrayList<SubCommand>();

	public FreundeCommand() {
		// Registered as "friend" with no permission and the alias "friends", so both names reach
		// the same list.
		super("friend", null, "friends");
		// Order matters: dispatch checks aliases in this order, and the help it prints lists
		// subcommands in this order, starting with add.
		commands.add(new FreundeAdd());
		commands.add(new FreundeAccept());
		commands.add(new FreundeDeny());
		commands.add(new FreundeList());
		commands.add(new FreundeRemove());
		commands.add(new FreundeJump());
		commands.add(new FreundRequest());
		commands.add(new FreundToggleJump());
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		SubCommand.dispatch(sender, args, commands, "friend", Main.freundeprefix);
	}
}
