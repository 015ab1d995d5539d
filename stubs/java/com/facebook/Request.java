// Stand-in for the Facebook Android SDK 3.x com.facebook.Request: the Graph API is not called; /me answers the local
// account the session was opened for (Session's settings facebook.user.*).
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static void executeMeRequestAsync(final Session session, final GraphUserCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] account = session == null ? null : session.getUser();
				if (account == null) {
					callback.onCompleted(null, new Response(null, new FacebookException("Session: an attempt was made to request on a session that is not open.")));
					return;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("id", account[0]);
					json.put("name", account[1]);
					putSetting(json, "email", Session.PROPERTY_USER_EMAIL);
					putSetting(json, "gender", Session.PROPERTY_USER_GENDER);
					putSetting(json, "birthday", Session.PROPERTY_USER_BIRTHDAY);
				} catch (JSONException e) {
					callback.onCompleted(null, new Response(null, new FacebookException("bad user", e)));
					return;
				}
				MeUser user = new MeUser(json);
				callback.onCompleted(user, new Response(user, null));
			}
		});
	}

	private static void putSetting(JSONObject json, String key, String property) throws JSONException {
		String value = System.getProperty(property);
		if (value != null) {
			json.put(key, value);
		}
	}

	private static final class MeUser implements GraphUser {
		private final JSONObject json;

		MeUser(JSONObject json) {
			this.json = json;
		}

		@Override
		public String getId() {
			return json.optString("id", null);
		}

		@Override
		public String getName() {
			return json.optString("name", null);
		}

		@Override
		public JSONObject getInnerJSONObject() {
			return json;
		}

		@Override
		public String toString() {
			return "GraphUser" + json;
		}
	}
}
