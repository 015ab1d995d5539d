package com.brimemex.gamesdk.util;

import android.app.Activity;
import android.content.IntentSender;
import android.util.Log;

import com.brimemex.gamesdk.callback.ConnectCallBack;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Google Play Games 登录失败的处理 (Google BaseGameUtils 的本地版本)
 */
public class BaseGameUtils {

	/**
	 * 能解决的连接失败 (比如需要登录) 打开解决界面, 结果回到 onActivityResult(requestCode);
	 * 否则显示 fallbackErrorMessage
	 *
	 * @return 是否打开了解决界面
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result,
			int requestCode, String fallbackErrorMessage) {
		if (result.hasResolution()) {
			try {
				result.startResolutionForResult(activity, requestCode);
				return true;
			} catch (IntentSender.SendIntentException e) {
				// The intent was canceled before it was sent: connect again to get an updated ConnectionResult.
				client.connect();
				return false;
			}
		} else {
			AlertUtil.showError(activity, fallbackErrorMessage);
			return false;
		}
	}

	/**
	 * 登录界面没有成功返回: 显示错误, 并通知 callBack.onFail
	 */
	public static void showActivityResultError(Activity activity, int requestCode, int actResp, int errorDescription,
			ConnectCallBack callBack) {
		if (activity == null) {
			Log.e("BaseGameUtils", "*** No Activity. Can't show failure dialog! requestCode=" + requestCode + " resultCode=" + actResp);
			return;
		}
		String message = activity.getString(errorDescription);
		AlertUtil.showError(activity, message);
		if (callBack != null) {
			callBack.onFail(message);
		}
	}
}
