package com.zenriza.pwrd.sdk.util;

import static org.junit.Assert.*;
import static com.zenriza.pwrd.sdk.SdkTesting.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.LocalInAppBillingService;
import com.dordenix.angelica.EngineStandIn;
import com.dordenix.platform.AndroidPlatform;
import com.facebook.Session;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SdkTesting;
import com.zenriza.pwrd.sdk.util.bean.Response;
import com.zenriza.pwrd.sdk.util.gcm.GCMIntentService;
import com.zenriza.pwrd.sdk.util.gcm.GCMRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import server.GatewayServer;

/** The SDK core's jobs, each from its caller, against the gateway / AU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreJobsTest {

	private GatewayServer server;
	private Activity activity;
	private Application app;
	private RITAIPWRDPlatform platform;

	@Before
	public void setUp() throws Exception {
		server = SdkTesting.startGateway();
		EngineStandIn.reset();
		app = RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		platform = RITAIPWRDPlatform.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		SdkTesting.stopGateway(server);
	}

	/** The login broadcast with this type, or null. */
	private Intent broadcast(int type) {
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (platform.LOGN_BROAD_RECEIVER_NAME.equals(intent.getAction()) && intent.getIntExtra("type", 0) == type) {
				return intent;
			}
		}
		return null;
	}

	private String deviceId() {
		return (String) ZenriZaPwrdNetWorkRoute.getInstance().getPhoneDeviceId(activity).get("deviceid");
	}

	/** Runs the service the app started, as the system would: it must be GCMIntentService. */
	private void runStartedGcmService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GCMIntentService.class, started).create().get().onHandleIntent(started);
	}

	private ZenriZaPwrdUserInfo user() {
		return ZenriZaPwrdUserInfo.getIntantce();
	}

	private static <T> AtomicReference<T> ref() {
		return new AtomicReference<T>();
	}

	private ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack into(final AtomicReference<Response> result) {
		return new ZenriZaPwrdCallBack.ZenriZaPwrdAuCallBack() {
			@Override
			public void result(Response response) {
				result.set(response);
			}
		};
	}

	/** Start-up: config and device state fill prefs and user info (a known player then gets login broadcast 10000). */
	private void startUp() throws Exception {
		platform.accessToken(activity);
		await(() -> user().gameToken != null);
	}

	@Test
	public void startUpTokenAndConfig() throws Exception {
		GatewayServer.Player guest = server.addGuest(deviceId());
		server.config.put("appsFlyerDevKey", "af-key");
		startUp();
		await(() -> broadcast(10000) != null && server.received("uploadAFConversionData").size() > 0);
		assertTrue(platform.isDoAppflyer);
		assertEquals(server.auUrl(), ZenrizaPwrdSharePreferencUtil.getAuURl(activity));
		assertTrue(ZenrizaPwrdSharePreferencUtil.getPubKey(activity).length() > 0);
		assertTrue(ZenrizaPwrdSharePreferencUtil.getMenuState(activity));
		assertEquals("ge", user().type);
		assertEquals(guest.playerid, user().playid);
		assertTrue(server.tokens.containsKey(user().gameToken));
		assertEquals(server.url() + "announcement/get.php", user().announcementUrl);
		assertEquals("solnerex_logo_tw", user().logo);
		Map<String, String> state = server.received("v1/getDeviceStateAndroid.php").get(0);
		assertEquals(deviceId(), state.get("deviceid"));
		assertEquals("1", state.get("gameid"));
		assertNotNull(server.received.get(0).headerdata);
		server.routes.put("getFBADID", form -> Map.of("code", 0, "fbid", "fb-activity"));
		assertEquals("fb-activity", new ZenriZaPwrdHttpNetwork(activity).getFBADID().getFbid());
	}

	/** A device without Bluetooth and a config without version data still start up and keep the config's URLs. */
	@Test
	public void startUpWithoutBluetoothOrVersionData() throws Exception {
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		GatewayServer.Handler config = server.routes.get("getConfig.php");
		server.routes.put("getConfig.php", form -> {
			Map<String, Object> reply = config.handle(form);
			reply.remove("versionData");
			return reply;
		});
		startUp();
		user().announcementUrl = null;
		ZenriZaPwrdNetWorkRoute.getInstance().getConfig(activity, response -> { });
		await(() -> user().announcementUrl != null);
	}

	/** The game's login (AndroidPlatform.apLogin) for a new device: login screen, its guest login, native logincallback. */
	@Test
	public void guestLoginFromTheGame() throws Exception {
		AndroidPlatform.javaInitPlatform(activity);
		await(() -> user().gameToken != null);
		AndroidPlatform.getInstance().apLogin();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.zenriza.pwrd.sdk.view.ZenriZaPwrdLoginActivty",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		platform.fastGame(activity);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GatewayServer.Player guest = server.devices.get(deviceId()).guest;
		assertEquals("0 " + guest.playerid + " " + user().gameToken, EngineStandIn.last("login"));
		assertEquals("ge", user().type);
		assertEquals(guest.recoverCode, ZenrizaPwrdSharePreferencUtil.getRecoverCode(activity));
		assertNotNull(broadcast(10011));
		// the guest's id and recovery code are kept as a picture, without opening the recovery code screen
		assertTrue(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "recover_" + guest.playerid + ".png").length() > 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void facebookLoginThroughTheStandIn() throws Exception {
		startUp();
		System.setProperty(Session.PROPERTY_USER_ID, "fb-777");
		AtomicReference<String> opened = ref();
		platform.fbLogin(activity, new RITAIPWRDPlatform.FBLoginListener() {
			@Override
			public void fbLoginCallBack() {
				opened.set(Session.getActiveSession().getAccessToken());
			}

			@Override
			public void cancle() {
				opened.set("cancel");
			}
		});
		await(() -> opened.get() != null);
		assertNotEquals("cancel", opened.get());
		// the login screen: no phone account has this Facebook id, so it logs in to the game server with it
		AtomicReference<Boolean> au = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().auFBLogin(activity, "fb-777", platform.getGameId(activity), response -> au.set(response == null));
		await(() -> au.get() != null);
		assertTrue(au.get());
		ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(activity, "fb-777", "Fei");
		await(() -> "fb".equals(user().type));
		assertEquals("fb-777", server.players.get(user().playid).fbId);
		assertEquals("fb", server.devices.get(deviceId()).type);
	}

	@Test
	public void guestRecoveryWithPlayerIdAndRecoverCode() throws Exception {
		GatewayServer.Player lost = server.addGuest("another-phone");
		startUp();
		AtomicReference<Response> wrong = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().recoverPlayer(activity, lost.playerid, "1", new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
			@Override
			public void result(Response response) {
				wrong.set(response);
			}
		});
		await(() -> wrong.get() != null);
		assertEquals("4001", wrong.get().getCode());
		assertEquals("The player ID or the recover code is wrong", wrong.get().getMessage());

		AtomicReference<Response> right = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().recoverPlayer(activity, lost.playerid, lost.recoverCode, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceOrderCallBack() {
			@Override
			public void result(Response response) {
				right.set(response);
			}
		});
		await(() -> right.get() != null);
		assertEquals(lost.playerid, right.get().getPlayerid());
		assertSame(lost, server.devices.get(deviceId()).guest);
	}

	/** The game's purchase (AndroidPlatform.apBuy): unpaid ends as native buycallback 3. */
	@Test
	public void unpaidPurchaseReachesThePayCallbackAsFailure() throws Exception {
		AndroidPlatform.javaInitPlatform(activity);
		await(() -> user().gameToken != null);
		AndroidPlatform.getInstance().apBuy("order-1", "gem_60", "Gem", 30, 60, "");
		await(() -> EngineStandIn.last("buy") != null);
		assertEquals("3 null", EngineStandIn.last("buy"));
		assertEquals("0", server.orders.get("order-1").showType);
		assertEquals("gem_60", server.received("initOrderAndroid.php").get(0).get("productid"));
		assertTrue(platform.sync);
	}

	@Test
	public void paidPurchaseIsConfirmedAndConsumed() throws Exception {
		AndroidPlatform.javaInitPlatform(activity);
		await(() -> user().gameToken != null);
		LocalInAppBillingService.getInstance().addProduct("gem_60", "NT$30", 30000000L, "TWD");
		LocalInAppBillingService.getInstance().setNextPurchaseResponse(LocalInAppBillingService.BILLING_RESPONSE_RESULT_OK);
		AndroidPlatform.getInstance().apBuy("order-2", "gem_60", "Gem", 30, 60, "");
		await(() -> EngineStandIn.last("buy") != null);
		assertEquals("0 null", EngineStandIn.last("buy"));
		assertEquals("3", server.orders.get("order-2").showType);
		Map<String, String> confirm = server.received("confirmOrderAndroid_v2.php").get(0);
		assertEquals("TWD", confirm.get("paypricelocal"));
		assertTrue(LocalInAppBillingService.getInstance().getOwnedPurchases().isEmpty());
	}

	@Test
	public void reAllotOnlyPaidOrders() throws Exception {
		startUp();
		server.addOrder("paid-1", "gem_60", "30", "r1", "s1", "1");
		server.addOrder("unpaid-1", "gem_60", "30", "r1", "s1", "0");
		final AtomicReference<String> paid = ref();
		final AtomicReference<String> unpaid = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().reAllotOrder(activity, "paid-1", payInto(paid));
		ZenriZaPwrdNetWorkRoute.getInstance().reAllotOrder(activity, "unpaid-1", payInto(unpaid));
		await(() -> paid.get() != null && unpaid.get() != null);
		assertEquals("success", paid.get());
		assertEquals("fail:3005", unpaid.get());
		assertEquals("3", server.orders.get("paid-1").showType);
	}

	private ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack payInto(final AtomicReference<String> result) {
		return new ZenriZaPwrdCallBack.ZenriZaPwrdInterfacePayCallBack() {
			@Override
			public void paySuccess() {
				result.set("success");
			}

			@Override
			public void payFail(int error) {
				result.set("fail:" + error);
			}
		};
	}

	@Test
	public void announcementAndActivityLists() throws Exception {
		startUp();
		server.addAnnouncement("Maintenance", 1420070400L, server.url() + "a/1");
		server.addAnnouncement("New server", 1420156800L, server.url() + "a/2");
		server.addAnnouncement("Event", 1420243200L, server.url() + "a/3");
		server.addActivity("Login bonus", "1", server.url() + "i.png", server.url() + "l", "activity/1");
		AtomicReference<Response> page = ref();
		AtomicReference<Boolean> onUiThread = ref();
		platform.getAnnouncementListData(activity, 2, 2, new ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceAnnounceCallBack() {
			@Override
			public void result(Response response) {
				onUiThread.set(Looper.myLooper() == Looper.getMainLooper());
				page.set(response);
			}
		});
		AtomicReference<Response> top = ref();
		AtomicReference<Response> more = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().getTopList(activity, into(top));
		ZenriZaPwrdNetWorkRoute.getInstance().getMoreList(activity, into(more));
		await(() -> page.get() != null && top.get() != null && more.get() != null);
		assertTrue(onUiThread.get());
		assertEquals(3, page.get().getCount());
		assertEquals("Event", page.get().getAnnouncements().get(0).getTitle());
		assertEquals("2015-01-03", DateUtil.getFormatTimeByYear(page.get().getAnnouncements().get(0).getStart_date()));
		assertEquals("Login bonus", top.get().getTop().getTitle());
		assertEquals("activity/1", more.get().getList().get(0).getUrl());
		platform.showAnnouncementView(activity);
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Maintenance", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pushRegistrationAndPushedMessage() throws Exception {
		AndroidPlatform.javaInitPlatform(activity);
		await(() -> user().gameToken != null);
		runStartedGcmService();
		AndroidPlatform.getInstance().setUserInfo("role-1", "Hero", "10", 7, "S7");
		String regId = GCMRegistrar.getRegistrationId(activity);
		await(() -> server.pushTokens.containsKey(regId) && server.received("uploadInfo.php").size() > 0);
		assertEquals("role-1", server.pushTokens.get(regId));
		assertEquals("S7", server.received("uploadInfo.php").get(0).get("servername"));

		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("message", "Server opens at 10:00");
		message.putExtra("showType", "1");
		message.addCategory(app.getPackageName());
		app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		runStartedGcmService();
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals("Server opens at 10:00", dialog.getStringExtra("text"));
		List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals("Server opens at 10:00", shadowOf(shown.get(0)).getContentText());
	}

	/** Server code 1000 (logged in on another device): stored, then the login screen shows the server's message. */
	@Test
	public void serverErrorCodeReachesTheUser() throws Exception {
		startUp();
		server.failNext("getLoginAndroid.php", 1000, "You logged in on another device");
		ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(activity, "fb-8", "Eight");
		SharedPreferences sp = activity.getSharedPreferences("ZenriZaPwrdSdk", Context.MODE_PRIVATE);
		await(() -> "yes".equals(sp.getString("loginAgain", "")) && broadcast(10001) != null);
		assertEquals("You logged in on another device", broadcast(1000).getStringExtra("message"));
		AtomicReference<Boolean> again = ref();
		assertTrue(platform.showLoginErrorDialog(activity, "fb", () -> again.set(true)));
		assertEquals("You logged in on another device", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(again.get());
	}

	/** Failed logins end in the failure broadcast: no game token (config failing), then no answer to the login (network error shown). */
	@Test
	public void failedLoginsEndInTheFailureBroadcast() throws Exception {
		server.failNext("getConfig.php", 1, "Maintenance");
		ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(activity, "fb-9", "Nine");
		await(() -> broadcast(10001) != null);
		startUp();
		shadowOf(app).clearBroadcastIntents();
		server.routes.remove("getLoginAndroid.php");
		ZenriZaPwrdNetWorkRoute.getInstance().fbLogin(activity, "fb-9", "Nine");
		await(() -> broadcast(10001) != null);
		assertEquals(activity.getString(ZenriZaPwrdResourceUtil.getStringId(activity, "error_network")),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	private ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack loginInto(final AtomicReference<String> result) {
		return new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
			@Override
			public void fastLoginSuccess() {
				result.set("success");
			}

			@Override
			public void fastLoginFail() {
				result.set("fail");
			}
		};
	}

	/** The phone login's caller hears of a wrong password when binding and of an unreachable AU server. */
	@Test
	public void phoneLoginFailuresReachTheCaller() throws Exception {
		startUp();
		server.addAccount("0912000001", "secret1");
		AtomicReference<String> bind = ref();
		platform.auLogin(activity, "0912000001", "wrong", "bind_value", loginInto(bind));
		await(() -> bind.get() != null);
		assertEquals("fail", bind.get());
		assertEquals("Wrong phone number or password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ZenrizaPwrdSharePreferencUtil.savaAuUrl(activity, "https://127.0.0.1:1/");
		AtomicReference<String> unreachable = ref();
		platform.auLogin(activity, "0912000001", "secret1", "", loginInto(unreachable));
		await(() -> unreachable.get() != null);
		assertEquals("fail", unreachable.get());
	}

	/** A guest's bind to a phone account that the server refuses: no success toast, the screen stays. */
	@Test
	public void refusedGuestBindIsNotShownAsSuccess() throws Exception {
		server.addGuest(deviceId());
		startUp();
		server.addAccount("0912000002", "secret2");
		server.failNext("player/bindGuestAndroid.php", 1403, "No such account");
		platform.auLogin(activity, "0912000002", "secret2", "bind_value", loginInto(ref()));
		await(() -> broadcast(1403) != null);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertFalse(activity.isFinishing());
	}

	/** A refused AU token refresh still answers the request's callback with the reply it had. */
	@Test
	public void failedTokenRefreshAnswersTheCallback() throws Exception {
		startUp();
		server.failNext("v1/users/setAvatar", 3100, "Token expired");
		AtomicReference<Response> result = ref();
		ZenriZaPwrdNetWorkRoute.getInstance().auSetAvatar(activity, "a.png", into(result));
		await(() -> result.get() != null);
		assertEquals("3100", result.get().getCode());
	}
}
