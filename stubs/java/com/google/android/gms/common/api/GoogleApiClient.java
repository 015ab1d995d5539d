// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: sign-in is not rebuilt. connect()
// answers on the main looper: onConnectionFailed when Play services are not available (GooglePlayServicesUtil's setting)
// or a test called failNextConnection, else onConnected for the local Play Games player (Games' settings).
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GoogleApiClient {

	public interface ConnectionCallbacks {
		int CAUSE_SERVICE_DISCONNECTED = 1;
		int CAUSE_NETWORK_LOST = 2;

		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

	private static ConnectionResult sNextFailure;

	private final Context mContext;
	private final List<ConnectionCallbacks> mCallbacks;
	private final List<OnConnectionFailedListener> mFailedListeners;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private int mState = DISCONNECTED;

	/** Test call: the next connect() of any client fails with this result (null: connects again). */
	public static synchronized void failNextConnection(ConnectionResult result) {
		sNextFailure = result;
	}

	private static synchronized ConnectionResult takeNextFailure() {
		ConnectionResult result = sNextFailure;
		sNextFailure = null;
		return result;
	}

	private GoogleApiClient(Builder builder) {
		mContext = builder.mContext;
		mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
		mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
	}

	public Context getContext() {
		return mContext;
	}

	public void connect() {
		synchronized (this) {
			if (mState != DISCONNECTED) {
				return;
			}
			mState = CONNECTING;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ConnectionResult failure = null;
				int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
				if (status != ConnectionResult.SUCCESS) {
					failure = new ConnectionResult(status);
				} else {
					failure = takeNextFailure();
				}
				synchronized (GoogleApiClient.this) {
					if (mState != CONNECTING) {
						return;
					}
					mState = failure == null ? CONNECTED : DISCONNECTED;
				}
				if (failure == null) {
					for (ConnectionCallbacks callback : mCallbacks) {
						callback.onConnected(null);
					}
				} else {
					for (OnConnectionFailedListener listener : mFailedListeners) {
						listener.onConnectionFailed(failure);
					}
				}
			}
		});
	}

	public synchronized void disconnect() {
		mState = DISCONNECTED;
	}

	public synchronized boolean isConnected() {
		return mState == CONNECTED;
	}

	public synchronized boolean isConnecting() {
		return mState == CONNECTING;
	}

	public static final class Builder {
		private final Context mContext;
		private final List<Api> mApis = new ArrayList<Api>();
		private final List<Scope> mScopes = new ArrayList<Scope>();
		private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
			mContext = context;
		}

		public Builder addApi(Api api) {
			mApis.add(api);
			return this;
		}

		public Builder addScope(Scope scope) {
			mScopes.add(scope);
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
			mCallbacks.add(listener);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			mFailedListeners.add(listener);
			return this;
		}

		public GoogleApiClient build() {
			if (mApis.isEmpty()) {
				throw new IllegalArgumentException("must call addApi() to add at least one API");
			}
			return new GoogleApiClient(this);
		}
	}
}
