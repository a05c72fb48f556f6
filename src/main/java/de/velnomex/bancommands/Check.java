package de.velnomex.bancommands;

import de.velnomex.UUIDFetcher;

import net.md_5.bungee.api.connection.ProxiedPlayer;

/**
 * Team check used by the punishment commands to stop them being used against the team.
 */
public class Check {

    /**
     * The result depends only on the permission of p, not on name; false means p has system.team.
     */
    public static boolean isteam(String name, ProxiedPlayer p) {
        UUIDFetcher.getUUID(name);
        if (p.hasPermission("system.team")) {
            return false;
        } else {
            return true;
        }
    }

}
