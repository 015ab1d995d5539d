// Stand-in for the SDK's two servers: the game gateway (RITAIPWRDPlatform.URL, http) and the AU account server
// (the "url" that getConfig.php answers, https with the certificate of raw resource "manage", key pair in
// stubs/sdk-server.p12). Both listen on 127.0.0.1 at ports chosen when started; every reply is made from the state
// below (devices, guests, players, AU accounts, tokens, orders, announcements, feedback, ...), which requests change
// and tests may set, and every request is recorded in "received".
package server;

import com.android.vending.billing.LocalInAppBillingService;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GatewayServer {

	/** Answers one path: gets the request's form, returns the reply's JSON object. */
	public interface Handler {
		Map<String, Object> handle(Map<String, String> form) throws Exception;
	}

	public static class Received {
		public final String path;
		public final Map<String, String> form;
		public final String headerdata;

		Received(String path, Map<String, String> form, String headerdata) {
			this.path = path;
			this.form = form;
			this.headerdata = headerdata;
		}
	}

	public static class Device {
		public String deviceid;
		/** none / ge / fb / au: what the device last logged in as */
		public String type = "none";
		public Player player;
		public Player guest;
		public boolean locked;
	}

	public static class Player {
		public String playerid;
		public String name;
		public String type;
		public String recoverCode;
		public String fbId;
		public String birthday;
		public String sex;
		public String email;
		/** AU side: the link id of this player in its AU account, and the account's userid */
		public String auid;
		public String userid;
	}

	public static class Account {
		public String userid;
		public String mobile;
		public String password;
		public String temp;
		public String username;
		public String avatar = "";
		public String token;
		public String refreshToken;
		public String fbId;
		public List<String> binded = new ArrayList<String>();
		public List<Player> players = new ArrayList<Player>();
	}

	public static class Order {
		public String orderid;
		public String productid;
		public String money;
		public String roleid;
		public String serverid;
		public String playerid;
		/** as the order list shows it: 0 unpaid, 1 paid but not delivered, 2 see customer service, 3 finished */
		public String showType = "0";
		public String receiptData;
		public long createTime = System.currentTimeMillis();
	}

	public final Map<String, Handler> routes = new ConcurrentHashMap<String, Handler>();
	public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());

	public final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
	public final Map<String, Player> players = new ConcurrentHashMap<String, Player>();
	public final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	/** gateway token -> deviceid */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	public final Map<String, Order> orders = new ConcurrentHashMap<String, Order>();
	/** {title, start_date (seconds), a_url} */
	public final List<Map<String, Object>> announcements = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** the forms of feedbackType.php posts */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** {title, type, img, link, url} */
	public final List<Map<String, Object>> activities = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
	/** the forms of finishInvite */
	public final List<Map<String, String>> invites = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** the forms of shareAndroid.php */
	public final List<Map<String, String>> shares = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** push token -> role id */
	public final Map<String, String> pushTokens = new ConcurrentHashMap<String, String>();
	/** other values answered: version, locale, menuState_open, activityState_open, fbid, appsFlyerDevKey, communityUrl, ... */
	public final Map<String, Object> config = new ConcurrentHashMap<String, Object>();
	/** files of multipart uploads (upload.php): stored name -> bytes, served back at upload/<name> */
	public final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();

	private final Map<String, Object[]> failNext = new ConcurrentHashMap<String, Object[]>();
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final KeyPair keyPair;
	private HttpServer http;
	private HttpsServer https;
	private int nextId = 100000;

	public GatewayServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
		config.put("version", "1.0");
		config.put("locale", "tw");
		config.put("menuState_open", true);
		config.put("activityState_open", true);
		config.put("fbid", "");
		config.put("appsFlyerDevKey", "");
		config.put("inviteText", "Come and play with me!");
		config.put("shareTitle", "SMG");
		config.put("shareSecondTitle", "Play SMG");
		config.put("shareDescription", "Come and play SMG");
		config.put("feedbackTypes", Arrays.asList(type("1", "Account"), type("2", "Payment"), type("3", "Other")));
		config.put("locations", Arrays.asList(location("886", "Taiwan"), location("852", "Hong Kong"), location("86", "China")));
		addGatewayRoutes();
		addAccountRoutes();
	}

	/** Starts both servers on 127.0.0.1 at free ports. */
	public static GatewayServer start() throws Exception {
		GatewayServer server = new GatewayServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.http.createContext("/", server::serve);
		server.http.start();
		server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.https.setHttpsConfigurator(new HttpsConfigurator(server.sslContext()));
		server.https.createContext("/", server::serve);
		server.https.start();
		server.config.put("communityUrl", server.url() + "community/");
		return server;
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
	}

	/** The gateway base, for RITAIPWRDPlatform.URL. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** The AU account server base, answered by getConfig.php. */
	public String auUrl() {
		return "https://127.0.0.1:" + https.getAddress().getPort() + "/";
	}

	/** The next request to path is answered {code, message}. */
	public void failNext(String path, int code, String message) {
		failNext.put(path, new Object[] { code, message });
	}

	/** The forms received for path, oldest first. */
	public List<Map<String, String>> received(String path) {
		List<Map<String, String>> forms = new ArrayList<Map<String, String>>();
		synchronized (received) {
			for (Received r : received) {
				if (r.path.equals(path)) {
					forms.add(r.form);
				}
			}
		}
		return forms;
	}

	public synchronized Device device(String deviceid) {
		Device device = devices.get(deviceid);
		if (device == null) {
			device = new Device();
			device.deviceid = deviceid;
			devices.put(deviceid, device);
		}
		return device;
	}

	/** A guest player for the device, as if it had logged in as guest before. */
	public synchronized Player addGuest(String deviceid) {
		Device device = device(deviceid);
		device.guest = newPlayer("ge", "Guest");
		device.guest.recoverCode = String.valueOf(100000 + random.nextInt(900000));
		device.player = device.guest;
		device.type = "ge";
		return device.guest;
	}

	/** An AU (phone) account with one player. */
	public synchronized Account addAccount(String mobile, String password) {
		Account account = new Account();
		account.userid = String.valueOf(nextId++);
		account.mobile = mobile;
		account.password = password;
		account.username = mobile;
		accounts.put(mobile, account);
		addAccountPlayer(account);
		return account;
	}

	public synchronized Order addOrder(String orderid, String productid, String money, String roleid, String serverid, String showType) {
		Order order = new Order();
		order.orderid = orderid;
		order.productid = productid;
		order.money = money;
		order.roleid = roleid;
		order.serverid = serverid;
		order.showType = showType;
		orders.put(orderid, order);
		return order;
	}

	public void addAnnouncement(String title, long startSeconds, String url) {
		Map<String, Object> announcement = new LinkedHashMap<String, Object>();
		announcement.put("title", title);
		announcement.put("start_date", String.valueOf(startSeconds));
		announcement.put("a_url", url);
		announcements.add(announcement);
	}

	public void addActivity(String title, String type, String img, String link, String url) {
		Map<String, Object> activity = new LinkedHashMap<String, Object>();
		activity.put("title", title);
		activity.put("type", type);
		activity.put("img", img);
		activity.put("link", link);
		activity.put("url", url);
		activities.add(activity);
	}

	/* ---------------- gateway ---------------- */

	private void addGatewayRoutes() {
		routes.put("getConfig.php", form -> {
			Map<String, Object> r = ok();
			r.put("uploadUrl", url() + "upload.php");
			r.put("key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded()));
			r.put("url", auUrl());
			r.put("menuState_open", config.get("menuState_open"));
			r.put("activityState_open", config.get("activityState_open"));
			Map<String, Object> own = map("version", config.get("version"));
			r.put("versionData", map("version", config.get("version"), "solnerex", own));
			r.put("fbid", config.get("fbid"));
			r.put("getAnnouncementList", url() + "announcement/list.php");
			r.put("announcementURL", url() + "announcement/get.php");
			r.put("locale", config.get("locale"));
			r.put("appsFlyerTracker", map("appsFlyerDevKey", config.get("appsFlyerDevKey")));
			return r;
		});
		routes.put("v1/getDeviceStateAndroid.php", form -> {
			Device device = device(form.get("deviceid"));
			Map<String, Object> r = device.locked ? error(15317, "This device is locked") : ok();
			r.put("type", device.type);
			Player p = device.player;
			if (p != null) {
				r.put("playerid", p.playerid);
				r.put("name", p.name);
				r.put("userid", p.userid);
				r.put("auid", p.auid);
				r.put("fbId", p.fbId);
				r.put("fbid", p.fbId);
				r.put("email", p.email);
				r.put("birthday", p.birthday);
				r.put("sex", p.sex);
				Account account = accountByUserid(p.userid);
				if (account != null) {
					r.put("mobile", account.mobile);
				}
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, device.deviceid);
			r.put("token", token);
			r.put("expires_in", "7200");
			return r;
		});
		routes.put("v1/getGuestPlayerIDAndroid.php", form -> {
			Device device = device(form.get("deviceid"));
			synchronized (this) {
				if (device.guest == null) {
					addGuest(device.deviceid);
				}
				device.player = device.guest;
				device.type = "ge";
			}
			return map("code", 0, "playerid", device.guest.playerid, "name", device.guest.name, "recoverCode", device.guest.recoverCode);
		});
		routes.put("getLoginAndroid.php", form -> {
			Device device = deviceByToken(form.get("token"));
			if (device == null) {
				return error(2000, "Your session has expired");
			}
			Player p;
			if ("fb".equals(form.get("type"))) {
				p = playerByFbId(form.get("userid"));
				if (p == null) {
					p = newPlayer("fb", form.get("userName"));
					p.fbId = form.get("userid");
				}
				p.birthday = form.get("birthday");
				p.sex = form.get("sex");
				p.email = form.get("email");
			} else {
				p = playerByAuid(form.get("auid"));
				if (p == null) {
					return error(1402, "No such player");
				}
			}
			device.player = p;
			device.type = p.type;
			return map("code", 0, "playerid", p.playerid, "fbId", p.fbId, "type", p.type, "name", p.name,
					"birthday", p.birthday, "auid", p.auid);
		});
		routes.put("setBindAndroid.php", form -> {
			Device device = deviceByToken(form.get("token"));
			if (device == null || device.player == null) {
				return error(2000, "Your session has expired");
			}
			Player p = device.player;
			if ("fb".equals(form.get("type"))) {
				p.fbId = form.get("userid");
				p.birthday = form.get("birthday");
			} else {
				Account account = accountByUserid(form.get("userid"));
				if (account == null) {
					return error(1403, "No such account");
				}
				p.auid = form.get("auid");
				p.userid = account.userid;
				account.players.add(p);
			}
			p.type = form.get("type");
			device.type = p.type;
			return map("code", 0, "playerid", p.playerid, "type", p.type, "fbId", p.fbId, "auid", p.auid, "birthday", p.birthday);
		});
		routes.put("guest/recoverAndroid.php", form -> {
			Player p = players.get(form.get("playerId"));
			if (p == null || p.recoverCode == null || !p.recoverCode.equals(form.get("recoverCode"))) {
				return error(4001, "The player ID or the recover code is wrong");
			}
			Device device = device(form.get("deviceId"));
			device.guest = p;
			device.player = p;
			device.type = "ge";
			return map("code", 0, "name", p.name, "playerid", p.playerid);
		});
		routes.put("initOrderAndroid.php", form -> {
			Device device = deviceByToken(form.get("token"));
			if (device == null) {
				return error(2000, "Your session has expired");
			}
			Order order = addOrder(form.get("orderid"), form.get("productid"), form.get("money"), form.get("roleid"),
					form.get("serverid"), "0");
			order.playerid = device.player == null ? null : device.player.playerid;
			return ok();
		});
		routes.put("confirmOrderAndroid_v2.php", form -> {
			Order order = orders.get(form.get("orderid"));
			if (order == null || deviceByToken(form.get("token")) == null) {
				return error(3003, "No such order");
			}
			Map<?, ?> receipt = gson.fromJson(form.get("receiptData"), Map.class);
			if (!signedByPlay(form.get("receiptData"), form.get("receiptSignature"))
					|| !order.productid.equals(receipt.get("productId")) || !"0".equals(order.showType)) {
				return error(3004, "The receipt does not match the order");
			}
			order.receiptData = form.get("receiptData");
			order.showType = "3";
			return ok();
		});
		routes.put("reAllot.php", form -> {
			Order order = orders.get(form.get("orderid"));
			if (order == null || !"1".equals(order.showType)) {
				return error(3005, "The order is not paid");
			}
			order.showType = "3";
			return ok();
		});
		routes.put("getOrders.php", form -> {
			List<Object> list = new ArrayList<Object>();
			for (Order o : orders.values()) {
				if (form.get("roleid") == null || form.get("roleid").equals(o.roleid)) {
					list.add(map("orderid", o.orderid, "productid", o.productid, "money", o.money, "showType", o.showType,
							"createTime", o.createTime));
				}
			}
			return map("code", 0, "orders", list);
		});
		routes.put("upload.php", form -> map("imgId", url() + "upload/" + form.get("avatar")));
		routes.put("getCommunityUrlIAndroid.php", form -> map("code", 0, "url", config.get("communityUrl")));
		routes.put("bindAu.php", form -> {
			Account account = accountByUserid(form.get("userId"));
			if (account == null) {
				return error(1403, "No such account");
			}
			account.fbId = form.get("fbId");
			account.binded.add("fb");
			return ok();
		});
		routes.put("player/bindGuestAndroid.php", form -> {
			Account account = accountByUserid(form.get("userId"));
			Device device = devices.get(form.get("deviceId"));
			if (account == null || device == null || device.guest == null) {
				return error(1403, "No such account");
			}
			device.guest.auid = String.valueOf(nextId++);
			device.guest.userid = account.userid;
			device.guest.type = "au";
			account.players.add(device.guest);
			return ok();
		});
		routes.put("player/listAndroid.php", form -> playerList(accountByUserid(form.get("userId"))));
		routes.put("player/addAndroid.php", form -> {
			Account account = accountByUserid(form.get("userId"));
			if (account != null) {
				addAccountPlayer(account);
			}
			return playerList(account);
		});
		routes.put("feedbackType.php", form -> {
			if (form.containsKey("qid")) {
				feedback.add(form);
				return map("code", 0, "message", "");
			}
			return map("code", 0, "result", map("typeList", config.get("feedbackTypes")));
		});
		routes.put("activity/getTopListAndroid.php", form -> {
			Map<String, Object> r = map("code", 0, "list", new ArrayList<Object>(activities));
			if (!activities.isEmpty()) {
				r.put("top", activities.get(0));
			}
			return r;
		});
		routes.put("activity/getMoreAndroid.php", form -> map("code", 0, "list", page(activities, form.get("begin"), form.get("limit"))));
		routes.put("activity/getMineAndroid.php", form -> map("code", 0, "list", page(activities, form.get("skip"), form.get("limit"))));
		routes.put("activity/shareAndroid.php", form -> {
			shares.add(form);
			return map("code", 0, "message", "");
		});
		routes.put("activity/getShareContentAndroid.php", form -> map("code", 0, "title", config.get("shareTitle"),
				"secondTitle", config.get("shareSecondTitle"), "description", config.get("shareDescription"), "link",
				url() + "share", "img", url() + "share.png"));
		routes.put("activity/inviteIndex", form -> map("code", 0, "count", invitesBy(form.get("userId")), "url", url() + "invite.png"));
		routes.put("activity/beforeInvite", form -> {
			for (Map<String, String> invite : new ArrayList<Map<String, String>>(invites)) {
				if (invite.get("beInviter").equals(form.get("beInviter")) && invite.get("fbId").equals(form.get("userId"))) {
					return map("code", 0, "state", "1", "content", map("text", ""), "message", "Already invited");
				}
			}
			return map("code", 0, "state", "0", "content", map("text", config.get("inviteText")), "message", "");
		});
		routes.put("activity/finishInvite", form -> {
			invites.add(form);
			return map("code", 0, "count", invitesBy(form.get("fbId")), "message", "");
		});
		Handler announcementPage = form -> map("code", 0, "count", announcements.size(),
				"announcements", page(announcements, form.get("skip"), form.get("limit")));
		routes.put("announcement/list.php", announcementPage);
		routes.put("announcement/get.php", announcementPage);
		routes.put("gcmAndroid.php", form -> {
			if (deviceByToken(form.get("token")) == null) {
				return error(2000, "Your session has expired");
			}
			pushTokens.put(form.get("pushtoken"), form.get("roleid"));
			return ok();
		});
		routes.put("unResgigcmAndroid.php", form -> {
			pushTokens.remove(form.get("pushtoken"));
			return ok();
		});
		routes.put("v1/getAuUrl.php", form -> map("code", 0, "url", auUrl()));
		routes.put("versionAndroid.php", form -> map("code", 0, "versionData", map("version", config.get("version"))));
		for (String path : new String[] { "uploadInfo.php", "v1/uploadLevelAndroid.php", "v1/uploadTimeAndroid.php",
				"uploadAFConversionData", "paymentAD", "messageFeedback", "sdkMenuState.php",
				"activityState.php", "activity/inviteAndroid.php",
				"activity/getInviteContentAndroid.php" }) {
			routes.put(path, form -> ok());
		}
	}

	/** A Play purchase is paid only when its receipt carries the billing store's signature. */
	private static boolean signedByPlay(String receiptData, String receiptSignature) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
					Base64.getDecoder().decode(LocalInAppBillingService.getInstance().getPublicKey()))));
			signature.update(receiptData.getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(receiptSignature));
		} catch (Exception e) {
			return false;
		}
	}

	/* ---------------- AU account server ---------------- */

	private void addAccountRoutes() {
		routes.put("v1/users/login", form -> {
			Map<?, ?> buffer = buffer(form);
			Account account = accounts.get(buffer.get("mobile"));
			Object password = buffer.get("password");
			if (account == null || password == null || !(password.equals(account.password) || password.equals(account.temp))) {
				return error(1001, "Wrong phone number or password");
			}
			account.temp = null;
			account.token = UUID.randomUUID().toString();
			account.refreshToken = UUID.randomUUID().toString();
			return map("code", 0, "userid", account.userid, "token", account.token, "refreshToken", account.refreshToken,
					"avatar", account.avatar, "username", account.username, "binded", account.binded);
		});
		routes.put("v1/account/fb/login", form -> {
			Object fbId = buffer(form).get("fbId");
			for (Account account : accounts.values()) {
				if (fbId != null && fbId.equals(account.fbId)) {
					account.token = UUID.randomUUID().toString();
					return map("code", 0, "userid", account.userid, "username", account.username, "avatar", account.avatar,
							"token", account.token, "mobile", account.mobile);
				}
			}
			return error(4004, "This Facebook account is not bound to a phone account");
		});
		routes.put("v1/users/get_temp_password", form -> {
			String mobile = (String) buffer(form).get("mobile");
			Account account;
			synchronized (this) {
				account = accounts.get(mobile);
				if (account == null) {
					account = addAccount(mobile, null);
				}
			}
			account.temp = String.valueOf(100000 + random.nextInt(900000));
			return map("code", 0, "temp", account.temp);
		});
		routes.put("v1/users/restpswd", form -> {
			Map<?, ?> buffer = buffer(form);
			Account account = accounts.get(buffer.get("mobile"));
			Object old = buffer.get("oldPassword");
			if (account == null || old == null || !(old.equals(account.password) || old.equals(account.temp))) {
				return error(1001, "Wrong phone number or password");
			}
			account.password = (String) buffer.get("password");
			return ok();
		});
		routes.put("v1/get_location_list", form -> map("code", 0, "result", map("locationList", config.get("locations"))));
		routes.put("v1/users/getUserInfo", form -> {
			Account account = accountByUserid(form.get("userId"));
			if (account == null) {
				return error(1403, "No such account");
			}
			return map("code", 0, "avatar", account.avatar, "username", account.username, "token", account.token,
					"mobile", account.mobile, "binded", account.binded);
		});
		routes.put("v1/users/setName", form -> {
			Account account = accountByUserid(form.get("userId"));
			if (account == null) {
				return error(1403, "No such account");
			}
			account.username = form.get("username");
			return ok();
		});
		routes.put("v1/users/setAvatar", form -> {
			Account account = accountByUserid(form.get("userId"));
			if (account == null) {
				return error(1403, "No such account");
			}
			account.avatar = form.get("avatar");
			return ok();
		});
		routes.put("v1/token/getAccessToken", form -> {
			for (Account account : accounts.values()) {
				if (form.get("refreshToken").equals(account.refreshToken)) {
					account.token = UUID.randomUUID().toString();
					return map("code", 0, "token", account.token);
				}
			}
			return error(3101, "Please log in again");
		});
		routes.put("v1/ssh/getPubKey", form -> map("code", 0, "key", Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded())));
	}

	/* ---------------- helpers ---------------- */

	private void serve(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
			String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			byte[] raw = readAll(exchange.getRequestBody());
			form.putAll(contentType != null && contentType.startsWith("multipart/form-data") ? multipart(raw, contentType)
					: parse(new String(raw, "UTF-8")));
			received.add(new Received(path, form, exchange.getRequestHeaders().getFirst("headerdata")));
			Object[] fail = failNext.remove(path);
			Handler handler = routes.get(path);
			byte[] body;
			int status = 200;
			if (fail != null) {
				body = gson.toJson(error((Integer) fail[0], (String) fail[1])).getBytes("UTF-8");
			} else if (path.startsWith("upload/") && uploads.containsKey(path.substring(7))) {
				body = uploads.get(path.substring(7));
			} else if (handler == null) {
				status = 404;
				body = new byte[0];
			} else {
				body = gson.toJson(handler.handle(form)).getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private SSLContext sslContext() throws Exception {
		File file = new File(System.getProperty("sdk.server.keystore", "stubs/sdk-server.p12"));
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream in = new FileInputStream(file);
		try {
			keyStore.load(in, "standin".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagerFactory.init(keyStore, "standin".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagerFactory.getKeyManagers(), null, null);
		return context;
	}

	/** The AU "buffer": Base64 of the RSA-encrypted JSON of the fields. */
	private Map<?, ?> buffer(Map<String, String> form) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		return gson.fromJson(new String(cipher.doFinal(Base64.getDecoder().decode(form.get("buffer"))), "UTF-8"), Map.class);
	}

	/** Fields of a multipart/form-data body; a file part is kept in uploads and its field gets the stored name. */
	private Map<String, String> multipart(byte[] raw, String contentType) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		for (String part : new String(raw, "ISO-8859-1").split(java.util.regex.Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end);
			byte[] value = part.substring(end + 4, part.length() - 2).getBytes("ISO-8859-1");
			String name = head.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=\"")) {
				String file = (nextId++) + "-" + head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				uploads.put(file, value);
				form.put(name, file);
			} else {
				form.put(name, new String(value, "UTF-8"));
			}
		}
		return form;
	}

	private static Map<String, String> parse(String encoded) throws Exception {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (encoded == null || encoded.length() == 0) {
			return form;
		}
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private Player newPlayer(String type, String name) {
		Player p = new Player();
		p.playerid = String.valueOf(nextId++);
		p.type = type;
		p.name = name == null || name.length() == 0 || name.equals("null") ? "Player" + p.playerid : name;
		players.put(p.playerid, p);
		return p;
	}

	private void addAccountPlayer(Account account) {
		Player p = newPlayer("au", null);
		p.auid = String.valueOf(nextId++);
		p.userid = account.userid;
		account.players.add(p);
	}

	private Map<String, Object> playerList(Account account) {
		if (account == null) {
			return error(1403, "No such account");
		}
		List<Object> list = new ArrayList<Object>();
		for (Player p : account.players) {
			list.add(map("type", 0, "playerId", p.playerid, "playername", p.name, "auid", p.auid, "userid", p.userid));
		}
		return map("code", 0, "result", map("playerList", list));
	}

	private Device deviceByToken(String token) {
		String deviceid = token == null ? null : tokens.get(token);
		return deviceid == null ? null : devices.get(deviceid);
	}

	private Account accountByUserid(String userid) {
		for (Account account : accounts.values()) {
			if (account.userid.equals(userid)) {
				return account;
			}
		}
		return null;
	}

	private Player playerByFbId(String fbId) {
		for (Player p : players.values()) {
			if (fbId != null && fbId.equals(p.fbId)) {
				return p;
			}
		}
		return null;
	}

	private Player playerByAuid(String auid) {
		for (Player p : players.values()) {
			if (auid != null && auid.equals(p.auid)) {
				return p;
			}
		}
		return null;
	}

	private int invitesBy(String fbId) {
		int count = 0;
		for (Map<String, String> invite : new ArrayList<Map<String, String>>(invites)) {
			if (invite.get("fbId") != null && invite.get("fbId").equals(fbId)) {
				count++;
			}
		}
		return count;
	}

	private static List<Object> page(List<Map<String, Object>> all, String skip, String limit) {
		List<Object> copy = new ArrayList<Object>(all);
		int from = Math.min(skip == null ? 0 : Integer.parseInt(skip), copy.size());
		int to = Math.min(from + (limit == null ? copy.size() : Integer.parseInt(limit)), copy.size());
		return copy.subList(from, to);
	}

	private static Map<String, Object> type(String id, String name) {
		return map("id", id, "name", name);
	}

	private static Map<String, Object> location(String num, String name) {
		return map("num", num, "name", name);
	}

	private static Map<String, Object> ok() {
		return map("code", 0);
	}

	private static Map<String, Object> error(int code, String message) {
		return map("code", code, "message", message);
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}
}
