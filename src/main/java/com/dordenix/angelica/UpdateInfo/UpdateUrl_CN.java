/*
 * Holds dev, TEST and OB update-server and server-list address strings as public static fields,
 * all empty here.
 */
package com.dordenix.angelica.UpdateInfo;

public class UpdateUrl_CN {
	public static String updateServerUrl_dev = "";

	public static String serverListUrl_dev = "";
	
	public static String updateServerUrl_TEST = "";

	public static String serverListUrl_TEST = "";

	public static String updateServerUrl_OB = "";

	public static String serverListUrl_OB = "";
}
