package tw.com.solnerex.android.smg;

import android.content.Intent;

import com.dordenix.angelica.AngelicaTesting;
import com.zenriza.pwrd.sdk.SdkTesting;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.GatewayServer;
import server.TrackingServer;

/** The game's host for tests and AppStart: the local server stand-ins, mounted storage, fresh statics; starts jason. */
public class GameHost {
	public final TrackingServer tracking;
	public final GatewayServer gateway;

	public GameHost() throws Exception {
		resetStatics();
		tracking = TrackingServer.start();
		tracking.pointSettings();
		gateway = SdkTesting.startGateway();
	}

	/** jason as its launcher starts it, once the first-run copy (if any) has put the GL view on screen. */
	public ActivityController<jason> startGame(Intent intent) throws Exception {
		final ActivityController<jason> controller = Robolectric.buildActivity(jason.class, intent).setup();
		SdkTesting.await(() -> controller.get().getSurfaceView().getParent() != null);
		return controller;
	}

	public void stop() throws Exception {
		SdkTesting.stopGateway(gateway);
		tracking.stop();
		TrackingServer.clearSettings();
		resetStatics();
	}

	private static void resetStatics() throws Exception {
		AngelicaTesting.reset();
		jason.mThis = null;
		SdkTesting.resetSingletons();
	}
}
