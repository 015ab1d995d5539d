// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil (not served by any registry here).
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** Setting (system property) with the ConnectionResult code the device's Play services answer; default SUCCESS. */
	public static final String STATUS_PROPERTY = "gms.status";

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			return Integer.parseInt(System.getProperty(STATUS_PROPERTY, String.valueOf(ConnectionResult.SUCCESS)).trim());
		} catch (NumberFormatException e) {
			return ConnectionResult.SERVICE_INVALID;
		}
	}
}
