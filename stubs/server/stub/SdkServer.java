/*
 * An in-memory HTTP server on the JDK's com.sun.net.httpserver sends every path to handle, which
 * merges the form body and query string into one parameter map, serves the yeepay path as an HTML
 * page, passes all other paths to answer, and turns any exception into a code 500 JSON reply,
 * always with HTTP status 200. Calls must come in order: init registers the device id that every
 * later path needs, guest or login adds the user id to logins, and only then do server_login,
 * logout and order succeed. An order's coins are amount × ratio × (100 + offer) / 100, so amount
 * 6, ratio 10 and offer 20 give 72, and an unsupported payway drops the order again. Replies are
 * built by json, which quotes and escapes only String values.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game SDK's sign-in and billing server (ZeyuSDK.URL), plain JDK, all in memory.
 * Requests are form-encoded POSTs to /init, /activate, /login, /guest, /server_login, /logout and /order;
 * answers are JSON with code (0 = success) and message. Run alone: java stubs/server/stub/SdkServer.java [port]
 */
public class SdkServer {
	public static class User {
		public final int id;
		public final String account, password, deviceId;

		User(int id, String account, String password, String deviceId) {
			this.id = id;
			this.account = account;
			this.password = password;
			this.deviceId = deviceId;
		}
	}

	public final Set<String> devices = ConcurrentHashMap.newKeySet();
	public final Map<String, User> users = new ConcurrentHashMap<>();
	public final Set<Integer> logins = ConcurrentHashMap.newKeySet();
	public final List<String> serverLogins = Collections.synchronizedList(new ArrayList<>());
	public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
	public volatile String payways = "alipay,upmp,yeepay,smspay";
	public volatile boolean initNotifySuppressed;
	public final String smsKey = UUID.randomUUID().toString().replace("-", "");
	private final KeyPair signKeys;
	private final HttpServer http;

	private SdkServer(int port) throws Exception {
		signKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static SdkServer start(int port) throws Exception {
		return new SdkServer(port);
	}

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("SDK server stand-in listening");
	}

	public void stop() {
		http.stop(0);
	}

	/** An account with a password, as the real server's registration would make. */
	public User addUser(String account, String password, String deviceId) {
		User user = new User(users.size() + 1, account, password, deviceId);
		users.put(account, user);
		return user;
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (ex.getRequestURI().getRawQuery() != null) {
			form += "&" + ex.getRequestURI().getRawQuery();
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String path = ex.getRequestURI().getPath().substring(1);
		String type = "application/json; charset=utf-8";
		String body;
		try {
			if (path.equals("yeepay")) {
				Map<String, String> order = orders.get(p.get("order"));
				type = "text/html; charset=utf-8";
				body = order == null ? "<html><body>unknown order</body></html>"
						: "<html><body>Yeepay order " + p.get("order") + ": " + order.get("amount") + "</body></html>";
			} else {
				body = answer(path, p, ex.getRequestHeaders().getFirst("Host"));
			}
		} catch (Exception e) {
			body = json("code", 500, "message", String.valueOf(e));
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(String path, Map<String, String> p, String host) throws Exception {
		String device = p.get("device_id");
		if (path.equals("init")) {
			String id = UUID.randomUUID().toString();
			devices.add(id);
			return json("code", 0, "device_id", id);
		}
		if (!devices.contains(String.valueOf(device))) {
			return json("code", 2, "message", "未知设备");
		}
		switch (path) {
			case "activate":
				return json("code", 0, "payways", payways, "other_item", true, "init_notify_suppressed", initNotifySuppressed);
			case "guest":
				return login(deviceAccount(device));
			case "login": {
				String account = p.get("account");
				if (account == null || account.isEmpty()) {
					return login(deviceAccount(device));
				}
				User user = users.get(account);
				if (user == null) {
					return json("code", 4, "message", "用户不存在");
				}
				boolean ok = p.containsKey("password") ? user.password.equals(p.get("password")) : device.equals(user.deviceId);
				return ok ? login(user) : json("code", 3, "message", "密码错误");
			}
		}
		int userId = Integer.parseInt(p.getOrDefault("user_id", "0"));
		if (!logins.contains(userId)) {
			return json("code", 5, "message", "用户未登录");
		}
		switch (path) {
			case "server_login":
				serverLogins.add(userId + ":" + p.get("server_id"));
				return json("code", 0);
			case "logout":
				logins.remove(userId);
				return json("code", 0);
			case "order":
				return order(p, userId, host);
		}
		return json("code", 404, "message", "未知请求 " + path);
	}

	private User deviceAccount(String device) {
		for (User user : users.values()) {
			if (device.equals(user.deviceId) && user.password.isEmpty()) {
				return user;
			}
		}
		return addUser("guest" + (users.size() + 1), "", device);
	}

	private String login(User user) {
		logins.add(user.id);
		return json("code", 0, "user_id", user.id, "system_account", user.account);
	}

	private String order(Map<String, String> p, int userId, String host) throws Exception {
		String id = "O" + (orders.size() + 1) + "-" + userId;
		int amount = Integer.parseInt(p.get("amount"));
		int coins = amount * Integer.parseInt(p.get("ratio")) * (100 + Integer.parseInt(p.get("offer"))) / 100;
		Map<String, String> order = new HashMap<>(p);
		order.put("coins", String.valueOf(coins));
		orders.put(id, order);
		switch (p.get("payway")) {
			case "alipay": {
				String info = "out_trade_no=\"" + id + "\"&subject=\"" + coins + " " + p.get("coin_name")
						+ "\"&total_fee=\"" + amount + "\"&notify_url=\"http://" + host + "/notify\"";
				Signature signer = Signature.getInstance("SHA1WithRSA");
				signer.initSign(signKeys.getPrivate());
				signer.update(info.getBytes(StandardCharsets.UTF_8));
				String sign = Base64.getEncoder().encodeToString(signer.sign());
				return json("code", 0, "order_info", info, "sign", sign, "sign_type", "RSA");
			}
			case "upmp":
				return json("code", 0, "trade_number", id.replaceAll("\\D", "") + System.currentTimeMillis());
			case "yeepay":
				return json("code", 0, "url", "http://" + host + "/yeepay?order=" + id);
			case "smspay":
				return json("code", 0, "point_id", "P" + amount, "md5_key", smsKey, "uid", userId, "order_id", id);
		}
		orders.remove(id);
		return json("code", 6, "message", "不支持的支付方式");
	}

	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			sb.append(i == 0 ? "" : ",").append('"').append(kv[i]).append("\":");
			sb.append(v instanceof String ? '"' + ((String) v).replace("\\", "\\\\").replace("\"", "\\\"") + '"' : v);
		}
		return sb.append('}').toString();
	}

}
