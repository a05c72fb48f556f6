/*
 * Replies to any sender with the "Settings.servername" entry of Main.config, framed above and
 * below by prefix-only lines. Arguments are ignored.
 */
package de.velnomex.commands;

import de.velnomex.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class WebsiteCommand extends Command {

	public WebsiteCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		sender.sendMessage(Main.prefix + "  ");
		sender.sendMessage(Main.prefix + "§7Unsere Website: §6"+Main.config.getString("Settings.servername"));
		sender.sendMessage(Main.prefix + "  ");
	}

}
