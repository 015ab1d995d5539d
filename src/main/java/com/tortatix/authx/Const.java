/*
 * Holds the client's shared settings: the server's RSA public key parts, key and random sizes,
 * timeouts, charset names, app credentials and a builder for every endpoint URL. Each URL method
 * joins the fixed scheme, the current servername and a fixed path. Because servername is read on
 * every call, setAPIServer affects all URLs built after it. servername and the server credentials
 * are mutable statics shared by the whole process.
 */
package com.tortatix.authx;

public final class Const {
	
	// the auth server's RSA modulus; a local stand-in server sets its own here, beside setAPIServer
	public static byte[] rsa_public_key_n = Util.fromHexString
	                                      ("00866eba5ae68489f8f82cdaa526650e8718cbde5bc68721037dbb61c49440d9c9b5a824765446a41862c6d9a18f5a88f914c94475d7b08d2701d3dd69650e6f33a8abd855e487919046fe10c496cece423481b503b65da6bbb4e6262d2e30e6c34873bf6b18b92278f0df6bdef9ebc2e97a22c46008efde2eee8ec2b0a5785df7");

	public static final byte[] rsa_public_key_e = {0x01,0x00,0x01};

	static final int rc4keysize = 16;
	static final int keyexchangerandsize = 32;
	
	/**
	 * 15 * 60 * 1000 = 900,000, which is 15 minutes if counted in milliseconds; httpiotimeout is
	 * 30,000, or 30 seconds in the same unit.
	 */
	static final int sessiontimeout = 15 * 60 *1000;
	static final int httpiotimeout = 30 * 1000;
	
	static String servername = "api.authx.example";
	static final String servertype = "http://";
	
	public static void setAPIServer(final String api_server) {
		servername = api_server;
	}
	
	public static String keyexchangeurl() {
		return servertype+servername+"/oauth/key";
	}
	
	public static String loginchallengeurl() {
		return servertype+servername+"/oauth/challenge";
	}

	public static String loginresponseurl() {
		return servertype+servername+"/oauth/token";
	}
	
	static String guestbindaccounturl() {
		return servertype+servername+"/open/client/upgrade";
	}
	
	public static String usernormalregisterurl() {
		return servertype+servername+"/open/client/register";
	}
	
	public static String userfastregisterurl() {
		return servertype+servername+"/open/client/fastreg";
	}
	
	public static String userfastaccountupgradeurl() {
		return servertype+servername+"/open/client/supplement";
	}
	
	public static String paydirecturl() {
		return servertype+servername+"/open/pay/direct";
	}
	
	static String refreshtokenurl() {
		return servertype+servername+"/oauth/token/refresh";
	}
	
	static String getticketurl() {
		return servertype+servername+"/oauth/ticket";
	}
	
	static String checkticketurl() {
		return servertype+servername+"/oauth/checkticket";
	}
	
	public static String useraccountbindurl() {
		return servertype+servername+"/open/client/bind";
	}
	
	public static String userqueryaccountinfourl() {
		return servertype+servername+"/open/client/status";
	}

	public static String servergetuseridurl() {
		return servertype+servername+"/open/user/info";
	}
	
	static String getuserdetailurl() {
		return servertype+servername+"/open/user/detail";
	}
	
	static String guestloginurl() {
		return servertype+servername+"/oauth/guest";
	}
	
	public static String payqueryurl() {
		return servertype+servername+"/open/pay/query";
	}
	
	static String mappinguseridtourl() {
		return servertype+servername+"/oauth/mapping/to";
	}
	
	static String mappinguseridfromurl() {
		return servertype+servername+"/oauth/mapping/from";
	}
	
	// UTF8 charset
	static final String codepage_http = "UTF8";
	/**
	 * ISO-8859-1 maps each byte value 0–255 to exactly one char, so bytes survive a round trip
	 * through a String in this charset.
	 */
	static final String codepage_ansi = "ISO-8859-1";
	
	// cuts the space padding off a constant
	private static final String trimConstString(final String str) {
		// Cuts at the first space, not only trailing ones: "abc   " gives "abc", "a b" gives "a",
		// and a value that starts with a space gives an empty string.
		final int pos = str.indexOf(' ');
		if(-1 != pos) {
			return str.substring(0, pos);
		}
		return str;
	}
	// client const
	public static String serverAppId = "YOUR_SERVER_APP_ID";
	public static String serverAppSecret = "                                ";
	public static final String clientAppId = trimConstString("YOUR_CLIENT_APP_ID                                      ");
	public static final String clientAppSecret = trimConstString("YOUR_CLIENT_APP_SECRET                                      ");
	
	/**
	 * 256 * 1024 = 262,144.
	 */
	static final int challengeimagebuffersize = 256 * 1024;
}
