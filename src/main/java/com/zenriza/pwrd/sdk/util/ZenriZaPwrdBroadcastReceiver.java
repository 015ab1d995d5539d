/*
 * Turns the platform's broadcasts into calls on three public callback fields, which the owner
 * assigns and any of which may be null. Every broadcast first sets the net-limit preference, then
 * the type extra picks the path: 10000 and 10004 run the login handling in accessSuccess, with
 * 10004 also showing the user view, while 10009, 10010 and 10013 set the platform sync flag and
 * report payment success, error or cancel. accessSuccess reports a failed login when there is no
 * play id. Otherwise it shows a welcome toast and reports success, after a one-time warning dialog
 * for "ge" accounts. Login outcomes are broadcast again as 10001 or 10011 on the same action.
 */
package com.zenriza.pwrd.sdk.util;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenriza.pwrd.sdk.RITAIPWRDPlatform;

public class ZenriZaPwrdBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Assigned in accessSuccess from the "login" preferences file, where the "first_ge" flag is
	 * kept.
	 */
	private SharedPreferences sharedPreferences;

	/**
	 * Public so the registering code can set them; each one is checked for null before use, so any
	 * subset may be set.
	 */
	public ZenriZaPwrdCallBack.ZenriZaPwrdInterfaceCallBack zenriZaPwrdInterfaceCallBack;
	public ZenriZaPwrdCallBack.ZenriZaPwrdLoginCallBack zenriZaPwrdLoginCallBack;
	public ZenriZaPwrdCallBack.ZenriZaPwrdPayCallBack zenriZaPwrdPayCallBack;

	@Override
	public void onReceive(final Context context, Intent intent) {
		// Set for every broadcast whatever its type, and set again inside accessSuccess.
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
		LogUtil.debugLog("login su");
		// A missing type extra gives 0, which matches no branch, so only the net-limit flag
		// changes.
		int type = intent.getIntExtra("type", 0);
		if (type == 10000) {
			LogUtil.debugLog("login LOGIN_SUCCESS");
			accessSuccess(context);
		} else if (type == 10004) {
			accessSuccess(context);
			RITAIPWRDPlatform.getInstance().showUser(context);
		} else if (type == 10009) {
			RITAIPWRDPlatform.getInstance().sync = true;
			if (zenriZaPwrdPayCallBack != null) {
				zenriZaPwrdPayCallBack.paySuccess();
			}
			if (zenriZaPwrdInterfaceCallBack != null) {
				zenriZaPwrdInterfaceCallBack.paySuccess();
			}
		} else if (type == 10010) {
			RITAIPWRDPlatform.getInstance().sync = true;
			if (zenriZaPwrdPayCallBack != null) {
				zenriZaPwrdPayCallBack.parError();
			}
			if (zenriZaPwrdInterfaceCallBack != null) {
				zenriZaPwrdInterfaceCallBack.parError();
			}
		} else if (type == 10013) {
			RITAIPWRDPlatform.getInstance().sync = true;
			if (zenriZaPwrdPayCallBack != null) {
				zenriZaPwrdPayCallBack.payCancel();
			}
			if (zenriZaPwrdInterfaceCallBack != null) {
				zenriZaPwrdInterfaceCallBack.parError();
			}

		}
	}

	public void accessSuccess(final Context context) {
		LogUtil.debugLog("show bar ="
				+ Boolean.valueOf(context.getString(ZenriZaPwrdResourceUtil
						.getStringId(context, "show_bar"))));
		LogUtil.debugLog("menuState = "
				+ ZenrizaPwrdSharePreferencUtil.getMenuState(context));
		LogUtil.debugLog("dotView = "
				+ RITAIPWRDPlatform.getInstance().dot);
		// Clears the first-login flag; the check only avoids a write when it is already false.
		if (ZenrizaPwrdSharePreferencUtil.getFirstLogin(context)) {
			ZenrizaPwrdSharePreferencUtil.setFirstLogin(context, false);
		}
		ZenrizaPwrdSharePreferencUtil.setNetLimit(context, true);
		// An empty play id counts as a failed login: 10001 is broadcast and fastLoginFail is
		// reported. playid must not be null here, since length() is called on it.
		if (ZenriZaPwrdUserInfo.getIntantce().playid.length() <= 0) {
			Intent intent = new Intent(RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
			intent.putExtra("type", 10001);
			context.sendBroadcast(intent);
			if (zenriZaPwrdInterfaceCallBack != null) {
				zenriZaPwrdInterfaceCallBack.fastLoginFail();
			}
			if (zenriZaPwrdLoginCallBack != null) {
				zenriZaPwrdLoginCallBack.fastLoginFail();
			}
		} else {

			LogUtil.debugLog("login error");
			sharedPreferences = context.getSharedPreferences("login",
					Context.MODE_PRIVATE);
			// The warning dialog shows only for the first "ge" login stored in these preferences:
			// "first_ge" defaults to true and is written false before the dialog appears. type
			// must not be null, since equals is called on it.
			if (ZenriZaPwrdUserInfo.getIntantce().type.equals("ge")
					&& sharedPreferences.getBoolean("first_ge", true)) {
				LogUtil.debugLog("login ge");
				sharedPreferences.edit().putBoolean("first_ge", false).commit();
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(
						ZenriZaPwrdResourceUtil
								.getStringId(context, "alert_title")));
				// For "ge" accounts, success is reported only from the OK button, and any
				// exception inside this handler is caught and dropped.
				builder.setPositiveButton(
						context.getResources().getString(
								ZenriZaPwrdResourceUtil.getStringId(context,
										"alert_ok")),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									String alertString = context
											.getResources()
											.getString(
													ZenriZaPwrdResourceUtil
															.getStringId(
																	context,
																	"welcome_gesture"));
									// Replaces only the first %@: "Hi %@" with username "player1"
									// gives "Hi player1", and with no username it gives "Hi ".
									if (ZenriZaPwrdUserInfo.getIntantce().username != null) {
										alertString = alertString
												.replaceFirst(
														"%@",
														ZenriZaPwrdUserInfo
																.getIntantce().username);
									} else {
										alertString = alertString.replaceFirst(
												"%@", "");
									}

									Toast.makeText(context, alertString,
											Toast.LENGTH_SHORT).show();
									if (ZenriZaPwrdUserInfo.getIntantce().type
											.equals("ge")) {
										RITAIPWRDPlatform.getInstance()
												.savaRecoverPictrue(context,false);
									}
									Intent intent = new Intent(
											RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
									intent.putExtra("type",
											10011);
									context.sendBroadcast(intent);
									if (zenriZaPwrdInterfaceCallBack != null) {
										zenriZaPwrdInterfaceCallBack
												.fastLoginSuccess();
									}
									if (zenriZaPwrdLoginCallBack != null) {
										zenriZaPwrdLoginCallBack
												.fastLoginSuccess();
									}
								} catch (Exception e) {
								}
							}
						});
				builder.setMessage(context.getResources().getString(
						ZenriZaPwrdResourceUtil.getStringId(context,
								"gesture_waring")));
				builder.show();
			} else {

				LogUtil.debugLog("login other");
				String alertString = context
						.getResources()
						.getString(
								ZenriZaPwrdResourceUtil.getStringId(context,
										"welcome_gesture"));
				if (ZenriZaPwrdUserInfo.getIntantce().type.equals("fb")) {

				} else if (ZenriZaPwrdUserInfo.getIntantce().type.equals("au")) {

				}
				if (ZenriZaPwrdUserInfo.getIntantce().username != null) {
					alertString = alertString.replaceFirst("%@",
							ZenriZaPwrdUserInfo.getIntantce().username);
				} else {
					alertString = alertString.replaceFirst("%@", "");
				}

				Toast.makeText(context, alertString, Toast.LENGTH_SHORT).show();

				// On this path the callbacks run before the 10011 broadcast, the reverse of the
				// order in the dialog path.
				if (zenriZaPwrdInterfaceCallBack != null) {
					zenriZaPwrdInterfaceCallBack.fastLoginSuccess();
				}
				if (zenriZaPwrdLoginCallBack != null) {
					zenriZaPwrdLoginCallBack.fastLoginSuccess();
				}
				Intent intent = new Intent(
						RITAIPWRDPlatform.getInstance().LOGN_BROAD_RECEIVER_NAME);
				intent.putExtra("type", 10011);
				context.sendBroadcast(intent);
			}
		}
	}
}
