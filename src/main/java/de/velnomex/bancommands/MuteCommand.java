/*
 * Handles the mute command for players on the proxy: with one argument it lists the mute types or
 * prints usage, and with two it resolves the target name to a UUID, parses the type number and
 * hands the mute to MuteManager. The checks run in a fixed order: permission, argument count,
 * numeric type, player record, team membership via Check.isteam, known mute type, and not already
 * muted. After a mute, the stored reason is logged and broadcast to online players who hold the
 * mute permission and are not in Main.notify.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;
import de.velnomex.enums.MuteTypes;
import de.velnomex.manager.MuteManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class MuteCommand extends Command {

	public MuteCommand(String name) {
		super(name);

	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		// Non-player senders get no reply, because the later branches cast the sender to
		// ProxiedPlayer.
		if (!(sender instanceof ProxiedPlayer)) {
			return;
		}
		if (sender.hasPermission("system.mute")) {
			if (args.length == 1) {
				// The list is fixed text and is not read from MuteTypes, so it has to be kept in
				// line with the defined types by hand.
				if (args[0].equalsIgnoreCase("types")) {
					sender.sendMessage(
							"§cVerfügbare Mutetypen:");
					sender.sendMessage(
							"§6#1 " + " - §9Spam " + "§6┃ 3 Stunden");
					sender.sendMessage("§6#2 " + " - §9Beleidigung "
							+ "§6┃ 12 Stunden");
					sender.sendMessage("§6#3 " + " - §9Provokante Ausdrücke "
							+ "§6┃ 1 Tag");
					sender.sendMessage(
							"§6#4 " + " - §9Chatverbot " + "§6┃ Permanent");

				} else {
					Message.syntaxfehler("mute <Spieler> <MuteTyp>", (ProxiedPlayer) sender);
					sender.sendMessage(
							Main.prefix + "§cBenutze für eine Auflistung der Mutetypen §6/mute " + "types");
				}
			} else if (args.length == 2) {
				try {

					UUID uuid = UUIDFetcher.getUUID(args[0]);
					ProxiedPlayer p = (ProxiedPlayer) sender;
					if (uuid == UUIDFetcher.getUUID(sender.getName())) {
						p.sendMessage(Main.prefix + "§cDu kannst dich nicht selber muten");
						return;
					}
					Integer type = null;
					try {
						// Integer.valueOf throws on input such as "abc"; the catch answers with a
						// hint and returns before any database check.
						type = Integer.valueOf(args[1]);
					} catch (Exception e) {
						sender.sendMessage(Main.prefix + "§cDer Mutetyp muss eine Zahl sein §6/mute types");
						return;
					}

					if (uuid != null) {
						// The target must exist in the Freunde_User data; from here on its stored
						// name, not the typed argument, is used for the team check, the mute and
						// the messages.
						if (Main.getFreundeManager().isexistsuuid(uuid.toString())) {
							String targetname = Main.getFreundeManager().getNamebyUUID(uuid.toString(), "Freunde_User");
							if (!Check.isteam(targetname, (ProxiedPlayer) sender)) {
								// A null result for the number ends in the reply that this mute
								// type does not exist.
								if (MuteTypes.getMuteType(type) != null) {
									if (!MuteManager.isMuted(uuid.toString())) {
										Long time = MuteTypes.getMuteType(type).getSeconds();
										// The UUID passed to mute is looked up again from the
										// stored name instead of reusing uuid, and the duration is
										// the type's length in seconds.
										MuteManager.mute(
												Main.getFreundeManager().getUUIDbyName(targetname, "Freunde_User"),
												targetname, MuteTypes.getMuteType(type).getReason(), time,
												sender.getName());
										// The reason is read back from storage after muting.
										String reason = MuteManager.getReason(uuid.toString());
										Logger.log("[Mute]", "Der Spieler " + targetname + " wurde von " + p.getName()
												+ " wegen " + reason + " gemutet.");
										for (ProxiedPlayer all : BungeeCord.getInstance().getPlayers()) {
											if (all.hasPermission("system.mute")) {
												if (!Main.notify.contains(all)) {
													all.sendMessage(
															"§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
													all.sendMessage(" ");
													all.sendMessage(Main.prefix + "§7Der Spieler §6" + targetname
															+ " §7wurde für §6" + reason + " §7vom Chat gesperrt.");
													all.sendMessage(
															Main.prefix + "§7Von: §6" + sender.getName());
													all.sendMessage(" ");
													all.sendMessage(
															"§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
												}
											}
										}

									} else {
										sender.sendMessage(
												Main.prefix + "§cDer Chat dieses Spieler ist schon gesperrt!");
									}
								} else {
									sender.sendMessage(Main.prefix + "§cDieser Mutetyp existiert nicht §6/mute types");
								}
							} else {
								Message.teamban(p);
							}
						} else {
							sender.sendMessage(Main.prefix + "§cDer Spieler §6" + args[0]
									+ " §cexistiert nicht in der DB!");
						}
					} else {
						sender.sendMessage(
								Main.prefix + "§cDer Spieler §6" + args[0] + " §cexistiert nicht in der DB!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					sender.sendMessage(Main.prefix + "§cDer Mute konnte nicht ausgeführt werden.");
				}
			} else {
				Message.syntaxfehler("mute <Spieler> <MuteTyp>", (ProxiedPlayer) sender);
				sender.sendMessage(
						Main.prefix + "§cBenutze für eine Auflistung der Mutetypen §6/mute " + "types");
			}
		} else {
			Message.nopermfehler((ProxiedPlayer) sender);
		}

	}

}
