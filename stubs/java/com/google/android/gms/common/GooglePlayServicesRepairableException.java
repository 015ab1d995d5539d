// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesRepairableException.
package com.google.android.gms.common;

public final class GooglePlayServicesRepairableException extends Exception {

	private final int mConnectionStatusCode;

	public GooglePlayServicesRepairableException(int connectionStatusCode, String msg) {
		super(msg);
		mConnectionStatusCode = connectionStatusCode;
	}

	public int getConnectionStatusCode() {
		return mConnectionStatusCode;
	}
}
