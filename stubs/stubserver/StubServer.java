/*
 * Stand-in for the SDK's game servers (banner, push, login, invite and reward endpoints): a small
 * JDK HTTP server on the port that res/raw/setupurl names, state in memory, its data (users,
 * banners, local push rows, gift items, keys) in server-data.json beside it. It answers from what
 * it is sent; a wrong checksum or key, an unknown user or a tier not reached gets a refusal.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer implements HttpHandler {
	public static final int PORT = 18080;
	private static StubServer instance;

	/** the data file, as loaded at the last start(); tests may change it */
	public JSONObject data;
	public final Map<String, Integer> clicks = new HashMap<>();
	/** imei -> token of each registered device; token -> active flag */
	public final Map<String, String> pushDevices = new HashMap<>();
	public final Map<String, String> pushSettings = new HashMap<>();
	private final Map<String, String> winnerIds = new HashMap<>();
	/** per invite user ("user_id/user_facebook_id"): the names invited and the tiers claimed */
	public final Map<String, JSONArray> invited = new HashMap<>();
	public final Map<String, JSONArray> claimed = new HashMap<>();
	private int nextWinnerId = 200001;

	/** starts the server once per JVM and gives it a fresh state from its data file */
	public static synchronized StubServer start() throws Exception {
		if (instance == null) {
			instance = new StubServer();
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", instance);
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
		}
		instance.reset();
		return instance;
	}

	private synchronized void reset() throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("server-data.json");
		data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		clicks.clear();
		pushDevices.clear();
		pushSettings.clear();
		winnerIds.clear();
		invited.clear();
		claimed.clear();
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			String type = "application/json";
			if (path.endsWith(".png")) {
				body = image(path);
				type = "image/png";
			} else if (exchange.getRequestMethod().equals("POST")) {
				String request = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
				synchronized (this) {
					body = answer(path, new JSONObject(request)).toString().getBytes("UTF-8");
				}
			} else {
				body = ("<html><body>" + path + "</body></html>").getBytes("UTF-8");
				type = "text/html";
			}
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
			exchange.close();
		}
	}

	/** a small picture of one colour, made from its path */
	private static byte[] image(String path) throws Exception {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(path.hashCode() | 0x404040).getRGB();
		for (int x = 0; x < 32; x++) for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static JSONObject reply(String code, String msg) throws Exception {
		return new JSONObject().put("code", code).put("msg", msg).put("message", msg);
	}

	private String base() {
		return "http://127.0.0.1:" + PORT;
	}

	JSONObject answer(String path, JSONObject req) throws Exception {
		String gameId = data.getString("game_id");
		if (path.startsWith("/invite/")) return invite(path, req);
		if (!req.optString("game_id").equals(gameId)) return reply("404", "unknown game");
		if (path.startsWith("/banner/")) return banner(path, req);
		if (path.startsWith("/push/")) return push(path, req);
		return login(path, req);
	}

	private JSONObject banner(String path, JSONObject req) throws Exception {
		String key = md5(md5(data.getString("banner_authen_key") + req.getString("game_id")));
		if (!key.equals(req.optString("sdk_authen_key"))) return reply("301", "invalid sdk authen key");
		JSONArray banners = data.getJSONArray("banners");
		if (path.equals("/banner/click")) {
			String bannerId = req.getString("banner_id");
			clicks.put(bannerId, clicks.getOrDefault(bannerId, 0) + 1);
			return reply("101", "click saved");
		}
		JSONArray result = new JSONArray();
		for (int i = 0; i < banners.length(); i++) {
			JSONObject banner = new JSONObject(banners.getJSONObject(i).toString());
			banner.put("gid", req.getString("game_id"));
			banner.put("image_url", base() + "/image/banner_" + banner.getString("banner_id") + ".png");
			result.put(banner);
		}
		return reply("101", "ok").put("banner", result);
	}

	private JSONObject push(String path, JSONObject req) throws Exception {
		String secret = data.getString("secret_key_push");
		String imei = req.optString("imei");
		String token = req.optString("token");
		if (path.equals("/push/regis")) {
			if (!md5(imei + token + secret).equals(req.optString("chksum"))) return reply("302", "invalid checksum");
			boolean before = pushDevices.containsKey(imei);
			pushDevices.put(imei, token);
			return before ? reply("203", "registered before") : reply("101", "registered");
		}
		if (path.equals("/push/setting")) {
			String active = req.optString("active");
			if (!md5(imei + token + active + secret).equals(req.optString("chksum"))) return reply("302", "invalid checksum");
			if (!token.equals(pushDevices.get(imei))) return reply("303", "token not registered");
			pushSettings.put(token, active);
			return reply("101", "setting saved");
		}
		if (!md5("android" + req.getString("game_id") + secret).equals(req.optString("chksum"))) return reply("302", "invalid checksum");
		JSONObject localPush = data.getJSONObject("local_push");
		return reply("101", "ok").put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("time_wait", localPush.getString("time_wait")).put("datarow", localPush.getJSONArray("datarow"));
	}

	private JSONObject login(String path, JSONObject req) throws Exception {
		String secret = data.getString("secret_key");
		String gameId = req.getString("game_id");
		if (path.equals("/login/guest") || path.equals("/login/facebook")) {
			String id = path.equals("/login/guest") ? req.optString("imei") : req.optString("facebook_id");
			if (id.isEmpty() || !md5(id + gameId + secret).equals(req.optString("chksum"))) return reply("302", "invalid checksum");
			String key = path + "/" + id;
			if (!winnerIds.containsKey(key)) winnerIds.put(key, "W" + nextWinnerId++);
			return reply("101", "login success").put("winner_id", winnerIds.get(key));
		}
		String userId = req.optString("user_id");
		String password = req.optString("password");
		if (!md5(userId + password + gameId + secret).equals(req.optString("chksum"))) return reply("302", "invalid checksum");
		JSONArray users = data.getJSONArray("users");
		JSONObject user = null;
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("user_id").equals(userId)) user = users.getJSONObject(i);
		}
		if (path.startsWith("/regis/")) {
			if (user != null) return reply("402", "This user ID is already taken.");
			user = new JSONObject().put("user_id", userId).put("password", password).put("winner_id", "W" + nextWinnerId++);
			users.put(user);
			return reply("101", "register success").put("winner_id", user.getString("winner_id"));
		}
		if (user == null) return reply("401", "User ID not found.");
		if (!user.getString("password").equals(password)) return reply("403", "Wrong password.");
		return reply("101", "login success").put("winner_id", user.getString("winner_id"));
	}

	private JSONObject invite(String path, JSONObject req) throws Exception {
		if (!req.optString("app_id").equals(data.getString("game_id"))) return reply("501", "Unknown game.");
		JSONObject invite = data.getJSONObject("invite");
		JSONObject gifts = invite.getJSONObject("gifts");
		if (path.equals("/invite/gift_reward")) return reply("000", "ok").put("item_detail", pictured(gifts));

		String user = req.optString("user_id") + "/" + req.optString("user_facebook_id");
		JSONArray names = invited.computeIfAbsent(user, k -> new JSONArray());
		JSONArray tiers = claimed.computeIfAbsent(user, k -> new JSONArray());
		if (path.equals("/invite/send")) {
			JSONArray friends = req.getJSONArray("friend_invite");
			for (int i = 0; i < friends.length(); i++) {
				String name = friends.getJSONObject(i).getString("friend_id");
				if (!names.toString().contains(JSONObject.quote(name))) names.put(name);
			}
			return reply("000", "invited").put("count", names.length());
		}
		if (path.equals("/invite/reward")) {
			String rate = req.optString("gift_rate");
			String tier = "gift_" + rate;
			if (!gifts.has(tier) || names.length() < Integer.parseInt(rate)) {
				return reply("220", "Invite more friends to get this gift.").put("count", names.length()).put("gift_list", tiers);
			}
			if (tiers.toString().contains(JSONObject.quote(tier))) {
				return reply("210", "Gift already received.").put("count", names.length()).put("gift_list", tiers);
			}
			tiers.put(tier);
			return reply("000", "gift received").put("count", names.length()).put("gift_list", tiers)
					.put("item_detail", new JSONObject().put(tier, pictured(gifts).getJSONArray(tier)));
		}
		return reply("000", "ok").put("friend_list", names).put("text", invite.getString("text"))
				.put("facebook_link", invite.getString("facebook_link")).put("invite_message", invite.getString("invite_message"))
				.put("gift_list", tiers).put("count", names.length());
	}

	/** the gift items, each with the address of its picture on this server */
	private JSONObject pictured(JSONObject gifts) throws Exception {
		JSONObject result = new JSONObject(gifts.toString());
		for (java.util.Iterator<String> tiers = result.keys(); tiers.hasNext();) {
			JSONArray items = result.getJSONArray(tiers.next());
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				item.put("item_picture_path", base() + "/image/item_" + item.getString("item_id") + ".png");
			}
		}
		return result;
	}
}
