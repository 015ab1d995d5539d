// Stand-in for the PartyTrack SDK's it.partytrack.sdk.Track (not served by any registry here): keeps what it was given.
package it.partytrack.sdk;

import android.content.Context;

public class Track {

	private static Context sContext;
	private static int sAppId;
	private static String sAppKey;
	private static int sStartCount;

	public static synchronized void start(Context context, int appId, String appKey) {
		sContext = context.getApplicationContext();
		sAppId = appId;
		sAppKey = appKey;
		sStartCount++;
	}

	public static synchronized int getAppId() {
		return sAppId;
	}

	public static synchronized String getAppKey() {
		return sAppKey;
	}

	public static synchronized int getStartCount() {
		return sStartCount;
	}

	public static synchronized boolean isStarted() {
		return sContext != null;
	}
}
