/*
 * Lets a player with system.kick disconnect another online player with a reason, logging the kick
 * and passing it to BanManager.kick. Self-kicks and kicks of team members (online players holding
 * system.team, per Check.isteam) are refused.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;
import de.velnomex.manager.BanManager;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class KickCommand extends Command {

    public KickCommand(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender instanceof ProxiedPlayer) {
            // The target is looked up only when an argument exists, so with no arguments it is
            // null and the self-kick test below cannot match.
            ProxiedPlayer target = args.length > 0 ? ProxyServer.getInstance().getPlayer(args[0]) : null;
            ProxiedPlayer p = (ProxiedPlayer) sender;

            if (target == p) {
                p.sendMessage(Main.prefix + "§cDu kannst dich nicht selber kicken");
                return;
            }
            if (!p.hasPermission("system.kick")) {
                Message.nopermfehler(p);
                return;

            }

            if (args.length >= 2) {
                // This online lookup stops an offline or misspelled name before target is
                // dereferenced further down.
                if (BungeeCord.getInstance().getPlayer(args[0]) == null) {
                    sender.sendMessage(Main.prefix + "§cDer Spieler §cist nicht Online! Bitte Achte auf Groß und klein schreibung!");
                    return;
                }
                if (args[1] == null) {
                    sender.sendMessage(Main.prefix + "§cDu hast keinen Grund angegeben.");
                    return;
                }
                if (p.getName().equalsIgnoreCase(target.getName())) {
                    sender.sendMessage(Main.prefix + "§cDu kannst dich nicht selber Kicken...");
                }
                // Team members cannot be kicked; the sender gets the team message instead.
                if (!Check.isteam(args[0], p)) {


                    String grund = "";
                    // Every word after the name is joined with a trailing space; for example, args
                    // Steve spam links give the reason "spam links ".
                    for (int i = 1; i < args.length; i++) {
                        grund += args[i] + " ";
                    }
                    Logger.log("[Kick]", "Der Spieler " + target.getName() + " wurde von " + p.getName() + " wegen " + grund + " gekickt");
                    BanManager.kick(p.toString(), target, grund);
                } else {
                    Message.teamban(p);
                }
            } else if (args.length == 0) {
                Message.syntaxfehler("kick <Spieler>", p);
                return;
            }
        }
    }
}
