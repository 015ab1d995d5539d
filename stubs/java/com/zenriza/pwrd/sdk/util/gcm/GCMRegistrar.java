// Stand-in for the old GCM client library's com.google.android.gcm.GCMRegistrar, in the package the code uses it from.
// There is no Google server: registration answers a registration id made here, handed to the app's GCMIntentService.
package com.zenriza.pwrd.sdk.util.gcm;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_SENDER = "sender";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";
	// the intent service that gets the answers (GCMIntentService beside this class)
	static final String SERVICE_CLASS = GCMRegistrar.class.getPackage().getName() + ".GCMIntentService";

	private GCMRegistrar() {
	}

	/** Registers the app with the senders: a registration id is made here and handed to the service's onRegistered. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		String regId = "APA91b" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context.getPackageName(), SERVICE_CLASS);
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		intent.putExtra(EXTRA_SENDER, senderIds[0]);
		context.startService(intent);
	}

	/** Unregisters the app: the service's onUnregistered gets the registration id it had. */
	public static void unregister(Context context) {
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(context.getPackageName(), SERVICE_CLASS);
		intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
		context.startService(intent);
	}

	/** The registration id of the app, or "" when it is not registered. */
	public static String getRegistrationId(Context context) {
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putBoolean(PROPERTY_ON_SERVER, false);
		editor.commit();
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	public static boolean isRegisteredOnServer(Context context) {
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
