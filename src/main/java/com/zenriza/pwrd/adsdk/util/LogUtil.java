/*
 * Writes info-level logs only while the shared printFalg is true; debugLog uses a fixed tag.
 */
package com.zenriza.pwrd.adsdk.util;

import android.util.Log;

public class LogUtil {
	/**
	 * Public and mutable, so setting it to false silences both methods.
	 */
	public static Boolean printFalg = true;
	
	public static void myLog(String tag,String msg){
		if(printFalg){
			Log.i(tag, msg);
		}
	}
	
	public static void debugLog(String msg){
		if(printFalg){
			Log.i("zenriza_sdk", String.valueOf(msg));
		}
	}
}
