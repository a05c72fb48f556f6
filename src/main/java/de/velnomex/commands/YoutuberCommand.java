/*
 * Prints a fixed block of requirements for two ranks as chat lines, with no permission check and
 * no use of the arguments.
 */
package de.velnomex.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;

public class YoutuberCommand extends Command {

	public YoutuberCommand(String name) {
		super(name);
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Any sender, the console included, gets the requirements.
		sender.sendMessage(new TextComponent("§8┃ §a✸ §8┃ §7Vorraussetzungen für den §5YouTuber §7und §6Premium+ §7Rang."));
		sender.sendMessage(new TextComponent("§8➟ §5YouTuber §7Rang vorraussetzungen"));
		// The thresholds are literals in these strings. The two sections differ only in the rank
		// name and the click count, 230+ here and 190+ below.
		sender.sendMessage(new TextComponent("§8➟ §7Mindestens §6230+ Klicks §7pro Video (Monat)"));
		sender.sendMessage(new TextComponent("§8➟ §7Du musst mindestens ein Video von §6spielnetz.example §7bereits Hochgeladen haben"));
		// An empty component works as a blank line between the two rank sections.
		sender.sendMessage(new TextComponent(""));
		sender.sendMessage(new TextComponent("§8➟ §6Premium+ §7Rang vorraussetzungen"));
		sender.sendMessage(new TextComponent("§8➟ §7Mindestens §6190+ Klicks §7pro Video (Monat)"));
		sender.sendMessage(new TextComponent("§8➟ §7Du musst mindestens ein Video von §6spielnetz.example §7bereits Hochgeladen haben"));
		sender.sendMessage(new TextComponent("§8➟ §7Sobald du alle anforderungen erfüllst kannst du dich gerne im §6Teamspeak³ §7bei uns melden."));
	}

}
