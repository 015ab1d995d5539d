// Stand-in for the old GCM client library's com.google.android.gcm.GCMBaseIntentService, in the package the code uses it
// from: it turns the registration answers and the messages it is handed into the subclass's hooks.
package com.zenriza.pwrd.sdk.util.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String TAG = "GCMBaseIntentService";
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : "DynamicSenderIds"));
		mSenderIds = senderIds;
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onError(Context context, String errorId);

	/** Called on SERVICE_NOT_AVAILABLE; returning true registers again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			handleRegistration(context, intent);
		} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			String messageType = intent.getStringExtra("message_type");
			if ("deleted_messages".equals(messageType)) {
				String total = intent.getStringExtra("total_deleted");
				try {
					onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
				} catch (NumberFormatException e) {
					Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
				}
			} else {
				onMessage(context, intent);
			}
		}
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
		if (unregistered != null) {
			String oldRegistrationId = GCMRegistrar.getRegistrationId(context);
			GCMRegistrar.setRegistrationId(context, "");
			onUnregistered(context, oldRegistrationId);
			return;
		}
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
			return;
		}
		if (ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
			if (onRecoverableError(context, error) && mSenderIds.length > 0) {
				GCMRegistrar.register(context, mSenderIds);
			}
		} else {
			onError(context, error);
		}
	}
}
