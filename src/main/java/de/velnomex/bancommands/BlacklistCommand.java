/*
 * Handles a proxy command that lets permitted players view, add and remove players on a UUID-based
 * blacklist. The argument count picks the branch: no argument asks for an action, one argument
 * lists entries or prompts for a name, two arguments add or remove the named player, and anything
 * longer is rejected. Each change is applied to the shared in-memory Main.pblacklist first. It is
 * then mirrored into the PlayerBlacklist list of the YAML config, which is written back to
 * config.yml so it persists on disk.
 */
package de.velnomex.bancommands;

import de.velnomex.Main;
import de.velnomex.UUIDFetcher;
import de.velnomex.ban.Logger;
import de.velnomex.enums.Message;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class BlacklistCommand extends Command {

    public BlacklistCommand(String name) {
        super(name);
    }

    @SuppressWarnings({ "deprecation" })
    @Override
    public void execute(CommandSender sender, String[] args) {
        // Console and other non-player senders are turned away before the cast, since the rest of
        // the method works with a ProxiedPlayer.
        if (!(sender instanceof ProxiedPlayer)) {
            sender.sendMessage(Main.prefix + "§cDu musst ein Spieler sein, um diesen Befehl zu verwenden.");
            return;
        }

        ProxiedPlayer p = (ProxiedPlayer) sender;
        String prefix = Main.prefix;

        // The system.blacklist node gates every subcommand, including list; without it only the
        // shared no-permission message is sent.
        if (p.hasPermission("system.blacklist")) {
            if (args.length == 0) {
                p.sendMessage(prefix + "§cDu musst eine Aktion, die ausgeführt werden soll, angeben. (add, list, remove)");
            } else if (args.length == 1) {
                if (args[0].equalsIgnoreCase("add")) {
                    p.sendMessage(prefix + "§cDu musst einen Spieler angeben, den du zur §6Blacklist §chinzufügen möchtest.");
                } else if (args[0].equalsIgnoreCase("list")) {
                    p.sendMessage(Main.prefix + "§8§m-----------------§r§8┃ §cBlacklistDB §r§8┃§8§m-----------------");
                    // Entries are stored as UUIDs, so each listed line costs a UUIDFetcher.getName
                    // lookup; the header and footer are sent even when the list is empty.
                    for (UUID uuid : Main.pblacklist) {
                        p.sendMessage("§8» §6" + UUIDFetcher.getName(uuid));
                    }
                    if (Main.pblacklist.isEmpty()) {
                        p.sendMessage(prefix + "§cEs sind momentan keine Spieler auf der §6Blacklist§c.");
                    }
                    p.sendMessage(Main.prefix + "§8§m-----------------§r§8┃ §cBlacklistDB §r§8┃§8§m-----------------");
                } else if (args[0].equalsIgnoreCase("remove")) {
                    p.sendMessage(prefix + "§cDu musst einen Spieler angeben, den du von der §6Blacklist §centfernen möchtest.");
                } else {
                    p.sendMessage(prefix + "§cDieser Befehl existiert nicht.");
                }
            } else if (args.length == 2) {
                if (args[0].equalsIgnoreCase("add")) {
                    // The typed name is resolved to a UUID and back to a name; a null name is the
                    // only existence check, and the resolved name, not the typed one, appears in
                    // the log and confirmation.
                    UUID uuid = UUIDFetcher.getUUID(args[1]);
                    String name = UUIDFetcher.getName(uuid);
                    if (name != null) {
                        // Duplicates are refused here, so this command adds a UUID to the
                        // in-memory collection and the config list at most once.
                        if (!Main.pblacklist.contains(uuid)) {

                            Main.pblacklist.add(uuid);
                            Logger.log("[PlayerBlacklist]", "Spieler " + name + " wurde von der Blackliste aufgenommen.");

                            // The config list is read, extended and written back as a whole; if
                            // saving throws IOException only the trace is printed and the
                            // in-memory entry stays, so the change is not on disk.
                            List<String> update = Main.config.getStringList("PlayerBlacklist");
                            update.add(uuid.toString());
                            Main.getConfig().set("PlayerBlacklist", update);
                            try {
                                ConfigurationProvider.getProvider(YamlConfiguration.class).save(Main.config, Main.instance.loadResource("config.yml"));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            
                            // A newly blacklisted player who is online is disconnected at once,
                            // with a generic connection-lost text rather than a blacklist notice.
                            if (ProxyServer.getInstance().getPlayer(uuid) != null) {
                                ProxyServer.getInstance().getPlayer(uuid).disconnect("[Proxy] Lost connection to server.");
                            }

                            p.sendMessage(prefix + "§3Du hast den Spieler §6" + name + " §3zur §6BlacklistDB §ahinzugefügt§3.");

                        } else {
                            p.sendMessage(prefix + "§cDer Spieler §6" + args[1] + " §cist schon auf der §6Blacklist§c.");
                        }
                    } else {
                        p.sendMessage(prefix + "§cDer Spieler §6" + args[1] + " §cexistiert nicht.");
                    }
                } else if (args[0].equalsIgnoreCase("remove")) {
                    UUID uuid = UUIDFetcher.getUUID(args[1]);
                    String name = UUIDFetcher.getName(uuid);
                    if (name != null) {
                        if (Main.pblacklist.contains(uuid)) {

                            // Removal follows the same order as add: the in-memory collection
                            // first, then the config list by UUID string, then the save to
                            // config.yml.
                            Main.pblacklist.remove(uuid);
                            Logger.log("[PlayerBlacklist]", "Spieler " + name + " wurde von der Blackliste entfernt.");

                            List<String> update = Main.getConfig().getStringList("PlayerBlacklist");
                            update.remove(uuid.toString());
                            Main.config.set("PlayerBlacklist", update);
                            try {
                                ConfigurationProvider.getProvider(YamlConfiguration.class).save(Main.config, Main.instance.loadResource("config.yml"));
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }

                            p.sendMessage(prefix + "§3Du hast den Spieler §6" + UUIDFetcher.getName(uuid) + " §3von der §6Blacklist DB §centfernt§3.");

                        } else {
                            p.sendMessage(prefix + "§cDer Spieler §6" + args[1] + " §cist nicht auf der §6Blacklist§c.");
                        }
                    } else {
                        p.sendMessage(prefix + "§cDer Spieler §6" + args[1] + " §cexistiert nicht.");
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
