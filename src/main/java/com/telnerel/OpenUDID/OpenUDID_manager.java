package com.telnerel.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings.Secure;
import android.util.Log;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * OpenUDID, repackaged with the SDK: an id for this install kept in the prefs "openudid_prefs".
 * The first sync takes ANDROID_ID (unless missing or the known shared one) or a random 64-bit hex number.
 */
public class OpenUDID_manager {
	public final static String PREF_KEY = "openudid";
	public final static String PREFS_NAME = "openudid_prefs";
	public final static String TAG = "OpenUDID";

	private static String OpenUDID = null;
	private static boolean mInitialized = false;

	public static void sync(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		OpenUDID = preferences.getString(PREF_KEY, null);
		if (OpenUDID == null) {
			OpenUDID = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
			if (OpenUDID == null || OpenUDID.equals("9774d56d682e549c") || OpenUDID.length() < 15) {
				OpenUDID = new BigInteger(64, new SecureRandom()).toString(16);
			}
			SharedPreferences.Editor e = preferences.edit();
			e.putString(PREF_KEY, OpenUDID);
			e.commit();
		}
		Log.d(TAG, "OpenUDID: " + OpenUDID);
		mInitialized = true;
	}

	public static boolean isInitialized() {
		return mInitialized;
	}

	public static String getOpenUDID() {
		if (!mInitialized)
			Log.e(TAG, "Initialisation isn't done");
		return OpenUDID;
	}
}
