/*
 * Handles the kick subcommand, which only a party leader may use on an online member of their own
 * party. Once removePlayer succeeds, the leader, the kicked player and the remaining members are
 * told, and start schedules a later check on the proxy scheduler.
 */
package de.velnomex.party.commands;

import de.velnomex.Main;
import de.velnomex.party.manager.PartyManager;
import de.velnomex.party.manager.PlayerParty;

import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class PartyKick extends SubCommand {

	public PartyKick() {
		super("Kicke §7einen §7Spieler §7aus §7deiner §7Party", "<Spieler>", "kick");
	}

	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			p.sendMessage(new TextComponent(Main.noplayer));
			return;
		}

		if (PartyManager.getParty(p) == null) {
			p.sendMessage(new TextComponent(Main.noparty));
			return;
		}

		PlayerParty party = PartyManager.getParty(p);

		if (!party.isLeader(p)) {
			p.sendMessage(new TextComponent(Main.noleader));
			return;
		}

		ProxiedPlayer pl = BungeeCord.getInstance().getPlayer(args[0]);

		if (pl == null) {
			p.sendMessage(new TextComponent(Main.partyprefix + "§e" + args[0] + " §cist nicht Online!"));
			return;
		}

		if (!party.isInParty(pl)) {
			p.sendMessage(new TextComponent(Main.partyprefix + "§e" + args[0] + " §cist nicht in deiner Party."));
			return;
		}

		// The messages and the scheduled check follow only when removePlayer reports success;
		// otherwise the command ends without a message.
		if (party.removePlayer(pl)) {

			p.sendMessage(new TextComponent(Main.partyprefix + "§e" + args[0] + " §7hat die Party verlassen!"));

			pl.sendMessage(new TextComponent(Main.partyprefix + "§cDu wurdest aus der Party entfernt !"));

			for (ProxiedPlayer pp : party.getPlayers()) {
				pp.sendMessage(new TextComponent(Main.partyprefix + "§e" + pl.getName() + " §7hat die Party verlassen!"));
					}

			start(p);

		}
	}

	/**
	 * Two minutes after a kick, looks the party up again through the leader, so it acts on
	 * whatever party the leader is in by then, or does nothing if there is none. If getPlayers is
	 * empty the party is deleted and its leader is told, using the party object fetched before
	 * deletion. Each kick schedules its own check.
	 */
	private void start(final ProxiedPlayer p) {
		BungeeCord.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable() {

			@Override
			public void run() {
				PlayerParty party = PartyManager.getParty(p);
				if (party != null) {

					if (party.getPlayers().size() == 0) {
						PartyManager.deleteParty(p);
						party.getLeader().sendMessage(new TextComponent(Main.partyprefix + "§cDie Party wird wegen zu wenig Mitgliedern aufgelöst!"));
					}

				}
			}
		}, 2, TimeUnit.MINUTES);
	}

}
