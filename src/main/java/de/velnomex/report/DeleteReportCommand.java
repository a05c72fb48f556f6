/*
 * Deletes the open report for a named player: after the permission check, the name is resolved to
 * a UUID through UUIDFetcher, and the report stored under that UUID string is removed, with one
 * reply for each outcome.
 */
package de.velnomex.report;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.enums.Message;
import de.velnomex.manager.ReportManager;

import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class DeleteReportCommand extends Command {
    public DeleteReportCommand(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender s, String[] args) {
        if (s.hasPermission("system.report")) {
            if (args.length == 1) {
                String name = args[0];
                // The first lookup only decides whether the name exists; the UUID is then fetched
                // again for the report lookup.
                if (UUIDFetcher.getUUID(name) != null) {
                    UUID uuid = UUIDFetcher.getUUID(name);
                    if (ReportManager.hasReport(uuid.toString())) {
                        ReportManager.removeReport(uuid.toString());
                        s.sendMessage(Main.prefix + "§aDu hast den Report gelöscht.");
                    } else {
                        s.sendMessage(Main.prefix + "§cZu diesem Spieler gibt es keinen Report.");
                    }
                } else {
                    s.sendMessage(Main.prefix + "§cDieser Spieler existiert nicht!");
                }
            } else {
                // Any argument count other than exactly one lands here, including zero.
                Message.syntaxfehler("close <Reporteter Spieler>", (ProxiedPlayer) s);
            }
        } else {
            Message.nopermfehler((ProxiedPlayer) s);
        }
    }
}
