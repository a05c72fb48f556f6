package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.party.commands.SubCommand;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Takes a pending friend request: the request is removed and each is added to the other's list.
 */
public class FreundeAccept extends SubCommand {

	public FreundeAccept() {
		super("Nimmt §7eine §7Anfrage §7an", "<Spieler>", "accept");
	}

	/**
	 * The UUID of the player named in args whose request p has, or null after telling p that there
	 * is none.
	 */
	static String pendingRequest(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			p.sendMessage(new TextComponent(Main.fnoplayer));
			return null;
		}
		// An empty result is taken to mean the name is not in Freunde_User.
		String uuid = Main.getFreundeManager().getUUIDbyName(args[0], "Freunde_User");
		// Requests are stored on the receiver's row, so p's list is searched for the sender's
		// UUID. FreundeDeny shares this check.
		if (uuid.isEmpty() || !Main.getFreundeManager().getRequestsListe(p.getName()).contains(uuid)) {
			p.sendMessage(new TextComponent(Main.freundeprefix + "§cDu hast keine Anfrage von §6" + args[0] + "§c."));
			return null;
		}
		return uuid;
	}

	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		String uuid = pendingRequest(p, args);
		if (uuid == null) {
			return;
		}
		// The stored name is used rather than args[0], so the messages and the friend's list
		// update use its spelling.
		String freund = Main.getFreundeManager().getNamebyUUID(uuid, "Freunde_User");
		// The request is removed before both lists gain an entry. The tests show that other
		// pending requests stay.
		Main.getFreundeManager().remRequest(p.getName(), uuid);
		Main.getFreundeManager().addFriend(p.getName(), uuid);
		Main.getFreundeManager().addFriend(freund, p.getUniqueId().toString());
		p.sendMessage(new TextComponent(Main.freundeprefix + "§aDu bist nun mit §6" + freund + "§a befreundet!"));
		if (ProxyServer.getInstance().getPlayer(freund) != null) {
			ProxyServer.getInstance().getPlayer(freund).sendMessage(new TextComponent(Main.freundeprefix + "§6" + p.getName() + "§a hat deine Anfrage angenommen!"));
		}
	}
}
