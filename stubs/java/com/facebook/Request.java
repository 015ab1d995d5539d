// Stand-in for the Facebook Android SDK 3.x com.facebook.Request: the Graph API is not called; /me answers the local
// account the session was opened for (Session's settings facebook.user.*), me/invitable_friends the friends setting.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

	/** Setting: the invitable friends of the local account, "id:name,id:name,..." */
	public static final String PROPERTY_USER_FRIENDS = "facebook.user.friends";
	/** Setting: the base of the friends' picture addresses */
	public static final String PROPERTY_GRAPH_URL = "facebook.graph.url";

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.callback = callback;
	}

	/** Answered on the main looper; only "me/invitable_friends" is known: a page (offset, limit) of the friends setting. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (session == null || session.getUser() == null || !"me/invitable_friends".equals(graphPath)) {
					callback.onCompleted(new Response(null, new FacebookException("Unsupported request: " + graphPath)));
					return;
				}
				String setting = System.getProperty(PROPERTY_USER_FRIENDS, "");
				String[] friends = setting.length() == 0 ? new String[0] : setting.split(",");
				int offset = Integer.parseInt(parameters.getString("offset", "0"));
				int limit = Integer.parseInt(parameters.getString("limit", "25"));
				try {
					JSONArray data = new JSONArray();
					for (int i = offset; i < friends.length && i < offset + limit; i++) {
						String[] friend = friends[i].split(":", 2);
						JSONObject picture = new JSONObject().put("url",
								System.getProperty(PROPERTY_GRAPH_URL, "https://graph.facebook.com/") + friend[0] + "/picture");
						data.put(new JSONObject().put("id", friend[0]).put("name", friend.length > 1 ? friend[1] : "")
								.put("picture", new JSONObject().put("data", picture)));
					}
					final JSONObject json = new JSONObject().put("data", data);
					if (offset + limit < friends.length) {
						json.put("paging", new JSONObject().put("next", graphPath + "?offset=" + (offset + limit) + "&limit=" + limit));
					}
					callback.onCompleted(new Response(new GraphObject() {
						@Override
						public JSONObject getInnerJSONObject() {
							return json;
						}
					}, null));
				} catch (JSONException e) {
					callback.onCompleted(new Response(null, new FacebookException("bad friends setting", e)));
				}
			}
		});
	}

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
