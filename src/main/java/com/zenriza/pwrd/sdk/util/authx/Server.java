/*
 * Static server-side API that sets app credentials and the API server in Const, manages the shared
 * KeyExchange session, and checks a user's login token. The Const.serverAppId and
 * Const.serverAppSecret fields written by setAppInfo are read by the login and Pay tasks, so
 * setAppInfo has to run before them. Login comes in the same three forms as the Pay calls. Each
 * form runs a UserLogin task that sends the username and token, encrypted, in a GET URL and hands
 * the server's uid to the callback.
 */
package com.zenriza.pwrd.sdk.util.authx;

import com.tortatix.authx.Const;

public final class Server {

	/**
	 * Clears only the shared default session; contexts made by createThreadSyncCallConext keep
	 * their own sessions.
	 */
	public static void clearHttpSession() {
		KeyExchange.getDefault().clearSession();
	}

	public static void setAPIServer(String name) {
		Const.setAPIServer(name);
	}

	public static interface ThreadSyncCallConext {
		public KeyExchange getKeyExchangeInstance();
	}

	/**
	 * Each call returns a new KeyExchange with its own session and RC4 keys, so holders of
	 * different contexts never share or reset each other's sessions.
	 */
	public static ThreadSyncCallConext createThreadSyncCallConext() {
		return new KeyExchange();
	}

	public static void setAppInfo(String appid, String appsecret) {
		Const.serverAppId = appid;
		Const.serverAppSecret = appsecret;
	}

	public static interface IAuthServerCallBack {
		public void onAuthServerUserLogin(String username, String uid);

		public void onAuthServerError(String type, int errorcode,
				String description);

		public void onAuthServerException(Exception e);
	}

	public static void syncUserLogin(String username, String token,
			IAuthServerCallBack cb) {
		UserLogin ur = new UserLogin(username, token, cb);
		AutoKeyExchangeRun.syncRun(ur);
	}

	public static void syncUserLogin(String username, String token,
			IAuthServerCallBack cb, ThreadSyncCallConext tscc) {
		UserLogin ur = new UserLogin(username, token, cb);
		AutoKeyExchangeRun.syncRun(ur, tscc.getKeyExchangeInstance());
	}

	public static void userLogin(String username, String token,
			IAuthServerCallBack cb) {
		UserLogin ur = new UserLogin(username, token, cb);
		AutoKeyExchangeRun.asyncRun(ur);
	}

	private static class UserLogin extends AutoKeyExchangeRun {
		private final String username;
		private final String token;
		private final IAuthServerCallBack cb;

		public UserLogin(String username, String token, IAuthServerCallBack cb) {
			this.username = username;
			this.token = token;
			this.cb = cb;
		}

		/**
		 * Overrides the base credentials with the server ones stored by setAppInfo.
		 */
		@Override
		protected String getAppID() {
			return Const.serverAppId;
		}

		@Override
		protected String getAppSecrect() {
			return Const.serverAppSecret;
		}

		@Override
		protected void run(HttpClient httpclient, KeyExchange.RC4Pair rc4s)
				throws Exception {
			final Values vars = new Values(getAppID());
			vars.put("token", token);
			vars.put("username", username);

			vars.encryptSign(getAppSecrect(), rc4s);

			// The encrypted values go into the query string through makeUrl, not into a POST body
			// as in the Pay tasks.
			final String url = vars.makeUrl(Const.servergetuseridurl());

			final String result = httpclient.getHttpRequest(url);

			final Values rvs = Values.decryptJSonResult(rc4s, result);

			final int errorcode = rvs.getErrorCode();
			if (errorcode != 0) {
				throw new ErrorException(rvs);
			}
			cb.onAuthServerUserLogin(username, rvs.get("uid"));
		}

		@Override
		protected void onError(String type, int errorcode, String description) {
			cb.onAuthServerError(type, errorcode, description);
		}

		@Override
		protected void onException(Exception e) {
			cb.onAuthServerException(e);
		}
	}
}
