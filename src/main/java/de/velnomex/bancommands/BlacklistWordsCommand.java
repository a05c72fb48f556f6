/*
 * Manages a word blacklist through an argument-count dispatch: no argument asks for an action, one
 * argument lists words or prompts for one, two arguments add or remove a word, and more are
 * rejected. Words are kept in the shared Main.blacklist collection and mirrored into the
 * WordBlacklist list of the YAML config, which is saved to config.yml after each change.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;

import java.io.IOException;
import java.util.List;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BlacklistWordsCommand extends Command {

    public BlacklistWordsCommand(String name) {
        super(name);
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public void execute(CommandSender sender, String[] args) {
        if (!(sender instanceof ProxiedPlayer)) {
            sender.sendMessage(Main.prefix + "§cDu musst ein Spieler sein, um diesen Befehl zu verwenden.");
            return;
        }

        ProxiedPlayer p = (ProxiedPlayer) sender;
        String prefix = Main.prefix;

        // Guarded by its own node, system.blacklistwords, separate from the player blacklist
        // permission.
        if (p.hasPermission("system.blacklistwords")) {
            if (args.length == 0) {
                p.sendMessage(prefix + "§cDu musst eine Aktion, die ausgeführt werden soll, angeben. (add, list, remove)");
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("add")) {
                    p.sendMessage(prefix + "§cDu musst ein §6Wort§c angeben.");
                } else if (args[0].equalsIgnoreCase("list")) {
                    p.sendMessage(Main.prefix + "§8§m-----------------§r§8┃ §cWörterDB §r§8┃§8§m-----------------");
                    // Words are printed exactly as stored, with no lookup, in the collection's
                    // iteration order.
                    for (String word : Main.blacklist) {
                        p.sendMessage("§8» §6" + word);
                    }
                    if (Main.blacklist.isEmpty()) {
                        p.sendMessage(prefix + "§cEs sind momentan keine Wörter auf der §6Blacklist§c.");
                    }
                    p.sendMessage(Main.prefix + "§8§m-----------------§r§8┃ §cWörterDB §r§8┃§8§m-----------------");
                } else if (args[0].equalsIgnoreCase("remove")) {
                    p.sendMessage(prefix + "§cDu musst ein Wort angeben, das du von der §6Blacklist §centfernen möchtest.");
                } else {
                    p.sendMessage(prefix + "§cDieser Befehl existiert nicht.");
                }
            } else if (args.length == 2) {
                // Only exactly two arguments reach here, so an entry is always a single space-free
                // token; for example "add bad word" has three arguments and gets the
                // unknown-command reply.
                if (args[0].equalsIgnoreCase("add")) {
                    Logger.log("[WortBlacklist]", "Das Wort " + args[1] + " wurde von der Blackliste aufgenommen.");
                    // Duplicate words are refused, so this command adds each word at most once.
                    if (!Main.blacklist.contains(args[1])) {

                        Main.blacklist.add(args[1]);

                        // The whole WordBlacklist list is read, appended to and set back; an
                        // IOException on save only prints a trace, leaving the word active in
                        // memory but not on disk.
                        List<String> update = Main.config.getStringList("WordBlacklist");
                        update.add(args[1]);
                        Main.getConfig().set("WordBlacklist", update);
                        try {
                            ConfigurationProvider.getProvider(YamlConfiguration.class).save(Main.config, Main.instance.loadResource("config.yml"));
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        p.sendMessage(prefix + "§3Du hast das Wort §6" + args[1] + " §3zur §6BlacklistDB §ahinzugefügt§3.");

                    } else {
                        p.sendMessage(prefix + "§cDas Wort §6" + args[1] + " §cist schon auf der §6Blacklist§c.");
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    String word = args[1];
                    Logger.log("[WortBlacklist]", "Das Wort " + word + " wurde von der Blackliste entfernt.");
                    if (Main.blacklist.contains(word)) {
                        Main.blacklist.remove(word);

                        List<String> update = Main.getConfig().getStringList("WordBlacklist");
                        // List.remove(Object) drops only the first entry equal to the word,
                        // matching by String.equals, so the case must match the stored entry.
                        update.remove(word);
                        Main.config.set("WordBlacklist", update);
                        try {
                            ConfigurationProvider.getProvider(YamlConfiguration.class).save(Main.config, Main.instance.loadResource("config.yml"));
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        p.sendMessage(prefix + "§3Du hast das Wort §6" + word + " §3von der §6Blacklist DB §centfernt§3.");

                    } else {
                        p.sendMessage(prefix + "§cDas Wort §6" + args[1] + " §cist nicht auf der §6Blacklist§c.");
                    }
                } else {
                    p.sendMessage(prefix + "§cDieser Befehl existiert nicht.");
                }
            } else {
                p.sendMessage(prefix + "§cDieser Befehl existiert nicht.");
            }
        } else {
            Message.nopermfehler(p);
        }
    }
}
