/*
 * Persists the SDK's session and UI state (URLs, a refresh token, a public key, avatar, recovery
 * code, several flags, a share counter, a password timestamp and a floating button position) in
 * one private SharedPreferences file named by the package name plus "share". Each getter or setter
 * opens that file again and works on one key, except the ball position, which uses two. Setters
 * commit synchronously, so a getter called afterwards reads the new value. A missing key yields a
 * fixed default, mostly the empty string, and only getBallParam can return null.
 */
package com.zenriza.pwrd.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

public class ZenrizaPwrdSharePreferencUtil {
	/**
	 * Suffix appended to the package name to form the file name; it differs from SettingUtil's
	 * "setting_name", so the two classes write to different files.
	 */
	public  static final String PREFERENCES_NAME = "share";
	/**
	 * Key strings for the stored values; they all live in one file, so a new key must not reuse
	 * any of these strings.
	 */
	public  static final String FIRST_LOGIN = "first_login";
	public  static final String FIRST_FAST = "first_fast";
	public  static final String PUB_KEY = "pubkey";
	public  static final String REFRESH_TOKEN = "refreshtoken";
	public  static final String AU_URL = "auurl";
	public  static final String AVATAR  = "avatar";
	public  static final String HEARDER_LOCATION = "headlocation";
	public  static final String AU_FBBIND  = "au_fb_bind";
	
	public  static final String MENU_STATE = "menu";
	public  static final String ACTIVITY_STATE = "activity";
	public  static final String RECOVER_CODE = "recoverCode";
	public static final String UPLOAD_PICTRUE_URL = "upload_pictrue_url";
	public static final String PAY_URL = "pay_url";
	public static final String AD = "ad";
	public static final String NET_POST_LIMIT = "netpostLimit";
	/**
	 * 用于保存,记录分享次数
	 */
	public static final String SHARE_NUM = "share_num";
	
	public static final String LOCATION = "location";
	
