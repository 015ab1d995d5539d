// Stand-in for the authx auth server (api.authx.example) that com.tortatix.authx and com.zenriza.pwrd.sdk.util.authx call:
// RSA key exchange with its own key pair, RC4 streams per session, signed requests, the accounts it registers and logs in,
// the tokens and tickets it issues, the pay orders it records (paid when their request uri is fetched).
// Local, on 127.0.0.1 with a port chosen at start; point a client at it with Client.setAPIServer(address()) and
// Const.rsa_public_key_n = publicKeyModulus().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AuthxServer {
	/** One request as received: its path and parameters (decrypted). */
	public static class Request {
		public final String path;
		public final Map<String, String> params;

		Request(String path, Map<String, String> params) {
			this.path = path;
			this.params = params;
		}
	}

	private static class Failure extends Exception {
		final int code;

		Failure(int code, String description) {
			super(description);
			this.code = code;
		}
	}

	private static class Session {
		Cipher in, out;
		final Set<String> challenges = new HashSet<String>();
	}

	private static class Account {
		String username, password, uid, truename = "", idcard = "", mobile = "", email = "";
	}

	private static class Order {
		String uid, tradeNo;
		int amount;
	}

	private final HttpServer server;
	private final KeyPair keys;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, Account> accounts = new HashMap<String, Account>(); // by lower-case username
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	private final Map<String, String> expirations = new HashMap<String, String>(); // by token
	private final Map<String, String> tickets = new HashMap<String, String>(); // ticket -> token
	private final Map<String, String> mappedUids = new HashMap<String, String>(); // appid2 + " " + uid -> uid in appid2
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private int nextId = 10001;

	private AuthxServer() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(new RSAKeyGenParameterSpec(1024, RSAKeyGenParameterSpec.F4));
		keys = generator.generateKeyPair();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public static AuthxServer start() throws Exception {
		return new AuthxServer();
	}

	/** Registers an app the server accepts, with the secret its requests are signed with. */
	public synchronized AuthxServer addApp(String appid, String secret) {
		apps.put(appid, secret);
		return this;
	}

	/** host:port, as Client.setAPIServer takes it. */
	public String address() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	public byte[] publicKeyModulus() {
		return ((RSAPublicKey) keys.getPublic()).getModulus().toByteArray();
	}

	public List<Request> requests() {
		return requests;
	}

	/** Forgets every session, as after a server restart: the next call of a client gets a 302. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new TreeMap<String, String>();
		String form = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : read(exchange.getRequestBody());
		for (String pair : form == null ? new String[0] : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		try {
			if (path.equals("/oauth/key")) {
				requests.add(new Request(path, params));
				send(exchange, 200, json(keyExchange(exchange, params)));
				return;
			}
			if (path.startsWith("/pay/")) { // the pay page: the payer paying the order
				Order o = orders.get(path.substring(5));
				if (o != null) o.tradeNo = "T" + nextId++;
				send(exchange, o == null ? 404 : 200, o == null ? "no such order" : "paid");
				return;
			}
			Session session = sessions.get(cookie(exchange));
			if (session == null) {
				exchange.sendResponseHeaders(302, -1);
				return;
			}
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (!e.getKey().equals("version")) e.setValue(new String(session.in.update(Base64.getDecoder().decode(e.getValue())), "UTF-8"));
			}
			requests.add(new Request(path, params));
			Map<String, Object> reply;
			try {
				reply = call(session, path, params);
			} catch (Failure f) {
				reply = new LinkedHashMap<String, Object>();
				reply.put("error_code", f.code);
				reply.put("error_description", f.getMessage());
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			send(exchange, 200, Base64.getEncoder().encodeToString(session.out.update(json(reply).getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private Map<String, Object> keyExchange(HttpExchange exchange, Map<String, String> params) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		try {
			checkSign(params, "sign", params.get("appid"));
		} catch (Failure f) {
			reply.put("error_code", f.code);
			reply.put("error_description", f.getMessage());
			return reply;
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
		byte[] rc = rsa.doFinal(Base64.getDecoder().decode(params.get("rand")));
		byte[] rs = new byte[32];
		random.nextBytes(rs);
		Session session = new Session();
		session.in = rc4(md5(rc, rs, 0));
		session.out = rc4(md5(rc, rs, 16));
		String id = hex(16);
		sessions.put(id, session);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
		rsa.init(Cipher.ENCRYPT_MODE, keys.getPrivate()); // signed with the private key, opened with the public one
		reply.put("error_code", 0);
		reply.put("rand", Base64.getEncoder().encodeToString(rsa.doFinal(rs)));
		return reply;
	}

	private Map<String, Object> call(Session session, String path, Map<String, String> p) throws Exception {
		checkSign(p, "sign", p.get("appid"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("error_code", 0);
		Account a;
		if (path.equals("/oauth/challenge")) {
			String challenge = hex(8).toUpperCase();
			session.challenges.add(challenge);
			r.put("type", "text");
			r.put("challenge", challenge);
		} else if (path.equals("/oauth/token")) {
			challenge(session, p);
			a = accounts.get(p.get("username").toLowerCase());
			if (a == null || !loginMatches(a, p)) throw new Failure(203, "bad credentials");
			token(a, r);
		} else if (path.equals("/open/client/fastreg") || path.equals("/open/client/register")) {
			if (path.endsWith("register")) challenge(session, p);
			if (accounts.containsKey(p.get("username").toLowerCase())) throw new Failure(104, "username exists");
			a = new Account();
			a.username = p.get("username");
			a.password = p.get("password");
			a.uid = Integer.toString(nextId++);
			if (p.containsKey("truename")) a.truename = p.get("truename");
			if (p.containsKey("idcard")) a.idcard = p.get("idcard");
			accounts.put(a.username.toLowerCase(), a);
			token(a, r);
		} else if (path.equals("/open/client/supplement")) {
			a = account(p);
			challenge(session, p);
			a.truename = p.get("truename");
			a.idcard = p.get("idcard");
		} else if (path.equals("/open/client/bind")) {
			a = account(p);
			if (p.get("bearer").contains("@")) a.email = p.get("bearer");
			else a.mobile = p.get("bearer");
		} else if (path.equals("/open/client/status")) {
			a = account(p);
			r.put("bind_mobile", a.mobile);
			r.put("bind_email", a.email);
			r.put("idcard", a.idcard);
		} else if (path.equals("/open/user/info")) {
			r.put("uid", account(p).uid);
		} else if (path.equals("/oauth/token/refresh")) {
			a = account(p);
			tokens.remove(p.get("token"));
			token(a, r);
		} else if (path.equals("/oauth/ticket")) {
			account(p);
			String ticket = hex(12);
			tickets.put(ticket, p.get("token"));
			r.put("ticket", ticket);
		} else if (path.equals("/oauth/checkticket")) {
			String token = tickets.get(p.get("ticket"));
			a = tokens.get(token);
			if (a == null || !a.username.equalsIgnoreCase(p.get("username"))) throw new Failure(9, "invalid ticket");
			r.put("token", token);
			r.put("uid", a.uid);
			r.put("expiration", expirations.get(token));
		} else if (path.equals("/open/user/detail")) {
			a = account(p);
			if (!a.uid.equals(p.get("uid"))) throw new Failure(9, "invalid token");
			r.put("userid", a.uid);
			r.put("username", a.username);
			r.put("nickname", a.username);
		} else if (path.equals("/oauth/mapping/to") || path.equals("/oauth/mapping/from")) {
			Map<String, String> signed = new TreeMap<String, String>(p);
			signed.remove("sign");
			checkSign(signed, "sign2", p.get("appid2"));
			a = account(p);
			String key = p.get("appid2") + " " + a.uid;
			if (!mappedUids.containsKey(key)) mappedUids.put(key, Integer.toString(nextId++));
			boolean to = path.endsWith("to");
			if (!p.get("uid").equals(to ? a.uid : mappedUids.get(key))) throw new Failure(9, "invalid token");
			r.put("uid", to ? mappedUids.get(key) : a.uid);
		} else if (path.equals("/open/pay/direct")) {
			if (!uidKnown(p.get("uid"))) throw new Failure(2, "invalid parameters");
			if (orders.containsKey(p.get("orderid"))) throw new Failure(30001, "orderid existing");
			Order o = new Order();
			o.uid = p.get("uid");
			o.amount = Integer.parseInt(p.get("payamount"));
			if (o.amount <= 0) throw new Failure(10008, "bad payamount");
			orders.put(p.get("orderid"), o);
			r.put("requesturi", "http://" + address() + "/pay/" + p.get("orderid"));
		} else if (path.equals("/open/pay/query")) {
			Order o = orders.get(p.get("orderid"));
			if (o == null) throw new Failure(30002, "orderid unexisting");
			r.put("paystatus", o.tradeNo == null ? 2 : 1);
			r.put("out_trade_no", p.get("orderid"));
			r.put("trade_no", o.tradeNo == null ? "" : o.tradeNo);
			r.put("payamount", o.amount);
		} else {
			return null;
		}
		return r;
	}

	/** The app must be known and name its hex HMAC-MD5 (key: its secret) over the other values in key order. */
	private void checkSign(Map<String, String> p, String name, String appid) throws Exception {
		String secret = apps.get(appid);
		if (secret == null) throw new Failure(1, "invalid app");
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacMD5"));
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals(name)) mac.update((e.getKey() + e.getValue()).getBytes("UTF-8"));
		}
		if (!String.format("%032x", new BigInteger(1, mac.doFinal())).equals(p.get(name))) throw new Failure(3, "invalid sign");
	}

	private void challenge(Session session, Map<String, String> p) throws Failure {
		if (!session.challenges.remove(p.get("challenge"))) throw new Failure(103, "invalid challenge");
	}

	/** password = hex HMAC-MD5(challenge, MD5(lower(username) + secret)); the secret is the password or a ticket of the user. */
	private boolean loginMatches(Account a, Map<String, String> p) throws Exception {
		List<String> secrets = new ArrayList<String>();
		secrets.add(a.password);
		for (Map.Entry<String, String> t : tickets.entrySet()) {
			if (tokens.get(t.getValue()) == a) secrets.add(t.getKey());
		}
		Mac mac = Mac.getInstance("HmacMD5");
		mac.init(new SecretKeySpec(p.get("challenge").getBytes("ISO-8859-1"), "HmacMD5"));
		for (String secret : secrets) {
			byte[] hash = MessageDigest.getInstance("MD5").digest((a.username.toLowerCase() + secret).getBytes("ISO-8859-1"));
			if (String.format("%032x", new BigInteger(1, mac.doFinal(hash))).equals(p.get("password"))) return true;
		}
		return false;
	}

	/** The account of the token sent, which must be the username's when one is sent. */
	private Account account(Map<String, String> p) throws Failure {
		Account a = tokens.get(p.get("token"));
		if (a == null || (p.containsKey("username") && !a.username.equalsIgnoreCase(p.get("username")))) throw new Failure(9, "invalid token");
		return a;
	}

	private void token(Account a, Map<String, Object> r) {
		String token = hex(16);
		tokens.put(token, a);
		expirations.put(token, Long.toString(System.currentTimeMillis() / 1000 + 7200));
		r.put("token", token);
		r.put("expiration", expirations.get(token));
	}

	private boolean uidKnown(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) return true;
		}
		return false;
	}

	private String hex(int size) {
		byte[] b = new byte[size];
		random.nextBytes(b);
		return String.format("%0" + (size * 2) + "x", new BigInteger(1, b));
	}

	private static byte[] md5(byte[] rc, byte[] rs, int from) throws Exception {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(rc, from, 16);
		md5.update(rs, from, 16);
		return md5.digest();
	}

	private static Cipher rc4(byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance("ARCFOUR");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
		return cipher;
	}

	private static String cookie(HttpExchange exchange) {
		String cookies = exchange.getRequestHeaders().getFirst("Cookie");
		for (String c : cookies == null ? new String[0] : cookies.split(";")) {
			if (c.trim().startsWith("JSESSIONID=")) return c.trim().substring(11);
		}
		return null;
	}

	/** Flat, compact JSON as the client's parser reads it: numbers bare, strings quoted, no escapes. */
	private static String json(Map<String, Object> values) {
		StringBuilder sb = new StringBuilder("{");
		for (Map.Entry<String, Object> e : values.entrySet()) {
			if (sb.length() > 1) sb.append(',');
			sb.append('"').append(e.getKey()).append("\":");
			sb.append(e.getValue() instanceof Integer ? e.getValue().toString() : "\"" + e.getValue() + "\"");
		}
		return sb.append('}').toString();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}

	private static void send(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
