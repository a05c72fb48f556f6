package de.velnomex.freundesystem.utils;

import net.md_5.bungee.api.plugin.Listener;

/**
 * Registers as a BungeeCord listener but declares no handlers, so it reacts to no events.
 */
public class FreundeHandler implements Listener  {
}
