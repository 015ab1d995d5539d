package tw.com.solnerex.android.smg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.LocalInAppBillingService;
import com.dordenix.angelica.AngelicaTesting;
import com.facebook.Request;
import com.dordenix.platform.AndroidPlatform;
import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;
import com.zenriza.pwrd.sdk.stub.GatewayServer;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdNetWorkRoute;
import com.zenriza.pwrd.sdk.util.ZenriZaPwrdUserInfo;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.TrackingServer;

/** The game's host for tests and AppStart: the local server stand-ins, mounted storage, fresh statics; starts jason. */
public class GameHost {
	public final TrackingServer tracking;
	public final GatewayServer gateway;

	public GameHost() throws Exception {
		resetStatics();
		tracking = TrackingServer.start();
		tracking.pointSettings();
		gateway = GatewayServer.start();
		System.setProperty(RITAIPWRDPlatform.URL_SETTING, gateway.url());
		System.setProperty(Request.PROPERTY_GRAPH_URL, gateway.url() + "graph/");
	}

	/** jason as its launcher starts it, once the first-run copy (if any) has put the GL view on screen. */
	public ActivityController<jason> startGame(Intent intent) throws Exception {
		final ActivityController<jason> controller = Robolectric.buildActivity(jason.class, intent).setup();
		await(() -> controller.get().getSurfaceView().getParent() != null);
		return controller;
	}

	public void stop() throws Exception {
		gateway.stop();
		tracking.stop();
		TrackingServer.clearSettings();
		System.clearProperty(RITAIPWRDPlatform.URL_SETTING);
		System.clearProperty(Request.PROPERTY_GRAPH_URL);
		resetStatics();
	}

	/** Runs the UI thread until done, or fails after 20 s. */
	public static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void resetStatics() throws Exception {
		AngelicaTesting.reset();
		jason.mThis = null;
		AndroidPlatform.mInstance = null;
		AndroidPlatform.mActivity = null;
		for (Class<?> c : new Class<?>[] { RITAIPWRDPlatform.class, ZenriZaPwrdUserInfo.class, ZenriZaPwrdNetWorkRoute.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		LocalInAppBillingService.getInstance().reset();
	}
}
