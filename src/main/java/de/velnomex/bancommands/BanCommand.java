/*
 * Handles /ban for players holding system.ban. With one argument, "types" lists the ban types and
 * anything else prints the syntax. With two arguments, the command resolves the target's UUID by
 * name, requires the target in the Freunde_User data, refuses a self-ban, parses the type number
 * and requires Check.isteam to be false for the target. It then looks the type up in BanTypes,
 * refuses a target already banned, and bans with that type's reason and seconds. Afterwards it
 * logs the ban, clears any report on the target and announces the ban to online players.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.ban.Logger;
import de.velnomex.enums.BanTypes;
import de.velnomex.enums.Message;
import de.velnomex.manager.BanManager;
import de.velnomex.manager.ReportManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class BanCommand extends Command {
	
	public BanCommand(String name) {
		super(name);
		
	}
	
	@SuppressWarnings("deprecation")
	public void execute(CommandSender s, String[] args) {
		
		// Non-player senders get no reply; the casts to ProxiedPlayer further down rely on this
		// return.
		if(! (s instanceof ProxiedPlayer)) {
			return;
		}
	
		if(s.hasPermission("system.ban")) {
			if(args.length==1) {
				// The list is fixed text, not read from BanTypes, so it shows whatever is written
				// here regardless of the types BanTypes defines.
				if(args[0].equalsIgnoreCase("types")) {
					s.sendMessage("§cDerzeitige BanTypes:");
					s.sendMessage("§6#1  - §9Hacking §6┃ 60 Tage");
					s.sendMessage("§6#2  - §9Provokation §6┃ 20 Tage");
					s.sendMessage("§6#3  - §9Verhalten §6┃ 1 Tag");
					s.sendMessage("§6#4  - §9Teaming §6┃ 7 Tage");
					s.sendMessage("§6#5  - §9Trolling §6┃ 7 Tage");
					s.sendMessage("§6#6  - §9Bugusing §6┃ 7 Tage");
					s.sendMessage("§6#7  - §9Verbotener Skin §6┃ 1 Tag");
					s.sendMessage("§6#8  - §9Verbotener Name §6┃ 1 Tag");
					s.sendMessage("§6#9  - §9Angreifen des Netzwerks §6┃ Permanent");
					s.sendMessage("§6#10 - §9VPN §6┃ Permanent");
					s.sendMessage("§6#11 - §9Werbung §6┃ 30 Tage");
					s.sendMessage("§6#12 - §9Spielverbot §6┃ Permanent");
					s.sendMessage("§6#13 - §9Serverwerbung §6┃ Permanent");
				} else {
					Message.syntaxfehler("ban <Spieler> <BanTyp>", (ProxiedPlayer) s);
					s.sendMessage(Main.prefix + "§cBenutze für eine Auflistung der Bantypen §6/ban types");
				}
			} else if(args.length == 2) {
				
				// Any exception in the lookup or ban steps ends the command with an error message to
				// the sender.
				try {
					// A null result means no UUID was found for the name and takes the "not in DB"
					// branch.
					UUID uuid = UUIDFetcher.getUUID(args[0]);
					if(uuid!=null) {
						if(Main.getFreundeManager().isexistsuuid(uuid.toString())) {
								// The stored name is used from here on, so messages and the ban
								// record use the stored spelling rather than args[0].
								String name = Main.getFreundeManager().getNamebyUUID(uuid.toString(), "Freunde_User");
								// Compares UUID values with equals, so a sender naming themselves,
								// in any form the fetcher resolves to their UUID, is stopped.
								if(!uuid.equals(UUIDFetcher.getUUID(s.getName()))) {
									Integer type;
									try {
										// A non-numeric argument such as "abc" throws
										// NumberFormatException, which is caught and answered with
										// the numeric-type hint.
										type = Integer.valueOf(args[1]);
									} catch(Exception ex) {
										s.sendMessage(Main.prefix + "§cDer Bantyp muss eine Zahl sein §6/ban types");
										return;
									}
									// When Check.isteam is true for the target, Message.teamban is
									// sent instead and nothing is banned.
									if(Check.isteam(name, (ProxiedPlayer) s) == false) {
										
									// An unknown number, such as 99 if BanTypes has no entry for
									// it, gives null and the "does not exist" reply.
									if(BanTypes.getBanType(type) != null) {
									if(BanManager.isBanned(uuid.toString()) == false) {
									
										// The type's seconds value is handed to BanManager.ban as
										// the ban length.
										Long l = BanTypes.getBanType(type).getSeconds();
										// The UUID passed here is looked up again by name in
										// Freunde_User instead of reusing uuid; the sender's name
										// is stored as the banner.
										BanManager.ban(Main.getFreundeManager().getUUIDbyName(name, "Freunde_User"), name, BanTypes.getBanType(type).getReason(), l, s.getName());
										Logger.log("[Ban]", name +" gebannt wegen Grund: " + BanTypes.getBanType(type).getReason() + " von:" + s.getName());
										// The announcement goes to every online player who is not
										// in Main.notify.
										for(ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
											// The sender is online, so the loop runs at least once
											// and a pending report is removed; the hasReport test
											// keeps later passes from removing it again.
											if(ReportManager.hasReport(uuid.toString())) {
												ReportManager.removeReport(uuid.toString());
												}
											if(s.hasPermission("system.ban")) {
												if(!Main.notify.contains(team)) {
												String grund = BanTypes.getBanType(type).getReason();
												team.sendMessage("§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
												team.sendMessage(" ");
												team.sendMessage(Main.prefix + "§7Der Spieler §6" + name +" §7wurde für §6" + grund + " §7vom Netzwerk gesperrt.");
												team.sendMessage(Main.prefix + "§7Von: §6" + s.getName());
												team.sendMessage(" ");
												team.sendMessage("§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
												}
												}
											}
								
								return;
									} else {
										s.sendMessage(Main.prefix + "§cDieser Spieler ist schon gesperrt!");
										return;
									}
									} else {
										s.sendMessage(Main.prefix + "§cDieser Bantyp existiert nicht §6/ban types");
										return;
									}
								
									} else {
											Message.teamban((ProxiedPlayer) s);
										return;
									}
								} else {
									s.sendMessage(Main.prefix + "§cDu kannst dich nicht selber sperren.");
									return;
								}
								
								
						} else {
							s.sendMessage(Main.prefix + "§cDer Spieler §6" + args[0] + " §cexistiert nicht in der DB!");
							return;
						}
					} else {
					s.sendMessage(Main.prefix + "§cDer Spieler §6" + args[0] + " §cexistiert nicht in der DB!");
						return;
					}
				}catch (Exception e) {
					e.printStackTrace();
					s.sendMessage(Main.prefix + "§cDer Ban konnte nicht ausgeführt werden.");
					return;
					
				}
				
			} else {
				// Any argument count other than one or two ends up here.
				Message.syntaxfehler("ban <Spieler> <BanTyp>", (ProxiedPlayer) s);
				s.sendMessage(Main.prefix + "§cBenutze für eine Auflistung der Bantypen §6/ban types");
			
			}
			
		
		} else {
			// Reached for players without system.ban; no argument is looked at.
			Message.nopermfehler((ProxiedPlayer) s);
		
	 }
	}
}
