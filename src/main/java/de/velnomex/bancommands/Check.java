package de.velnomex.bancommands;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Team check used by the punishment commands to stop them being used against the team.
 */
public class Check {

    /**
     * True when the named player is a team member: online and with system.team.
     */
    public static boolean isteam(String name, ProxiedPlayer p) {
        ProxiedPlayer target = ProxyServer.getInstance().getPlayer(name);
        if (target != null && target.hasPermission("system.team")) {
            return true;
        } else {
            return false;
        }
    }

}
