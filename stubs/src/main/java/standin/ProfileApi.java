/*
 * Stand-in for Mojang's profile API, which cannot be reached here. An HTTP server on 127.0.0.1
 * answers GET /users/profiles/minecraft/<name> and GET /session/minecraft/profile/<uuid without
 * dashes> with {"id": ..., "name": ...}, or 204 for an unknown account, from accounts.txt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileApi {

	private final Map<String, String> names = new HashMap<String, String>();
	private final Map<String, UUID> ids = new HashMap<String, UUID>();
	private final HttpServer server;

	public ProfileApi(int port) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(ProfileApi.class.getResourceAsStream("/accounts.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] account = line.trim().split("\\s+");
			if (account.length == 2 && !line.startsWith("#")) {
				ids.put(account[0].toLowerCase(), UUID.fromString(account[1]));
				names.put(account[1].replace("-", ""), account[0]);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/users/profiles/minecraft/", this::byName);
		server.createContext("/session/minecraft/profile/", this::byId);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The UUID of an account, or null for an unknown name. */
	public UUID getUUID(String name) {
		return ids.get(name.toLowerCase());
	}

	/** The account's name as it is written, or null for an unknown UUID. */
	public String getName(UUID uuid) {
		return names.get(uuid.toString().replace("-", ""));
	}

	public void stop() {
		server.stop(0);
	}

	private void byName(HttpExchange ex) throws IOException {
		UUID uuid = getUUID(last(ex));
		answer(ex, uuid == null ? null : getName(uuid));
	}

	private void byId(HttpExchange ex) throws IOException {
		answer(ex, names.get(last(ex).toLowerCase()));
	}

	private static String last(HttpExchange ex) {
		String path = ex.getRequestURI().getPath();
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private void answer(HttpExchange ex, String name) throws IOException {
		if (name == null) {
			ex.sendResponseHeaders(204, -1);
			ex.close();
			return;
		}
		String id = getUUID(name).toString().replace("-", "");
		byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
