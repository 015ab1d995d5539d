/*
 * Holds per-environment update and server-list address strings as public static fields, each a
 * "port:80-" prefix followed by an address.
 */
package com.dordenix.angelica.UpdateInfo;

public class UpdateUrl_US {

	/**
	 * Unlike the other regions, dev is filled here, and its server list file sits inside the
	 * update folder.
	 */
	public static String updateServerUrl_dev = "port:80-http://qa-update.example/smydbeimeiandroid/1.0.1/";
	public static String serverListUrl_dev = "port:80-http://qa-update.example/smydbeimeiandroid/1.0.1/android0.0.1.xml";

	//北美测试服
	public static String updateServerUrl_TEST = "port:80-http://test-update.example/smyd_p4/android/1.0.11/";
	public static String serverListUrl_TEST = "port:80-http://test-update.example/smyd_p4/serverlist/androidtest.xml";
	
	//北美正式服
	public static String updateServerUrl_OB = "port:80-http://live-update.example/smyd_p4/android/1.0.11/";
	public static String serverListUrl_OB = "port:80-http://live-update.example/smyd_p4/serverlist/android1.0.11.xml";
}
