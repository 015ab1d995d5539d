package com.zenriza.pwrd.sdk.util;

import android.util.Log;

public class LogUtil {
	public static Boolean printFalg = true;
	
	public static void myLog(String str1,String str2){
		if(printFalg){
			Log.i(str1, str2);
		}
	}
	
	public static void debugLog(String str2){
		if(printFalg){
			Log.i("zenriza_sdk", String.valueOf(str2));
		}
	}
}
