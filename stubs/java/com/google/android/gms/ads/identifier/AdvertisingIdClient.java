// Stand-in for Google Play services' com.google.android.gms.ads.identifier.AdvertisingIdClient (not served by any registry here).
package com.google.android.gms.ads.identifier;

import java.io.IOException;
import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdvertisingIdClient {

	private static final String PREFS = "gms_advertising_id";
	private static final String KEY_ID = "adid";
	private static final String KEY_LAT = "limit_ad_tracking";

	public static final class Info {
		private final String mId;
		private final boolean mLimitAdTracking;

		public Info(String id, boolean limitAdTracking) {
			mId = id;
			mLimitAdTracking = limitAdTracking;
		}

		public String getId() {
			return mId;
		}

		public boolean isLimitAdTrackingEnabled() {
			return mLimitAdTracking;
		}

		@Override
		public String toString() {
			return "{" + mId + "}" + mLimitAdTracking;
		}
	}

	/** Like Play services: not on the main thread; the id is made once per app and kept in its preferences. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException, IllegalStateException,
			GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
		}
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED || status == ConnectionResult.SERVICE_DISABLED) {
			throw new GooglePlayServicesRepairableException(status, "Google Play services needs repair");
		} else if (status != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesNotAvailableException(status);
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		synchronized (AdvertisingIdClient.class) {
			String id = prefs.getString(KEY_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				prefs.edit().putString(KEY_ID, id).commit();
			}
			return new Info(id, prefs.getBoolean(KEY_LAT, false));
		}
	}
}
