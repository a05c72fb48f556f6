/*
 * Shows a permitted player a report on another player's ban and mute state, read through
 * BanManager and MuteManager by UUID string. The target name is resolved to a UUID and back. When
 * that yields a name, the report prints the name, then a ban section and a mute section, each
 * either marked inactive or showing reason, issuer, end time and a clickable code. The end time is
 * a stored millisecond value rendered as dd.MM.yyyy HH:mm:ss, with -1 shown as permanent.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.enums.Message;
import de.velnomex.manager.BanManager;
import de.velnomex.manager.MuteManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class CheckCommand extends Command {

    public CheckCommand(String name) {
        super(name);
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Only players get a report; other senders get no reply.
        if (sender instanceof ProxiedPlayer) {
            @SuppressWarnings("deprecation")
            ProxiedPlayer player = (ProxiedPlayer) sender;
            // The permission check comes first, so players without system.check get neither the
            // syntax hint nor any data.
            if (!player.hasPermission("system.check")) {
                Message.nopermfehler(player);
                return;
            }

            // Three or more arguments get the syntax message; a report is built only for exactly
            // one argument.
            if (args.length > 2) {
                Message.syntaxfehler("check <Spieler>", player);
                return;
            }

            if (args.length == 1) {
                final UUID uuid = UUIDFetcher.getUUID(args[0]);
                final String name = UUIDFetcher.getName(uuid);
                // A null name from the lookup is treated as an unknown player and answered with a
                // single error line.
                if (name != null) {
                    // Both flags are read once up front and decide which variant of each section
                    // is printed.
                    boolean isbanned = BanManager.isBanned(uuid.toString());
                    boolean ismuted = MuteManager.isMuted(uuid.toString());
                    player.sendMessage("§8§m----------------§r§8┃ §cBansystem DB Check §8§m┃----------------");
                    player.sendMessage(Main.prefix + "  ");
                    player.sendMessage(Main.prefix + "§aSpieler Check§7:");
                    player.sendMessage(Main.prefix + "  ");
                    player.sendMessage(Main.prefix + "§7Spielername: §8" + name);
                    player.sendMessage(Main.prefix + "  ");
                    if (isbanned) {
                        // The ban end value is taken as epoch milliseconds and formatted in the
                        // server's default time zone; the string is built even for -1 but then
                        // replaced by the permanent label.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(BanManager.getRemainlong(uuid.toString()));
                        Date date = cal.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        String dateString = sdf.format(date);
                        String finaldate = null;
                        // -1 marks a ban with no end time.
                        if (BanManager.getRemainlong(uuid.toString()) == -1) {
                            finaldate = "§4Permanent";
                        } else {
                            finaldate = dateString;
                        }
                        player.sendMessage(Main.prefix + "§7Ban: §aAktiv");
                        player.sendMessage(Main.prefix + "  ");
                        player.sendMessage(Main.prefix + "§7Grund: §9" + BanManager.getReason(uuid.toString()));
                        player.sendMessage(Main.prefix + "§7Von: §9" + BanManager.getBannedBy(uuid.toString()));
                        player.sendMessage(Main.prefix + "§7Verbleibende Zeit: §8" + finaldate);
                        // The code line is a TextComponent: clicking puts the ban code into the
                        // player's chat input via SUGGEST_COMMAND, and hovering shows a copy hint.
                        TextComponent txt1 = new TextComponent(Main.prefix + "§7Bancode: §9" + BanManager.getCode(uuid.toString()));
                        txt1.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, BanManager.getCode(uuid.toString())));
                        txt1.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aKlick mich um den Code zu kopieren!").create()));
                        player.sendMessage(txt1);
                        player.sendMessage(Main.prefix + "  ");
                    } else {
                        player.sendMessage(Main.prefix + "§7Ban: §cInaktiv");
                        player.sendMessage(Main.prefix + "  ");
                    }
                    if (ismuted) {
                        Calendar cal = Calendar.getInstance();
                        // Rendered the same way as the ban section, using MuteManager's remaining
                        // value, where -1 again means permanent.
                        cal.setTimeInMillis(MuteManager.getRemainasLong(uuid.toString()));
                        Date date = cal.getTime();
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
                        String dateString = sdf.format(date);
                        String finaldate = null;
                        if (MuteManager.getRemainasLong(uuid.toString()) == -1) {
                            finaldate = "§4Permanent";
                        } else {
                            finaldate = dateString;
                        }
                        player.sendMessage(Main.prefix + "§7Chatban: §aAktiv");
                        player.sendMessage(Main.prefix + "  ");
                        player.sendMessage(Main.prefix + "§7Grund: §9" + MuteManager.getReason(uuid.toString()));
                        player.sendMessage(Main.prefix + "§7Von: §9" + MuteManager.getMuter(uuid.toString()));
                        player.sendMessage(Main.prefix + "§7Verbleibende Zeit: §8" + finaldate);
                        // The mute code gets the same click-to-suggest behaviour, and its label
                        // also reads Bancode.
                        TextComponent txt1 = new TextComponent(Main.prefix + "§7Bancode: §9" + MuteManager.getCode(uuid.toString()));
                        txt1.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, MuteManager.getCode(uuid.toString())));
                        txt1.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("§aKlick mich um den Code zu kopieren!").create()));
                        player.sendMessage(txt1);
                        player.sendMessage(Main.prefix + "  ");
                    } else {
                        player.sendMessage(Main.prefix + "§7Chatban: §cInaktiv");
                        player.sendMessage(Main.prefix + "  ");
                    }
                    // The closing rule line is sent without the prefix, matching the opening line.
                    player.sendMessage("§8§m----------------§r§8┃ §cBansystem DB Check §8§m┃----------------");
                } else {
                    player.sendMessage(Main.prefix + "§cDieser Spieler existiert nicht!");
                }
            }
        }
    }
}
