// Stand-in for the AppsFlyer Android SDK 4.x class com.appsflyer.AppsFlyerLib: nothing is sent to AppsFlyer; what the app
// gives (dev key, events) is kept and can be read back, and the install is answered as organic (no attribution source).
package com.appsflyer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class AppsFlyerLib {

	private static final String PREFS = "appsflyer-data";
	private static AppsFlyerLib sInstance = new AppsFlyerLib();

	private String mDevKey;
	private Context mContext;
	private AppsFlyerConversionListener mConversionListener;
	private Map<String, String> mConversionData;
	private final List<Object[]> mEvents = new ArrayList<Object[]>();

	public static AppsFlyerLib getInstance() {
		return sInstance;
	}

	/** Forgets everything kept (for tests). */
	public static void reset() {
		sInstance = new AppsFlyerLib();
	}

	public synchronized void startTracking(Application application, String devKey) {
		mContext = application.getApplicationContext();
		mDevKey = devKey;
		SharedPreferences prefs = prefs(mContext);
		boolean firstLaunch = !prefs.contains("installTime");
		if (firstLaunch) {
			prefs.edit().putLong("installTime", System.currentTimeMillis()).commit();
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("af_status", "Organic");
		data.put("af_message", "organic install");
		data.put("is_first_launch", String.valueOf(firstLaunch));
		data.put("install_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(prefs.getLong("installTime", 0))));
		mConversionData = data;
		deliverConversionData();
	}

	public synchronized void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		mConversionListener = listener;
		deliverConversionData();
	}

	public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		mEvents.add(new Object[] { eventName, eventValues == null ? new HashMap<String, Object>() : new HashMap<String, Object>(eventValues) });
	}

	/** The id of this install, made once and kept. */
	public String getAppsFlyerUID(Context context) {
		SharedPreferences prefs = prefs(context);
		synchronized (this) {
			String uid = prefs.getString("uid", null);
			if (uid == null) {
				uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getMostSignificantBits());
				prefs.edit().putString("uid", uid).commit();
			}
			return uid;
		}
	}

	public synchronized String getDevKey() {
		return mDevKey;
	}

	/** The events tracked so far, each {name, values}. */
	public synchronized List<Object[]> getTrackedEvents() {
		return new ArrayList<Object[]>(mEvents);
	}

	private void deliverConversionData() {
		final AppsFlyerConversionListener listener = mConversionListener;
		final Map<String, String> data = mConversionData;
		if (listener == null || data == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInstallConversionDataLoaded(new HashMap<String, String>(data));
			}
		});
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
