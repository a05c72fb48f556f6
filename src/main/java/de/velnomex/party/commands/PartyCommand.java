/*
 * Holds the party subcommands and passes each call to SubCommand.dispatch with the party prefix.
 */
package de.velnomex.party.commands;

import de.velnomex.Main;

import java.util.ArrayList;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

/**
 * /party: the first argument picks the subcommand.
 */
public class PartyCommand extends Command {

	private ArrayList<SubCommand> commands = new ArrayList<SubCommand>();

	public PartyCommand() {
		// The only command name is "party", with no aliases or permission, unlike /friend.
		super("party");
		commands.add(new PartyInvite());
		commands.add(new PartyAccept());
		// This list order is the order dispatch matches aliases and prints help.
		commands.add(new PartyKick());
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		SubCommand.dispatch(sender, args, commands, "party", Main.partyprefix);
	}
}
