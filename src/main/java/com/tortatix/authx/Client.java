/*
 * Exposes the client-side account operations as static calls: fast and full registration, account
 * upgrade, account binding, login and the account-info query. Each call builds a task object from
 * its arguments and the caller's callback and starts it. The plain form goes through
 * AutoKeyExchangeRun.asyncRun or the task's own start method. The sync form goes through syncRun
 * or syncStart instead. Every method returns void, so results come back only through the callback
 * interfaces declared here, each split into error, exception and success. setAPIServer and
 * clearHttpSession change process-wide state: the server name in Const and the session of the
 * default KeyExchange.
 */
package com.tortatix.authx;

import java.util.Map;

public final class Client {
	
	// return the user's account info
	public static final String accountinfo_bindmobile = "bind_mobile";
	public static final String accountinfo_bindemail = "bind_email";
	public static final String accountinfo_idcard = "idcard";
	
	public static void setAPIServer(String api_server) {
		Const.setAPIServer(api_server);
	}
	
	/**
	 * The type string names the code table that applies (data, http or server), because the same
	 * number can mean different things in different tables.
	 */
	public interface IUserRegisterFastCallBack {
		// the type is defined in ErrorCodes
		void onRegisterError(final String type, final int code, final String description);
		
		void onRegisterException(final Exception exception);
		
		/**
		 * On success the callback gets the username together with a token and its expiration, all
		 * as strings.
		 */
		void onRegisterOk(final String username, final String token, final String expiration);
	}

	/**
	 * Sends only a username and password; the sync variant below builds the same task but runs it
	 * through syncRun.
	 */
	public static void userRegisterFast(final String username, final String password, final IUserRegisterFastCallBack callback) {
		final UserRegisterFast registerfast = new UserRegisterFast(username, password, callback);
		AutoKeyExchangeRun.asyncRun(registerfast);
	}
	
	public static void syncUserRegisterFast(final String username, final String password, final IUserRegisterFastCallBack callback) {
		final UserRegisterFast registerfast = new UserRegisterFast(username, password, callback);
		AutoKeyExchangeRun.syncRun(registerfast);		
	}
	
	/**
	 * Adds onShowChallenge, which hands the callback the UserRegister object itself together with
	 * the challenge bytes.
	 */
	public interface IUserRegisterCallBack extends IUserRegisterFastCallBack {
		void onShowChallenge(final UserRegister register, final byte[] challenge);
	}
	
	/**
	 * Unlike the fast form, the UserRegister task also carries truename and idcard, and it is
	 * started by its own start method rather than through AutoKeyExchangeRun.
	 */
	public static void userRegister(final String username, final String password, final String truename, final String idcard, final IUserRegisterCallBack callback) {
		final UserRegister register = new UserRegister(username, password, truename, idcard, callback);
		register.start();
	}
	
	public static void syncUserRegister(final String username, final String password, final String truename, final String idcard, final IUserRegisterCallBack callback) {
		final UserRegister register = new UserRegister(username, password, truename, idcard, callback);
		register.syncStart();
	}
	
	public interface IUserAccountUpgradeCallBack {
		// the type is defined in ErrorCodes
		void onAccountUpgradeError(final String type, final int code, final String description);
		
		/**
		 * The challenge arrives together with the UserAccountUpgrade object that raised it.
		 */
		void onShowChallenge(final UserAccountUpgrade upgrade, final byte[] challenge);
		
		void onAccountUpgradeException(final Exception exception);
		
		void onAccountUpgradeOk(final String username);
	}
	
	/**
	 * Identifies the account by an existing token rather than a password; the task is started
	 * through its own start or syncStart.
	 */
	public static void userAccountUpgrade(final String username, final String token, final String truename, final String idcard, final IUserAccountUpgradeCallBack callback) {
		final UserAccountUpgrade upgrade = new UserAccountUpgrade(username, token, truename, idcard, callback);
		upgrade.start();
	}
	
