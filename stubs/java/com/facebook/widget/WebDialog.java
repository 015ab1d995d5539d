// Stand-in for the Facebook Android SDK 3.x com.facebook.widget.WebDialog: no web page is shown; the dialog answers its
// listener for the session's account, with a request id (apprequests) or a post id (feed) made here.
package com.facebook.widget;

import java.util.concurrent.atomic.AtomicLong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog {

	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

	private final String action;
	private final Bundle parameters;
	private final Session session;
	private final OnCompleteListener onCompleteListener;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, String action, Bundle parameters, Session session, OnCompleteListener listener) {
		this.action = action;
		this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
		this.session = session == null ? Session.getActiveSession() : session;
		this.onCompleteListener = listener;
	}

	public void show() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (onCompleteListener == null) {
					return;
				}
				if (session == null || !session.isOpened()) {
					onCompleteListener.onComplete(null, new FacebookException("Attempted to use a Session that was not open."));
					return;
				}
				Bundle values = new Bundle();
				String id = String.valueOf(NEXT_ID.incrementAndGet());
				if ("apprequests".equals(action)) {
					values.putString("request", id);
					String to = parameters.getString("to");
					if (to != null && to.length() > 0) {
						String[] friends = to.split(",");
						for (int i = 0; i < friends.length; i++) {
							values.putString("to[" + i + "]", friends[i].trim());
						}
					}
				} else {
					values.putString("post_id", id);
				}
				onCompleteListener.onComplete(values, null);
			}
		});
	}

	private static class BuilderBase<CONCRETE extends BuilderBase<?>> {
		private final Context context;
		private final Session session;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		protected BuilderBase(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.session = session;
			this.action = action;
			this.parameters = parameters == null ? new Bundle() : parameters;
		}

		@SuppressWarnings("unchecked")
		public CONCRETE setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (CONCRETE) this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, session, listener);
		}

		protected Bundle getParameters() {
			return parameters;
		}
	}

	public static class Builder extends BuilderBase<Builder> {
		public Builder(Context context, Session session, String action, Bundle parameters) {
			super(context, session, action, parameters);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session) {
			this(context, session, null);
		}

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "apprequests", parameters);
		}

		public RequestsDialogBuilder setMessage(String message) {
			getParameters().putString("message", message);
			return this;
		}

		public RequestsDialogBuilder setTo(String id) {
			getParameters().putString("to", id);
			return this;
		}

		public RequestsDialogBuilder setData(String data) {
			getParameters().putString("data", data);
			return this;
		}

		public RequestsDialogBuilder setTitle(String title) {
			getParameters().putString("title", title);
			return this;
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session) {
			this(context, session, null);
		}

		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, session, "feed", parameters);
		}

		public FeedDialogBuilder setName(String name) {
			getParameters().putString("name", name);
			return this;
		}

		public FeedDialogBuilder setCaption(String caption) {
			getParameters().putString("caption", caption);
			return this;
		}

		public FeedDialogBuilder setDescription(String description) {
			getParameters().putString("description", description);
			return this;
		}

		public FeedDialogBuilder setLink(String link) {
			getParameters().putString("link", link);
			return this;
		}

		public FeedDialogBuilder setPicture(String picture) {
			getParameters().putString("picture", picture);
			return this;
		}
	}
}
