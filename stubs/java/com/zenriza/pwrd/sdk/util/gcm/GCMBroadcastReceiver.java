// Stand-in for the old GCM client library's com.google.android.gcm.GCMBroadcastReceiver, in the package the code uses it
// from: the manifest declares it for GCM's REGISTRATION and RECEIVE broadcasts, and it hands each one on to the app's
// GCMIntentService.
package com.zenriza.pwrd.sdk.util.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context.getPackageName(), GCMRegistrar.SERVICE_CLASS);
		context.startService(intent);
	}
}
