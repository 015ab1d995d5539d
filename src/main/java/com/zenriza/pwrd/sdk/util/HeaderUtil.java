package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 每个请求的 headerdata: 设备和游戏的信息 (json, Base64)
 */
public class HeaderUtil {

	public static String getHeader(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("location", ZenrizaPwrdSharePreferencUtil.getHeaderLocation(context));
			json.put("language", Locale.getDefault().getLanguage());
			json.put("packageName", AppUtil.getPackageName(context));
			json.put("gameId", RITAIPWRDPlatform.getInstance().getGameId(context));
			json.put("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("model", Build.MODEL);
		} catch (Exception e) {
		}
		return Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
	}
}
