/*
 * Stand-in for the proxy's console sender: it has every permission and prints what it is sent as
 * "[Console] text".
 */
package net.md_5.bungee.command;

import java.util.Collection;
import java.util.Collections;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

public class ConsoleCommandSender implements CommandSender {

	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		BungeeCord.getInstance().print("[Console] " + BungeeCord.plain(message));
	}

	@Override
	public void sendMessages(String... messages) {
		for (String message : messages) {
			sendMessage(message);
		}
	}

	@Override
	public void sendMessage(BaseComponent... message) {
		BungeeCord.getInstance().print("[Console] " + BungeeCord.plain(message));
	}

	@Override
	public void sendMessage(BaseComponent message) {
		sendMessage(new BaseComponent[] { message });
	}

	@Override
	public Collection<String> getGroups() {
		return Collections.emptySet();
	}

	/**
	 * Adding groups does nothing in this stub, unlike BungeeCord, which throws
	 * UnsupportedOperationException.
	 */
	@Override
	public void addGroups(String... groups) {
	}

	@Override
	public void removeGroups(String... groups) {
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}

	/**
	 * Ignored here, while BungeeCord throws UnsupportedOperationException.
	 */
	@Override
	public void setPermission(String permission, boolean value) {
	}

	@Override
	public Collection<String> getPermissions() {
		return Collections.emptySet();
	}
}
