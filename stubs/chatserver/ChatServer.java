package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the chat server, which cannot be had here. On this machine (the hosts file
 * stubs/hosts points chat.app.example here) it serves POST /v2/chat/online (users online per
 * level, the version check, the WebSocket address) and POST /v2/chat/rating over HTTPS on 443
 * and HTTP on 80, and the chat rooms over a WebSocket on port chat.ws.port (8025). Its settings
 * are the system properties chat.version.latest (3) and chat.version.min (1).
 */
public class ChatServer extends WebSocketServer
{
	static final Gson GSON = new Gson();

	static class User
	{
		WebSocket conn;
		String session;
		JsonObject condition;
		JsonObject profile;
		/** Set once paired; kept after the partner leaves. */
		User partner;
	}

	final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
	final List<String> ratings = new CopyOnWriteArrayList<String>();
	final List<String> reports = new CopyOnWriteArrayList<String>();

	ChatServer(int port)
	{
		super(new InetSocketAddress("127.0.0.1", port));
		setReuseAddr(true);
	}

	/**
	 * Starts the WebSocket server and the HTTPS and HTTP servers; HTTPS uses the key in the store
	 * that javax.net.ssl.trustStore names.
	 */
	public static void launch() throws Exception
	{
		ChatServer chat = new ChatServer(Integer.getInteger("chat.ws.port", 8025));
		chat.start();
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			keys.load(in, password);
		}
		KeyManagerFactory factory = KeyManagerFactory.getInstance("SunX509");
		factory.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		for (HttpServer server : new HttpServer[] { https,
				HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0) })
		{
			server.createContext("/v2/chat/", chat::http);
			server.start();
		}
	}

	void http(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&"))
		{
			String[] field = pair.split("=", 2);
			form.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("code", 200);
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/v2/chat/online"))
		{
			JsonObject data = new JsonObject();
			for (int level = 1; level <= 3; level++)
			{
				int online = 0;
				for (User user : sessions.values())
				{
					online += user.conn.isOpen() && level(user) == level ? 1 : 0;
				}
				data.addProperty("level_" + level, online);
			}
			JsonObject version = new JsonObject();
			version.addProperty("status", Integer.parseInt(form.getOrDefault("version", "0"))
					< Integer.getInteger("chat.version.min", 1) ? 1 : 0);
			version.addProperty("lasted", Integer.getInteger("chat.version.latest", 3));
			data.add("version", version);
			data.addProperty("server", "ws://chat.app.example:" + getPort() + "/");
			reply.add("data", data);
		}
		else if (path.equals("/v2/chat/rating"))
		{
			ratings.add(form.toString());
			System.out.println("chat server: rating " + form);
		}
		else
		{
			reply.addProperty("code", 404);
		}
		byte[] body = reply.toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	static int level(User user)
	{
		return user.profile.get("profile_level").getAsInt();
	}

	/** Whether the user's gender and age condition takes the other's profile. */
	static boolean accepts(User user, User other)
	{
		int gender = user.condition.get("condition_gender").getAsInt();
		int age = other.profile.get("profile_age").getAsInt();
		return (gender == 2 || gender == other.profile.get("profile_gender").getAsInt())
				&& age >= user.condition.get("condition_age_min").getAsInt()
				&& age <= user.condition.get("condition_age_max").getAsInt();
	}

	static JsonObject object(String key, Object value)
	{
		JsonObject object = new JsonObject();
		if (key != null)
		{
			object.add(key, GSON.toJsonTree(value));
		}
		return object;
	}

	static void send(User user, int type, JsonObject message)
	{
		if (user.conn.isOpen())
		{
			JsonObject frame = object("type", type);
			frame.add("message", message);
			user.conn.send(frame.toString());
		}
	}

	void newSession(User user)
	{
		user.session = UUID.randomUUID().toString();
		sessions.put(user.session, user);
	}

	@Override
	public synchronized void onMessage(WebSocket conn, String text)
	{
		JsonObject frame = JsonParser.parseString(text).getAsJsonObject();
		JsonObject message = frame.getAsJsonObject("message");
		User user = conn.getAttachment();
		switch (frame.get("type").getAsInt())
		{
		case 110:
			user = new User();
			user.conn = conn;
			user.condition = message.getAsJsonObject("condition");
			user.profile = message.getAsJsonObject("profile");
			conn.setAttachment(user);
			newSession(user);
			send(user, 130, object("session_id", user.session));
			for (User other : sessions.values())
			{
				if (other != user && other.partner == null && other.conn.isOpen()
						&& level(other) == level(user) && accepts(user, other) && accepts(other, user))
				{
					user.partner = other;
					other.partner = user;
					send(user, 140, object("op_profile", other.profile));
					send(other, 140, object("op_profile", user.profile));
					break;
				}
			}
			break;
		case 115:
			JsonElement id = message.get("session_id");
			user = id == null || id.isJsonNull() ? null : sessions.remove(id.getAsString());
			if (user == null)
			{
				conn.close(4000, "Unknown session");
				break;
			}
			user.conn = conn;
			conn.setAttachment(user);
			newSession(user);
			send(user, 145, object("new_session", user.session));
			if (user.partner != null && user.partner.conn.isOpen())
			{
				send(user, 147, object(null, null));
				send(user.partner, 147, object(null, null));
			}
			break;
		case 120:
			if (user != null && user.partner != null)
			{
				JsonObject conversation = object("session_id", user.session);
				conversation.add("message_content", message.get("message_content"));
				conversation.add("date", message.get("date"));
				send(user, 150, conversation);
				send(user.partner, 150, conversation);
			}
			break;
		case 121:
			reports.add(message.toString());
			System.out.println("chat server: report " + message);
			break;
		case 116:
		case 117:
			if (user != null && user.partner != null && user.partner.conn.isOpen())
			{
				user.partner.conn.send(text);
			}
			break;
		case 125:
			if (user != null)
			{
				if (user.partner != null)
				{
					send(user.partner, 160, object(null, null));
				}
				sessions.remove(user.session);
				conn.setAttachment(null);
			}
			break;
		}
	}

	@Override
	public synchronized void onMessage(WebSocket conn, ByteBuffer bytes)
	{
		User user = conn.getAttachment();
		if (user != null && user.partner != null && user.partner.conn.isOpen())
		{
			user.partner.conn.send(bytes);
		}
	}

	/** A socket dropped without leaving (125) tells the partner, who may see it come back (115). */
	@Override
	public synchronized void onClose(WebSocket conn, int code, String reason, boolean remote)
	{
		User user = conn.getAttachment();
		if (user != null && user.conn == conn && user.partner != null)
		{
			send(user.partner, 170, object(null, null));
		}
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake)
	{
	}

	@Override
	public void onError(WebSocket conn, Exception ex)
	{
		ex.printStackTrace();
	}

	@Override
	public void onStart()
	{
	}
}
