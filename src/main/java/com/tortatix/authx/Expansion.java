/*
 * Offers token refresh, ticket fetch and check, user-detail lookup, user-id mapping and login from
 * a base64 quickmark as static calls. Each call builds a private AutoKeyExchangeRun subclass
 * holding its arguments and callback, then hands it to asyncRun or syncRun. The overloads taking a
 * Server.ThreadSyncCallConext pass that context's key exchange instance. In each run, the fields
 * are signed and encrypted with an app secret and the RC4Pair key, sent through the HttpClient,
 * and the JSON reply is decrypted with the same key.
 */
package com.tortatix.authx;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class  Expansion {
	
	/**
	 * RefreshToken routes onError and onException here, and calls onRefreshTokenSuccess with the
	 * token and expiration read from the reply.
	 */
	public interface IRefreshTokenCallBack {
		void onRefreshTokenError(final String type, final int code, final String description);
		
		void onRefreshTokenException(final Exception exception);

		void onRefreshTokenSuccess(final String username, final String token, final String expiration);
	}
	
	/**
	 * 刷新用户票据token
	 * @param username user id from server
	 * @param token token from login
	 * @param callback see interface IRefreshTokenCallBack
	 */	
	public static void refreshToken(final String username, final String token, final IRefreshTokenCallBack callback) {
		// RefreshToken overrides neither getAppID nor getAppSecrect, so this request is signed
		// with whatever the base class returns for them.
		final RefreshToken refresh = new RefreshToken(username, token, callback);
		AutoKeyExchangeRun.asyncRun(refresh);
	}
	
	public static void syncRefreshToken(final String username, final String token, final IRefreshTokenCallBack callback) {
		final RefreshToken refresh = new RefreshToken(username, token, callback);
		AutoKeyExchangeRun.syncRun(refresh);
	}
	
	/**
	 * 服务器获取权限票据ticket
	 * @param username user id from server
	 * @param token token from login
	 * @param callback see interface IGetTicketCallBack
	 */
	public static void serverGetTicket(final String username, final String token, final IGetTicketCallBack callback) {
		// Signs with Const.serverAppId and serverAppSecret, while clientGetTicket below uses the
		// client pair; both reach the same GetTicket run and ticket URL.
		final GetTicket gettick = new GetTicket(username, token, Const.serverAppId, Const.serverAppSecret, callback);
		AutoKeyExchangeRun.asyncRun(gettick);
	}

	/**
	 * 客户端获取权限票据ticket
	 * @param username user id from server
	 * @param token token from login
	 * @param callback see interface IGetTicketCallBack
	 */	
	public static void clientGetTicket(final String username, final String token, final IGetTicketCallBack callback) {
		final GetTicket gettick = new GetTicket(username, token, Const.clientAppId, Const.clientAppSecret, callback);
		AutoKeyExchangeRun.asyncRun(gettick);
	}
		
	public interface IGetTicketCallBack {
		void onGetTicketError(final String type, final int code, final String description);
		
		void onGetTicketException(final Exception exception);

		void onGetTicketSuccess(final String username, final String ticket);
	}
	
	public static void syncServerGetTicket(final String username, final String token, final IGetTicketCallBack callback) {
		final GetTicket gettick = new GetTicket(username, token, Const.serverAppId, Const.serverAppSecret, callback);
		AutoKeyExchangeRun.syncRun(gettick);
	}
	
	/**
	 * Same as the overload above, but syncRun is given the key exchange instance held by
	 * sync_context.
	 */
	public static void syncServerGetTicket(final String username, final String token, final IGetTicketCallBack callback, final Server.ThreadSyncCallConext sync_context) {
		final GetTicket gettick = new GetTicket(username, token, Const.serverAppId, Const.serverAppSecret, callback);
		AutoKeyExchangeRun.syncRun(gettick, sync_context.getKeyExchangeInstance());
	}
	
	public static void syncClientGetTicket(final String username, final String token, final IGetTicketCallBack callback) {
		final GetTicket gettick = new GetTicket(username, token, Const.clientAppId, Const.clientAppSecret, callback);
		AutoKeyExchangeRun.syncRun(gettick);
	}	
	
	/**
	 * 服务端用username和ticket换取token、uid和有效期
	 * @param username user id from server
	 * @param ticket ticket from login
	 * @param callback see interface ICheckTicketCallBack
	 */	
	public static void checkTicket(final String username, final String ticket, final ICheckTicketCallBack callback) {
		// The server credentials are fixed inside CheckTicket, so only the username and ticket
		// come from the caller.
		final CheckTicket ticketcheck = new CheckTicket(username, ticket, callback);
		AutoKeyExchangeRun.asyncRun(ticketcheck);
	}
	
	public interface ICheckTicketCallBack {
		void onCheckTicketError(final String type, final int code, final String description);
		
		void onCheckTicketException(final Exception exception);

		/**
		 * username is echoed from the request, while token, uid and expiration are read from the
		 * decrypted reply.
		 */
		void onCheckTicketSuccess(final String username, final String token, final String uid, final String expiration);
	}
	
	public static void syncCheckTicket(final String username, final String ticket, final ICheckTicketCallBack callback) {
		final CheckTicket ticketcheck = new CheckTicket(username, ticket, callback);
		AutoKeyExchangeRun.syncRun(ticketcheck);
	}
	
	public static void syncCheckTicket(final String username, final String ticket, final ICheckTicketCallBack callback, final Server.ThreadSyncCallConext sync_context) {
		final CheckTicket ticketcheck = new CheckTicket(username, ticket, callback);
		AutoKeyExchangeRun.syncRun(ticketcheck, sync_context.getKeyExchangeInstance());
	}
	
	/**
	 * 根据uid查询用户昵称
	 * @param uid user id
	 * @param token token from login
	 * @param callback see interface IGetUserDetailCallBack
	 */
	public static void getUserDetail(final String uid, final String token, final IGetUserDetailCallBack callback) {
		// Looks the user up by uid, not by username, signed with the server app credentials.
		final GetUserDetail userdetail = new GetUserDetail(uid, token, callback);
		AutoKeyExchangeRun.asyncRun(userdetail);
	}
	
	public interface IGetUserDetailCallBack {
		void onGetUserDetailError(final String type, final int code, final String description);
		
		void onGetUserDetailException(final Exception exception);

		/**
		 * All three values come from the reply's userid, username and nickname fields.
		 */
		void onGetUserDetailSuccess(final String userid, final String username, final String nickname);
	}
	
	public static void syncGetUserDetail(final String uid, final String token, final IGetUserDetailCallBack callback) {
		final GetUserDetail userdetail = new GetUserDetail(uid, token, callback);
		AutoKeyExchangeRun.syncRun(userdetail);
	}
	
	public static void syncGetUserDetail(final String uid, final String token, final IGetUserDetailCallBack callback, final Server.ThreadSyncCallConext sync_context) {
		final GetUserDetail userdetail = new GetUserDetail(uid, token, callback);
		AutoKeyExchangeRun.syncRun(userdetail, sync_context.getKeyExchangeInstance());
	}
	
	
	/** MappingUserID From old AppID*/
	public static void mappingUseridFrom(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback) {
		// Posts to the mapping-from URL. new_appid and new_appsecret name the target app, whose
		// secret makes sign2. The request as a whole is signed with the server app credentials.
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridfromurl());
		AutoKeyExchangeRun.asyncRun(mapping);
	}
	
	public static void syncMappingUseridFrom(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback) {
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridfromurl());
		AutoKeyExchangeRun.syncRun(mapping);
	}
	
	public static void syncMappingUseridFrom(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback, Server.ThreadSyncCallConext sync_context) {
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridfromurl());
		AutoKeyExchangeRun.syncRun(mapping, sync_context.getKeyExchangeInstance());
	}
	
	/** MappingUserID To new AppID*/
	public static void mappingUseridTo(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback) {
		// Same request as mappingUseridFrom; the only difference is the mapping-to URL passed as
		// baseurl.
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridtourl());
		AutoKeyExchangeRun.asyncRun(mapping);
	}
	
	public static void syncMappingUseridTo(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback) {
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridtourl());
		AutoKeyExchangeRun.syncRun(mapping);
	}
	
	public static void syncMappingUseridTo(final String new_appid, final String new_appsecret, final String uid, final String token, final IMappingUseridCallBack callback, Server.ThreadSyncCallConext sync_context) {
		final MappingUserid mapping = new MappingUserid(new_appid, new_appsecret, uid, token, callback, Const.mappinguseridtourl());
		AutoKeyExchangeRun.syncRun(mapping, sync_context.getKeyExchangeInstance());
	}
	
	
	
		
	public interface IMappingUseridCallBack {
		void onMappingUseridError(final String type, final int code, final String description);
		
		void onMappingUseridException(final Exception exception);

		/**
		 * olduid is the uid the caller passed in, and newuid is the uid field of the reply.
		 */
		void onMappingUseridSuccess(final String olduid, final String newuid);
	}
	
	/**
	 * Checks a ticket with the server app credentials by sending the username and ticket as a
	 * signed, encrypted GET to the check-ticket URL.
	 */
	private static final class CheckTicket extends AutoKeyExchangeRun {

		public CheckTicket(final String username, final String ticket, final ICheckTicketCallBack callback) {
			this.username = username;
			this.ticket = ticket;
			this.callback = callback;
		}	
		@Override
		protected String getAppID() {
			return Const.serverAppId;
		}
		@Override
		protected String getAppSecrect() {
			return Const.serverAppSecret;
		}		
		
		@Override
		protected void onError(String type, int code, String description) {
			callback.onCheckTicketError(type, code, description);			
		}

		@Override
		protected void onException(Exception exception) {
			callback.onCheckTicketException(exception);			
		}

		@Override
		protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception {
			Values request = new Values(getAppID());
			
			request.put("username", username);
			request.put("ticket", ticket);
			
			// Runs after every put and before makeUrl; the same key is used again below to decrypt
			// the reply.
			request.encryptSign(getAppSecrect(), key);
			
			String jsonurl = request.makeUrl(Const.checkticketurl());
			
			String jsonresult = client.getHttpRequest(jsonurl);
			
			Values result = Values.decryptJSonResult(key,  jsonresult);
			
			// Any code other than ErrorCodes.success (0) becomes an ErrorException carrying the
			// server's code and description, and the success callback is then skipped.
			if(result.getErrorCode() != ErrorCodes.success) {
				throw new ErrorException(result);
			} else {				
				callback.onCheckTicketSuccess(username, result.get("token"), result.get("uid"), result.get("expiration"));
			}
		}		
		
		private final String username;
		private final String ticket;
		private final ICheckTicketCallBack callback;
	}
	

	
	/**
	 * Refreshes a token, sending the username and the current token as a signed GET to the refresh
	 * URL.
	 */
	private static final class RefreshToken extends AutoKeyExchangeRun {

		public RefreshToken(final String username, final String token, final IRefreshTokenCallBack callback) {
			this.username = username;
			this.token = token;
			this.callback = callback;
		}

		@Override
		protected void onError(String type, int code, String description) {
			callback.onRefreshTokenError(type, code, description);

		}

		@Override
		protected void onException(Exception exception) {
			callback.onRefreshTokenException(exception);
		}

		@Override
		protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception {			
			Values refresh = new Values(getAppID());
			
			refresh.put("username", username);
			
			/* 传入当前的token, 返回最新的token */
			refresh.put("token", token);
			
			refresh.encryptSign(getAppSecrect(), key);
			
			String jsonurl = refresh.makeUrl(Const.refreshtokenurl());
				
			String jsonresult = client.getHttpRequest(jsonurl);
			
			Values jevalues = Values.decryptJSonResult(key,  jsonresult);
			
			if(jevalues.getErrorCode() != ErrorCodes.success) {
				throw new ErrorException(jevalues);
			} else {				
				// The new token and expiration come from the reply, while username is echoed from
				// the request.
				callback.onRefreshTokenSuccess(username, jevalues.get("token"), jevalues.get("expiration"));
			}

		}
		
		private final String username;
		private final String token;
		private final IRefreshTokenCallBack callback;		

	}
	
	/**
	 * Sends uid and token as a GET to the user-detail URL, using the server app credentials for
	 * both the Values and the signature.
	 */
	private static final class GetUserDetail extends AutoKeyExchangeRun {

		public GetUserDetail(final String uid, final String token, final IGetUserDetailCallBack callback) {
			this.uid = uid;
			this.token = token;
			this.callback = callback;
		}
		
		@Override
		protected String getAppID() {
			return Const.serverAppId;
		}
		@Override
		protected String getAppSecrect() {
			return Const.serverAppSecret;
		}		
		
		@Override
		protected void onError(String type, int code, String description) {
			callback.onGetUserDetailError(type, code, description);			
		}

		@Override
		protected void onException(Exception exception) {
			callback.onGetUserDetailException(exception);			
		}

		@Override
		protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception {
			Values getuserdetail = new Values(getAppID());
				
			getuserdetail.put("uid", uid);
			getuserdetail.put("token", token);
				
			getuserdetail.encryptSign(getAppSecrect(), key);

			String jsonurl = getuserdetail.makeUrl(Const.getuserdetailurl());
				
			String jsonresult = client.getHttpRequest(jsonurl);
			
			Values uservalues = Values.decryptJSonResult(key, jsonresult);
			
			if(uservalues.getErrorCode() != ErrorCodes.success) {
				throw new ErrorException(uservalues);
			} else {				
				callback.onGetUserDetailSuccess(uservalues.get("userid"), uservalues.get("username"), uservalues.get("nickname"));
			}
		}


		private final String uid;
		private final String token;
		private final IGetUserDetailCallBack callback;
	}	
	
	/**
	 * One class serves both mapping directions, since the only difference between them is baseurl,
	 * which the caller picks from Const.
	 */
	private static final class MappingUserid extends AutoKeyExchangeRun {

		public MappingUserid(final String toappid, final String toappsecret, final String uid, final String token, final IMappingUseridCallBack callback, final String baseurl) {
			this.uid = uid;
			this.token = token;
			this.toappid = toappid;
			this.toappsecret = toappsecret; 
			this.callback = callback;
			this.baseurl = baseurl;
		}

		@Override
		protected String getAppID() {
			return Const.serverAppId;
		}
		
		@Override
		protected String getAppSecrect() {
			return Const.serverAppSecret;
		}		
		
		@Override
		protected void onError(String type, int code, String description) {
			callback.onMappingUseridError(type, code, description);	
		}

		@Override
		protected void onException(Exception exception) {
			callback.onMappingUseridException(exception);			
		}

		@Override
		protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception {
			Values mapping = new Values(getAppID());
			
			/* 请求参数:
			 * uid:       旧id
			 * token:     认证票据
			 * appid2:    目标appid
			 * sign2:     用目标appsecret签名
			 * sign:      用本应用appsecret签名
			 */
			mapping.put("uid", uid);
			mapping.put("token", token);
			mapping.put("appid2", toappid);
				
			// setHasEncrypt and the sign2 signature with the target app's secret both happen
			// before encryptSign applies this app's secret and key.
			mapping.setHasEncrypt();
			mapping.sign("sign2", toappsecret);
				
			mapping.encryptSign(getAppSecrect(), key);

			
			// This is the only task here that posts a body rather than building a GET URL.
			String postdata = mapping.makeBody();
				
			String jsonresult = client.postHttpRequest(baseurl, postdata);
			
			Values uservalues = Values.decryptJSonResult(key, jsonresult);
			
			if(uservalues.getErrorCode() != ErrorCodes.success) {
				throw new ErrorException(uservalues);
			} else {				
				// The old uid comes from the request and the new one from the reply.
				callback.onMappingUseridSuccess(uid, uservalues.get("uid"));
			}
		}		
		
		private final IMappingUseridCallBack callback;
		
		private final String uid;
		private final String token;
		private final String toappid;
		private final String toappsecret;
		private final String baseurl;
	}
	
	/**
	 * Takes appid and secret from its constructor, so one class serves both the server and client
	 * ticket calls; run reads the same fields that getAppID and getAppSecrect return.
	 */
	private static final class GetTicket extends AutoKeyExchangeRun {

		public GetTicket(final String username, final String token, final String appid, final String secret, final IGetTicketCallBack callback) {
			this.username = username;
			this.token = token;
			this.appid = appid;
			this.secret = secret;
			this.callback = callback;
		}
		
		@Override
		protected String getAppID() {
			return appid;
		}
		@Override
		protected String getAppSecrect() {
			return secret;
		}		
		
		@Override
		protected void onError(String type, int code, String description) {
			callback.onGetTicketError(type, code, description);			
		}

		@Override
		protected void onException(Exception exception) {
			callback.onGetTicketException(exception);			
		}

		@Override
		protected void run(HttpClient client, KeyExchange.RC4Pair key) throws Exception {
			Values getticket = new Values(appid);
			
			getticket.put("username", username);
			getticket.put("token", token);
			
			getticket.encryptSign(secret, key);
			
			String jsonurl = getticket.makeUrl(Const.getticketurl());
			
			String jsonresult = client.getHttpRequest(jsonurl);
			
			Values uservalues = Values.decryptJSonResult(key, jsonresult);
			
			if(uservalues.getErrorCode() != ErrorCodes.success) {
				throw new ErrorException(uservalues);
			} else {				
				// Only the ticket is read from the reply; username is echoed from the request.
				callback.onGetTicketSuccess(username, uservalues.get("ticket"));
			}
		}		
		
		private final String username;
		private final String token;
		private final String appid;
		private final String secret;
		private final IGetTicketCallBack callback;
	}

	/**
	 * Splits a quickmark into a username and a ticket, failing with a DataException when the
	 * declared lengths do not add up to the decoded size.
	 */
	private static final class QuickMarkContent {		
		// base64 data: little endian username length and ticket length, then the UTF8 username and ticket
		public QuickMarkContent(final String quickmark) throws DataException, UnsupportedEncodingException {
			// Example: a 3-byte username and a 5-byte ticket need 4 + 3 + 5 = 12 decoded bytes,
			// starting with 03 00 05 00.
			byte[] binary = Base64Decoder.decode(quickmark);
			
			ByteBuffer bytebuffer = ByteBuffer.wrap(binary);
			// Without this, the ByteBuffer's default big-endian order would read 03 00 as 768
			// instead of 3.
			bytebuffer.order(ByteOrder.LITTLE_ENDIAN);
			
			// getShort reads a signed 16-bit value, so only lengths up to 32767 come out positive,
			// and fewer than 4 decoded bytes throws BufferUnderflowException before the length
			// check runs.
			final int usernamelength = bytebuffer.getShort();
			final int ticketlength = bytebuffer.getShort();
			
			// Checked before any array is allocated, so a header that does not match the data
			// fails with data_error_quickmark_bad_content instead of reading too few or too many
			// bytes.
			if(usernamelength + ticketlength + HEADER_SIZE != binary.length) {
				throw new DataException(ErrorCodes.data_error_quickmark_bad_content, "bad quickmark content");
			}
			
			byte[] usernamestore = new byte[usernamelength];
			bytebuffer.get(usernamestore);
			// The bytes are decoded with Const.codepage_http, so both lengths count UTF8 bytes,
			// not characters.
			username = new String(usernamestore, Const.codepage_http);
			
			byte[] ticketstore = new byte[ticketlength];
			bytebuffer.get(ticketstore);
			ticket = new String(ticketstore, Const.codepage_http);
		}
		
		static private final int SHORT_SIZE = 2;
		/**
		 * 2 * 2 = 4 bytes: the two little-endian shorts ahead of the text.
		 */
		static private final int HEADER_SIZE = SHORT_SIZE * 2;
		
		public final String username;
		public final String ticket;
	}

	/**
	 * A decoding failure goes to the login callback: a DataException as onAuthError with
	 * ErrorCodes.dataerrortype, anything else as onAuthException. In either case no login is
	 * started.
	 */
	public static void userLogin(final String quickmark, final Client.IUserLoginCallBack callback) {
		QuickMarkContent content;
		try {
			content = new QuickMarkContent(quickmark);
		} catch (DataException e) {
			callback.onAuthError(ErrorCodes.dataerrortype, e.errorcode, e.description);
			return;
		} catch (Exception e) {
			callback.onAuthException(e);
			return;
		}
		// The ticket is passed in the password slot of Client.userLogin.
		Client.userLogin(content.username, content.ticket, callback);
	}
	
	/**
	 * Decodes the quickmark the same way as userLogin above, then logs in through
	 * Client.syncUserLogin.
	 */
	public static void syncUserLogin(final String quickmark, final Client.IUserLoginCallBack callback) {
		QuickMarkContent content;
		try {
			content = new QuickMarkContent(quickmark);
		} catch (DataException e) {
			callback.onAuthError(ErrorCodes.dataerrortype, e.errorcode, e.description);
			return;
		} catch (Exception e) {
			callback.onAuthException(e);
			return;
		}
		Client.syncUserLogin(content.username, content.ticket, callback);
	}
	
}
