/*
 * Holds the address strings used for update checks and server lists per environment (dev, TEST and
 * OB) as public static, non-final fields, so other code can read or reassign them. Each non-empty
 * value is a "port:80-" prefix followed by an address.
 */
package com.dordenix.angelica.UpdateInfo;

public class UpdateUrl_KR {
	public static String updateServerUrl_dev = "";

	public static String serverListUrl_dev = "";
	
	/**
	 * The TEST and OB pairs share one host and differ only in path; each update path ends in a
	 * version folder.
	 */
	public static String updateServerUrl_TEST = "port:80-http://kr-update.example/ostchronicle_test/android/1.3.1/";

	public static String serverListUrl_TEST = "port:80-http://kr-update.example/ostchronicle_test/serverlist/test.xml";

	public static String updateServerUrl_OB = "port:80-http://kr-update.example/smyd_p4/android/1.3.1/";

	public static String serverListUrl_OB = "port:80-http://kr-update.example/smyd_p4/serverlist/android1.3.1.xml";
	// kakao
	public static String updateServerUrl_kakaoTEST = "port:80-http://kr-update.example/ostchronicle_test/android/1.3.1/";

	/**
	 * The second TEST/OB pair reuses the same update folders and TEST server list as the first
	 * pair, and differs only in its OB server list file.
	 */
	public static String serverListUrl_kakaoTEST = "port:80-http://kr-update.example/ostchronicle_test/serverlist/test.xml";

	public static String updateServerUrl_kakaoOB = "port:80-http://kr-update.example/smyd_p4/android/1.3.1/";

	public static String serverListUrl_kakaoOB = "port:80-http://kr-update.example/smyd_p4/serverlist/kakao1.3.1.xml";
}
