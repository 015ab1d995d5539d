package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.brimemex.gamesdk.GameSdk;
import com.facebook.Session;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.stub.GatewayServer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** The SDK's content screens, each opened as the code opens it, used against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	private GatewayServer server;
	private Activity game;
	private RITAIPWRDPlatform platform;

	@Before
	public void setUp() throws Exception {
		server = GatewayServer.start();
		System.setProperty(RITAIPWRDPlatform.URL_SETTING, server.url());
		resetSingletons();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		platform = RITAIPWRDPlatform.getInstance();
		// the game starts and its known guest logs in
		server.addGuest((String) ZenriZaPwrdNetWorkRoute.getInstance().getPhoneDeviceId(game).get("deviceid"));
		platform.accessToken(game);
		await(() -> ZenriZaPwrdUserInfo.getIntantce().gameToken != null);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
		System.clearProperty(RITAIPWRDPlatform.URL_SETTING);
		resetSingletons();
	}

	private static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { RITAIPWRDPlatform.class, ZenriZaPwrdUserInfo.class, ZenriZaPwrdNetWorkRoute.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Session.setActiveSession(null);
		Constructor<GameSdk> c = GameSdk.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = GameSdk.class.getDeclaredField("ourInstance");
		f.setAccessible(true);
		f.set(null, c.newInstance());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T view(Activity activity, String name) {
		return (T) activity.findViewById(ZenriZaPwrdResourceUtil.getId(activity, name));
	}

	/** Builds the screen the last startActivity of from asked for. */
	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void communityLoadsTheForumUrl() throws Exception {
		platform.showCommunityView(game);
		ZenriZaPwrdCommunityActivty community = open(game, ZenriZaPwrdCommunityActivty.class);
		final WebView web = view(community, "zenrizaPwrdWebVew");
		await(() -> server.url().concat("community/").equals(shadowOf(web).getLastLoadedUrl()));
	}

	@Test
	public void announcementsListedThenNextPageAppendedAndOneOpened() throws Exception {
		for (int i = 1; i <= 13; i++) {
			server.addAnnouncement("Notice " + i, 1420070400L + i * 86400, server.url() + "notice/" + i);
		}
		platform.showAnnouncementListView(game);
		ZenrizaPwrdAnnouncementListView screen = open(game, ZenrizaPwrdAnnouncementListView.class);
		final XListView list = view(screen, "list_view");
		await(() -> list.getAdapter().getCount() == 12); // 10 rows, header and footer
		assertEquals("0", server.received("announcement/list.php").get(0).get("skip"));

		// the footer ("load more") asks for the second page
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		await(() -> list.getAdapter().getCount() == 15);
		assertEquals("10", server.received("announcement/list.php").get(1).get("skip"));

		// an item opens the announcement in the web view
		int row = 3; // header + "Notice 3"
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ZenrizaPwrdAnnouncementWebView web = open(screen, ZenrizaPwrdAnnouncementWebView.class);
		assertEquals(server.url() + "notice/3", shadowOf((WebView) view(web, "webView")).getLastLoadedUrl());
	}
}
