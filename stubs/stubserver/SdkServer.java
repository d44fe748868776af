/*
 * Replacement server: stands in for the SDK's own server (users, orders, zone and role reports,
 * activation, Samsung login params, exit check) and the collection server, which can't be had.
 * One HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), started in-process by the demo run
 * and the tests; Constants.httpList and BSCollectApi.COLLECT_URL point the app at it.
 * Parameters come from the query string and/or a form body; answers are JSON.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Each request's path picks a handler, run under one lock on the server. Login hands out user ids
 * from a per-instance counter, keyed by channel id and uid, and order accepts only ids already
 * handed out. Most paths store their parameters under a kind, which records() returns as copies.
 * All state is in memory and starts over with each start(port).
 */
public class SdkServer {
	private final HttpServer http;
	private final long started = System.currentTimeMillis();
	private final Map<String, List<Map<String, String>>> records = new HashMap<>();
	/** "channel_id/channel_uid" -> user id */
	private final Map<String, String> users = new HashMap<>();
	private int nextUser = 10001;
	private int nextOrder = 1;

	private SdkServer(HttpServer http) {
		this.http = http;
	}

	public static SdkServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		final SdkServer server = new SdkServer(http);
		http.createContext("/", server::handle);
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public String collectUrl() {
		return baseUrl() + "collect";
	}

	public synchronized List<Map<String, String>> records(String kind) {
		List<Map<String, String>> copy = new ArrayList<>();
		for (Map<String, String> r : records.getOrDefault(kind, new ArrayList<>())) {
			copy.add(new LinkedHashMap<>(r));
		}
		return copy;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
		Map<String, String> p = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		String answer;
		int status = 200;
		synchronized (this) {
			switch (path) {
				case "api/user/login": answer = login(p); break;
				case "api/order/create": answer = order(p); break;
				case "api/samsung/login_param": answer = samsung(p); break;
				case "api/zone": answer = record("zone", p); break;
				case "api/role": answer = record("role", p); break;
				case "api/activate": answer = record("activate", p); break;
				case "collect": answer = record("collect", p); break;
				case "api/exit": answer = exit(p); break;
				default:
					status = 404;
					answer = refuse(404, "unknown path: " + path);
			}
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** One user id per channel account; the same channel id + uid gets the same id again. */
	private String login(Map<String, String> p) {
		// The token is only checked for being non-empty and is never verified.
		if (empty(p.get("channel_uid")) || empty(p.get("channel_token"))) {
			return refuse(1001, "missing channel_uid or channel_token");
		}
		String key = p.get("channel_id") + "/" + p.get("channel_uid");
		String userId = users.get(key);
		if (userId == null) {
			userId = String.valueOf(nextUser++);
			users.put(key, userId);
		}
		p.put("user_id", userId);
		record("user", p);
		return "{\"code\":0,\"user_id\":" + JSONObject.quote(userId) + "}";
	}

	private String order(Map<String, String> p) {
		if (!users.containsValue(p.get("uid"))) {
			return refuse(2001, "unknown user: " + p.get("uid"));
		}
		int fee;
		try {
			fee = Integer.parseInt(p.get("total_fee"));
		} catch (NumberFormatException e) {
			fee = 0;
		}
		if (fee <= 0) {
			return refuse(2002, "total_fee must be positive");
		}
		// Joins the start time in milliseconds with a six-digit counter, so the first order gives
		// "BS" + started + "000001".
		String tradeNo = "BS" + started + String.format("%06d", nextOrder++);
		p.put("bs_trade_no", tradeNo);
		record("order", p);
		return "{\"code\":0,\"bs_trade_no\":" + JSONObject.quote(tradeNo) + "}";
	}

	private String samsung(Map<String, String> p) {
		if (empty(p.get("channel_appid"))) {
			return refuse(3001, "missing channel_appid");
		}
		String loginParam = "appid=" + p.get("channel_appid") + "&sdk_version=" + p.get("sdk_version")
				+ "&package_name=" + p.get("package_name");
		return "{\"code\":0,\"login_param\":" + JSONObject.quote(loginParam) + ",\"c_time\":"
				+ JSONObject.quote(String.valueOf(System.currentTimeMillis() / 1000)) + "}";
	}

	private String exit(Map<String, String> p) {
		record("exit", p);
		if (empty(p.get("app_id")) || empty(p.get("channel_id"))) {
			return "{\"result\":0,\"message\":\"missing app_id or channel_id\"}";
		}
		return "{\"result\":1}";
	}

	private String record(String kind, Map<String, String> p) {
		records.computeIfAbsent(kind, k -> new ArrayList<>()).add(p);
		return "{\"code\":0}";
	}

	private static String refuse(int code, String message) {
		return "{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}";
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
		if (empty(s)) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
