// Stand-in: the game's servers, one HTTP server on 127.0.0.1 reached through the proxy settings.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's servers (passport, account and payment, notice and notification hosts):
 * one small HTTP server on 127.0.0.1 that the code reaches through the http.proxyHost/http.proxyPort
 * settings, with the code's URLs as written. It answers by path whatever the host, and computes each
 * answer from the request and from its data files (/stubs/products.json, notice.json, messages.json).
 */
public final class GameServer {

	private static HttpServer server;
	private static final Map<String, List<Map<String, String>>> RECEIVED = new HashMap<String, List<Map<String, String>>>();
	/** Visitor uids it made, with their device_key. */
	private static final Map<String, String> VISITORS = new HashMap<String, String>();
	/** "platform:uid" of a platform account to its uid (a bound account keeps the visitor's uid). */
	private static final Map<String, String> ACCOUNTS = new HashMap<String, String>();
	/** Order ids it gave, with their product id. */
	private static final Map<String, String> ORDERS = new HashMap<String, String>();
	private static int serial;

	private GameServer() {
	}

	/** Starts the server once, sets http.proxyHost and http.proxyPort to it, and returns its port. */
	public static synchronized int start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					serve(exchange);
				}
			});
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	/** The requests received at that path so far (form fields, or a JSON body's top-level keys). */
	public static synchronized List<Map<String, String>> received(String path) {
		List<Map<String, String>> list = RECEIVED.get(path);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	private static void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8);
		int status = 200;
		String answer;
		try {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			parseForm(exchange.getRequestURI().getRawQuery(), fields);
			JSONObject json = null;
			if (body.trim().startsWith("{")) {
				json = new JSONObject(body);
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					fields.put(key, String.valueOf(json.get(key)));
				}
			} else {
				parseForm(body, fields);
			}
			synchronized (GameServer.class) {
				List<Map<String, String>> list = RECEIVED.get(path);
				if (list == null) {
					list = new ArrayList<Map<String, String>>();
					RECEIVED.put(path, list);
				}
				list.add(fields);
				answer = answer(path, fields, json);
			}
			if (answer == null) {
				status = path.endsWith("/QueryService.php") ? 400 : 404;
				answer = "{\"errno\":404,\"errmsg\":\"no such request\"}";
			}
		} catch (Exception e) {
			status = 500;
			answer = "{\"errno\":500,\"errmsg\":\"" + e + "\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** The answer's body, or null for a request it refuses with an HTTP error. */
	private static String answer(String path, Map<String, String> f, JSONObject json) throws Exception {
		if (path.endsWith("/visitor/login")) {
			String device = value(f, "device_key");
			if (device.isEmpty()) {
				return error(1, "device_key is empty");
			}
			String uid = uidOf("visitor:" + device);
			VISITORS.put(uid, device);
			return ok(new JSONObject().put("uid", uid).put("username", "Guest" + uid).put("galrovel_token", token(uid)));
		} else if (path.endsWith("/user/login")) {
			String platform = value(f, "platform");
			String account = value(f, "uid");
			if (platform.isEmpty() || account.isEmpty()) {
				return error(1, "platform and uid are needed");
			}
			String uid = ACCOUNTS.get(platform + ":" + account);
			if (uid == null) {
				uid = uidOf(platform + ":" + account);
				ACCOUNTS.put(platform + ":" + account, uid);
			}
			return ok(new JSONObject().put("uid", uid).put("galrovel_token", token(uid)));
		} else if (path.endsWith("/visitor/becomeBindUser")) {
			String uid = value(f, "galrovel_uid");
			if (!VISITORS.containsKey(uid)) {
				return error(2, "galrovel_uid is not a visitor");
			}
			if (value(f, "platform").isEmpty() || value(f, "uid").isEmpty()) {
				return error(1, "platform and uid are needed");
			}
			ACCOUNTS.put(value(f, "platform") + ":" + value(f, "uid"), uid);
			return ok(new JSONObject().put("uid", uid).put("galrovel_token", token(uid)));
		} else if (path.endsWith("/getCookieIds.php")) {
			JSONArray products = new JSONArray(resource("products.json"));
			JSONArray ids = new JSONArray();
			for (int i = 0; i < products.length(); i++) {
				ids.put(new JSONObject().put("id", products.getJSONObject(i).getString("id")));
			}
			return new JSONObject().put("errno", 0).put("data", ids).toString();
		} else if (path.endsWith("/googleplay/getOrderId/cookiesoccer")) {
			String sign = md5(value(f, "galrovel_key") + value(f, "cpDefineInfo") + value(f, "gameUserId")
					+ "YOUR_SIGN_SALT").toUpperCase();
			if (!sign.equals(value(f, "sign"))) {
				return error(1, "sign error");
			}
			String orderId = "GP" + System.currentTimeMillis() + (++serial);
			ORDERS.put(orderId, value(f, "productid"));
			return ok(new JSONObject().put("orderId", orderId));
		} else if (path.endsWith("/googleplay/callback/cookiesoccer")) {
			if (!ORDERS.containsKey(value(f, "galrovelOrderId"))) {
				return error(1, "unknown galrovelOrderId");
			}
			return "{\"errno\":0,\"errmsg\":\"\"}";
		} else if (path.endsWith("/alipay/report/game")) {
			if (json == null || value(f, "userid").isEmpty() || value(f, "orderid").isEmpty()) {
				return error(1, "userid and orderid are needed");
			}
			StringBuilder text = new StringBuilder();
			for (String key : new TreeSet<String>(f.keySet())) {
				if (!key.equals("sign")) {
					text.append(f.get(key));
				}
			}
			if (!md5(text + "YOUR_API_SECRET_KEY").toUpperCase().equals(value(f, "sign"))) {
				return error(1, "sign error");
			}
			return "{\"errno\":0,\"errmsg\":\"\"}";
		} else if (path.endsWith("/onlinepay/unionpay/QueryService.php")) {
			if (value(f, "orderid").isEmpty() || !value(f, "merchantOrderTime").matches("\\d{14}")
					|| value(f, "payresult").isEmpty()) {
				return null;
			}
			return "{\"errno\":0}";
		} else if (path.endsWith("/in/noticein.php")) {
			JSONObject data = json == null ? null : json.optJSONObject("data");
			if (data == null) {
				return error(1, "data is needed");
			}
			// A device the client left out was signed as the text "null".
			String device = data.isNull("device") ? "null" : data.getString("device");
			String sign = md5(data.optString("gameID") + data.optString("channelID") + device + "SIGN_SALT_PLACEHOLDER");
			if (!sign.equals(json.optString("sign"))) {
				return error(1, "sign error");
			}
			return new JSONObject(resource("notice.json")).toString();
		} else if (path.endsWith("/notify/poll")) {
			JSONArray messages = new JSONArray(resource("messages.json"));
			JSONObject newest = null;
			for (int i = 0; i < messages.length(); i++) {
				JSONObject m = messages.getJSONObject(i);
				if (m.getString("channel").equals(value(f, "channel_id"))
						&& (newest == null || Long.parseLong(m.getString("id")) > Long.parseLong(newest.getString("id")))) {
					newest = m;
				}
			}
			JSONObject data = new JSONObject();
			if (newest != null) {
				data.put("id", newest.getString("id")).put("title", newest.getString("title"))
						.put("content", newest.getString("content"));
			}
			return new JSONObject().put("errno", 0).put("data", data).toString();
		} else if (path.endsWith("/notify/report")) {
			String[] needed = { "channel_id", "imei", "imsi", "android_id", "googleplay_id", "mac", "manufacture",
					"sys_version", "language", "country", "mobile_sp" };
			for (String field : needed) {
				if (!f.containsKey(field)) {
					return error(1, "missing " + field);
				}
			}
			return "{\"errno\":0}";
		}
		return null;
	}

	private static String ok(JSONObject data) throws JSONException {
		return new JSONObject().put("errno", 0).put("errmsg", "").put("data", data).toString();
	}

	private static String error(int errno, String errmsg) throws JSONException {
		return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
	}

	private static String value(Map<String, String> fields, String key) {
		String value = fields.get(key);
		return value == null ? "" : value;
	}

	/** The same eight-digit uid every time for one account. */
	private static String uidOf(String account) {
		return String.valueOf(10000000 + Long.parseLong(md5(account).substring(0, 12), 16) % 90000000);
	}

	private static String token(String uid) {
		return md5(uid + ":" + System.nanoTime() + ":" + (++serial));
	}

	private static void parseForm(String text, Map<String, String> fields) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				fields.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
	}

	private static String resource(String name) throws IOException {
		InputStream in = GameServer.class.getResourceAsStream("/stubs/" + name);
		if (in == null) {
			throw new IOException("no /stubs/" + name + " on the class path");
		}
		try {
			return new String(read(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
