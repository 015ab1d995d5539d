// Stand-in for the Facebook Android SDK 3.x com.facebook.Session: sign-in is not rebuilt; a session opens for the one
// local account set by the system properties facebook.user.id / facebook.user.name, or closes as cancelled when none is set.
package com.facebook;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class Session implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTY_USER_ID = "facebook.user.id";
	public static final String PROPERTY_USER_NAME = "facebook.user.name";
	public static final String PROPERTY_USER_EMAIL = "facebook.user.email";
	public static final String PROPERTY_USER_GENDER = "facebook.user.gender";
	public static final String PROPERTY_USER_BIRTHDAY = "facebook.user.birthday";

	private static Session activeSession;

	private final transient Context context;
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String accessToken;
	private List<String> permissions = Collections.emptyList();
	private String userId;
	private String userName;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class OpenRequest {
		private final Activity activity;
		private List<String> permissions = Collections.emptyList();
		private StatusCallback callback;

		public OpenRequest(Activity activity) {
			this.activity = activity;
		}

		public final OpenRequest setPermissions(List<String> permissions) {
			if (permissions != null) {
				this.permissions = new ArrayList<String>(permissions);
			}
			return this;
		}

		public final OpenRequest setCallback(StatusCallback statusCallback) {
			this.callback = statusCallback;
			return this;
		}
	}

	public Session(Context currentContext) {
		this.context = currentContext == null ? null : currentContext.getApplicationContext();
	}

	public static final synchronized Session getActiveSession() {
		return activeSession;
	}

	public static final synchronized void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Makes a new active session and opens it (asking the "login UI", here the local account) when allowed. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public final synchronized SessionState getState() {
		return state;
	}

	public final synchronized boolean isOpened() {
		return state.isOpened();
	}

	public final synchronized boolean isClosed() {
		return state.isClosed();
	}

	public final synchronized String getAccessToken() {
		return accessToken;
	}

	public final void addCallback(StatusCallback callback) {
		synchronized (callbacks) {
			if (callback != null && !callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public final void removeCallback(StatusCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	/** The login is answered on the main looper: OPENED for the local account, or CLOSED_LOGIN_FAILED as cancelled. */
	public final void openForRead(final OpenRequest openRequest) {
		synchronized (this) {
			if (state != SessionState.CREATED) {
				throw new UnsupportedOperationException("Session: an attempt was made to open a session that has already been opened.");
			}
			state = SessionState.OPENING;
			permissions = openRequest.permissions;
		}
		addCallback(openRequest.callback);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String id = System.getProperty(PROPERTY_USER_ID, "");
				Exception exception = null;
				SessionState newState;
				synchronized (Session.this) {
					if (state != SessionState.OPENING) {
						return;
					}
					if (id.length() > 0) {
						userId = id;
						userName = System.getProperty(PROPERTY_USER_NAME, "");
						accessToken = UUID.randomUUID().toString().replace("-", "");
						state = SessionState.OPENED;
					} else {
						exception = new FacebookOperationCanceledException("User canceled log in.");
						state = SessionState.CLOSED_LOGIN_FAILED;
					}
					newState = state;
				}
				notifyCallbacks(newState, exception);
			}
		});
	}

	/** No login activity is started by this stand-in, so there is no result of it to take. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public final void closeAndClearTokenInformation() {
		SessionState newState;
		synchronized (this) {
			accessToken = null;
			userId = null;
			userName = null;
			if (state.isClosed()) {
				return;
			}
			state = SessionState.CLOSED;
			newState = state;
		}
		final SessionState closed = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notifyCallbacks(closed, null);
			}
		});
	}

	/** The account this session was opened for, as the Graph API's /me answers it; null when not open. */
	synchronized String[] getUser() {
		if (!state.isOpened()) {
			return null;
		}
		return new String[] { userId, userName };
	}

	private void notifyCallbacks(SessionState newState, Exception exception) {
		List<StatusCallback> copy;
		synchronized (callbacks) {
			copy = new ArrayList<StatusCallback>(callbacks);
		}
		for (StatusCallback callback : copy) {
			callback.call(this, newState, exception);
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + ", token:" + accessToken + ", permissions:" + permissions + "}";
	}
}
