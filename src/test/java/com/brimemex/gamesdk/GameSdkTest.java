package com.brimemex.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.brimemex.gamesdk.util.ResourceUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

	private Activity activity;
	private Player connectedPlayer;
	private String failMessage;

	private final ConnectCallBack callBack = new ConnectCallBack() {
		@Override
		public void onSuccess(Player player) {
			connectedPlayer = player;
		}

		@Override
		public void onFail(String message) {
			failMessage = message;
		}
	};

	@Before
	public void setUp() throws Exception {
		resetSingletons();
		System.setProperty("gms.games.player.id", "g0123");
		System.setProperty("gms.games.player.name", "Tester");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("gms.games.player.id");
		System.clearProperty("gms.games.player.name");
		resetSingletons();
	}

	private static void resetSingletons() throws Exception {
		Constructor<GameSdk> c = GameSdk.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = GameSdk.class.getDeclaredField("ourInstance");
		f.setAccessible(true);
		f.set(null, c.newInstance());
		Field r = ResourceUtil.class.getDeclaredField("instance");
		r.setAccessible(true);
		r.set(null, null);
		Games.reset();
		GoogleApiClient.failNextConnection(null);
	}

	private GameSdk connect() {
		GameSdk sdk = GameSdk.getInstance();
		sdk.connect(activity, callBack);
		shadowOf(Looper.getMainLooper()).idle();
		return sdk;
	}

	@Test
	public void connectReportsThePlayerAndKeepsConnected() {
		GameSdk sdk = connect();

		assertTrue(sdk.isInitSuccess());
		assertTrue(sdk.isConnect());
		assertNotNull(connectedPlayer);
		assertEquals("g0123", connectedPlayer.getPlayerId());
		assertEquals("Tester", connectedPlayer.getDisplayName());
		assertTrue(SharedPreferencesUtil.isConnected(activity));

		sdk.disconnect(activity);
		assertFalse(sdk.isConnect());
		assertFalse(SharedPreferencesUtil.isConnected(activity));
	}

	@Test
	public void sendLoginInfoUnlocksTheLevelAchievementsReachedAndSubmitsTheLevel() {
		GameSdk sdk = connect();

		sdk.sendLoginInfo(activity, 30, 0);

		Set<String> levels = new TreeSet<String>();
		for (String id : Games.Achievements.getUnlocked()) {
			if (id.startsWith("achievement_level_")) {
				levels.add(id);
			}
			assertFalse(id, id.startsWith("achievement_vip_"));
		}
		assertEquals(new TreeSet<String>(Arrays.asList("achievement_level_10", "achievement_level_30")), levels);
		assertEquals(Arrays.asList(30L), Games.Leaderboards.getSubmittedScores("leaderboard_level"));
	}

	@Test
	public void eventsUnlockAndPlayerShowsOnlyWhenConnected() {
		GameSdk sdk = GameSdk.getInstance();
		sdk.init(activity);
		assertNull(sdk.getUserInfo());
		sdk.chareEvent(activity, 150f);
		assertTrue(Games.Achievements.getUnlocked().isEmpty());

		connect();
		sdk.chareEvent(activity, 150f);
		sdk.inviteEvent(activity, 3);
		assertEquals(new TreeSet<String>(Arrays.asList("achievement_charge_1", "achievement_charge_100", "achievement_invite_1")),
				new TreeSet<String>(Games.Achievements.getUnlocked()));
	}

	@Test
	public void checkLeaderboardsAndAchievementsStartThePlayGamesScreens() {
		GameSdk sdk = connect();
		ShadowActivity shadow = shadowOf(activity);

		sdk.checkLeaderboards(activity);
		ShadowActivity.IntentForResult board = shadow.getNextStartedActivityForResult();
		assertEquals(9003, board.requestCode);
		assertEquals(Games.ACTION_VIEW_LEADERBOARD_SCORES, board.intent.getAction());
		assertEquals("leaderboard_level", board.intent.getStringExtra(Games.EXTRA_LEADERBOARD_ID));

		sdk.checkAchievement(activity);
		ShadowActivity.IntentForResult achievements = shadow.getNextStartedActivityForResult();
		assertEquals(9002, achievements.requestCode);
		assertEquals(Games.ACTION_VIEW_ACHIEVEMENTS, achievements.intent.getAction());
	}

	@Test
	public void failedSignInReachesOnFail() {
		PendingIntent signIn = PendingIntent.getActivity(activity, 0, new Intent("com.google.android.gms.games.SIGN_IN"),
				PendingIntent.FLAG_IMMUTABLE);
		GoogleApiClient.failNextConnection(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn));

		GameSdk sdk = connect();

		assertFalse(sdk.isConnect());
		assertNull(connectedPlayer);
		ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
		assertNotNull(resolution);
		assertEquals(9001, resolution.requestCode);

		sdk.onActivityResult(9001, Activity.RESULT_CANCELED, null);
		assertEquals(activity.getString(ResourceUtil.getInstance(activity).getStringId("signin_other_error")), failMessage);
	}
}
