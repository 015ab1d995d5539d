/*
 * Holds the update and server list address strings for dev, TEST and OB as public static fields;
 * the dev pair is empty, and TEST and OB use different hosts with one path layout.
 */
package com.dordenix.angelica.UpdateInfo;

public class UpdateUrl_TW {
	public static String updateServerUrl_dev = "";
	public static String serverListUrl_dev = "";
	
	public static String updateServerUrl_TEST = "port:80-http://test-update.example/smyd_p4/android/1.3.1/";
	public static String serverListUrl_TEST = "port:80-http://test-update.example/smyd_p4/serverlist/androidtest.xml";
	
	public static String updateServerUrl_OB = "port:80-http://live-update.example/smyd_p4/android/1.3.1/";
	public static String serverListUrl_OB = "port:80-http://live-update.example/smyd_p4/serverlist/android1.3.1~.xml";
}
