package com.zenriza.pwrd.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.vending.billing.LocalInAppBillingService;
import com.brimemex.gamesdk.GameSdk;
import com.dordenix.platform.AndroidPlatform;
import com.facebook.Request;
import com.facebook.Session;
import com.google.android.gms.games.Games;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.GatewayServer;

/** Shared by the SDK's and the game's tests: the gateway stand-in with the SDK's settings on it, fresh SDK statics, waiting on the UI thread. */
public final class SdkTesting {

	private SdkTesting() {
	}

	/** Fresh SDK statics, then the gateway / AU stand-in with the SDK's hosts pointed at it. */
	public static GatewayServer startGateway() throws Exception {
		resetSingletons();
		GatewayServer server = GatewayServer.start();
		System.setProperty(RITAIPWRDPlatform.URL_SETTING, server.url());
		System.setProperty(Request.PROPERTY_GRAPH_URL, server.url() + "graph/");
		System.setProperty("ritaipwrd.upload.url", server.url() + "upload.php");
		return server;
	}

	public static void stopGateway(GatewayServer server) throws Exception {
		server.stop();
		for (String p : new String[] { RITAIPWRDPlatform.URL_SETTING, Request.PROPERTY_GRAPH_URL, Session.PROPERTY_USER_ID,
				Request.PROPERTY_USER_FRIENDS, "ritaipwrd.upload.url" }) {
			System.clearProperty(p);
		}
		resetSingletons();
	}

	public static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { RITAIPWRDPlatform.class, ZenriZaPwrdUserInfo.class, ZenriZaPwrdNetWorkRoute.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Session.setActiveSession(null);
		AndroidPlatform.mActivity = null;
		AndroidPlatform.mInstance = null;
		Constructor<GameSdk> c = GameSdk.class.getDeclaredConstructor();
		c.setAccessible(true);
		Field f = GameSdk.class.getDeclaredField("ourInstance");
		f.setAccessible(true);
		f.set(null, c.newInstance());
		Games.reset();
		LocalInAppBillingService.getInstance().reset();
	}

	/** Runs the UI thread until done, or fails after 30 s. */
	public static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
