/*
 * Handles the console form of the ban command, acting only when the sender is the console. It
 * reuses the player command's checks: UUID lookup, Freunde_User presence, numeric and known type,
 * and not already banned. It skips the permission check and Check.isteam, writes no Logger entry,
 * and records the banner as "System". Online players outside Main.notify see an announcement that
 * names System and marks the ban as automatic.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.enums.BanTypes;
import de.velnomex.manager.BanManager;
import de.velnomex.manager.ReportManager;

import java.util.UUID;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.command.ConsoleCommandSender;

public class BanCommandConsole extends Command {
	
	public BanCommandConsole(String name) {
		super(name);
		
	}
	
	@SuppressWarnings("deprecation")
	public void execute(CommandSender s, String[] args) {
		
		// Senders other than the console get no reply at all.
		if(  s instanceof ConsoleCommandSender) {
			
			// Only one or two arguments are handled; other counts do nothing, and a single
			// argument other than "types" just prints the hint.
			if(args.length==1) {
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
					s.sendMessage(Main.prefix + "§cBenutze für eine Auflistung der Bantypen §6/ban types");
				}
			} else if(args.length == 2) {
				
				// As in BanCommand, any exception ends the command with an error message.
				try {
					// A null UUID leads to the same "not in DB" reply as a name missing from
					// Freunde_User.
					UUID uuid = UUIDFetcher.getUUID(args[0]);
					if(uuid!=null) {
						if(Main.getFreundeManager().isexistsuuid(uuid.toString())) {
								String name = Main.getFreundeManager().getNamebyUUID(uuid.toString(), "Freunde_User");
								// The sender here is the console, so this compares the target
								// against the UUID fetched for the console's name.
								if(uuid!=UUIDFetcher.getUUID(s.getName())) {
									Integer type;
									try {
										// Non-numeric input throws and is answered with the
										// numeric-type hint before any ban lookup.
										type = Integer.valueOf(args[1]);
									} catch(Exception ex) {
										s.sendMessage(Main.prefix + "§cDer Bantyp muss eine Zahl sein §6/ban types");
										return;
									}
									
									// BanTypes returns null for an unknown number, which gives the
									// "does not exist" reply.
									if(BanTypes.getBanType(type) != null) {
									if(BanManager.isBanned(uuid.toString()) == false) {
									
										// The seconds value of the chosen type becomes the ban
										// length.
										Long l = BanTypes.getBanType(type).getSeconds();
										// The fixed banner "System" is stored instead of the
										// sender's name, so ban messages show System as the
										// banner.
										BanManager.ban(Main.getFreundeManager().getUUIDbyName(name, "Freunde_User"), name, BanTypes.getBanType(type).getReason(), l, "System");
										// The console gets the "Ban Erfolgreich" reply only while
										// the target still has a report. The announcement reaches
										// every online player who is not in Main.notify.
										if(ReportManager.hasReport(uuid.toString())) {
											ReportManager.removeReport(uuid.toString());
											s.sendMessage(Main.prefix + "§aBan Erfolgreich. [" + name +"]");
											}
										for(ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
											if(s.hasPermission("system.ban")) {
												if(!Main.notify.contains(team)) {
												String grund = BanTypes.getBanType(type).getReason();
												team.sendMessage("§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
												team.sendMessage(" ");
												team.sendMessage(Main.prefix + "§7Der Spieler §6" + name +" §7wurde für §6" + grund + " §7vom Netzwerk gesperrt.");
												team.sendMessage(Main.prefix + "§7Von: §7System §8┃ §cAutomatisch");
												team.sendMessage(" ");
												team.sendMessage("§8§m--------------------§r§8┃ §cBan §8§m┃--------------------");
												}
												}
											}
								
								// Returns after the announcement whether or not the success reply
								// was sent.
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
				
			} 
			
		
		}
	}
}
