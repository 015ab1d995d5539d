package com.dordenix.angelica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

// 游戏工具类: 版本、渠道、网络、模拟器检测、退出对话框
public class AngelicaHelper {
	
	public static AngelicaHelper mThis = null;
	
	// Activity返回结果的监听者
	private static Set<PreferenceManager.OnActivityResultListener> mOnActivityResultListeners = new LinkedHashSet<PreferenceManager.OnActivityResultListener>();
	
	public AngelicaHelper(){
	}
	
	// 读取AndroidManifest.xml中<application>的meta-data
	public static String getMetaData(Context context, String name){
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if(appInfo.metaData != null){
				return appInfo.metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static int getCurVersionCode(Context context){
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static String getVersionName(){
		Context context = AngelicaActivity.mThis;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	// 只有一个按钮的退出对话框
	public static void showExitDialog(final Activity activity, String message, String exitButton){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(exitButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.create().show();
	}
	
	// 确定退出, 取消返回游戏
	public static void showExitDialog(final Activity activity, String title, String message, String confirm, String cancel){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				activity.finish();
			}
		});
		builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	// 是否运行在模拟器上
	public static boolean isUsingVirtualDevice(){
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT)
				|| "sdk".equals(Build.PRODUCT);
	}
	
	public static int isHaveWifi(){
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}
	
	public static int isHave3G2G(){
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}
	
	private static int isConnected(int type){
		ConnectivityManager cm = (ConnectivityManager)AngelicaActivity.mThis.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getNetworkInfo(type);
		return (info != null && info.isConnected()) ? 1 : 0;
	}
	
	public static Iterable<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners(){
		return mOnActivityResultListeners;
	}
	
	public static native void nativeSetAngelicaHelperObject(AngelicaHelper object);
}
