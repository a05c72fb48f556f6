/*
 * Refuses banned players both at proxy login and whenever they connect to a server, reading all
 * ban state from BanManager's static methods keyed by the player's UUID string. At login the
 * blacklist is checked first. A timed ban whose end has passed is then lifted and the login
 * continues. Any other ban cancels the login and disconnects the player with a message showing the
 * reason, who banned them, the remaining time or PERMANENT, and the ban code. A getRemainlong
 * value of -1 marks a permanent ban throughout.
 */
package de.velnomex.ban;

import de.velnomex.Main;
import de.velnomex.manager.BanManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class JoinListener implements Listener{
	
	@EventHandler
	public void on(ServerConnectEvent e) {
		// Runs on each server switch as well as the first connect, so a ban placed while the
		// player is online takes effect at their next switch; unlike onLogin, this handler does
		// not check for an expired end time.
		ProxiedPlayer pp = e.getPlayer();
		String uuid = pp.getUniqueId().toString();
		if(BanManager.isBanned(uuid)) {
			
			Calendar cal = Calendar.getInstance();
			// The stored value is read as epoch milliseconds and shown as a date in the
			// "dd.MM.yyyy HH:mm:ss" pattern, so the line labelled remaining time shows the end
			// moment.
			cal.setTimeInMillis(BanManager.getRemainlong(uuid));
			Date date=cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			String dateString = sdf.format(date);
			
			// -1 selects the permanent text; any other value uses the formatted date built above.
			if(BanManager.getRemainlong(uuid) != -1){
				pp.disconnect(new TextComponent("§7Du bist vom " + "§7Netzwerk gesperrt!" + "\n" +
						"§7Grund §8» §6" + BanManager.getReason(uuid) + "\n" +
						"§7Von §8» §e" + BanManager.getBannedBy(uuid) + "\n" +
						"§7Verbleibende Zeit §8» §6" + dateString + "\n" + "\n" + 
						"§7Du kannst auf  einen Entbannungs-Antrag stellen. " + "\n"
						+ "§aDein Persönlicher Banncode: §7" + BanManager.getCode(uuid)));
					return;
			} else {
				pp.disconnect(new TextComponent("§7Du bist vom " + "§6" + " §7Netzwerk gesperrt!" + "\n" +
						"§7Grund §8» §6" + BanManager.getReason(uuid) + "\n" +
						"§7Von §8» §6" + BanManager.getBannedBy(uuid) + "\n" +
						"§7Verbleibende Zeit §8» §4PERMANENT" + "\n" + "\n" + 
						"§7Du kannst auf  einen Entbannungs-Antrag stellen." + "\n"
						+ "§aDein Persönlicher Banncode: §7" + BanManager.getCode(uuid)));
					return;
			}
		
		}
	}
	
	@EventHandler
	public void onLogin(LoginEvent event) {
		// The UUID string is the key for every BanManager lookup below.
		String uuid = event.getConnection().getUniqueId().toString();
		
		// A blacklisted player is refused with the text that /blacklist add disconnects with.
		if(Main.pblacklist.contains(event.getConnection().getUniqueId())) {
			event.setCancelled(true);
			event.setCancelReason(new TextComponent("[Proxy] Lost connection to server."));
			return;
		}
		
		if(BanManager.isBanned(uuid)){
			// Only timed bans expire: with an end of 1000 and a current time of 2000 the ban is
			// lifted, while an end of -1 never satisfies the second test. The return lets the
			// login go ahead uncancelled.
			if(BanManager.getEnd(uuid) < System.currentTimeMillis() && BanManager.getEnd(uuid) != -1){
				BanManager.unban(uuid);
			return;
			}
			
			// Cancelling before the message is built means a failure in the lookups below still
			// leaves the login refused.
			event.setCancelled(true);
			if(BanManager.isBanned(uuid)){
			event.setCancelReason("Der Spacken wurde schon gebannt. Nice Try");
			// The entry is only buffered in Logger and appears on the console when
			// Logger.sendtoconsole runs.
			Logger.log("[Login]", "Login von "+event.getConnection().getName() + " blocked wegen Grund: " + BanManager.getReason(uuid));
			if(BanManager.getRemainlong(uuid) != -1){
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(BanManager.getRemainlong(uuid));
			Date date=cal.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			
			String dateString = sdf.format(date);
			event.getConnection().disconnect(new TextComponent("§7Du bist vom " + "§7Netzwerk gesperrt!" + "\n" +
			"§7Grund §8» §6" + BanManager.getReason(uuid) + "\n" +
			"§7Von §8» §6" + BanManager.getBannedBy(uuid) + "\n" +
			"§7Verbleibende Zeit §8» §6" + dateString + "\n" + "\n" +
			"§7Du kannst auf einen Entbannungs-Antrag stellen." + "\n" + "§aDein Persönlicher Banncode: §7" + BanManager.getCode(uuid)));
			} else {
				event.getConnection().disconnect(new TextComponent("§7Du bist vom " + "§7Netzwerk gesperrt!" + "\n" +
						"§7Grund §8» §6" + BanManager.getReason(uuid) + "\n" +
						"§7Von §8» §6" + BanManager.getBannedBy(uuid) + "\n" +
						"§7Verbleibende Zeit §8» §4PERMANENT" + "\n" + "\n" +
						"§7Du kannst auf einen Entbannungs-Antrag stellen." + "\n" + "§aDein Persönlicher Banncode: §7" + BanManager.getCode(uuid)));
			}
		
			} else {
				// Not banned on the second check, so the login is left as it is.
				return;
			}
	
		}
		
	}
	
	
	
}
