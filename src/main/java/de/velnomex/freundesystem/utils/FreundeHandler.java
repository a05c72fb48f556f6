package de.velnomex.freundesystem.utils;

import de.velnomex.Main;

import net.md_5.bungee.api.event.PostLoginEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

/**
 * Registers every player who logs in with the friend system, so that Freunde_User knows them.
 */
public class FreundeHandler implements Listener  {

	@EventHandler
	public void onLogin(PostLoginEvent e) {
		Main.getFreundeManager().regplayer(e.getPlayer());
	}
}
