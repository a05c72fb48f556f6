/*
 * Listens to proxy chat and turns messages that begin with "@t ", from holders of
 * "system.teamchat", into a team broadcast.
 */
package de.velnomex.commands;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class TeamChat implements Listener{

	@EventHandler
	public void onchat(ChatEvent e) {
		ProxiedPlayer player = (ProxiedPlayer) e.getSender();
		
		if(player.hasPermission("system.teamchat")) {
		
			String msg = e.getMessage();
			
			if(msg.startsWith("@t ")) {
				// Cancelling keeps the message from also going out as normal chat.
				e.setCancelled(true);
			
				// Replaces only the leading "@t " with a space, so "@t hi" becomes " hi".
				msg = msg.replaceFirst("@t "," ");
				
				// Every online player holding the permission receives the line, the sender
				// included.
				for(ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
					if(team.hasPermission("system.teamchat")) {
					
					team.sendMessage(new TextComponent(player.getName() + " §8» §f" + msg));
				
				}
				}
			}
		
		}
	}
	
}
