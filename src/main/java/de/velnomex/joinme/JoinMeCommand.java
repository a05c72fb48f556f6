/*
 * Lets a player with the system.joinme permission broadcast a clickable invite to the server they
 * are on. Use is limited per player by a cooldown list that a scheduled task clears. Clicking the
 * invite runs a /joinserver command, which JoinServerCommand handles. Non-players are refused, any
 * arguments produce a syntax message and a missing permission produces a no-permission message.
 */
package de.velnomex.joinme;

import de.velnomex.Main;
import de.velnomex.enums.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class JoinMeCommand extends Command {

	public JoinMeCommand(String name) {
		super(name);

	}

	/**
	 * Players currently on cooldown; the list lives in this command instance. The scheduler thread
	 * removes them, so the list is synchronized.
	 */
	List<ProxiedPlayer> cooldown = Collections.synchronizedList(new ArrayList<ProxiedPlayer>());
	@Override
	public void execute(CommandSender sender, String[] args) {
		if (!(sender instanceof ProxiedPlayer)) {
			sender.sendMessage(Main.prefix + "§cDu musst ein Spieler sein, um diesen Befehl zu verwenden.");
			return;
		}

		if (sender.hasPermission("system.joinme")) {
			
			if (args.length == 0) {
				ProxiedPlayer p = (ProxiedPlayer) sender;
				// Being in the cooldown list is what blocks repeat use. The player is added before
				// the removal is scheduled, so a second call inside the window is rejected.
				if (cooldown.contains(p)) {
					p.sendMessage(Main.prefix + "§cDu musst §665 §cSekunden warten.");
					return;
				}
				cooldown.add(p);
				// After 10 seconds the proxy scheduler removes the player, which opens the command
				// to them again.
				BungeeCord.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable() {
					public void run() {
						cooldown.remove(p);
					}
				}, 10, TimeUnit.SECONDS);
				
				String server = p.getServer().getInfo().getName();
				String user = p.getName();
				
				
				// The click runs the command and the hover shows a short join hint.
				TextComponent send = new TextComponent(Main.prefix + "§a§nKlicke hier um zu joinen.§r");
				send.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/joinserver " +p));
				send.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,new ComponentBuilder("§7Jetzt beitreten!").create()));
				
				TextComponent space1 = new TextComponent(Main.prefix + "§6");
				TextComponent space2 = new TextComponent(Main.prefix + "§6");
				TextComponent space3 = new TextComponent(Main.prefix + "§6");
				TextComponent space4 = new TextComponent(Main.prefix + "§6");
				
				
				TextComponent line1 = new TextComponent(Main.prefix + "§7"+user+"§7 spielt gerade §6"+server+"§7!");
				TextComponent line2 = new TextComponent(send);
				
				
				p.sendMessage(Main.prefix+"§aJoinme abgeschickt.");
				
				// Each receiver gets six separate messages in order: two prefixed filler lines,
				// the status line, the clickable line and two more fillers.
				for (ProxiedPlayer alle : BungeeCord.getInstance().getPlayers()) {
					if (!(alle.getServer().getInfo().getName() == server)) {
						alle.sendMessage(space1);
						alle.sendMessage(space2);
						alle.sendMessage(line1);
						alle.sendMessage(line2);
						alle.sendMessage(space3);
						alle.sendMessage(space4);
					}
				}
				return;
			}
			// Reached only when arguments were given, because the no-argument path returns early.
			Message.syntaxfehler("join", (ProxiedPlayer) sender);
		}else {
			Message.nopermfehler((ProxiedPlayer) sender);
		}
	}

}
