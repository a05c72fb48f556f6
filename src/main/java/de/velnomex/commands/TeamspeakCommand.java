/*
 * Answers any sender, console included, with the "Settings.servername" value from Main.config, set
 * between two lines that hold only the prefix and spaces.
 */
package de.velnomex.commands;

import de.velnomex.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class TeamspeakCommand extends Command {

	public TeamspeakCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		sender.sendMessage(Main.prefix + "  ");
		sender.sendMessage(Main.prefix + "§7Unser Teamspeak³: §6"+Main.config.getString("Settings.servername"));
		sender.sendMessage(Main.prefix + "  ");
	}

}
