package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.*;
import static com.zenriza.pwrd.sdk.SdkTesting.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.games.Games;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SdkTesting;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdResourceUtil;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.zenriza.pwrd.sdk.util.bean.OrderBean;
import com.zenriza.pwrd.sdk.xlistview.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import server.GatewayServer;

/** The SDK's content screens, each opened as the code opens it, used against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

	private GatewayServer server;
	private Activity game;
	private RITAIPWRDPlatform platform;

	@Before
	public void setUp() throws Exception {
		server = SdkTesting.startGateway();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		platform = RITAIPWRDPlatform.getInstance();
		// the game starts and its known guest logs in
		server.addGuest((String) ZenriZaPwrdNetWorkRoute.getInstance().getPhoneDeviceId(game).get("deviceid"));
		platform.accessToken(game);
		await(() -> ZenriZaPwrdUserInfo.getIntantce().gameToken != null);
	}

	@After
	public void tearDown() throws Exception {
		SdkTesting.stopGateway(server);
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

	/** A screen started as the floating menu starts them: new task, single top. */
	private <T extends Activity> T openAsMenu(Class<T> screen) {
		Intent intent = new Intent(game, screen).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The row view the adapter makes for position, as the list shows it. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private void connectPlayGames() throws Exception {
		platform.goGooglePlay(game, null);
		await(() -> platform.isGooglePlayLogin(game));
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void communityLoadsTheForumUrl() throws Exception {
		server.failNext("getCommunityUrlIAndroid.php", 3100, "Busy");
		platform.showCommunityView(game);
		ZenriZaPwrdCommunityActivty failed = open(game, ZenriZaPwrdCommunityActivty.class);
		await(() -> !((LoadingView) view(failed, "loading_view")).isShowing());
		assertTrue(view(failed, "zenrizaPwrdWebVew").isClickable());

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

		// pulling the list down reloads the first page in place of both
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
		await(() -> server.received("announcement/list.php").size() == 3 && list.getAdapter().getCount() == 12);
		assertEquals("0", server.received("announcement/list.php").get(2).get("skip"));

		// an item opens the announcement in the web view
		int row = 3; // header + "Notice 3"
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		ZenrizaPwrdAnnouncementWebView web = open(screen, ZenrizaPwrdAnnouncementWebView.class);
		assertEquals(server.url() + "notice/3", shadowOf((WebView) view(web, "webView")).getLastLoadedUrl());
	}

	@Test
	public void eventTabsFilled() throws Exception {
		server.addActivity("Spring", "invite", server.url() + "a1.png", server.url() + "act/1", "act/1.html");
		server.addActivity("Summer", "share", server.url() + "a2.png", server.url() + "act/2", "act/2.html");
		server.addActivity("Autumn", "", server.url() + "a3.png", server.url() + "act/3", "act/3.html");
		ZenrizaPwrdActivityView screen = openAsMenu(ZenrizaPwrdActivityView.class);
		await(() -> view(screen, "activity_layout").getVisibility() == View.VISIBLE);
		view(screen, "top_image").performClick();
		Intent top = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.url() + "act/1", top.getStringExtra("ann_url"));
		assertEquals("invite", top.getStringExtra("type"));

		view(screen, "my_tab").performClick();
		await(() -> tabList(screen, "my_tab") != null && tabList(screen, "my_tab").getAdapter().getCount() == 3);
		assertEquals(ZenriZaPwrdUserInfo.getIntantce().playid, server.received("activity/getMineAndroid.php").get(0).get("playerId"));

		view(screen, "more_tab").performClick();
		await(() -> tabList(screen, "more_tab") != null && tabList(screen, "more_tab").getAdapter().getCount() == 3);
		ListView more = tabList(screen, "more_tab");
		assertEquals("Summer", ((TextView) row(more, 1).findViewById(ZenriZaPwrdResourceUtil.getId(screen, "titie"))).getText().toString());
		more.performItemClick(row(more, 1), 1, 1);
		Intent item = shadowOf(screen).getNextStartedActivity();
		assertEquals(server.url() + "act/2", item.getStringExtra("ann_url"));
		assertEquals("action", item.getStringExtra("action"));
	}

	/** The list of the tab's fragment (tagged with the tab's id), once it has a view. */
	private static ListView tabList(ZenrizaPwrdActivityView screen, String tab) {
		android.support.v4.app.Fragment f = screen.getSupportFragmentManager().findFragmentByTag("" + view(screen, tab).getId());
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(ZenriZaPwrdResourceUtil.getId(screen, "list_view"));
	}

	@Test
	public void friendInvitedAndTheCountSent() throws Exception {
		System.setProperty(Session.PROPERTY_USER_ID, "fb100");
		System.setProperty(Request.PROPERTY_USER_FRIENDS, "f1:Amy,f2:Ben,f3:Cat,f4:Dan,f5:Eve");
		connectPlayGames();
		ZenrizaPwrdInvitableView screen = openAsMenu(ZenrizaPwrdInvitableView.class);
		final ListView list = view(screen, "list_view");
		await(() -> list.getAdapter().getCount() == 4);
		assertEquals(View.VISIBLE, view(screen, "next_btn").getVisibility());
		assertEquals("fb100", server.received("activity/inviteIndex").get(0).get("userId"));

		row(list, 1).findViewById(ZenriZaPwrdResourceUtil.getId(screen, "btn")).performClick();
		await(() -> server.invites.size() == 1);
		Map<String, String> invite = server.invites.get(0);
		assertEquals("f2", invite.get("beInviter"));
		assertEquals("fb100", invite.get("fbId"));
		final TextView count = view(screen, "invitable_count_text");
		await(() -> count.getText().toString().endsWith("1"));
		assertTrue(Games.Achievements.getUnlocked().contains("achievement_invite_1"));

	}

	@Test
	public void feedbackPostedWithTypeAndPicture() throws Exception {
		// opened as the order list's "contact service" opens it
		ZenrizaPwrdCustomerView screen = Robolectric.buildActivity(ZenrizaPwrdCustomerView.class,
				new Intent(game, ZenrizaPwrdCustomerView.class)).setup().get();
		view(screen, "type_layout").performClick();
		await(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		ZenrizaPwrdSelectLocationView types = Robolectric.buildActivity(ZenrizaPwrdSelectLocationView.class, pick).setup().get();
		ListView list = view(types, "list_view");
		list.performItemClick(row(list, 1), 1, 1);
		assertTrue(types.isFinishing());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("Payment", ((TextView) view(screen, "type")).getText().toString());

		// a picture from the gallery, written where the screen asked for it, is uploaded
		view(screen, "upload").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[] { 1, 2, 3 });
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent());
		await(() -> server.uploads.size() == 1);
		await(() -> !screen.getString(ZenriZaPwrdResourceUtil.getStringId(screen, "customer_upload"))
				.equals(((TextView) view(screen, "upload")).getText().toString()));
		// ... and one the picker hands back without writing it there
		view(screen, "upload").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		File picked = new File(screen.getCacheDir(), "picked.jpg");
		Files.write(picked.toPath(), new byte[] { 4, 5, 6 });
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		await(() -> server.uploads.size() == 2 && !screen.loadingDialog.isShowing());
		String second = server.uploads.entrySet().stream().filter(e -> e.getValue().length == 3 && e.getValue()[0] == 4)
				.findFirst().get().getKey();

		((TextView) view(screen, "text")).setText("My gems did not arrive");
		((TextView) view(screen, "phone_num")).setText("0912345678");
		((TextView) view(screen, "email")).setText("me@example.com");
		view(screen, "post").performClick();
		await(() -> screen.isFinishing());
		Map<String, String> sent = server.feedback.get(0);
		assertEquals("2", sent.get("qid"));
		assertEquals("me@example.com", sent.get("email"));
		assertEquals("My gems did not arrive", sent.get("content"));
		assertEquals(server.url() + "upload/" + second, sent.get("image"));
	}

	@Test
	public void ordersListedOneRepaidUnpaidAndOneReallotted() throws Exception {
		platform.loginSuccess(game, "r1", "Hero", "s1", "Server 1", 1, 0);
		server.addOrder("o1", "gem_60", "1.99", "r1", "s1", "0");
		server.addOrder("o2", "gem_300", "9.99", "r1", "s1", "1");
		server.addOrder("o9", "gem_60", "1.99", "r2", "s1", "0");
		ZenrizaPwrdOrderListView screen = openAsMenu(ZenrizaPwrdOrderListView.class);
		final ListView list = view(screen, "list_view");
		await(() -> list.getAdapter().getCount() == 2);
		int unpaid = position(list.getAdapter(), "o1");
		View paying = row(list, unpaid).findViewById(ZenriZaPwrdResourceUtil.getId(screen, "paying"));
		assertEquals(View.VISIBLE, ((View) paying.getParent()).getVisibility());
		paying.performClick();
		await(() -> broadcast(10013));
		assertEquals("0", server.orders.get("o1").showType);
		assertTrue(server.received("confirmOrderAndroid_v2.php").isEmpty());

		row(list, position(list.getAdapter(), "o2")).findViewById(ZenriZaPwrdResourceUtil.getId(screen, "order_quikly")).performClick();
		await(() -> "3".equals(server.orders.get("o2").showType));
	}

	private static int position(ListAdapter adapter, String orderid) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((OrderBean) adapter.getItem(i)).getOrderid().equals(orderid)) {
				return i;
			}
		}
		throw new AssertionError(orderid);
	}

	private boolean broadcast(int type) {
		for (Intent intent : shadowOf(game.getApplication()).getBroadcastIntents()) {
			if (platform.LOGN_BROAD_RECEIVER_NAME.equals(intent.getAction()) && intent.getIntExtra("type", 0) == type) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void playGamesScreenStartsAchievementsAndRanks() throws Exception {
		connectPlayGames();
		ZenrizaPwrdGooglePlayActivity screen = openAsMenu(ZenrizaPwrdGooglePlayActivity.class);
		view(screen, "rank").performClick();
		assertEquals(9003, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		view(screen, "achievement").performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult achievements = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, achievements.intent.getAction());
		assertEquals(9002, achievements.requestCode);
		// signed out on the achievements screen: the Play Games screen closes
		shadowOf(screen).receiveResult(achievements.intent, 10001, null);
		assertTrue(screen.isFinishing());
		assertFalse(platform.isGooglePlayLogin(game));
	}

	/** The newest window (the ball or the menu DotView adds) holding a view with this id. */
	private View window(String id) {
		View found = null;
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.findViewById(ZenriZaPwrdResourceUtil.getId(game, id)) != null) {
				found = root.findViewById(ZenriZaPwrdResourceUtil.getId(game, id));
			}
		}
		return found;
	}

	@Test
	public void floatingBallShownAndHiddenItsMenuOpensEachScreen() throws Exception {
		System.setProperty(Session.PROPERTY_USER_ID, "fb100");
		Session.openActiveSession(game, true, null);
		connectPlayGames();
		// the game resumes: the facade puts the ball on the game's screen
		platform.resumeToken(game);
		assertNotNull(platform.dot);
		View ball = window("dot_layout");
		assertEquals(View.VISIBLE, ball.getVisibility());
		platform.onStopToken(game);
		assertEquals(View.GONE, ball.getVisibility());
		platform.resumeToken(game);
		assertEquals(View.VISIBLE, ball.getVisibility());
		window("touch_ball").performClick();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, window("center_layout").getVisibility());

		String[] screens = { "ZenriZaPwrdUserInfoActivity", "ZenrizaPwrdAnnouncementListView", "ZenrizaPwrdOrderListView",
				"ZenriZaPwrdCommunityActivty", null, "ZenrizaPwrdInvitableView", "ZenrizaPwrdActivityView",
				"ZenrizaPwrdGooglePlayActivity" };
		for (int i = 0; i < screens.length; i++) {
			tap(window("center_view" + (i + 1)));
			if (screens[i] != null) {
				assertEquals(getClass().getPackage().getName() + "." + screens[i],
						shadowOf(game).getNextStartedActivity().getComponent().getClassName());
			}
		}
		// the share item posts to Facebook, then counts the share on the gateway and in Play Games
		await(() -> server.shares.size() == 2);
		assertEquals("share_begin", server.shares.get(0).get("type"));
		assertEquals("share_success", server.shares.get(1).get("type"));
		await(() -> ZenrizaPwrdSharePreferencUtil.getShareNum(game) == 1);
		assertTrue(Games.Achievements.getUnlocked().contains("achievement_share_1"));
	}
}
