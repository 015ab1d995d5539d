/*
 * Reads device identifiers for the tracking target: the Wi-Fi MAC address and the IMEI, both
 * passed through Security.md5Hex, and the OpenUDID value. Missing MAC and IMEI values come back as
 * empty strings. getOpenUdid instead returns the text "null" when OpenUDID_manager is still not
 * initialized after sync.
 */
package com.telnerel.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.telnerel.OpenUDID.OpenUDID_manager;

public class TargetInfo {

	public static String getMacAddress(Context context) {
		WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE); 
		String mac = wimanager.getConnectionInfo().getMacAddress();
		return mac == null ? "" : Security.md5Hex(mac);
	}

	public static String getImei(Context context) {
		String imei = "";
		try {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		} catch (Exception e) {
			return imei;
		}
		return imei == null ? "" : Security.md5Hex(imei);
	}

	public static String getOpenUdid(Context context) {
		String openUdid = "null";
		OpenUDID_manager.sync(context);
		if (OpenUDID_manager.isInitialized()) {
			openUdid = OpenUDID_manager.getOpenUDID();
		}
		return openUdid;
	}
}
