// Stand-in for the tracking and ad servers the small SDKs post to: the ad config server (ad_url, ADSDKPlatform),
// TelneRel's CPA server, HodoTrack's CPI endpoint, Valriria's open report and velvozo's app track.
// Local, on 127.0.0.1 with a port chosen at start; pointSettings() points every SDK's host setting at it.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TrackingServer {
	public static final String AD_CONFIG = "/static";
	public static final String CPA_TARGETS = "/telnerel/api/v1/targets/";
	public static final String CPI = "/cpi/sendcpi.php";
	public static final String OPEN_RETURN = "/portal/analysis/openreturn/";
	public static final String APP_TRACK = "/delivery/";

	/** One request as received: path, query and form fields (decoded), headers (names lower case). */
	public static class Post {
		public String method, path, body;
		public Map<String, String> query, fields, headers = new HashMap<String, String>();
	}

	private final HttpServer server;
	private final Map<String, Map<String, Object>> adConfigs = new HashMap<String, Map<String, Object>>();
	private final List<Post> posts = new ArrayList<Post>();

	private TrackingServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		HttpHandler handler = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		for (String path : new String[] { AD_CONFIG, CPA_TARGETS, CPI, OPEN_RETURN, APP_TRACK })
			server.createContext(path, handler);
		server.start();
	}

	public static TrackingServer start() throws IOException {
		return new TrackingServer();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Points the ad_url override and each SDK's host setting (system properties) at this server. */
	public void pointSettings() {
		System.setProperty("ad_url", url());
		System.setProperty("telnerel.cpa_url", url() + CPA_TARGETS.substring(1));
		System.setProperty("alteto.cpi_url", url() + CPI.substring(1));
		System.setProperty("valriria.openreturn_url", url() + OPEN_RETURN.substring(1));
		System.setProperty("velvozo.apptrack_url", url() + APP_TRACK.substring(1) + "?apptrack&p={0}&deviceId={2}&plat=Android&v={1}");
	}

	public static void clearSettings() {
		for (String key : new String[] { "ad_url", "telnerel.cpa_url", "alteto.cpi_url", "valriria.openreturn_url", "velvozo.apptrack_url" })
			System.clearProperty(key);
	}

	/** The ad config answered to a POST /static with this gameId: {"code":0} plus these fields; other games get 404. */
	public synchronized void setAdConfig(String gameId, Map<String, Object> config) {
		adConfigs.put(gameId, config);
	}

	public synchronized List<Post> posts(String path) {
		List<Post> list = new ArrayList<Post>();
		for (Post post : posts)
			if (post.path.equals(path))
				list.add(post);
		return list;
	}

	/** Waits up to timeoutMillis for the n-th (from 1) request to path; null if it did not come. */
	public synchronized Post await(String path, int n, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (posts(path).size() < n && System.currentTimeMillis() < end)
			wait(Math.max(1, end - System.currentTimeMillis()));
		List<Post> list = posts(path);
		return list.size() < n ? null : list.get(n - 1);
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Post post = new Post();
		post.method = exchange.getRequestMethod();
		post.path = exchange.getRequestURI().getPath();
		post.body = read(exchange.getRequestBody());
		post.query = parse(exchange.getRequestURI().getRawQuery());
		post.fields = parse(post.body);
		for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet())
			post.headers.put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
		int status = 200;
		Object reply = post.fields;
		synchronized (this) {
			posts.add(post);
			notifyAll();
			if (post.path.equals(AD_CONFIG)) {
				Map<String, Object> config = adConfigs.get(post.fields.get("gameId"));
				Map<String, Object> json = new LinkedHashMap<String, Object>();
				if (config != null) {
					json.put("code", 0);
					json.putAll(config);
				} else {
					status = 404;
				}
				reply = json;
			}
		}
		byte[] out = new Gson().toJson(reply).getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Map<String, String> parse(String s) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (s != null && s.length() > 0)
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			buffer.write(b, 0, n);
		return buffer.toString("UTF-8");
	}
}
