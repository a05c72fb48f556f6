/*
 * Handles /report by argument count. One argument lists the numbered reasons when it is "types"
 * and otherwise shows the syntax. Two arguments starting with "ban" let staff drop a report and
 * pass the reported and the acting player to ReportManager.ban; any other two arguments file a new
 * report. Filing puts the reporter on cooldown, checks the reason number, team membership, online
 * state, self-reporting and any existing report, then stores the report and broadcasts it with
 * clickable lines to everyone holding system.report. The reject line runs "/report ban <name>",
 * which comes back into this method through the ban branch.
 */
package de.velnomex.report;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.bancommands.Check;
import de.velnomex.enums.Message;
import de.velnomex.enums.ReportGruende;
import de.velnomex.manager.ReportManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class ReportCommand extends Command {

    public ReportCommand() {
        super("report");
    }

    /**
     * Players who reported within the last 30 seconds; entries are removed by a scheduled task,
     * not on disconnect. The scheduler thread removes them, so the list is synchronized.
     */
    private List<ProxiedPlayer> cooldown = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void execute(CommandSender s, String[] args) {
        // The sender is cast before any branch, so every path below treats it as a player.
        final ProxiedPlayer p = (ProxiedPlayer) s;
        if (args.length == 1) {
            // Matched case-insensitively, so "TYPES" also lists the reasons.
            if (args[0].equalsIgnoreCase("types")) {
                s.sendMessage("§cDerzeitige Reportgründe:");
                s.sendMessage("§6#1  - §9Hacking");
                s.sendMessage("§6#2  - §9Chatverhalten");
                s.sendMessage("§6#3  - §9Verhalten");
                s.sendMessage("§6#4  - §9Trolling");
                s.sendMessage("§6#5  - §9Werbung");
                s.sendMessage("§6#6  - §9Teaming");
                s.sendMessage("§6#7  - §9Verbotener Skin");
                s.sendMessage("§6#8  - §9Username");
            } else {
                Message.syntaxfehler("report <Spieler> <Grund>", (ProxiedPlayer) s);
                s.sendMessage(Main.prefix + "§cBenutze für eine Auflistung der Reportgründe §6/report types");
            }
        } else if (args.length == 2) {
            // Unlike "types", "ban" is matched case-sensitively, so "/report BAN Steve" takes the
            // filing path and stops at the number parse with the cooldown already set.
            if(args[0].equals("ban")) {
                if(p.hasPermission("system.report")) {
                    // The report key is the UUID string that FreundeManager returns for the name
                    // from the Freunde_User table, looked up once for the check and again for the
                    // removal. The player given to ban comes from ProxyServer.getPlayer by name,
                    // which is null when that player is not online.
                    if(ReportManager.hasReport(Main.getFreundeManager().getUUIDbyName(args[1],"Freunde_User"))) {
                        ReportManager.removeReport(Main.getFreundeManager().getUUIDbyName(args[1],"Freunde_User"));
                        ReportManager.ban(ProxyServer.getInstance().getPlayer(args[1]),p);
                        p.sendMessage(new TextComponent(Main.prefix + "§cDu hast den Report für §6" + args[1] + "§c abgelehnt."));
                    } else {
                        p.sendMessage(Main.prefix + "§cDieser Report wurde bereits bearbeitet.");
                    }
                } else {
                    Message.nopermfehler(p);
                }
            } else {
                // The cooldown is checked and set before any validation, so an attempt rejected
                // later for a bad number, an offline target or a team member still blocks the
                // reporter for 30 seconds.
                if (cooldown.contains(p)) {
                    p.sendMessage(new TextComponent(Main.prefix + "§cDu musst kurz warten bis du wieder §6Reporten §ckannst."));
                } else {
                    cooldown.add(p);
                    // Because contains blocks a second add while p is listed, the list holds p at
                    // most once, and this task's single remove clears it.
                    BungeeCord.getInstance().getScheduler().schedule(Main.instance, new Runnable() {
                        @Override
                        public void run() {
                            cooldown.remove(p);
                        }
                    }, 30, TimeUnit.SECONDS);

                    String wen = args[0];
                    final ProxiedPlayer wer = ProxyServer.getInstance().getPlayer(UUIDFetcher.getUUID(wen));
                    Integer type;
                    try {
                        // A non-numeric reason such as "abc" ends the command here; the valid
                        // range is whatever ReportGruende.getReportType accepts, shown to players
                        // as #1 to #8.
                        type = Integer.valueOf(args[1]);
                    } catch (Exception ex) {
                        s.sendMessage(Main.prefix + "§cDer Reportgrund muss eine Zahl sein §6/report types");
                        return;
                    }
                    // The team check runs before the online check; it looks the reported player
                    // up by name.
                    if (!Check.isteam(wen, wer)) {
                        // Only online targets can be reported; an offline name gets the not-online
                        // reply.
                        if (wer != null) {
                            // The reason is validated after the online check, so an offline target
                            // with a reason such as 99 still gets the not-online reply.
                            if (ReportGruende.getReportType(type) == null) {
                                s.sendMessage(Main.prefix + "§cDieser Reportgrund existiert nicht §6/report types");
                                return;
                            }
                            if (wer != p) {
                                // Only one open report is kept per reported UUID; a second
                                // reporter is turned away rather than added to it.
                                if (ReportManager.hasReport(wer.getUniqueId().toString())) {
                                    p.sendMessage(new TextComponent(Main.prefix + "§cDieser Spieler hat bereits einen Report am laufen."));
                                    return;
                                }
                                // getReportType is called again for the same number, which
                                // returned non-null just above.
                                String grund = ReportGruende.getReportType(type).getReason();
                                p.sendMessage(Main.prefix + "§7Du hast §6" + wen + " §7erfolreich reportet. §8[§6" + grund + "§8]");
                                p.sendMessage(Main.prefix + "§cDie Reportfunktion auszunutzen führt zu einem Ban.");
                                String name = args[0];
                                // The report is stored with the name as typed, the UUID resolved
                                // from it again, the sender's name and the reason text.
                                ReportManager.addReport(name, UUIDFetcher.getUUID(name).toString(), s.getName(), grund);
                                // Every online player holding system.report gets the framed
                                // notice, whether or not they are on the same server as the
                                // reported player.
                                for (final ProxiedPlayer all : ProxyServer.getInstance().getPlayers()) {
                                    if (all.hasPermission("system.report")) {
                                        all.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
                                        all.sendMessage(" ");
                                        all.sendMessage(Main.prefix + "§7Ein neuer Report für §6" + wer.getName() + " §8[§6" + grund + "§8]");
                                        all.sendMessage(Main.prefix + "§7Von: §6" + p.getName());
                                        TextComponent txt1 = new TextComponent(Main.prefix + "§aKlicke hier um dich zu dem Reporteten Spieler §azu §aTeleportieren.");
                                        // The accept line runs a fixed command with the typed name
                                        // appended; the reject line below runs the ban branch of
                                        // this same command.
                                        txt1.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/bt78435d786578tb3587tb345xs " + name));
                                        txt1.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aReport annehmen.").create()));
                                        all.sendMessage(txt1);
                                        all.sendMessage(" ");
                                        TextComponent txt2 = new TextComponent(Main.prefix + "§cKlicke hier um den Report §4Abzulehnen§c.");
                                        txt2.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/report ban " + name));
                                        txt2.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§cReport ablehnen.").create()));
                                        all.sendMessage(txt2);
                                        all.sendMessage(" ");
                                        all.sendMessage("§8§m--------------------§r§8┃ §cReportSystem §8§m┃--------------------");
                                    }
                                }
                            } else {
                                p.sendMessage(Main.prefix + "§cDu kannst dich nicht selber reporten.");
                            }
                        } else {
                            s.sendMessage(Main.prefix + "§cDieser Spieler ist nicht Online!");
                        }
                    } else {
                        s.sendMessage(new TextComponent(Main.prefix + "§cDu darfst keine Teammitglieder reporten."));
                    }
                }
            }
        } else {
            // Zero arguments or three or more arguments end here.
            Message.syntaxfehler("report <Spieler> <Grund>", (ProxiedPlayer) s);
        }
    }
}
