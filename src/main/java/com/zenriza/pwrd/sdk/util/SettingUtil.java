/*
 * Keeps app setting flags as booleans in a private SharedPreferences file named by the package
 * name from AppUtil followed by "setting_name". Every method opens that file again by the same
 * name and touches only its own key. Each setter commits before returning, so a getter called
 * afterwards sees the new value, and the methods can be called in any order.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingUtil {
	
	/**
	 * This is a suffix, not the whole file name: it is appended to the package name, so apps with
	 * different package names keep separate files.
	 */
	public static final String PREFERENCES_NAME = "setting_name";
	public static final String NEW_MESSAGE = "new_message";
	public static final String WIFI_IMAGE = "wifi_image";
	
	
	public static final String SIGNATURE = "signature";
	public static void setNewMessage(Context context,boolean newMessage){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// commit() writes to disk on the calling thread before returning; its boolean success
		// result is discarded.
		sharedPre.edit().putBoolean(NEW_MESSAGE, newMessage).commit();
	}
	public static boolean getNewMessage(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true when nothing has been saved, while getWifiImage defaults to false.
		return sharedPre.getBoolean(NEW_MESSAGE, true);
	}
	
	public static void setWifiImage(Context context,boolean wifiImage){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(WIFI_IMAGE, wifiImage).commit();
	}
	public static boolean getWifiImage(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Returns false until setWifiImage(true) has been committed.
		return sharedPre.getBoolean(WIFI_IMAGE, false);
	}
	
	/**
	 * Keys for the login flags below; each setter overwrites only its own key in the same file as
	 * the settings above.
	 */
	public static final String LOGIN_SINA = "login_sina";
	public static final String LOGIN_QQ = "login_qq";
	public static final String LOGIN_WEIXIN = "login_weixin";
	public static final String LOGIN_RENREN = "login_renren";
	public static final String LOGIN_DOUBAN = "login_douban";
	
	public static void setSharaLoginSina(Context context, boolean isLogin)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(LOGIN_SINA, isLogin).commit();
	}
	
	public static void setSharaLoginQQ(Context context,boolean isLogin)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(LOGIN_QQ, isLogin).commit();
	}
	
	public static void setSharaLoginWeiXin(Context context,boolean isLogin)
	{
		
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(LOGIN_WEIXIN, isLogin).commit();
	}
	
	public static void setSharaLoginRenRen(Context context,boolean isLogin)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(LOGIN_RENREN, isLogin).commit();
	}
	
	public static void setSharaLoginDouBan(Context context,boolean isLogin)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(LOGIN_DOUBAN, isLogin).commit();
	}
}
