/*
 * Stand-in for the SDK vendor's HTTP API, on the JDK's own HTTP server, for the tests and the example.
 * It answers each endpoint that the SDK calls from the request and from what it has stored: the
 * game's settings (versions, config, pay sort, announcement), accounts, orders, roles, channel logins
 * and every request it was sent. Set XmwTimeData's ahost and ohost to url(), tftj_url to url() + "/tftj"
 * and Paypal_url to url() + "/paypal/".
 */
package vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VendorServer {
	private static final String[] ADJUST_TOKENS = { "active_event", "login_event", "regist_event",
			"pay_event", "registration", "next_day_login", "3_days_login", "7_days_login", "activenew",
			"newrole_pack", "newrole_month", "newrole_supremacy", "newrole_tutorial", "vip3", "vip5",
			"vip7", "vip10", "vip15", "vip18" };

	private final HttpServer server;
	/** the game's settings on the vendor's side; a test or the example may change them */
	public final Map<String, String> settings = new HashMap<String, String>();
	/** each request: its path under "_path" and its parameters */
	private final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	/** account name -> is_guest, nickname, coin, password */
	public final Map<String, Map<String, String>> accounts = new LinkedHashMap<String, Map<String, String>>();
	/** serial -> the order's parameters */
	public final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	/** client_id/accountid/rolename -> the role's parameters */
	public final Map<String, Map<String, String>> roles = new LinkedHashMap<String, Map<String, String>>();

	public VendorServer() throws IOException {
		settings.put("gameversion", "0");
		settings.put("sdkversion", "0");
		settings.put("force", "0");
		settings.put("description", "");
		settings.put("simple", "0");
		settings.put("one_key", "0");
		settings.put("deny_xmbpay", "0");
		settings.put("buoy", "1");
		settings.put("changeuser", "1");
		settings.put("email", "service@vendor.test");
		settings.put("paysort", "1");
		settings.put("wallet_name", "Wallet");
		settings.put("wallet_packagename", "com.wallet.demo");
		settings.put("wallet_desc", "Pay with the wallet app");
		settings.put("announcement", "");
		for (String name : ADJUST_TOKENS) {
			settings.put("adjust_" + name + "_token", name + "_token");
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (JSONException | RuntimeException e) {
				send(exchange, 500, ("{\"error_description\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** how many requests it has received */
	public synchronized int received() {
		return requests.size();
	}

	/** the parameters of the requests sent to this path, in order */
	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> r : requests) {
			if (r.get("_path").equals(path)) {
				found.add(r);
			}
		}
		return found;
	}

	private synchronized void handle(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		String form = ex.getRequestURI().getRawQuery();
		if (ex.getRequestMethod().equals("POST")) {
			form = read(ex.getRequestBody());
		}
		Map<String, String> p = parse(form);
		p.put("_path", path);
		requests.add(p);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host");
		JSONObject out = new JSONObject();
		if (path.startsWith("/download/")) {
			byte[] apk = ("apk " + path).getBytes(StandardCharsets.UTF_8);
			send(ex, 200, apk);
			return;
		} else if (path.equals("/versions/latest")) {
			out.put("gameversion", settings.get("gameversion"));
			out.put("sdkversion", settings.get("sdkversion"));
			out.put("force", Integer.parseInt(settings.get("force")));
			out.put("description", settings.get("description"));
			out.put("url", base + "/download/" + p.get("client_id") + "-" + settings.get("gameversion") + ".apk");
		} else if (path.equals("/versions")) {
			out.put("simple", Integer.parseInt(settings.get("simple")));
			out.put("one_key", Integer.parseInt(settings.get("one_key")));
			out.put("deny_xmbpay", Integer.parseInt(settings.get("deny_xmbpay")));
			out.put("thumbnail", base + "/static/" + p.get("client_id") + ".jpg");
			out.put("url", base + "/download/" + p.get("client_id") + ".apk");
		} else if (path.equals("/config")) {
			out.put("real_name_auth", "0");
			out.put("force_real_name_auth", "0");
			out.put("google_pay_key", "key-" + p.get("client_id"));
			out.put("is_valid_mobile", 0);
			out.put("buoy", settings.get("buoy"));
			out.put("changeuser", settings.get("changeuser"));
			out.put("deny_xmbpay", settings.get("deny_xmbpay"));
			out.put("has_set_pay_password", "0");
			out.put("required_pay_password", "0");
			out.put("small_amount", "100");
			out.put("contact", new JSONObject().put("email", settings.get("email")));
			JSONObject adjust = new JSONObject();
			adjust.put("adjust_app_token", "app_" + p.get("client_id"));
			adjust.put("adjust_environment", "sandbox");
			adjust.put("adjust_currency", "USD");
			for (String name : ADJUST_TOKENS) {
				adjust.put("adjust_" + name + "_token", settings.get("adjust_" + name + "_token"));
			}
			out.put("adjust", adjust);
		} else if (path.equals("/clients/announcement")) {
			out.put("url", settings.get("announcement"));
		} else if (path.equals("/users/home")) {
			Map<String, String> account = account(p.get("account"));
			out.put("is_guest", account.get("is_guest"));
			out.put("nickname", account.get("nickname"));
			out.put("coin", account.get("coin"));
			out.put("avatar", "");
			out.put("mobile", "");
			out.put("is_valid_mobile", "0");
			out.put("is_valid_email", "0");
		} else if (path.equals("/users/transfer")) {
			String username = p.get("username");
			if (!accounts.containsKey(p.get("account"))) {
				out.put("is_guest", "1").put("error_description", "no such account");
			} else if (accounts.containsKey(username)) {
				out.put("is_guest", "1").put("error_description", "the name " + username + " is taken");
			} else {
				Map<String, String> account = accounts.remove(p.get("account"));
				account.put("is_guest", "0");
				account.put("password", p.get("password"));
				accounts.put(username, account);
				out.put("is_guest", "0").put("account", username);
			}
		} else if (path.equals("/orders")) {
			String sign = md5(p.get("account") + p.get("client_id") + p.get("amount") + p.get("payment")
					+ p.get("purchase_serial") + p.get("timestamp"));
			if (!sign.equals(p.get("sign"))) {
				out.put("error_description", "sign error");
			} else if (!(Double.parseDouble(p.get("amount")) > 0)) {
				out.put("error_description", "the amount must be more than 0");
			} else {
				String serial = "SN" + (orders.size() + 1) + p.get("timestamp");
				p.put("productid", "coin_" + p.get("amount"));
				orders.put(serial, p);
				out.put("serial", serial).put("amount", p.get("amount")).put("productid", p.get("productid"));
			}
		} else if (path.equals("/games/login_role")) {
			roles.put(p.get("client_id") + "/" + p.get("accountid") + "/" + p.get("rolename"), p);
			out.put("status", "success");
		} else if (path.equals("/games/upgrade")) {
			Map<String, String> role = roles.get(p.get("client_id") + "/" + p.get("accountid") + "/" + p.get("rolename"));
			if (role == null) {
				out.put("status", "fail").put("error_description", "no such role");
			} else {
				role.putAll(p);
				out.put("status", "success");
			}
		} else if (path.equals("/getpaysort")) {
			out.put("paysort", Integer.parseInt(settings.get("paysort")));
			out.put("wallet_icon", base + "/static/wallet.png");
			out.put("wallet_name", settings.get("wallet_name"));
			out.put("wallet_downlink", base + "/download/wallet.apk");
			out.put("wallet_desc", settings.get("wallet_desc"));
			out.put("wallet_packagename", settings.get("wallet_packagename"));
		} else if (path.equals("/rsdk/authorize")) {
			JSONObject data = new JSONObject(p.get("data"));
			if (data.optString("uid").isEmpty() || data.optString("token").isEmpty()) {
				out.put("error_description", "the channel login has no uid or token");
			} else {
				out.put("authorization_code", md5(p.get("appid") + p.get("rsdk") + data.optString("uid")));
			}
		} else if (path.equals("/devices/active") || path.equals("/devices") || path.equals("/mobile/add")
				|| path.equals("/paylog/add") || path.equals("/tftj")) {
			out.put("status", "success").put("count", requests(path).size());
		} else {
			send(ex, 404, "{\"error_description\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(ex, 200, out.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** the account, made as a guest the first time the vendor sees it */
	private Map<String, String> account(String name) {
		Map<String, String> account = accounts.get(name);
		if (account == null) {
			account = new HashMap<String, String>();
			account.put("is_guest", "1");
			account.put("nickname", name);
			account.put("coin", "0");
			accounts.put(name, account);
		}
		return account;
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8");
	}

	private static Map<String, String> parse(String form) throws UnsupportedEncodingException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