	public static void syncUserAccountUpgrade(final String username, final String token, final String truename, final String idcard, final IUserAccountUpgradeCallBack callback) {
		final UserAccountUpgrade upgrade = new UserAccountUpgrade(username, token, truename, idcard, callback);
		upgrade.syncStart();
	}
		
	public interface IUserAccountBindCallBack {
		// the type is defined in ErrorCodes
		void onAccountBindError(final String type, final int code, final String description);
		
		void onAccountBindException(final Exception exception);

		void onAccountBindOk(final String username);
	}	
	
	/**
	 * bearer goes to the four-argument UserAccountBind constructor, while the phone-number
	 * variants below pass an extra code.
	 */
	public static void userAccountBind(final String username, final String token, final String bearer, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, token, bearer, callback);
		AutoKeyExchangeRun.asyncRun(bind);
	}
		
	public static void syncUserAccountBind(final String username, final String token, final String bearer, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, token, bearer, callback);
		AutoKeyExchangeRun.syncRun(bind);
	}
	
	/**
	 * Same as userAccountBind, but it adds a code and uses the five-argument UserAccountBind
	 * constructor.
	 */
	public static void userAccountBindPhoneNumber(final String username, final String token, final String bearer, final String code, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, token, bearer, code, callback);
		AutoKeyExchangeRun.asyncRun(bind);
	}
		
	public static void syncUserAccountBindPhoneNumber(final String username, final String token, final String bearer, final String code, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, token, bearer, code, callback);
		AutoKeyExchangeRun.syncRun(bind);
	}
	
	
	/**
	 * Besides error, exception and success, login may call back with the AuthContext for a
	 * challenge image, for a phone token, or for matrix card captions.
	 */
	public interface IUserLoginCallBack {
		// the type is defined in ErrorCodes
		void onAuthError(final String type, final int code, final String description);
		
		void onAuthException(final Exception exception);
		
		// show challenge image, binary image data will be in param
		void onShowChallenge(final AuthContext context, final byte[] image);
		
		// get phone token
		void onAuthPhoneToken(final AuthContext context);
		
		// matrix
		void onAuthMatrixCard(final AuthContext context, final String[] caption);
		
		void onAuthOk(final String username, final String token, final String expiration);
	}	
	
	/**
	 * Clears the session held by KeyExchange.getDefault().
	 */
	public static void clearHttpSession() {
		KeyExchange.getDefault().clearSession();
	}
	
	/**
	 * The AuthContext keeps the callback, username and password, and the task that actually runs
	 * is its inner DoLoginTask, which is why it is created through context.new.
	 */
	public static void userLogin(final String username, final String password, final IUserLoginCallBack callback) {
		AuthContext context = new AuthContext(callback, username, password);
		AutoKeyExchangeRun.asyncRun(context.new DoLoginTask());
	}
	
	public static void syncUserLogin(final String username, final String password, final IUserLoginCallBack callback) {
		AuthContext context = new AuthContext(callback, username, password);
		AutoKeyExchangeRun.syncRun(context.new DoLoginTask());
	}
	
	public interface IQueryUserAccountInfoCallBack {
		// the type is defined in ErrorCodes
		void onQueryUserAccountInfoError(final String type, final int code, final String description);
		
		void onQueryUserAccountInfoException(final Exception exception);
		
		void onQueryUserAccountInfoOk(final String username, final Map<String, String> account_info);
	}
	
	/**
	 * Takes a token rather than a password; the account details reach the callback as a
	 * string-to-string map.
	 */
	public static void queryUserAccountInfo(final String username, final String token, final IQueryUserAccountInfoCallBack callback) {
		final QueryUserAccountInfo query = new QueryUserAccountInfo(username, token, callback);
		AutoKeyExchangeRun.asyncRun(query);
	}
	
	public static void syncQueryUserAccountInfo(final String username, final String token, final IQueryUserAccountInfoCallBack callback) {
		final QueryUserAccountInfo query = new QueryUserAccountInfo(username, token, callback);
		AutoKeyExchangeRun.syncRun(query);
	}
}
