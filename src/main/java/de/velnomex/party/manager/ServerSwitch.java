/*
 * Records each player's new server in the Freunde_User row for their UUID whenever they switch
 * servers. If the player leads a party and the new server's name does not contain "lobby", it also
 * moves the party: the leader and each member get a notice, and each member is scheduled to
 * connect to the leader's server two seconds later. The database write comes before the party
 * logic, so it runs on every switch, in a party or not.
 */
package de.velnomex.party.manager;

import de.velnomex.Main;
import de.velnomex.MySQL.FreundeSQL;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ServerSwitchEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class ServerSwitch implements Listener {

    @EventHandler
    public void onSwitch(ServerSwitchEvent e) {
        ProxiedPlayer p = e.getPlayer();
        PreparedStatement ps = FreundeSQL.getStatement("UPDATE Freunde_User SET Server=? WHERE UUID=?");
        try {
            ps.setString(1, p.getServer().getInfo().getName());
            ps.setString(2, p.getUniqueId().toString());
            ps.executeUpdate();
            ps.close();
        } catch (SQLException e1) {
        }
        // getParty is called once for the check and again for the value, and both calls are for
        // the same player.
        if (PartyManager.getParty(p) != null) {
            PlayerParty party = PartyManager.getParty(p);
            if (party.isLeader(p)) {
                // String.contains is case-sensitive: a server named "lobby-2" stops the move, but
                // one named "Lobby" does not.
                if (party.getLeader().getServer().getInfo().getName().contains("lobby")) {
                    return;
                }
                party.getLeader().sendMessage(new TextComponent(Main.partyprefix + "§7Die Party wird auf §e" + party.getLeader().getServer().getInfo().getName().toUpperCase() + " §7verschoben."));
                for (final ProxiedPlayer pp : party.getPlayers()) {
                    pp.sendMessage(new TextComponent(Main.partyprefix + "§7Die Party wird auf §e" + party.getLeader().getServer().getInfo().getName().toUpperCase() + " §7verschoben."));
                    BungeeCord.getInstance().getScheduler().schedule(Main.getInstance(), new Runnable() {
                        @Override
                        public void run() {
                            // The target server is read when the task runs, not when it is
                            // scheduled, so if the leader switches again within the two seconds,
                            // members connect to the newer server.
                            pp.connect(party.getLeader().getServer().getInfo());
                        }
                    }, 2L, TimeUnit.SECONDS);
                }
            }
        }
    }
}
