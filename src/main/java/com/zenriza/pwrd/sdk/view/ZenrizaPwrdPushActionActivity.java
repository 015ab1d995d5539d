package com.zenriza.pwrd.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 点推送通知: 把游戏带到前台
 */
public class ZenrizaPwrdPushActionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(intent);
		}
		finish();
	}
}
