package com.zenriza.pwrd.sdk.view;

import static org.junit.Assert.*;
import static com.zenriza.pwrd.sdk.SdkTesting.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SdkTesting;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdCallBack;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;
import com.zenriza.pwrd.sdk.util.ZenrizaPwrdSharePreferencUtil;
import com.edmodo.cropper.cropwindow.CropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import server.GatewayServer;

/** The SDK's account screens, opened as the code opens them and used as a player would, against the gateway / AU stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private GatewayServer server;
	private Activity game;
	private RITAIPWRDPlatform platform;

	@Before
	public void setUp() throws Exception {
		server = SdkTesting.startGateway();
		game = Robolectric.buildActivity(Activity.class).setup().get();
		platform = RITAIPWRDPlatform.getInstance();
	}

	@After
	public void tearDown() throws Exception {
		SdkTesting.stopGateway(server);
	}

	private static ZenriZaPwrdUserInfo user() {
		return ZenriZaPwrdUserInfo.getIntantce();
	}

	/** Opens the screen the code just started (with its Intent and extras). */
	private <T extends Activity> T opened(Class<T> screen) {
		Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static View view(Activity a, String id) {
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private static View view(View parent, Activity a, String id) {
		return parent.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}

	private static void tap(Activity a, String id) {
		assertTrue(id, view(a, id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	private static String string(Activity a, String name) {
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	private static void clickAlert(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Start-up of the SDK: config, AU address and key, gateway token. */
	private void startUp() throws Exception {
		platform.accessToken(game);
		await(() -> user().gameToken != null);
	}

	/** Logged in to a phone account by the AU login (the role choice is then started). */
	private GatewayServer.Account auAccount() throws Exception {
		GatewayServer.Account account = server.addAccount("0912345678", "secret1");
		startUp();
		String[] done = new String[1];
		platform.auLogin(game, account.mobile, "secret1", null, new ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack() {
			@Override
			public void fastLoginSuccess() {
				done[0] = "ok";
			}

			@Override
			public void fastLoginFail() {
				done[0] = "fail";
			}
		});
		await(() -> done[0] != null);
		assertEquals("ok", done[0]);
		return account;
	}

	/** ... and playing its first character. */
	private GatewayServer.Account auPlayer() throws Exception {
		GatewayServer.Account account = auAccount();
		shadowOf(game.getApplication()).clearNextStartedActivities();
		ZenriZaPwrdNetWorkRoute.getInstance().auLogin(game, account.players.get(0).auid);
		await(() -> "au".equals(user().type));
		return account;
	}

	@Test
	public void guestQuickPlayFromTheLoginScreen() throws Exception {
		platform.showLoginView(game);
		ZenriZaPwrdLoginActivty login = opened(ZenriZaPwrdLoginActivty.class);
		assertEquals(string(login, "login_guest_login_text"), ((TextView) view(login, "login_text")).getText().toString());
		tap(login, "userinfo_img_qk");
		await(login::isFinishing);
		GatewayServer.Player guest = server.devices.values().iterator().next().guest;
		assertEquals("ge", user().type);
		assertEquals(guest.playerid, user().playid);
	}

	@Test
	public void switchAccountChoosesARoleOnTheLoginStrip() throws Exception {
		GatewayServer.Account account = auPlayer();
		boolean[] added = new boolean[1];
		platform.addPlayer(game, user().auUserId, user().mobile, response -> added[0] = true);
		await(() -> added[0]);
		platform.login(game, null);
		ZenriZaPwrdLoginActivty login = opened(ZenriZaPwrdLoginActivty.class);
		await(() -> ((android.view.ViewGroup) view(login, "player_layout")).getChildCount() == 2);
		assertEquals(account.username, ((TextView) view(login, "username")).getText().toString());
		tap(login, "more");
		assertEquals(View.VISIBLE, view(login, "player").getVisibility());
		View second = ((android.view.ViewGroup) view(login, "player_layout")).getChildAt(1);
		assertEquals(account.players.get(1).playerid, ((TextView) second.findViewById(view(login, "text").getId())).getText().toString());
		assertTrue(view(second, login, "image").performClick());
		await(login::isFinishing);
		assertEquals(account.players.get(1).playerid, user().playid);
		assertEquals("au", server.devices.values().iterator().next().type);
	}

	@Test
	public void loginStripOfAnAccountWithoutRolesOffersTheRetry() throws Exception {
		GatewayServer.Account account = auPlayer();
		account.players.clear();
		platform.login(game, null);
		ZenriZaPwrdLoginActivty login = opened(ZenriZaPwrdLoginActivty.class);
		await(() -> !server.received("player/listAndroid.php").isEmpty() && !login.loadingDialog.isShowing());
		assertEquals(View.VISIBLE, view(login, "error_btn").getVisibility());
		assertEquals(View.GONE, view(login, "fast_layout").getVisibility());
	}

	@Test
	public void facebookBoundToAPhoneAccountGoesToTheRoleChoice() throws Exception {
		GatewayServer.Account account = server.addAccount("0911000222", "secret2");
		account.fbId = "fb-42";
		startUp();
		System.setProperty(Session.PROPERTY_USER_ID, "fb-42");
		platform.showLoginView(game);
		ZenriZaPwrdLoginActivty login = opened(ZenriZaPwrdLoginActivty.class);
		tap(login, "userinfo_img_facebook");
		await(() -> "au".equals(user().type));
		assertEquals(account.userid, user().auUserId);
		assertEquals(account.mobile, user().mobile);
		assertEquals(ZenrizaPwrdSelectePlayerView.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void phoneLoginFormRejectsAnEmptyPhoneAndAnUnacceptedAgreement() throws Exception {
		startUp();
		platform.showLoginView(game);
		ZenriZaPwrdLoginActivty login = opened(ZenriZaPwrdLoginActivty.class);
		tap(login, "userinfo_img_tiger");
		assertTrue(login.isFinishing());
		ZenrizaPwrdSDKLoginView form = opened(ZenrizaPwrdSDKLoginView.class);
		tap(form, "post");
		assertEquals(string(form, "sdk_phone_error"), ShadowToast.getTextOfLatestToast());
		tap(form, "agreement_link");
		ZenrizaPwrdAgreementView agreement = opened(ZenrizaPwrdAgreementView.class);
		tap(agreement, "disagree");
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
				shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
		type(form, "phone_num", "0912345678");
		type(form, "password", "secret1");
		tap(form, "post");
		assertEquals(string(form, "sdk_login_agreement_toast"), ShadowToast.getTextOfLatestToast());
		assertTrue(server.received("v1/users/login").isEmpty());
	}

	@Test
	public void phoneLoginWithCountryCodeAndTemporaryPasswordThenRoleChoice() throws Exception {
		startUp();
		game.startActivity(new Intent(game, ZenrizaPwrdSDKLoginView.class));
		ZenrizaPwrdSDKLoginView form = opened(ZenrizaPwrdSDKLoginView.class);
		server.failNext("v1/get_location_list", 3100, "Busy");
		tap(form, "get_phone_layout");
		await(() -> !form.loadingDialog.isShowing());
		tap(form, "get_phone_layout");
		await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
		ZenrizaPwrdSelectLocationView location = opened(ZenrizaPwrdSelectLocationView.class);
		android.widget.ListView list = (android.widget.ListView) view(location, "list_view");
		shadowOf(list).performItemClick(1);
		assertTrue(location.isFinishing());
		shadowOf(form).receiveResult(new Intent(form, ZenrizaPwrdSelectLocationView.class), Activity.RESULT_CANCELED, null);
		assertEquals("+852", ((TextView) view(form, "get_phone_code")).getText().toString());

		type(form, "phone_num", "0922333444");
		tap(form, "get_password");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		TextView password = (TextView) view(form, "password");
		await(() -> password.getText().length() > 0);
		GatewayServer.Account account = server.accounts.get("0922333444");
		assertEquals(account.temp, password.getText().toString());
		assertFalse(view(form, "get_password").isClickable());
		tap(form, "post");
		await(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
		assertEquals(account.userid, user().auUserId);
		opened(ZenrizaPwrdSelectePlayerView.class);
	}

	@Test
	public void roleChoiceAddsARoleAndPlaysTheChosenOne() throws Exception {
		GatewayServer.Account account = auAccount();
		account.players.get(0).name = "";
		ZenrizaPwrdSelectePlayerView choice = opened(ZenrizaPwrdSelectePlayerView.class);
		android.widget.ListView list = (android.widget.ListView) view(choice, "list_view");
		await(() -> list.getAdapter().getCount() == 2);
		assertFalse(choice.loadingDialog.isShowing());
		shadowOf(list).populateItems();
		shadowOf(list).performItemClick(0); // a role without a name yet: nothing to play
		assertFalse(choice.loadingDialog.isShowing());
		shadowOf(list).performItemClick(1);
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals(2, account.players.size());
		shadowOf(list).populateItems();
		TextView secondId = (TextView) view(list.getChildAt(1), choice, "text");
		assertEquals(account.players.get(1).playerid, secondId.getText().toString());
		shadowOf(list).performItemClick(1);
		await(choice::isFinishing);
		assertEquals(account.players.get(1).playerid, user().playid);
		assertEquals("au", user().type);
	}

	private String deviceId() {
		return (String) ZenriZaPwrdNetWorkRoute.getInstance().getPhoneDeviceId(game).get("deviceid");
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
	public void guestRecoversAnotherGuestWithPlayerIdAndCode() throws Exception {
		GatewayServer.Player lost = server.addGuest("old-phone");
		server.addGuest(deviceId());
		startUp();
		game.startActivity(new Intent(game, ZenrizaPwrdSDKLoginView.class));
		ZenrizaPwrdSDKLoginView form = opened(ZenrizaPwrdSDKLoginView.class);
		tap(form, "recover");
		ZenriZaPwrdRecoverActivity recover = opened(ZenriZaPwrdRecoverActivity.class);
		type(recover, "phone_num", "12a");
		tap(recover, "post");
		assertEquals(string(recover, "recover_code_ge_mind"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertEquals(string(recover, "au_find_guest_error_playerid_not_num"), ShadowToast.getTextOfLatestToast());
		type(recover, "phone_num", lost.playerid);
		type(recover, "password", lost.recoverCode);
		tap(recover, "post");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		await(recover::isFinishing);
		assertEquals(lost.playerid, user().playid);
		assertEquals(lost.recoverCode, ZenrizaPwrdSharePreferencUtil.getRecoverCode(recover));
		assertTrue(broadcast(10000));
		assertSame(lost, server.devices.get(deviceId()).guest);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent,
				shadowOf(recover).getResultCode(), shadowOf(recover).getResultIntent());
		assertEquals(1, shadowOf(recover).getResultIntent().getIntExtra("code", 0));
		assertTrue(form.isFinishing());
	}

	@Test
	public void accountCentreShowsTheAccountAndLogsOut() throws Exception {
		GatewayServer.Account account = auPlayer();
		boolean[] loggedOut = new boolean[1];
		platform.loginOutCallBack(() -> loggedOut[0] = true);
		RuntimeEnvironment.setQualifiers("+land");
		platform.showUser(game);
		ZenriZaPwrdUserInfoActivity centre = opened(ZenriZaPwrdUserInfoActivity.class);
		android.view.ViewGroup tiles = (android.view.ViewGroup) view(centre, "player_layout");
		await(() -> tiles.getChildCount() == 2);
		assertEquals(account.username, ((TextView) view(centre, "username")).getText().toString());
		assertEquals(string(centre, "game_id") + account.players.get(0).playerid,
				((TextView) view(centre, "player_id")).getText().toString());
		assertEquals(View.VISIBLE, view(centre, "set_btn").getVisibility());
		tap(centre, "exit_btn");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		assertTrue(centre.isFinishing());
		assertTrue(loggedOut[0]);
		assertEquals("none", user().type);
		assertEquals(string(centre, "login_out_toast"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void guestAccountCentreShowsTheRecoveryCodeAndBindsFacebook() throws Exception {
		GatewayServer.Player guest = server.addGuest(deviceId());
		startUp();
		ZenrizaPwrdSharePreferencUtil.savaRecoverCode(game, guest.recoverCode);
		platform.showUser(game);
		ZenriZaPwrdUserInfoActivity centre = opened(ZenriZaPwrdUserInfoActivity.class);
		assertEquals(string(centre, "ge_text"), ((TextView) view(centre, "username")).getText().toString());
		tap(centre, "code_btn");
		ZenrizaPwrdRecoveeDemoView demo = opened(ZenrizaPwrdRecoveeDemoView.class);
		assertTrue(((TextView) view(demo, "recover_code")).getText().toString().endsWith(guest.recoverCode));
		assertTrue(((TextView) view(demo, "player_id")).getText().toString().endsWith(guest.playerid));

		System.setProperty(Session.PROPERTY_USER_ID, "fb-9");
		tap(centre, "bind_btn");
		ZenrizaPwrdBindView bind = opened(ZenrizaPwrdBindView.class);
		tap(bind, "fb_layout");
		await(() -> broadcast(10005));
		assertEquals(string(bind, "bind_success"), ShadowToast.getTextOfLatestToast());
		assertEquals("fb-9", guest.fbId);
		assertEquals("fb", user().type);
		assertEquals(guest.playerid, user().playid);
	}

	@Test
	public void avatarFromTheGalleryIsCroppedSquareAndUploaded() throws Exception {
		GatewayServer.Account account = auPlayer();
		platform.showUser(game);
		ZenriZaPwrdUserInfoActivity centre = opened(ZenriZaPwrdUserInfoActivity.class);
		tap(centre, "set_btn");
		ZenrizaPwrdUserInfoSetView settings = opened(ZenrizaPwrdUserInfoSetView.class);
		tap(settings, "img_head");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		Intent gallery = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picture = new File(settings.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(settings).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		Intent cropIntent = shadowOf(settings).peekNextStartedActivityForResult().intent;
		CropView crop = Robolectric.buildActivity(CropView.class, cropIntent).setup().get();
		tap(crop, "crop_ok");
		shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
				shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		await(() -> broadcast(100018));
		Map<String, String> upload = server.received("upload.php").get(0);
		assertEquals(user().auid, upload.get("auId"));
		assertEquals("au", upload.get("type"));
		byte[] sent = server.uploads.get(upload.get("avatar"));
		Bitmap square = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		assertEquals(200, square.getWidth());
		assertEquals(200, square.getHeight());
		assertEquals(server.url() + "upload/" + upload.get("avatar"), account.avatar);
		assertEquals(account.avatar, user().avatar);
		assertEquals(string(settings, "set_avatar_success"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nicknameFormRejectsAnEmptyNameThenSetsIt() throws Exception {
		GatewayServer.Account account = auPlayer();
		game.startActivity(new Intent(game, ZenrizaPwrdUserSetNickView.class));
		ZenrizaPwrdUserSetNickView nick = opened(ZenrizaPwrdUserSetNickView.class);
		tap(nick, "img_head");
		clickAlert(AlertDialog.BUTTON_POSITIVE);
		File picture = new File(nick.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(nick).receiveResult(shadowOf(nick).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		await(() -> server.uploads.size() == 1);
		assertArrayEquals(java.nio.file.Files.readAllBytes(picture.toPath()), server.uploads.values().iterator().next());
		tap(nick, "post");
		assertEquals(string(nick, "au_error_nickname_is_nil"), ShadowToast.getTextOfLatestToast());
		type(nick, "nick_name", "Hero");
		tap(nick, "post");
		await(nick::isFinishing);
		assertEquals("Hero", account.username);
		assertEquals("Hero", user().username);
		assertTrue(broadcast(100018));
	}

	@Test
	public void passwordFormRejectsAShortPasswordThenChangesIt() throws Exception {
		GatewayServer.Account account = auPlayer();
		game.startActivity(new Intent(game, ZenrizaPwrdSetPasswordView.class));
		ZenrizaPwrdSetPasswordView form = opened(ZenrizaPwrdSetPasswordView.class);
		type(form, "phone_num", "secret1");
		type(form, "password", "abc");
		tap(form, "post");
		assertEquals(string(form, "sdk_password_error"), ShadowToast.getTextOfLatestToast());
		type(form, "password", "newpass1");
		tap(form, "post");
		await(form::isFinishing);
		assertEquals("newpass1", account.password);
		assertEquals(string(form, "set_password_success"), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsBindFacebookToThePhoneAccount() throws Exception {
		GatewayServer.Account account = auPlayer();
		System.setProperty(Session.PROPERTY_USER_ID, "fb-5");
		game.startActivity(new Intent(game, ZenrizaPwrdUserInfoSetView.class));
		ZenrizaPwrdUserInfoSetView settings = opened(ZenrizaPwrdUserInfoSetView.class);
		assertEquals(string(settings, "user_set_fb_no_bind"), ((TextView) view(settings, "fb_text")).getText().toString());
		tap(settings, "fb_layout");
		await(settings::isFinishing);
		assertEquals("fb-5", account.fbId);
		assertEquals("fb", ZenrizaPwrdSharePreferencUtil.getAuFBBind(settings));
		assertEquals(string(settings, "bind_success"), ShadowToast.getTextOfLatestToast());
	}
}
