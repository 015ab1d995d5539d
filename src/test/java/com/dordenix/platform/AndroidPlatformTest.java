package com.dordenix.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.dordenix.angelica.EngineStandIn;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.SdkTesting;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import tw.com.solnerex.android.smg.GameHost;
import tw.com.solnerex.android.smg.jason;

/** The engine's account bridge calls not covered by the SDK's own tests: role info, logout, account centre, community, notices. */
@RunWith(RobolectricTestRunner.class)
public class AndroidPlatformTest {
	private GameHost host;
	private jason game;

	@Before
	public void setUp() throws Exception {
		host = new GameHost();
		game = host.startGame(new Intent()).get();
		SdkTesting.await(() -> ZenriZaPwrdUserInfo.getIntantce().announcementUrl != null);
	}

	@After
	public void tearDown() throws Exception {
		host.stop();
	}

	@Test
	public void roleInfoGoesToTheSdkAndItsLogoutReachesTheEngine() throws Exception {
		AndroidPlatform.getInstance().setUserInfo("1001", "Hero", "12", 3, "S3");
		assertEquals("Hero", ZenriZaPwrdUserInfo.getIntantce().roleName);
		assertEquals("3", ZenriZaPwrdUserInfo.getIntantce().serverId);
		SdkTesting.await(() -> !host.gateway.received("uploadInfo.php").isEmpty());

		String session = ZenriZaPwrdUserInfo.getIntantce().gameToken;
		RITAIPWRDPlatform.getInstance().loginOut(game);
		assertEquals("0 null " + session, EngineStandIn.last("login"));
	}

	@Test
	public void accountCentreCommunityAndNoticesOpenFromTheGame() throws Exception {
		AndroidPlatform.getInstance().apManageAccount();
		SdkTesting.await(() -> true);
		assertEquals("com.zenriza.pwrd.sdk.view.ZenriZaPwrdUserInfoActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		AndroidPlatform.getInstance().apEnterDiscuz();
		SdkTesting.await(() -> true);
		assertEquals("com.zenriza.pwrd.sdk.view.ZenriZaPwrdCommunityActivty", shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		host.gateway.addAnnouncement("Maintenance", System.currentTimeMillis() / 1000, host.gateway.url() + "a/1");
		AndroidPlatform.getInstance().LoginPageShowNoti();
		SdkTesting.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Maintenance", shadowOf(dialog).getTitle());
	}
}
