/*
 * Fills tab-completion suggestions on the proxy. For a cursor starting with /friends add it
 * replaces the suggestions with online players other than the sender who are neither friends with
 * the sender nor already asked; /friends remove adds the sender's friends by name, and /friends
 * jump only those friends who are online. When nothing was suggested and the text is a command, it
 * falls back to online player names that start with the last typed word.
 */
package de.velnomex.manager;

import de.velnomex.Main;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.TabCompleteEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class TabCompleter implements Listener {

	@EventHandler
	public void onTabComplete(TabCompleteEvent e) {
		// The cast assumes the event comes from a player.
		ProxiedPlayer p = (ProxiedPlayer) e.getSender();
	    String[] args = e.getCursor().split(" ", -1);
	    // The last space-separated word is the prefix to complete; a cursor ending in a space
	    // yields an empty prefix, because split keeps trailing empty strings.
	    String checked = args.length > 0 ? args[args.length-1] : e.getCursor();
	    checked = checked.toLowerCase();
	    
	    if(e.getCursor().startsWith("/friends add")) {
			e.getSuggestions().clear();
			for(ProxiedPlayer target : ProxyServer.getInstance().getPlayers()) {
				if(p == target) continue;
				// A target is skipped when its raw friend or request data already contains the
				// sender's UUID string.
				if(Main.getFreundeManager().getFreundeRAW(target.getName()).contains(p.getUniqueId().toString())) continue;
				if(Main.getFreundeManager().getRequestsRAW(target.getName()).contains(p.getUniqueId().toString())) continue;
				e.getSuggestions().add(target.getName());
				
			}
	    } else if(e.getCursor().startsWith("/friends remove")) {
			for(String freunde : Main.getFreundeManager().getFreundeListe(p.getName())) {
				e.getSuggestions().add(Main.getFreundeManager().getNamebyUUID(freunde, "Freunde_User"));
			}
	    } else if(e.getCursor().startsWith("/friends jump")) {
	    	for(String freunde : Main.getFreundeManager().getFreundeListe(p.getName())) {
				if(ProxyServer.getInstance().getPlayer(Main.getFreundeManager().getNamebyUUID(freunde, "Freunde_User")) != null) {
					e.getSuggestions().add(Main.getFreundeManager().getNamebyUUID(freunde, "Freunde_User"));
				}
			}
	    }
	    
	    // The non-short-circuit | evaluates both sides; completion stops when a branch above
	    // produced suggestions or when the text is chat rather than a command. For "/msg ab" the
	    // prefix is "ab", and a player named Abc matches regardless of case.
	    if(!e.getSuggestions().isEmpty() | !e.getCursor().startsWith("/")) return;
	    for(ProxiedPlayer players : ProxyServer.getInstance().getPlayers()) {
	    	if(players.getName().toLowerCase().startsWith(checked)) e.getSuggestions().add(players.getName());
	    }
	}
}
