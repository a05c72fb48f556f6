/*
 * Checks every chat event on the BungeeCord proxy and decides whether the message may pass. For a
 * muted sender, commands included, an expired temporary mute is lifted and the message passes;
 * otherwise the reason, muter and end time are shown and the event is cancelled. For unmuted
 * senders without system.report, plain messages go through a blacklist check, a one-second rate
 * limit that turns repeated fast messages into kicks and then a two-hour mute, and an
 * advertisement check that mutes for a day at the third hit. Strike counters live in static
 * collections on Main, keyed by ProxiedPlayer or UUID, and are shared across all events.
 */
package de.velnomex.ban;

import de.velnomex.Main;
import de.velnomex.manager.BanManager;
import de.velnomex.manager.MuteManager;
import de.velnomex.manager.Zeiteinheiten;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ChatManager implements Listener {
	
	@EventHandler
	public void onChat(ChatEvent e) {
		ProxiedPlayer p = (ProxiedPlayer) e.getSender();
		String message = e.getMessage();
		if (MuteManager.isMuted(p.getUniqueId().toString())) {
			// A value of -1 marks a permanent mute; any other value is compared with
			// System.currentTimeMillis, so it is the mute's end time in epoch milliseconds.
			if (MuteManager.getRemainasLong(p.getUniqueId().toString()) != -1) {
				String uuid = p.getUniqueId().toString();
				// Once the end time has passed, the mute is removed and the method returns without
				// cancelling, so this message goes through unchecked; e.g. end 1000, now 2000
				// leads to unmute and delivery.
				if (MuteManager.getRemainasLong(uuid) < System.currentTimeMillis() && MuteManager.getRemainasLong(uuid) != -1) {
					MuteManager.unmute(uuid);
					return;
				}
				p.sendMessage(Main.prefix + "§cDeine Chatfunktion wurde eingeschränkt!");
				p.sendMessage(Main.prefix + "§cGrund: §6" + MuteManager.getReason(p.getUniqueId().toString()));
				// The value shown is the end moment itself, formatted as day.month.year
				// hour:minute:second in the JVM's default time zone.
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(MuteManager.getRemainasLong(uuid));
				Date date = cal.getTime();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
				String dateString = sdf.format(date);
				p.sendMessage(Main.prefix + "§cVon: §6" + MuteManager.getMuter(p.getUniqueId().toString()));
				p.sendMessage(Main.prefix + "§cVerbleibende Zeit: §6" + dateString);
				e.setCancelled(true);
				return;
			} else {
				p.sendMessage(Main.prefix + "§cDeine Chatfunktion wurde §4PERMANENT§c eingeschränkt!");
				p.sendMessage(Main.prefix + "§cGrund: §6" + MuteManager.getReason(p.getUniqueId().toString()));
				p.sendMessage(Main.prefix + "§cVon: §6" + MuteManager.getMuter(p.getUniqueId().toString()));
				p.sendMessage(Main.prefix + "§cVerbleibende Zeit: §4Permanent");
				e.setCancelled(true);
				return;
			}
		} else {
			// Commands from unmuted senders skip every filter below and reach only the
			// private-message check in the else branch.
			if (!e.isCommand()) {
				// Senders with system.report bypass the blacklist, rate limit and advertisement
				// checks entirely.
				if (!p.hasPermission("system.report")) {
					if (Main.messageContainsBlackListedWords(message)) {
						p.sendMessage(Main.prefix + "§cAchte bitte auf deine Wortwahl.");
						Logger.log("[BadWord]", "Der Spieler " + p.getName() + " wurde wegen " + message + " gewarnt");
						e.setCancelled(true);
						e.setMessage(null);
						return;
					} else {
						if (!Main.messagecdcount.containsKey(p)) {
							Main.messagecdcount.put(p, 0);
						}
						// messagecd holds players who wrote in the last second: the first message
						// adds the player and schedules removal one second later, so a second
						// message inside that window lands in the else branch.
						if (!Main.messagecd.contains(p)) {
							Main.messagecd.add(p);
							ProxyServer.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable() {
								public void run() {
									Main.messagecd.remove(p);
								}
							}, 1L, TimeUnit.SECONDS);
						} else {
							// Each fast message adds one and schedules a task that removes the
							// whole counter five seconds later, so an earlier task can clear a
							// count raised by later messages; fast pairs at 0/0.5 s and 3/3.5 s
							// give a count of 2, cleared at 5.5 s.
							Main.messagecdcount.put(p, Main.messagecdcount.get(p) + 1);
							ProxyServer.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable() {
								public void run() {
									Main.messagecdcount.remove(p);
								}
							}, 5L, TimeUnit.SECONDS);
							p.sendMessage(Main.prefix + "§cBitte schreibe etwas langsamer.");
							e.setCancelled(true);
							Logger.log("[Spam]", "Der Spieler " + p.getName() + " wurde wegen " + message + " gewarnt");
						}
						// Three fast messages within the counter's lifetime make one spam strike:
						// the counter is dropped and spamcount, kept by UUID with no timer, grows
						// by one.
						if (Main.messagecdcount.get(p) == 3) {
							Main.messagecdcount.remove(p);
							if (Main.spamcount.containsKey(p.getUniqueId())) {
								Main.spamcount.put(p.getUniqueId(), Main.spamcount.get(p.getUniqueId()) + 1);
							} else {
								Main.spamcount.put(p.getUniqueId(), 1);
							}
							// Strikes one and two kick the player; the third resets spamcount and
							// leads to a two-hour mute, e.g. 1 kick, 2 kick, 3 mute.
							if (Main.spamcount.get(p.getUniqueId()) < 3) {
								BanManager.kick("§6System §8┃ §cAutomatisch", p, "Spam");
								Logger.log("[Spam]", "Der Spieler " + p.getName() + " wurde wegen " + message + " gekickt");
							} else {
								Main.spamcount.remove(p.getUniqueId());
								
								p.sendMessage(new TextComponent(Main.prefix + "§cDu wurdest nun für §62 §cStunden vom §6System §cgeperrt." ));
								p.sendMessage(Main.prefix + "§cGrund §8» §6" + "Spam");
								Logger.log("[Spam]", "Der Spieler " + p.getName() + " wurde wegen " + message + " gemutet");
								// Only when no mute exists yet is one stored and staff notified;
								// the player already got the notice above either way.
								if(!MuteManager.isMuted(p.getUniqueId().toString())) {	 		
									e.setCancelled(true);
									MuteManager.mute(p.getUniqueId().toString(), p.getName(),"Spamming", Zeiteinheiten.Stunde * 2, "System");
									for (ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
										// Staff need system.mute and must not be in Main.notify to
										// get the notice.
										if (team.hasPermission("system.mute") && !Main.notify.contains(team)) {
											team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
											team.sendMessage(" ");
											// Reason and length are read back from MuteManager
											// rather than taken from the values just passed to
											// mute.
											String grund = MuteManager.getReason(p.getUniqueId().toString());
											team.sendMessage(Main.prefix + "§7Der Spieler §6" + p.getName()+ " §7wurde für §6" + grund + " §7vom Chat gesperrt.");
											team.sendMessage(Main.prefix + "§7Von: §6System §8┃ §cAutomatisch");
											team.sendMessage(Main.prefix + "§7Länge: §6" + MuteManager.getRemainingTime(p.getUniqueId().toString()));
											team.sendMessage(" ");
											team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
										}
									}
									return;
								}
							} 
							
							// A spam strike ends handling here, so the advertisement check is
							// skipped for that message.
							return;
						}
						// Reached by messages that passed the rate limit and by ones already
						// cancelled as too fast but without a strike.
						if (Main.messageContainsOnlineMinecraftServerIP(message)) {
							e.setCancelled(true);
							// Hits are counted per UUID with no timer, so they add up until the
							// third one resets the count, shown to the player as n/3.
							if (!Main.advertisementcount.containsKey(p.getUniqueId())) {
								Main.advertisementcount.put(p.getUniqueId(), 1);
							} else {
								Main.advertisementcount.put(p.getUniqueId(), Main.advertisementcount.get(p.getUniqueId()) + 1);
							} 
							p.sendMessage(Main.prefix +
									"§cDu darfst keine Werbung für andere §6Minecraft-Server §cmachen. §8[§6"
									+ Main.advertisementcount.get(p.getUniqueId()) + "§8/§63§8]");
							// The third hit resets the counter and, if the player is not muted
							// yet, stores a one-day mute and notifies staff.
							if (Main.advertisementcount.get(p.getUniqueId()) == 3) {
								Main.advertisementcount.remove(p.getUniqueId());
								if(!MuteManager.isMuted(p.getUniqueId().toString())) {	 		
									p.sendMessage(new TextComponent(Main.prefix + "§cDu wurdest nun für §61 §cTag vom §6System §cgeperrt." ));
									e.setCancelled(true);
									MuteManager.mute(p.getUniqueId().toString(), p.getName(),"Werbung", Zeiteinheiten.Tag, "System");
									Logger.log("[Werbung]", "Der Spieler " + p.getName() + " wurde wegen " + message + " gemutet");
									for (ProxiedPlayer team : BungeeCord.getInstance().getPlayers()) {
										if (team.hasPermission("system.mute") && !Main.notify.contains(team)) {
											team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
											team.sendMessage(" ");
											String grund = MuteManager.getReason(p.getUniqueId().toString());
											team.sendMessage(Main.prefix + "§7Der Spieler §6" + p.getName()+ " §7wurde für §6" + grund + " §7vom Chat gesperrt.");
											team.sendMessage(Main.prefix + "§7Von: §6System §8┃ §cAutomatisch");
											team.sendMessage(Main.prefix + "§7Länge: §6" + MuteManager.getRemainingTime(p.getUniqueId().toString()));
											team.sendMessage(" ");
											team.sendMessage("§8§m--------------------§r§8┃ §cMute §8§m┃--------------------");
										}
									}
									return;
								}
							
							}
							
							return;
						}
					}
				}
			} else {
			  // The non-short-circuit | evaluates every prefix but gives the same result as ||;
			  // each prefix ends in a space, so "/r hi" matches while a bare "/r" does not.
			  if ( message.startsWith("/msg ") | message.startsWith("/tell ")|message.startsWith("/whisper ")|message.startsWith("/w ")|message.startsWith("/reply ")|message.startsWith("/r ")|message.startsWith("/report ")) {
								
				  // The mute lookup runs on a scheduler thread, and onChat returns without waiting
				  // for it.
				  ProxyServer.getInstance().getScheduler().runAsync(Main.getInstance(), new Runnable() {
					
					@Override
					public void run() {
							if (MuteManager.isMuted(p.getUniqueId().toString())) {
								e.setCancelled(true);
								// Follows the muted branch above, except that the cancel is issued
								// before the temporary and permanent cases split and the end time
								// is checked.
								if (MuteManager.getRemainasLong(p.getUniqueId().toString()) != -1) {
									String uuid = p.getUniqueId().toString();
									if (MuteManager.getRemainasLong(uuid) < System.currentTimeMillis() && MuteManager.getRemainasLong(uuid) != -1) {
										MuteManager.unmute(uuid);
										return;
									}
									p.sendMessage(Main.prefix + "§cDeine Chatfunktion wurde eingeschränkt!");
									p.sendMessage(Main.prefix + "§cGrund: §6" + MuteManager.getReason(p.getUniqueId().toString()));
									Calendar cal = Calendar.getInstance();
									cal.setTimeInMillis(MuteManager.getRemainasLong(uuid));
									Date date = cal.getTime();
									SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
									String dateString = sdf.format(date);
									p.sendMessage(Main.prefix + "§cVon: §6" + MuteManager.getMuter(p.getUniqueId().toString()));
									p.sendMessage(Main.prefix + "§cVerbleibende Zeit: §6" + dateString);
									return;
								} else {
									p.sendMessage(Main.prefix + "§cDeine Chatfunktion wurde §4PERMANENT§c eingeschränkt!");
									p.sendMessage(Main.prefix + "§cGrund: §6" + MuteManager.getReason(p.getUniqueId().toString()));
									p.sendMessage(Main.prefix + "§cVon: §6" + MuteManager.getMuter(p.getUniqueId().toString()));
									p.sendMessage(Main.prefix + "§cVerbleibende Zeit: §4Permanent");
									return;
								}
							}
						
						}			
					});
			}
		}
	}}
}
