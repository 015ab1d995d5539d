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
	
	public interface IUserRegisterFastCallBack {
		// the type is defined in ErrorCodes
		void onRegisterError(final String type, final int code, final String description);
		
		void onRegisterException(final Exception exception);
		
		void onRegisterOk(final String username, final String password, final String guestkey);
	}

	public static void userRegisterFast(final String userip, final String imsi, final IUserRegisterFastCallBack callback) {
		final UserRegisterFast registerfast = new UserRegisterFast(userip, imsi, callback);
		AutoKeyExchangeRun.asyncRun(registerfast);
	}
	
	public static void syncUserRegisterFast(final String userip, final String imsi, final IUserRegisterFastCallBack callback) {
		final UserRegisterFast registerfast = new UserRegisterFast(userip, imsi, callback);
		AutoKeyExchangeRun.syncRun(registerfast);		
	}
	
	public interface IUserRegisterCallBack extends IUserRegisterFastCallBack {
		void onShowChallenge(final UserRegister register, final byte[] challenge);
	}
	
	public static void userRegister(final String userip, final String username, final String imsi, final String securitycode, final IUserRegisterCallBack callback) {
		final UserRegister register = new UserRegister(userip, username, imsi, securitycode, callback);
		register.start();
	}
	
	public static void syncUserRegister(final String userip, final String username, final String imsi, final String securitycode, final IUserRegisterCallBack callback) {
		final UserRegister register = new UserRegister(userip, username, imsi, securitycode, callback);
		register.syncStart();
	}
	
	public interface IUserAccountUpgradeCallBack {
		// the type is defined in ErrorCodes
		void onAccountUpgradeError(final String type, final int code, final String description);
		
		void onShowChallenge(final UserAccountUpgrade upgrade, final byte[] challenge);
		
		void onAccountUpgradeException(final Exception exception);
		
		void onAccountUpgradeOk(final String password);
	}
	
	public static void userAccountUpgrade(final String userip, final String username, final String guestkey, final String securitycode, final IUserAccountUpgradeCallBack callback) {
		final UserAccountUpgrade upgrade = new UserAccountUpgrade(userip, username, guestkey, securitycode, callback);
		upgrade.start();
	}
	
	public static void syncUserAccountUpgrade(final String userip, final String username, final String guestkey, final String securitycode, final IUserAccountUpgradeCallBack callback) {
		final UserAccountUpgrade upgrade = new UserAccountUpgrade(userip, username, guestkey, securitycode, callback);
		upgrade.syncStart();
	}
		
	public interface IUserAccountBindCallBack {
		// the type is defined in ErrorCodes
		void onAccountBindError(final String type, final int code, final String description);
		
		void onAccountBindException(final Exception exception);

		void onAccountBindOk(final String bindwhat);
	}	
	
	public static void userAccountBind(final String username, final String password, final String mobile, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, password, mobile, callback);
		AutoKeyExchangeRun.asyncRun(bind);
	}
		
	public static void syncUserAccountBind(final String username, final String securitycode, final String email, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, securitycode, email, callback);
		AutoKeyExchangeRun.syncRun(bind);
	}
	
	public static void userAccountBindPhoneNumber(final String username, final String password, final String mobile, final String token, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, password, mobile, token, callback);
		AutoKeyExchangeRun.asyncRun(bind);
	}
		
	public static void syncUserAccountBindPhoneNumber(final String username, final String securitycode, final String mobile, final String token, final IUserAccountBindCallBack callback) {
		final UserAccountBind bind = new UserAccountBind(username, securitycode, mobile, token, callback);
		AutoKeyExchangeRun.syncRun(bind);
	}
	
	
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
		
		void onAuthOk(final String username, final String ticket, final String expiration);
	}	
	
	public static void clearHttpSession() {
		KeyExchange.getDefault().clearSession();
	}
	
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
	
	public static void queryUserAccountInfo(final String username, final String ticket, final IQueryUserAccountInfoCallBack callback) {
		final QueryUserAccountInfo query = new QueryUserAccountInfo(username, ticket, callback);
		AutoKeyExchangeRun.asyncRun(query);
	}
	
	public static void syncQueryUserAccountInfo(final String username, final String ticket, final IQueryUserAccountInfoCallBack callback) {
		final QueryUserAccountInfo query = new QueryUserAccountInfo(username, ticket, callback);
		AutoKeyExchangeRun.syncRun(query);
	}
}
