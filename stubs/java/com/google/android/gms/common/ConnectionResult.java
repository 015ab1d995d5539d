// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served by any registry here).
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public final class ConnectionResult {

	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
	public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	public static final int SERVICE_DISABLED = 3;
	public static final int SIGN_IN_REQUIRED = 4;
	public static final int INVALID_ACCOUNT = 5;
	public static final int RESOLUTION_REQUIRED = 6;
	public static final int NETWORK_ERROR = 7;
	public static final int INTERNAL_ERROR = 8;
	public static final int SERVICE_INVALID = 9;

	private final int mErrorCode;
	private final PendingIntent mResolution;

	public ConnectionResult(int errorCode) {
		this(errorCode, null);
	}

	public ConnectionResult(int errorCode, PendingIntent resolution) {
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public boolean isSuccess() {
		return mErrorCode == SUCCESS;
	}

	public boolean hasResolution() {
		return mErrorCode != SUCCESS && mResolution != null;
	}

	public PendingIntent getResolution() {
		return mResolution;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		if (hasResolution()) {
			activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode, null, 0, 0, 0);
		}
	}

	@Override
	public String toString() {
		return "ConnectionResult{statusCode=" + mErrorCode + ", resolution=" + mResolution + "}";
	}
}
