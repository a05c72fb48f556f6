package de.velnomex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

/**
 * Asks the profile API at the two URLs in config.yml for a name's UUID and a UUID's name, and
 * keeps what it fetched, so a name in any case gives back the same UUID object.
 */
public class UUIDFetcher {

	/**
	 * Keys are lower-cased names, so lookups ignore case. Neither map is ever cleared, so a name
	 * fetched once is returned until restart.
	 */
	private static HashMap<String, UUID> uuids = new HashMap<String, UUID>();
	private static HashMap<UUID, String> names = new HashMap<UUID, String>();

	/** The account's UUID, or null for an unknown name. */
	public static synchronized UUID getUUID(String name) {
		// A failed or unknown lookup is not stored. Every call for such a name asks the API again,
		// waiting up to five seconds to connect and five to read while holding the class lock.
		if (!uuids.containsKey(name.toLowerCase())) {
			remember(fetch(Main.getConfig().getString("UUIDFetcher.NameURL") + name));
		}
		return uuids.get(name.toLowerCase());
	}

	/** The account's name, or null for an unknown or null UUID. */
	public static synchronized String getName(UUID uuid) {
		if (uuid != null && !names.containsKey(uuid)) {
			remember(fetch(Main.getConfig().getString("UUIDFetcher.UUIDURL") + uuid.toString().replace("-", "")));
		}
		return uuid == null ? null : names.get(uuid);
	}

	private static void remember(JsonObject profile) {
		if (profile == null) {
			return;
		}
		String name = profile.get("name").getAsString();
		// The API's id has no dashes. The regex restores the 8-4-4-4-12 groups that
		// UUID.fromString expects.
		UUID uuid = UUID.fromString(profile.get("id").getAsString().replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
		// An equal UUID already stored is kept, so callers keep getting the same object.
		if (!uuid.equals(uuids.get(name.toLowerCase()))) {
			uuids.put(name.toLowerCase(), uuid);
		}
		names.put(uuid, name);
	}

	private static JsonObject fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
				return JsonParser.parseReader(in).getAsJsonObject();
			}
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}
}
