package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtil {

	/**
	 * 游戏包名, SharedPreferences 的文件名以它开头
	 */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getAppName(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		return String.valueOf(context.getPackageManager().getApplicationLabel(info));
	}

	public static int getAppIconId(Context context) {
		return context.getApplicationInfo().icon;
	}
}
