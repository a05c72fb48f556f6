/*
 * Lists every open report for staff holding system.report: it prints how many entries
 * ReportManager.getReports() holds, then one line per entry with the reason looked up for it, or a
 * single reply when the list is empty.
 */
package de.velnomex.report;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.enums.Message;
import de.velnomex.manager.ReportManager;

import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportsCommand extends Command {
    public ReportsCommand(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender s, String[] args) {
        if (s.hasPermission("system.report")) {
            // The list is fetched three times: once for the count, once for the emptiness check
            // and once for the loop. A report added or removed between these calls can make the
            // printed count differ from the number of lines.
            List<String> reports = ReportManager.getReports();
            int reportsize = reports.size();
            s.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
            s.sendMessage("§7Derzeitig Offene Reports: ");
            // The count is the number of entries in the list, and each entry stands for one
            // reported player, as the label says.
            s.sendMessage("§7Anzahl von Reports per Spieler:§6 " + reportsize);
            if (ReportManager.getReports().size() > 0) {
                for (String reporteter : ReportManager.getReports()) {
                    // Each name is turned back into a UUID to read the reason; a name UUIDFetcher
                    // can no longer resolve is listed without its reason.
                    s.sendMessage(Main.prefix + "§6" + reporteter + " §7wurde reportet wegen: §6" + ReportManager.getGrund(String.valueOf(UUIDFetcher.getUUID(reporteter))));
                }
                s.sendMessage(Main.prefix + "§6/reportdetails§7 für mehr Details");
            } else {
                s.sendMessage(Main.prefix + "§aDerzeit sind keine Reports vorhanden :)");
            }
            s.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
        } else {
            Message.nopermfehler((ProxiedPlayer) s);
        }
    }
}
