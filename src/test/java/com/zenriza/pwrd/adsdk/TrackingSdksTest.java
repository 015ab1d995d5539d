package com.zenriza.pwrd.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alteto.track.HodoTrack;
import com.alteto.track.TrackListener;
import com.telnerel.TelneRel;
import com.telnerel.TelneRelSharePrefHandler;
import com.telnerel.model.CPATarget;
import com.telnerel.utils.AIdGetter;
import com.velvozo.ad.AdCheck;
import com.velvozo.ad.WebServiceConnect;
import com.velvozo.ad.WebServiceDO;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TrackingServer;
import tw.com.solnerex.android.smg.R;

/** The tracking and ad SDKs, each started the way its caller starts it, against the local TrackingServer. */
@RunWith(RobolectricTestRunner.class)
public class TrackingSdksTest {
	private TrackingServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = TrackingServer.start();
		server.pointSettings();
		resetStatic(AIdGetter.class, "sInstance");
		resetStatic(TelneRelSharePrefHandler.class, "sTelneRelSharePrefData");
		Application app = RuntimeEnvironment.getApplication();
		// targetSdkVersion 22: the manifest's permissions are granted at install
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		TrackingServer.clearSettings();
		resetStatic(AIdGetter.class, "sInstance");
	}

	@Test
	public void hodoTrackPostsInstallThenOnDone() throws Exception {
		BlockingQueue<String> result = startHodoTrack();
		TrackingServer.Post post = server.await(TrackingServer.CPI, 1, 10000);
		assertEquals("android", post.fields.get("ostype"));
		assertEquals("2.0.0", post.fields.get("version"));
		assertEquals(activity.getPackageName(), post.fields.get("app_track_code"));
		assertTrue(post.fields.containsKey("uid") && post.fields.containsKey("macaddress"));
		assertEquals("done", result.poll(10, TimeUnit.SECONDS));
		assertTrue(activity.getSharedPreferences("hodotrack", Context.MODE_PRIVATE).getBoolean(activity.getPackageName(), false));
	}

	@Test
	public void hodoTrackServerDownIsReportedFailed() throws Exception {
		server.stop();
		assertEquals("連線失敗！", startHodoTrack().poll(15, TimeUnit.SECONDS));
	}

	@Test
	public void telneRelFromMainActivityReportsInstallOnce() throws Exception {
		TelneRel.initialize(activity, "YOUR_TELNEREL_APP_KEY", "YOUR_TELNEREL_APP_SECRET", new TelneRel.InitCompleteListener() {
			public void initCompleteListener() {
				TelneRel.startTracking();
			}
		});
		TrackingServer.Post post = server.await(TrackingServer.CPA_TARGETS, 1, 10000);
		assertEquals("YOUR_TELNEREL_APP_KEY", post.fields.get("appid"));
		assertEquals("YOUR_TELNEREL_APP_SECRET", post.fields.get("api_key"));
		assertEquals("1", post.fields.get("os"));
		assertEquals("1.1.0", post.fields.get("version"));
		assertEquals("", post.fields.get("action"));
		assertEquals(adId(), post.fields.get("aid"));
		assertEquals(activity.getSharedPreferences("openudid_prefs", 0).getString("openudid", null), post.fields.get("udid"));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSharedPreferences("TelneRelSharePref", 0).getInt("APP_HAS_LAUNCHED", 0) == 1;
			}
		});
		TelneRel.startTracking();
		Thread.sleep(300);
		assertEquals(1, server.posts(TrackingServer.CPA_TARGETS).size());
	}

	@Test
	public void telneRelTrackingBeforeTheAdIdLookupSendsNothing() throws Exception {
		Field target = TelneRel.class.getDeclaredField("sCPATarget");
		target.setAccessible(true);
		target.set(null, new CPATarget());
		TelneRel.startTrackingWithAction("open");
		assertTrue(server.posts(TrackingServer.CPA_TARGETS).isEmpty());
	}

	@Test
	public void velvozoPassesOverNonTextClipsAndHandsEveryAdReplyToItsHandler() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/media/1")));
		assertFalse(new AdCheck(activity).matchDownloadData());

		assertEquals("no ad", ((WebServiceDO.ResultDO) adReply("result", "error", "error_msg", "no ad")).error_msg);
		assertEquals(0, adReply()); // not an ad reply: what 0, as when offline
	}

	private Object adReply(String... fields) throws Exception {
		final Object[] reply = { null };
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				if (msg.obj != null || msg.what == 0)
					reply[0] = msg.obj != null ? msg.obj : msg.what;
			}
		};
		WebServiceDO.WebServiceFuncDO ad = new WebServiceDO().new WebServiceFuncDO();
		ad.ParserType = WebServiceDO.ParserType.ParserAd;
		ad.WebServiceUrl = server.url() + TrackingServer.APP_TRACK.substring(1);
		ad.FuncName = "?ad";
		for (int i = 0; i < fields.length; i += 2)
			ad.lstParams.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		new WebServiceConnect(activity, handler).execute(ad);
		until(() -> reply[0] != null);
		return reply[0];
	}

	@Test
	public void initADFansOutFromTheServedConfig() throws Exception {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("kuID", "ku-app");
		config.put("kuKey", "ku-key");
		config.put("VALRIRIA_GAME_ID", "g7");
		config.put("VALRIRIA_APPLY_ID", "a9");
		config.put("mf_switch", "1");
		server.setAdConfig(activity.getString(R.string.game_app_id), config);
		final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("VelvoZo", activity.getPackageName() + "!" + System.currentTimeMillis() + "!AD42"));

		ADSDKPlatform.initAD(activity);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return server.posts(TrackingServer.OPEN_RETURN).size() == 1 && server.posts(TrackingServer.APP_TRACK).size() == 1
						&& activity.getSharedPreferences("TelneRelSharePref", 0).getInt("APP_HAS_LAUNCHED", 0) == 1;
			}
		});
		TrackingServer.Post ad = server.posts(TrackingServer.AD_CONFIG).get(0);
		assertEquals("1", ad.fields.get("gameId"));
		assertEquals("android", ad.fields.get("ostype"));
		assertEquals("*/*", ad.headers.get("accept"));
		assertTrue(ad.headers.get("user-agent").startsWith("ritaisdk (Android "));
		TrackingServer.Post cpa = server.posts(TrackingServer.CPA_TARGETS).get(0);
		assertEquals("ku-app", cpa.fields.get("appid"));
		assertEquals("ku-key", cpa.fields.get("api_key"));
		assertEquals(adId(), cpa.fields.get("aid"));
		TrackingServer.Post open = server.posts(TrackingServer.OPEN_RETURN).get(0);
		assertEquals("g7", open.fields.get("GAME_ID"));
		assertEquals("a9", open.fields.get("APPLY_ID"));
		assertEquals(adId(), open.fields.get("UUID"));
		TrackingServer.Post appTrack = server.posts(TrackingServer.APP_TRACK).get(0);
		assertEquals("AD42", appTrack.query.get("p"));
		assertEquals("Android", appTrack.query.get("plat"));
		assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	private BlockingQueue<String> startHodoTrack() {
		final BlockingQueue<String> result = new ArrayBlockingQueue<String>(2);
		HodoTrack track = new HodoTrack(activity);
		track.setListener(new TrackListener() {
			public void onFailed(String msg) {
				result.add(msg);
			}

			public void onDone() {
				result.add("done");
			}
		});
		track.start();
		return result;
	}

	private String adId() {
		return activity.getSharedPreferences("gms_advertising_id", 0).getString("adid", null);
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private static void resetStatic(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