	public static final String PASSWORD_TIME = "password_time";
	/**
	 * Stores under the PAY_URL key, so getThridUrl reads back exactly this value.
	 */
	public static void setThridUrl(Context context,String pay_url)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(PAY_URL, pay_url).commit();
	}
	
	public static String getThridUrl(Context context)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Yields "" when nothing is stored, so an unset URL shows up as empty rather than null.
		return sharedPre.getString(PAY_URL, "");
		
	}
	/**
	 * 保存国家码
	 * @param context
	 * @param location
	 */
	public static void setLocation(Context context, String location){
		// Writes the value to the debug log through LogUtil before committing it.
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		LogUtil.debugLog("location = "+location);
		sharedPre.edit().putString(LOCATION, location).commit();
	}
	/**
	 * 获取国家码
	 * @param context
	 * @return
	 */
	public static String getLocation(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Falls back to "86" when no value has been saved, so a first run still gets a non-empty
		// value.
		return sharedPre.getString(LOCATION, "86");
	}
	public  static final String TIGER_USER_NAME = "tiger_user_name";
	/**
	 * Returns "" until savaTigerUserName has committed a name; the same empty default applies to
	 * the refresh token, public key, URLs, avatar, recovery code, bind type and ad below.
	 */
	public static String getTigerUserName(Context context)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(TIGER_USER_NAME, "");
	}
	public static void savaTigerUserName(Context context,String userName)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(TIGER_USER_NAME, userName).commit();
	}
	
	public static boolean getNetLimit(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true when never set; only a committed setNetLimit(false) turns it off.
		return sharedPre.getBoolean(NET_POST_LIMIT, true);
	}
	public static void setNetLimit(Context context,boolean isFirstLogin){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(NET_POST_LIMIT, isFirstLogin).commit();
	}
	
	public static String getRefreshToken(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(REFRESH_TOKEN, "");
	}
	public static void savaRefreshToken(Context context,String refresh_token){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Each sava or set call replaces the previous value outright; no earlier value is kept.
		sharedPre.edit().putString(REFRESH_TOKEN, refresh_token).commit();
	}
	
	public static String getPubKey(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(PUB_KEY, "");
	}
	public static void savaPubKey(Context context,String pubKey){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(PUB_KEY, pubKey).commit();
	}
	
	public static boolean getFirstLogin(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// First-run flag: it reads true until setFirstLogin(false) is committed, and reads true
		// again once the app's data is cleared, because the file is gone.
		return sharedPre.getBoolean(FIRST_LOGIN, true);
	}
	public static void setFirstLogin(Context context,boolean isFirstLogin){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(FIRST_LOGIN, isFirstLogin).commit();
	}
	public static String getAuURl(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(AU_URL, "");
	}
	public static void savaAuUrl(Context context,String url){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(AU_URL, url).commit();
	}
	public static String getAvatar(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(AVATAR, "");
	}
	public static void savaAvatar(Context context,String avatar){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(AVATAR, avatar).commit();
	}
	public static boolean getFirstFast(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Like the first-login flag, this defaults to true until set otherwise.
		return sharedPre.getBoolean(FIRST_FAST, true);
	}
	public static void setFirstFast(Context context,boolean isFirstFast){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(FIRST_FAST, isFirstFast).commit();
	}
	public static void savaMenuState(Context context,boolean menuState){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(MENU_STATE, menuState).commit();
	}
	public static boolean getMenuState(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to false, unlike the first-run flags, which default to true; getActivityState
		// does the same.
		return sharedPre.getBoolean(MENU_STATE, false);
	}
	public static void savaActivityState(Context context,boolean acticityState){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(ACTIVITY_STATE, acticityState).commit();
	}
	public static boolean getActivityState(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getBoolean(ACTIVITY_STATE, false);
	}
	public static void savaRecoverCode(Context context,String code){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(RECOVER_CODE, code).commit();
	}
	
	public static String getRecoverCode(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(RECOVER_CODE, "");
	}
	
	public static void savaAuFBBind(Context context,String bindType){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(AU_FBBIND, bindType).commit();
	}
	public static String getAuFBBind(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(AU_FBBIND, "");
	}
	
	public static String getUpLoapPictrueUrl(Context context)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(UPLOAD_PICTRUE_URL, "");
	}
	
	public static void savaUpLoapPictrueUrl(Context context,String url)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(UPLOAD_PICTRUE_URL, url).commit();
	}
	public static String getHeaderLocation(Context context)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Falls back to "tw" when nothing is stored.
		return sharedPre.getString(HEARDER_LOCATION, "tw");
	}
	
	public static void savaHeaderLocation(Context context,String locatin)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Overwrites the "tw" default; saving an empty string stores "" and does not bring the
		// default back.
		sharedPre.edit().putString(HEARDER_LOCATION, locatin).commit();
	}
	
	public static void savaAD(Context context,String ad)
	{
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putString(AD, ad).commit();
	}
	
	
	public static String getAD(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		return sharedPre.getString(AD, "");
	}
	
	/**
	 * The key is private, so only getPermiss and setPermiss can reach this flag.
	 */
	private static final String SHOW_PERMISS = "permiss";
	
	public static boolean getPermiss(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Defaults to true until setPermiss(false) is committed.
		return sharedPre.getBoolean(SHOW_PERMISS, true);
	}
	public static void setPermiss(Context context,boolean showPermiss){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putBoolean(SHOW_PERMISS, showPermiss).commit();
	}
	
	public static int getShareNum(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Starts at 0, and nothing here increments it: to count a share, a caller reads and writes
		// back, e.g. getShareNum returns 2, then setShareNum(3) stores 3.
		return sharedPre.getInt(SHARE_NUM, 0);
	}
	public static void setShareNum(Context context,int shareNum){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Any int is stored as given, including negatives; no bound is checked.
		sharedPre.edit().putInt(SHARE_NUM, shareNum).commit();
	}
	
	/**
	 * 
	 * 保存浮动按钮的位置
	 */
	public static final String BALL_X = "ball_x";
	public static final String BALL_Y = "ball_y";
	/**
	 * Only the x and y fields of params are kept; each coordinate is committed in its own edit, x
	 * first and then y.
	 */
	public static void saveBallParam(Context context,WindowManager.LayoutParams params){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		sharedPre.edit().putInt(BALL_X, params.x).commit();
		sharedPre.edit().putInt(BALL_Y, params.y).commit();
	}
	
	/**
	 * Rebuilds the position into a new default WindowManager.LayoutParams; only x and y are
	 * filled, so type, size and flags keep their constructor defaults.
	 */
	public static WindowManager.LayoutParams getBallParam(Context context){
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		params.x = sharedPre.getInt(BALL_X, -1);
		params.y = sharedPre.getInt(BALL_Y, -1);
		// -1 is the marker for a missing key: if either coordinate is absent, or was saved as -1
		// (e.g. x=-1, y=300), the whole result becomes null, so callers treat null as no saved
		// position.
		if(params.x == -1 || params.y == -1){
			params = null;
		}
		return params;
	}
	
	public static void savaPasswordTime(Context context,long passwordTime){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// Stored as a long exactly as passed; nothing here converts units.
		sharedPre.edit().putLong(PASSWORD_TIME, passwordTime).commit();
	}
	public static Long getPasswordTime(Context context){
		SharedPreferences sharedPre = context.getSharedPreferences(
				AppUtil.getPackageName(context)+PREFERENCES_NAME,
				Context.MODE_PRIVATE);
		// The primitive long is autoboxed to Long, so this never returns null; 0 means no time has
		// been saved.
		return sharedPre.getLong(PASSWORD_TIME, 0);
	}
}
