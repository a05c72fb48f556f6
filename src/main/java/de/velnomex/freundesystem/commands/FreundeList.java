/*
 * Lists the calling player's friends: a header with the count and the configured maximum, then one
 * line per online friend with their current server and one per offline friend with how long ago
 * they were last online. The online/offline split comes from the friends manager under the keys
 * "online" and "offline"; last connect times are read straight from the Freunde_User table and
 * turned into a single coarsest unit by lasttimeonline.
 */
package de.velnomex.freundesystem.commands;

import de.velnomex.Main;
import de.velnomex.MySQL.FreundeSQL;
import de.velnomex.party.commands.SubCommand;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class FreundeList extends SubCommand{

	public FreundeList() {
		super("Listet §7deine §7Freunde §7auf", "", "list");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCommand(ProxiedPlayer p, String[] args) {
		if (args.length == 0) {
			if (Main.getFreundeManager().getFreunde(p.getName()) != 0) {
				p.sendMessage(new TextComponent("§8§m---------§7[§6Freunde §7(§8" + Main.getFreundeManager().getFreunde(p.getName()) +" §7/§8" + Main.maxfreunde +	"§7)§7]§8§m---------"));
				
				HashMap<String, List<String>> freundesliste = Main.getFreundeManager().getList(p.getName());
				List<String> online = freundesliste.get("online");
				List<String> offline = freundesliste.get("offline");
				
				for (String freund : online) {
					String server;
					// The chain throws if getPlayer or getServer returns null, for example while
					// the friend is still connecting; that case is shown as Connecting...
					try {
						server = ProxyServer.getInstance().getPlayer(freund).getServer().getInfo().getName();
					} catch (Exception e) {
						server = "Connecting...";
					}
					p.sendMessage(new TextComponent(Main.freundeprefix + "§6"+freund+" §8┃ "+"§7Online auf §6"+server));
				}
				
				for (String freund : offline) {
					p.sendMessage(new TextComponent(Main.freundeprefix + "§7"+freund+" §8┃ "+"§7Zul. Online §6"+lasttimeonline(freund)));
				}
				p.sendMessage(new TextComponent("§8§m-----§8§m-----§8§m-----§8§m----§8§m-----§8§m----§8§m----"));
			} else {
				p.sendMessage(new TextComponent(Main.freundeprefix+ "§cDu hast derzeit noch keine Freunde :c"));
			}
		}
	}

	/**
	 * Reads the LastConnect value for a player name from Freunde_User using only the first row;
	 * any exception is printed and 0 is returned.
	 */
	private long gettime(String name){
		try {
			PreparedStatement ps = FreundeSQL.getStatement("SELECT * FROM Freunde_User WHERE Spielername= ?");
			ps.setString(1, name);
			ResultSet rs = ps.executeQuery();
			rs.next();
			long last = rs.getLong("LastConnect");
			rs.close();
			ps.close();
			return last;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return 0L;
	}
	
	/**
	 * Breaks the milliseconds since the last connect into seconds, minutes, hours, days, weeks of
	 * 7 days, months of 4 weeks and years of 12 months by repeated subtraction, then names only
	 * the largest nonzero unit. Example: 3,725,500 ms leaves 3725 seconds, which become 62 minutes
	 * and 5 seconds, then 1 hour and 2 minutes, so the result is "1 Stunde".
	 */
	private String lasttimeonline(String name) {
		long current = System.currentTimeMillis();
		long diff = current - gettime(name);
		
		long second, minute, hour, day, week, month, year;
		second = minute = hour = day = week = month = year = 0;
		
		while (diff > 1000) {
			diff -= 1000;
			second++;
		}
		while (second > 60) {
			second -= 60;
			minute++;
		}
		while (minute > 60) {
			minute -= 60;
			hour++;
		}
		while (hour > 24) {
			hour -= 24;
			day++;
		}
		while (day > 7) {
			day -= 7;
			week++;
		}
		while (week > 4) {
			week -= 4;
			month++;
		}
		while (month > 12) {
			month -= 12;
			year++;
		}
		if (year != 0) {
			if (year == 1) {
				return "§61 §7Jahr";
			} else {
				return "§6"+year+" §7Jahre";
			}
		} else {
			if (month != 0) {
				if (month == 1) {
					return "§61 §7Monat";
				} else {
					return "§6"+month+" §7Monate";
				}
			} else { 
				if (week != 0) {
					if (week == 1) {
						return "§61 §7Woche";
					} else {
						return "§6"+week+" §7Wochen";
					}
				} else {
					if (day !=0) {
						if (day == 1) {
							return "§61 §7Tag";
						} else {
							return "§6"+day+" §7Tage";
						}
					} else {
						if (hour != 0) {
							if (hour == 1) {
								return "§61 §7Stunde";
							} else {
								return "§6"+hour+" §7Stunden";
							}
						} else {
							if (minute != 0) {
								if (minute == 1) {
									return "§61 §7Minute";
								} else {
									return "§6"+minute+" §7Minuten";
								}
							} else {
								if (second != 0) {
									if (second == 1) {
										return "§61 §7Sekunde";
									} else {
										return "§6"+second+" §7Sekunden";
									}
								}	
							}
						}
					}
				}
			}
		}
		// Reached when every unit is zero, such as a difference of at most 1000 ms.
		return "-1L ERR";		
	}
}
