/*
 * Shows staff the stored details of one player's report. The typed name is resolved to a UUID, and
 * if a report exists under that UUID string, its reporters and reason are read from ReportManager
 * and printed inside a framed block. The block ends with the same two clickable lines the report
 * broadcast uses: one runs a fixed command with the name and one runs "/report ban <name>". A hint
 * about /close follows them. Missing permission, a wrong argument count, an unknown name and a
 * player with no report each end in a single reply.
 */
package de.velnomex.report;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.enums.Message;
import de.velnomex.manager.ReportManager;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportDetailsCommand extends Command {
    public ReportDetailsCommand(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender s, String[] args) {
        if (s.hasPermission("system.report")) {
            if (args.length == 1) {
                String name = args[0];
                // The first lookup only tests that the name resolves; the second supplies the key
                // used for every ReportManager call below.
                if (UUIDFetcher.getUUID(name) != null) {
                    String uuid = UUIDFetcher.getUUID(name).toString();
                    if (ReportManager.hasReport(uuid)) {
                        s.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
                        s.sendMessage(Main.prefix + "§7Reportinfo:");
                        // Prints the name as the staff member typed it here, not a name read from
                        // the report.
                        s.sendMessage(Main.prefix + "§7Reportet wurde: §6" + name);
                        // Whatever getReporters returns is joined in through its string form.
                        s.sendMessage(Main.prefix + "§7Reportet von: §6" + ReportManager.getReporters(uuid));
                        s.sendMessage(Main.prefix + "§7Grund: §6" + ReportManager.getGrund(uuid));
                        s.sendMessage(" ");
                        TextComponent txt1 = new TextComponent(Main.prefix + "§aKlicke hier um dich zu dem Reporteten Spieler §azu §aTeleportieren.");
                        txt1.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bt78435d786578tb3587tb345xs " + name));
                        txt1.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aReport annehmen.").create()));
                        s.sendMessage(txt1);
                        s.sendMessage(" ");
                        TextComponent txt2 = new TextComponent(Main.prefix + "§cKlicke hier um den Report §4Abzulehnen§c.");
                        // Clicking runs "/report ban <name>" as the viewer, which checks
                        // system.report again and acts only while the report still exists.
                        txt2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/report ban " + name));
                        txt2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cReport ablehnen.").create()));
                        s.sendMessage(txt2);
                        s.sendMessage(" ");
                        s.sendMessage(Main.prefix + "§7Wenn der Report erledigt wurde kannst du ihn mit /close <Spieler> löschen.");
                        s.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
                    } else {
                        s.sendMessage(Main.prefix + "§aDieser Spieler wurde nicht reportet.");
                    }
                } else {
                    s.sendMessage(Main.prefix + "§cDieser Spieler existiert nicht.");
                }
            } else {
                Message.syntaxfehler("reportdetails <Reporteter Spieler>", (ProxiedPlayer) s);
            }
        } else {
            Message.nopermfehler((ProxiedPlayer) s);
        }
    }
}
