// Stand-in for the Facebook Android SDK 3.x com.facebook.UiLifecycleHelper: keeps an active Session for the activity and
// passes its state changes to the callback.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		if (activity == null) {
			throw new IllegalArgumentException("activity must not be null");
		}
		this.activity = activity;
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
		Session session = Session.getActiveSession();
		if (session == null) {
			session = new Session(activity);
			Session.setActiveSession(session);
		}
	}

	public void onResume() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.addCallback(callback);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	public void onPause() {
		Session session = Session.getActiveSession();
		if (session != null && callback != null) {
			session.removeCallback(callback);
		}
	}
}
